/*
 * Handles the ringtone dialog's cancel button by stopping any preview playing in About's
 * alarmPlayer and dismissing the dialog. It writes nothing to preferences.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// RingtoneChooserClickListener 的取消按钮监听
class SingleChoiceCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final RingtoneChooserClickListener owner;
	
	SingleChoiceCancelListener(RingtoneChooserClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (owner.activity.alarmPlayer != null
				&& owner.activity.alarmPlayer.isPlaying()) {
			owner.activity.alarmPlayer.stop();
		}
		owner.activity.dialog.dismiss();
	}
}
