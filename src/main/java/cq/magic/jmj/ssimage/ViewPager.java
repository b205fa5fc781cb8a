/*
 * Wraps the support pager's listener so that onPageSelected also receives the page that was
 * current before; scroll and state callbacks pass straight through.
 */
package cq.magic.jmj.ssimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager whose page listener is also told the page that was left.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position, int prePosition);

		public void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			// Read once, when the listener is set, so it starts as the page on show at that
			// moment.
			private int prePosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Example: moving from page 2 to page 3 calls onPageSelected(3, 2), and the next
				// move back gives (2, 3).
				int pre = prePosition;
				prePosition = position;
				listener.onPageSelected(position, pre);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
