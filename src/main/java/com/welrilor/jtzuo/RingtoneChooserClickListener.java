/*
 * Opens a single-choice dialog on the About activity listing ten ringtone names, preselecting the
 * index saved under selectedBellKey, or 0 if none is saved. The choice, confirm and cancel
 * listeners receive this listener and the same items array, so they share About's selectedIndex,
 * dialog and alarmPlayer fields.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

// About 的闹钟铃声选择点击监听
class RingtoneChooserClickListener implements View.OnClickListener {
	final About activity;

	RingtoneChooserClickListener(About activity1) {
		activity = activity1;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sp;
		sp = activity.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		// The saved value is an index into items, so it has to stay within 0 to 9.
		activity.selectedIndex = sp.getInt(activity.selectedBellKey, 0);
		final String[] items = { "alarm", "aidejinian",
				"dazirandeshengyin", "friendships", "gotime",
				"imarimba", "jialebihaidao", "meimiaolingsheng",
				"ngauhung", "unity" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(items, activity.selectedIndex,
				new SoundSelectListener(this, items));
		builder.setPositiveButton("确定",
				new SingleChoiceConfirmListener(this, items));
		builder.setNegativeButton("取消", new SingleChoiceCancelListener(this));
		// Kept on the activity so the confirm and cancel listeners can dismiss the dialog.
		activity.dialog = builder.create();
		activity.dialog.show();
	}
}
