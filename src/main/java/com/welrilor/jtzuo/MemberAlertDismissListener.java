/*
 * Dismisses the alert dialog shown by AdviceSubmitClickListener when its confirm button is
 * clicked; nothing else is touched.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// AdviceSubmitClickListener 的提示框确定按钮监听
class MemberAlertDismissListener implements android.content.DialogInterface.OnClickListener {
	final AdviceSubmitClickListener owner;
	
	MemberAlertDismissListener(AdviceSubmitClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
