/*
 * Logs the minute wheel's index and text under Zhouqizuo.TAG; the chosen minute is taken later
 * from the wheel's selected position.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

// Zhouqizuo 对话框中的滚轮选择监听
class WeeklyMinuteWheelLogListener implements
		WheelView.OnWheelSelectedListener {
	final Zhouqizuo activity;

	WeeklyMinuteWheelLogListener(Zhouqizuo activity1) {
		activity = activity1;
	}

	@Override
	public void onItemSelected(int position, String listItem) {
		Log.d(Zhouqizuo.TAG, "[Dialog]selectedIndex: " + position
				+ ", item: " + listItem);
	}
}
