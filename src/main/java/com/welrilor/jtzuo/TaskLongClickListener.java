/*
 * On a long press, marks the task row as pressed and builds a PopupWindow over a ListView menu
 * whose middle label depends on the task's strike flag. It measures the menu rows and the screen,
 * then places the popup at three fifths of the screen width: above the row when the row sits low,
 * below it otherwise. The popup, list and measurements are stored on MainActivity.
 * TaskActionMenuListener handles picks and TaskPopupDismissListener restores the row background.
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

// 任务长按监听（显示 ListView 作为 Popup 菜单）
class TaskLongClickListener implements View.OnLongClickListener {
	final MainActivity.ThingAdapter owner;
	final View anchorView;
	final int position;

	TaskLongClickListener(MainActivity.ThingAdapter owner, View anchorView, int position) {
		this.owner = owner;
		this.anchorView = anchorView;
		this.position = position;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onLongClick(View v) {
		anchorView.setBackgroundResource(R.drawable.task_bg_pressed);

		LayoutInflater inflater = owner.activity
				.getLayoutInflater();
		View popupBody = inflater.inflate(
				R.layout.item_main_content_list_popupwindow, null, false);

		owner.activity.popupWindow = new PopupWindow(popupBody,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		owner.activity.popupWindow.setTouchable(true);
		owner.activity.popupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup closes on outside touches and on the
		// back key.
		owner.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		owner.activity.secondListView = (ListView) popupBody
				.findViewById(R.id.item_main_content_list_popupwindow_list);
		owner.activity.secondListView.setDivider(new ColorDrawable(Color.WHITE));
		owner.activity.secondListView.setDividerHeight(1);

		TaskMenuAdapter adapter = new TaskMenuAdapter(owner.activity);
		if (owner.getStrikeFlag(owner.getThingIndex(position)) == 1) {
			adapter.setItems(new String[] { "修改", "取消完成", "属性" }); // 任务完成
		} else {
			adapter.setItems(new String[] { "修改", "完成", "属性" }); // 任务未完成
		}
		adapter.setMode(2);
		owner.activity.secondListView.setAdapter(adapter);

		// calculate the total height of the list items
		int totalHeight = 0;
		// Sums the unconstrained measured height of each row; the total is used only to lift the
		// popup above the row.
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
		owner.activity.popupWindow.setWidth(owner.activity.screenWidth * 1 / 3);
		// Rows whose top is below 7/16 of the screen height open the menu upward; for example, on
		// a 1600 px screen the limit is 700.
		int showAboveY = owner.activity.screenHeight * 7 / 16;
		int listPosition = anchorView.getTop();
		int popupPosition = owner.activity.screenWidth * 3 / 5;
		if (owner.activity.popupWindow != null
				&& !owner.activity.popupWindow.isShowing()) {
			if (listPosition > showAboveY) {
				// location[1] is the row's top on screen, so subtracting the menu height places
				// the menu above the row, and the +20 shifts it down by 20 px.
				int popupPositionY = location[1] - totalHeight;
				owner.activity.popupWindow.showAtLocation(anchorView,
						Gravity.NO_GRAVITY, popupPosition, popupPositionY + 20);
			} else {
				owner.activity.popupWindow.showAsDropDown(anchorView,
						popupPosition, -20);
			}
		}
		owner.activity.secondListView.setOnItemClickListener(new TaskActionMenuListener(
				this));
		owner.activity.popupWindow.setOnDismissListener(new TaskPopupDismissListener(this));
		// Returning true consumes the long press, so no click fires after it.
		return true;
	}
}
