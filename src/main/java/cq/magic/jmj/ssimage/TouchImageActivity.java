/*
 * Shows the image files of one directory as swipeable pages with pinch, double-tap and drag zoom,
 * plus a row of position dots. onCreate picks the directory from the launching intent's "type"
 * extra, sorts its file paths into mImageList, builds one dot per path and opens the page given by
 * the "id" extra. The pager adapter decodes each page's bitmap, down-sampled, into an
 * ImageViewTouch and records it by position, and getCurrentImageView reads that record for every
 * gesture and zoom button. One touch listener on the pager feeds a tap/scroll detector and a pinch
 * detector, and hands events to the pager only when the current image does not overflow both side
 * edges; the mOnScale and mOnPagerScoll flags keep these paths from acting on the same touches.
 */
package cq.magic.jmj.ssimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TouchImageActivity extends Activity implements View.OnClickListener {
	private static final String TAG = TouchImageActivity.class.getSimpleName();

	/**
	 * Gap between pages in dp; onCreate converts it to pixels with rounding, e.g. density 1.5
	 * gives 40 * 1.5 + 0.5 = 60.5, cast to 60 px.
	 */
	private static final int PAGER_MARGIN_DP = 40;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	/**
	 * Lower bound for decodeFile's down-sampling: the sample size keeps doubling only while both
	 * halved sides stay at or above this many pixels.
	 */
	private static final int REQUIRED_BITMAP_SIZE = 400;

	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private List<String> mImageList;
	/**
	 * True between onStop and onStart; dispatchTouchEvent then swallows every touch, and scroll
	 * and double tap return early.
	 */
	private boolean mPaused;

	private ZoomControls mZoomButtons;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Set when a pinch begins and cleared 300 ms after it ends; while set, touches reach neither
	 * the tap/scroll detector nor the pager.
	 */
	private boolean mOnScale = false;
	/**
	 * Set by page scrolling and dragging, cleared when the pager settles or goes idle; while set,
	 * neither detector receives touches.
	 */
	private boolean mOnPagerScoll = false;
	/**
	 * Read by a single tap: when true the tap hides the zoom controls, otherwise it finishes the
	 * activity; hideControls clears it.
	 */
	private boolean mControlsShow = false;
	/**
	 * Index of the shown page: starts from the intent's "id" extra, is updated on each page
	 * selection, and picks the highlighted dot.
	 */
	private int mPosition = 0;

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position, int prePosition) {
			// The previous page may already be destroyed and absent from the adapter's map, hence
			// the null check. Setting its own bitmap again with the reset flag returns it to base
			// zoom, so coming back to it shows the whole image.
			ImageViewTouch preImageView = mPagerAdapter.views.get(prePosition);
			if (preImageView != null) {
				Bitmap bitmap = preImageView.mBitmapDisplayed.getBitmap();
				preImageView.setImageBitmapResetBase(bitmap, true);
			}

			mPosition = position;
			updateZoomButtonsEnabled();
			updateShowInfo();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll offset change blocks image gestures until onPageScrollStateChanged
			// reports settling or idle.
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging marks the pager as scrolling, and every other state clears the flag that
			// holds back image gestures.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				mOnPagerScoll = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};
	// 存放图片
	public ArrayList<ImageView> mImageViews;
	// 标题布局
	public LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		layout = (LinearLayout) findViewById(R.id.ScrollView);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mZoomButtons = (ZoomControls) findViewById(R.id.zoomButtons);
		mZoomButtons.setZoomSpeed(100);
		mZoomButtons.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentImageView().zoomIn();
				updateZoomButtonsEnabled();
			}
		});
		mZoomButtons.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentImageView().zoomOut();
				updateZoomButtonsEnabled();
			}
		});

		final float scale = this.getResources().getDisplayMetrics().density;
		int pagerMargin = (int) (PAGER_MARGIN_DP * scale + 0.5f);
		mViewPager.setPageMargin(pagerMargin);
		// Fully transparent margin drawable, so the gap between pages shows only the background.
		mViewPager.setPageMarginDrawable(new ColorDrawable(0x00000000));

		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);

		setupOnTouchListeners(mViewPager);
		mImageList = new ArrayList<String>();
		Intent it = getIntent();
		String type = "";
		String path = "";
		if (it != null) {
			type = it.getStringExtra("type");
			// Starting page index, 0 when the extra is absent.
			mPosition = it.getIntExtra("id", 0);
		}
		// The "type" extra selects which of two subdirectories under MapApplication's file path is
		// listed.
		if ("项目".equals(type)) {
			path = MapApplication.getFilePath() + "/xiangmu/";
		} else if ("户型".equals(type)) {
			path = MapApplication.getFilePath() + "/huxing/";
		}
		File dir = new File(path);
		if (dir.exists()) {
			// listFiles has no fixed order, so the files are sorted by name: page order and "id"
			// follow the strip's order.
			File[] files = dir.listFiles();
			Arrays.sort(files);
			for (File f : files) {
				mImageList.add(f.getPath());
			}
			// Dots are built only when the directory exists; otherwise mImageViews stays null,
			// which works only because updateShowInfo skips an empty list.
			InItTitle(mImageList);
		}
		// An empty list shows a message whose single button finishes the activity; the rest of
		// onCreate still runs against the empty adapter.
		if (mImageList.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("暂无图片");
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
		}
		mViewPager.setCurrentItem(mPosition, false);

		updateShowInfo();
		// Starts with the zoom controls faded out and gone.
		hideControls();
	}

	private void updateShowInfo() {
		// mImageViews exists only if InItTitle ran, and an empty list has no dot to highlight.
		if (mImageList.size() > 0) {
			setSelector(mImageList, mPosition);
		}
	}

	// 设置布局，动态添加标题内容
	void InItTitle(List<String> data) {
		// One 10x10 dot per image, each in its own wrapper layout with small left and top margins;
		// the dot's id is its index, matching the page position.
		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < data.size(); i++) {
			LinearLayout dLayout = new LinearLayout(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mParams.leftMargin = 5;
			mParams.topMargin = 10;
			dLayout.setLayoutParams(mParams);
			dLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView img = new ImageView(this);
			img.setBackgroundResource(R.drawable.listitem_fminfo_bg_n);
			img.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			img.setId(i);
			mImageViews.add(img);
			dLayout.addView(img);
			layout.addView(dLayout);
		}
	}

	// 设置选中的效果
	public void setSelector(List<String> data, int id) {
		// Precondition: mImageViews holds a dot for every index below data.size(), as InItTitle
		// builds. For id 2 of 5, dot 2 gets the highlighted background and dots 0, 1, 3 and 4 the
		// normal one, and the pager moves to page 2 without animation; an id outside the range
		// highlights nothing.
		for (int i = 0; i < data.size(); i++) {
			if (id == i) {
				mImageViews.get(id).setBackgroundResource(
						R.drawable.listitem_fminfo_bg_h);
				mViewPager.setCurrentItem(id, false);
			} else {
				mImageViews.get(i)
						.setBackgroundResource(R.drawable.listitem_fminfo_bg_n);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last values seen in onScale, kept so onScaleEnd can clamp and settle around the final
		 * focus point.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			updateZoomButtonsEnabled();
			ImageViewTouch iv = getCurrentImageView();
			if (iv != null) {
				Log.d(TAG, "currentScale: " + currentScale + ", maxZoom: "
						+ iv.mMaxZoom);
				// A pinch ending outside the limits is animated back to the nearest one and the
				// stored scale is clamped, e.g. with mMaxZoom 3 a pinch ending at 4.5 settles at
				// 3; in range, the image stays at the pinch scale.
				if (currentScale > iv.mMaxZoom) {
					// zoom back
					iv.zoomToNoCenterWithAni(currentScale / iv.mMaxZoom, 1f,
							currentMiddleX, currentMiddleY);
					currentScale = iv.mMaxZoom;
					iv.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < iv.mMinZoom) {
					iv.zoomToNoCenterWithAni(currentScale, iv.mMinZoom,
							currentMiddleX, currentMiddleY);
					currentScale = iv.mMinZoom;
					iv.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					iv.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				iv.center(true, true);
				// mOnScale is cleared only after 300 ms, so the last touches of the pinch are not
				// read as a tap, drag or page swipe.
				iv.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float focusX,
				float focusY) {
			ImageViewTouch iv = getCurrentImageView();
			if (iv != null) {
				// The detector's factor is relative, so it multiplies the current scale: scale 1.5
				// with factor 1.1 gives 1.65. The zoom is applied only while the pinch is in
				// progress, but the values are stored either way for onScaleEnd.
				float targetScale = iv.getScale() * detector.getScaleFactor();
				currentScale = targetScale;
				currentMiddleX = focusX;
				currentMiddleY = focusY;
				if (detector.isInProgress()) {
					iv.zoomToNoCenter(targetScale, focusX, focusY);
				}
			}
			return true;
		}
	}

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch, scroll events are consumed without panning.
			if (mOnScale) {
				return true;
			}
			if (mPaused)
				return false;
			ImageViewTouch iv = getCurrentImageView();
			if (iv != null) {
				iv.panBy(-distanceX, -distanceY);
				iv.center(true, true);

				iv.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mControlsShow) {
				hideControls();
			} else {
				updateZoomButtonsEnabled();
				finish();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused)
				return false;
			ImageViewTouch iv = getCurrentImageView();
			if (iv != null) {
				// When mBaseZoom is below 1, a double tap above 2x returns to scale 1 and
				// otherwise zooms to 3x at the tapped point. Otherwise it toggles between min and
				// max zoom around their midpoint, e.g. min 1 and max 4 give 2.5, so scale 3 goes
				// back to 1.
				if (iv.mBaseZoom < 1f) {
					if (iv.getScale() > 2f) {
						iv.zoomTo(1f);
					} else {
						iv.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (iv.getScale() > (iv.mMinZoom + iv.mMaxZoom) / 2f) {
						iv.zoomTo(iv.mMinZoom);
					} else {
						iv.zoomToPoint(iv.mMaxZoom, e.getX(), e.getY());
					}
				}
				updateZoomButtonsEnabled();
			}
			return true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	private void hideControls() {
		// Fades from opaque to transparent over 500 ms and keeps the end state; the view is also
		// set GONE right away.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setFillAfter(true);
		anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mZoomButtons.startAnimation(anim);
		mControlsShow = false;
		mZoomButtons.setVisibility(ZoomControls.GONE);
	}

	/**
	 * 触屏控制listener（主要是调整图片大小和手势识别控制翻页）
	 */
	private void setupOnTouchListeners(View rootView) {
		// The pinch detector exists only from API level 7; onTouch checks the same level before
		// using it, so the null field is never used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The tap/scroll detector sees a touch only when neither a pinch nor a page scroll
				// is running; the pinch detector only needs the pager to be still.
				if (!mOnScale && !mOnPagerScoll) {
					mGestureDetector.onTouchEvent(event);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
					if (!mOnPagerScoll)
						mScaleGestureDetector.onTouchEvent(event);
				}
				ImageViewTouch iv = getCurrentImageView();
				if (iv != null && !mOnScale) {
					// The bitmap bounds mapped through the image matrix give the image's on-screen
					// rectangle. E.g. view width 720 with left -50 and right 900 keeps the drag on
					// the image; with left at 0 the pager also receives it and a swipe can turn
					// the page. The 0.1 px slack absorbs float rounding.
					Matrix matrix = iv.getImageViewMatrix();
					RectF rect = new RectF(0, 0, iv.mBitmapDisplayed.getBitmap()
							.getWidth(), iv.mBitmapDisplayed.getBitmap()
							.getHeight());
					matrix.mapRect(rect);
					// let the pager turn pages only when the image is not wider than the view on both sides
					if (rect.right > iv.getWidth() + 0.1
							&& rect.left < -0.1) {
					} else {
						try {
							mViewPager.onTouchEvent(event);
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				}
				// Returning true claims every touch sequence for this listener, so later move and
				// up events keep arriving.
				return true;
			}
		};
		rootView.setOnTouchListener(onTouchListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While stopped, all touches are consumed before reaching any view.
		if (mPaused) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Live pages by position: added in instantiateItem and removed in destroyItem, so a lookup
		 * returns null for pages not currently built, which is why every caller checks for null.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageViewTouch image = new ImageViewTouch(TouchImageActivity.this);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			image.setBackgroundColor(0x00000000);// 设置背景色
			image.setFocusableInTouchMode(true);
			Bitmap b = null;
			try {
				// On any exception the bundled default drawable is shown instead.
				b = (decodeFile(new File(mImageList.get(position))));
				// A file that cannot be opened or decoded shows the default image below.
				if (b == null) {
					throw new FileNotFoundException(mImageList.get(position));
				}
				image.setImageBitmapResetBase(b, true);
			} catch (Exception e) {
				e.printStackTrace();
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.moren);
				image.setImageBitmapResetBase(b, true);
			}
			((ViewPager) container).addView(image);
			// Registers the page so getCurrentImageView and onPageSelected can find it.
			views.put(position, image);
			return image;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch image = (ImageViewTouch) object;
			// The bitmap is recycled before the view is removed, so a page that comes back is
			// decoded again by instantiateItem.
			image.mBitmapDisplayed.recycle();
			image.clear();
			((ViewPager) container).removeView(image);
			views.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (ImageViewTouch) object;
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * Decode Bitmap according to REQUIRED_BITMAP_SIZE
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the dimensions; that stream is closed and a second one opened
			// for the real decode, since the first has been consumed.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			// Halves while both halves stay at least REQUIRED_BITMAP_SIZE: 1800x1200 becomes
			// 900x600 with scale 2, then stops because 600 / 2 = 300 is under 400, so the decode
			// uses inSampleSize 2. If the bounds pass yields no size, the loop stops at once and
			// scale stays 1.
			while (true) {
				if (width_tmp / 2 < REQUIRED_BITMAP_SIZE
						|| height_tmp / 2 < REQUIRED_BITMAP_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {
		}

		// Returns null when the file cannot be opened or read.
		return b;
	}

	@Override
	protected void onDestroy() {
		// Only the current page's bitmap is recycled here.
		ImageViewTouch iv = getCurrentImageView();
		if (iv != null) {
			iv.mBitmapDisplayed.recycle();
			iv.clear();
		}
		super.onDestroy();
	}

	private void updateZoomButtonsEnabled() {
		ImageViewTouch iv = getCurrentImageView();
		if (iv != null) {
			float scale = iv.getScale();
			// Zoom in stays enabled below mMaxZoom and zoom out above mMinZoom; at exactly a limit
			// that button is disabled.
			mZoomButtons.setIsZoomInEnabled(scale < iv.mMaxZoom);
			mZoomButtons.setIsZoomOutEnabled(scale > iv.mMinZoom); // 可缩小的最小比例
		}
	}

	private ImageViewTouch getCurrentImageView() {
		// Null when the page at the pager's current index is not instantiated, e.g. with an empty
		// list.
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}
}
