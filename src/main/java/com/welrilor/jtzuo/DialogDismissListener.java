/*
 * Holds the AlarmToggleListener it was built with, but its click only dismisses the dialog,
 * changing no alarm or activity state.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final AlarmToggleListener alarmToggleListener;

	DialogDismissListener(AlarmToggleListener alarmToggleListener) {
		this.alarmToggleListener = alarmToggleListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
