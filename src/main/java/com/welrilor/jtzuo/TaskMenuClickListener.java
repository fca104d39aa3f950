/*
 * On a tap, marks the task row as pressed and opens the same kind of popup as the long press, but
 * with a four-entry menu for delete, highlight, pin to top and alarm. Labels switch to their undo
 * forms based on the task's highlight flag and category id. Placement uses the same rule, except
 * the downward popup has no vertical offset. ItemClickListener handles picks and
 * PopupDismissListener handles dismissal.
 */
package com.welrilor.jtzuo;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

// 任务菜单点击监听（显示 ListView 作为 Popup 菜单）
class TaskMenuClickListener implements View.OnClickListener {
	final MainActivity.ThingAdapter owner;
	final View anchorView;
	final int position;

	TaskMenuClickListener(MainActivity.ThingAdapter owner, View anchorView, int position) {
		this.owner = owner;
		this.anchorView = anchorView;
		this.position = position;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		anchorView.setBackgroundResource(R.drawable.task_bg_pressed);

		LayoutInflater inflater = owner.activity
				.getLayoutInflater();
		View popupBody = inflater.inflate(
				R.layout.item_main_content_list_popupwindow, null, false);

		owner.activity.popupWindow = new PopupWindow(popupBody,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		owner.activity.popupWindow.setTouchable(true);
		owner.activity.popupWindow.setFocusable(true);
		owner.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		owner.activity.secondListView = (ListView) popupBody
				.findViewById(R.id.item_main_content_list_popupwindow_list);
		owner.activity.secondListView.setDivider(new ColorDrawable(Color.WHITE));
		owner.activity.secondListView.setDividerHeight(1);

		TaskMenuAdapter adapter = new TaskMenuAdapter(owner.activity);
		int highlighted = owner.getHighlightFlag(owner.getThingIndex(position));
		int alarmState = owner.getCategoryId(owner.getThingIndex(position));
		// 16 与 14 同样按已设闹铃处理
		if (alarmState == 16) {
			alarmState = 14;
		}
		// Checked in order, highlight 1 with alarm state 14 first; for example, category 16 mapped
		// to 14 with highlight 1 shows both undo labels. If neither holds, no branch runs and the
		// default labels stay.
		if (highlighted == 1 && alarmState == 14) {
			adapter.setItems(new String[] { "删除", "取消高亮", "置顶", "取消闹铃" }); // 已高亮且已设闹铃
		} else if (alarmState == 14) {
			adapter.setItems(new String[] { "删除", "高亮", "置顶", "取消闹铃" }); // 已设闹铃
		} else if (highlighted == 1) {
			adapter.setItems(new String[] { "删除", "取消高亮", "置顶", "闹铃" }); // 已高亮
		}
		// The mode stays 0, so the short-press icons are used.
		owner.activity.secondListView.setAdapter(adapter);

		// calculate the total height of the list items
		int totalHeight = 0;
		// Total measured height of the rows, used only when the popup opens above the row.
		int adapterCount = adapter.getCount();
		for (int i = 0; i < adapterCount; i++) {
			View listItem = adapter.getView(i, null, owner.activity.secondListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		owner.activity.screenWidth = owner.activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		owner.activity.screenHeight = owner.activity.getWindowManager()
				.getDefaultDisplay().getHeight();
		popupBody.measure(0, 0);
		owner.activity.popupHeight = popupBody.getMeasuredHeight();
		owner.activity.popupWidth = popupBody.getMeasuredWidth();
		int[] location = new int[] { 0, 0 };
		v.getLocationOnScreen(location);
		// The width is a third of the screen in integer math, and the x offset is three fifths;
		// for example, 1080 gives 360 and 648.
		owner.activity.popupWindow.setWidth(owner.activity.screenWidth * 1 / 3);
		// A row top below 7/16 of the screen opens the menu upward; for example, on a 2000 px
		// screen, rows with a top over 875 go up.
		int showAboveY = owner.activity.screenHeight * 7 / 16;
		int listPosition = anchorView.getTop();
		int popupPosition = owner.activity.screenWidth * 3 / 5;
		if (owner.activity.popupWindow != null
				&& !owner.activity.popupWindow.isShowing()) {
			if (listPosition > showAboveY) {
				int popupPositionY = location[1] - totalHeight;
				owner.activity.popupWindow.showAtLocation(anchorView,
						Gravity.NO_GRAVITY, popupPosition, popupPositionY + 20);
			} else {
				owner.activity.popupWindow.showAsDropDown(anchorView,
						popupPosition, 0);
			}
		}

		owner.activity.secondListView.setOnItemClickListener(new ItemClickListener(
				this));
		owner.activity.popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}
}
