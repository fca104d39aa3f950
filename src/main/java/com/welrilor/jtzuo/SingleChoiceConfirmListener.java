/*
 * Commits the ringtone choice by saving About's selectedIndex and the matching name from items to
 * shared preferences, showing the name in alarmNameText, stopping any preview and closing the
 * dialog.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;

// RingtoneChooserClickListener 的确定按钮监听
class SingleChoiceConfirmListener implements android.content.DialogInterface.OnClickListener {
	final RingtoneChooserClickListener owner;
	final String[] items;
	
	SingleChoiceConfirmListener(RingtoneChooserClickListener owner1, String[] items1) {
		owner = owner1;
		items = items1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences sp;
		sp = owner.activity.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		// selectedIndex must be a valid index into items. The index and the name are written
		// separately; for example, index 4 stores "gotime" as the name.
		sp.edit().putInt(owner.activity.selectedBellKey, owner.activity.selectedIndex)
				.apply(); // 保存所选的闹钟铃声
		sp.edit().putString(owner.activity.alarmMp3NameKey,
				items[owner.activity.selectedIndex]).apply();
		owner.activity.alarmNameText.setText(items[owner.activity.selectedIndex]);
		if (owner.activity.alarmPlayer != null
				&& owner.activity.alarmPlayer.isPlaying()) {
			owner.activity.alarmPlayer.stop();
		}
		owner.activity.dialog.dismiss();
	}
}
