/*
 * Receives each date change from the SingleDateAndTimePicker, stores the chosen Date on the owning
 * SelectDateTimeActivity and shows the displayed text as a toast.
 */
package com.welrilor.jtzuo;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

// SelectDateTimeActivity 的日期时间选定监听
class DateTimePickedListener implements SingleDateAndTimePicker.Listener {
	final SelectDateTimeActivity activity;
	
	DateTimePickedListener(SelectDateTimeActivity activity1) {
		activity = activity1;
	}
	
	@Override
	public void onDateChanged(String displayed, Date selected) {
		activity.selectedDate = selected;
		activity.showToast(displayed);
	}
}
