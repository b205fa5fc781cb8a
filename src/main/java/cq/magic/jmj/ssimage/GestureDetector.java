/*
 * Wraps the platform detector: every event goes to it with the same listener. On ACTION_UP the
 * listener's onUp is also called, and its result is ORed into the return value.
 */
package cq.magic.jmj.ssimage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * android.view.GestureDetector that also tells its listener when the finger goes up.
 */
public class GestureDetector {

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
		/**
		 * By default the up event is reported as unhandled; override this to react to the finger
		 * lifting.
		 */
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final android.view.GestureDetector mDetector;
	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mDetector = new android.view.GestureDetector(context, listener);
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			handled |= mListener.onUp(ev);
		}
		return handled;
	}
}
