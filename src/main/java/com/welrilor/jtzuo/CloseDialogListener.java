/*
 * Dialog button handler that only dismisses the dialog it is attached to; no activity state
 * changes.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CloseDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
