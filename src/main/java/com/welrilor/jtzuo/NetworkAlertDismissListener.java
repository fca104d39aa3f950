/*
 * Dismisses the no-network alert raised by UpdateCheckClickListener when its confirm button is
 * clicked; nothing else is changed.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// UpdateCheckClickListener 的无网络确定按钮监听
class NetworkAlertDismissListener implements android.content.DialogInterface.OnClickListener {
	final UpdateCheckClickListener activity;
	
	NetworkAlertDismissListener(UpdateCheckClickListener activity1) {
		activity = activity1;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
