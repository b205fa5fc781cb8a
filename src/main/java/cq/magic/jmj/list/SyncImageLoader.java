/*
 * Each loadImage call starts its own thread, which waits while loading is locked. The thread then
 * drops the row unless loading is allowed and the row is in range. Otherwise it takes the drawable
 * from a soft-reference cache keyed by URL, or fetches it. Results reach the listener through a
 * Handler built on the constructing thread, so callbacks run there.
 */
package cq.magic.jmj.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads list row images off the main thread and answers on it. lock() holds back new loads while
 * the list scrolls; unlock() lets the rows inside setLoadLimit load.
 */
public class SyncImageLoader {

	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * Stays true until the first lock(), so rows requested before any scrolling load whatever the
	 * limits are.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	final Handler handler = new Handler();
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);
	}

	public SyncImageLoader(Context context) {
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the old limits stay; setLoadLimit(3, 8) lets rows 3 to 8
		// load after unlock.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(Integer t, String imageUrl, OnImageLoadListener listener) {
		final Integer mt = t;
		final String mImageUrl = imageUrl;
		final OnImageLoadListener mListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A locked loader parks the thread here until unlock() calls notifyAll.
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Example: with limits 3 to 8 after a scroll, row 5 loads and row 10 is dropped
				// without any callback.
				if (mAllowLoad && (firstLoad || (mt >= mStartLoadLimit && mt <= mStopLoadLimit))) {
					loadImage(mImageUrl, mt, mListener);
				}
			}
		}).start();
	}

	private void loadImage(final String mImageUrl, final Integer mt, final OnImageLoadListener mListener) {
		SoftReference<Drawable> cached;
		synchronized (imageCache) {
			cached = imageCache.get(mImageUrl);
		}
		final Drawable d = cached == null ? null : cached.get();
		if (d != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The flag is read when the callback runs, so a lock taken after the load
					// started suppresses delivery, while errors are always delivered.
					if (mAllowLoad) {
						mListener.onImageLoad(mt, d);
					}
				}
			});
			return;
		}
		try {
			final Drawable drawable = loadImageFromUrl(mImageUrl);
			synchronized (imageCache) {
				// Soft references let the system reclaim cached drawables under memory pressure,
				// so a later request may fetch the same URL again.
				imageCache.put(mImageUrl, new SoftReference<Drawable>(drawable));
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						mListener.onImageLoad(mt, drawable);
					}
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();
		}
	}

	private static Drawable loadImageFromUrl(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Drawable d = Drawable.createFromStream(in, "src");
			// createFromStream gives null for data it cannot decode; throwing turns that into an
			// onError callback.
			if (d == null) {
				throw new Exception("not an image: " + url);
			}
			return d;
		} finally {
			in.close();
		}
	}
}
