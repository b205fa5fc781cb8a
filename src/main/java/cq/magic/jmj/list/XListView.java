/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent measures how far the finger pulls
 * down while the first visible row is the header. On release past PULL_DISTANCE it marks the list
 * as refreshing and calls onRefresh, and a click on the footer calls onLoadMore. Each busy flag
 * stays set until the listener calls stopRefresh or stopLoadMore, so repeated gestures or clicks
 * start nothing new until then.
 */
package cq.magic.jmj.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cq.magic.jmj.main.R;

/**
 * A ListView with a pull-down refresh header, always row 0, and a load-more footer once
 * setPullLoadEnable(true) is called.
 */
public class XListView extends ListView {

	/**
	 * Measured in raw screen pixels, not density-independent units.
	 */
	private static final int PULL_DISTANCE = 60; // 下拉超过该距离松开即刷新

	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterView;
	private TextView mFooterHint;
	private IXListViewListener mListener;
	private boolean mPullLoading = false;
	private boolean mRefreshing = false;
	/**
	 * -1 means no ACTION_DOWN has been seen since the last release, so moves are not counted.
	 */
	private float mLastY = -1;
	private float mPulled = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first means that calling setPullLoadEnable(true) twice still leaves a single
		// footer.
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		if (!mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY != -1 && getFirstVisiblePosition() == 0) {
				// Example: a down at y 100 and moves to 130 and then 170 give a pull of 30 and
				// then 70, which is past 60, so the hint turns to ready; moving back up subtracts
				// again.
				mPulled += ev.getRawY() - mLastY;
				mHeaderHint.setText(mPulled > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			mLastY = ev.getRawY();
			break;
		// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture and refreshes if
		// the pull went past the threshold.
		default:
			if (mPulled > PULL_DISTANCE && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				mListener.onRefresh();
			}
			mLastY = -1;
			mPulled = 0;
			break;
		}
		// The list still receives every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
