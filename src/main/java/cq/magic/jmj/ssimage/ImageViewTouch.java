/*
 * Shows a bitmap through the base matrix followed by the supplementary matrix.
 * setImageBitmapResetBase and onLayout rebuild the fit-centre base, the zoom methods scale the
 * supplementary matrix about a point and center() then removes gaps, and panBy shifts it. Every
 * change ends with setImageMatrix(getImageViewMatrix()), so the screen matches the matrices.
 */
package cq.magic.jmj.ssimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * An ImageView zoomed and panned by matrix. The base matrix fits the bitmap into the view; the
 * supplementary matrix holds the user's zoom (getScale) and pan on top of it.
 */
public class ImageViewTouch extends ImageView {

	/**
	 * The bitmap on show.
	 */
	public static class DisplayedBitmap {
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}

	private static final float ZOOM_STEP = 1.25f;

	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	public float mMinZoom = 1f;
	/**
	 * The limits apply only in zoomIn and zoomOut; zoomTo and the other zoom methods accept any
	 * scale.
	 */
	public float mMaxZoom = 4f;
	public float mBaseZoom = 1f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed.mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		setBaseMatrix();
		// Passing false keeps the user's zoom and pan across a bitmap change.
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed on every layout, so a size change refits the bitmap while the user's zoom
		// stays.
		setBaseMatrix();
		setImageMatrix(getImageViewMatrix());
	}

	// 按视图大小缩放居中显示
	private void setBaseMatrix() {
		mBaseMatrix.reset();
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		// Before the first layout the size is zero, so the base stays the identity until onLayout.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 2160x1440 bitmap in a 1080x1920 view gives min(0.5, 1.33) = 0.5, a 1080x720
		// image moved down by 600 so it sits centred.
		mBaseZoom = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * mBaseZoom) / 2f,
				(getHeight() - bitmap.getHeight() * mBaseZoom) / 2f);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// Returns the shared mDisplayMatrix, which the next call overwrites, so callers must copy
		// it to keep it.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the supplementary matrix, so 1 means the fitted size whatever mBaseZoom is.
		return mValues[Matrix.MSCALE_X];
	}

	public void zoomIn() {
		// Starting from 1, repeated calls give 1.25, then 1.5625 and so on, capped at mMaxZoom 4.
		zoomTo(Math.min(mMaxZoom, getScale() * ZOOM_STEP));
	}

	public void zoomOut() {
		zoomTo(Math.max(mMinZoom, getScale() / ZOOM_STEP));
	}

	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomToPoint(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
		center(true, true);
	}

	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		// Turns the target into a relative step: going from 2 to 3 posts a scale of 1.5 about the
		// given point.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
	}

	// 缩放动画：从fromScale倍到toScale倍
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		// The pivot values are pixels; the animation changes only the drawing for 300 ms and
		// leaves the matrices as they were.
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		animation.setDuration(300);
		startAnimation(animation);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	// 图片小于视图时居中，大于视图时不留空边
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		panBy(deltaX, deltaY);
	}

	private static float centerDelta(float start, float end, int size) {
		// Example in a 1000-wide view: an image spanning 100 to 700 moves by 100 to sit at 200 to
		// 800. An image spanning 50 to 1550 moves by -50. An image spanning -300 to 900 moves by
		// 100 so its right edge meets the view's.
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	public void clear() {
		mBitmapDisplayed.mBitmap = null;
		super.setImageBitmap(null);
	}
}
