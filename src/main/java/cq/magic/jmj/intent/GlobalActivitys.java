/*
 * Keeps one list of open activities so the app can close them all at once, along with a background
 * flag. getInstance creates the instance lazily with no locking, so calls should come from one
 * thread. The index returned by containsValue can be passed to get or put.
 */
package cq.magic.jmj.intent;

import android.app.Activity;

import java.util.ArrayList;

public class GlobalActivitys {
	
	private static GlobalActivitys sInstance = null;
	private boolean mOnBackground = false;

	private ArrayList<Activity> mActivitys = new ArrayList<Activity>();

	// 构造函数
	private GlobalActivitys() {

	}
	
	public void setOnBackground(boolean flg) {
		mOnBackground = flg;
	}

	public boolean getOnBackground() {
		return mOnBackground;
	}

	// 获取实例
	public static GlobalActivitys getInstance() {
		if (sInstance == null) {
			sInstance = new GlobalActivitys();
		}
		return sInstance;
	}

	// 存值
	public void put(int key, Activity value) {
		// set only replaces an existing slot: key must be in 0..size-1 or it throws
		// IndexOutOfBoundsException, and the list never grows here.
		mActivitys.set(key, value);
	}

	public void add(Activity value) {
		mActivitys.add(value);
	}

	// 取值
	public Activity get(int key) {
		return mActivitys.get(key);
	}

	// 删除
	public void remove(Activity value) {
		mActivitys.remove(value);
	}

	public int containsValue(Activity value) {
		// Returns -1 when absent, and the first position if the activity was added twice.
		return mActivitys.indexOf(value);
	}

	// finish所有activity
	public void finishAll() {
		// Finishes activities from the last added to the first, then clears the list so it keeps
		// no finished activity.
		for (int index = mActivitys.size() - 1; index >= 0; index--) {
			mActivitys.get(index).finish();
		}
		mActivitys.clear();
	}

}
