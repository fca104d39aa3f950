/*
 * Closes the prompt dialog of AdviceSubmitClickListener from the button it is attached to,
 * dismissing it with no other effect.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// AdviceSubmitClickListener 的提示框关闭监听
class MemberDismissListener implements android.content.DialogInterface.OnClickListener {
	final AdviceSubmitClickListener owner;
	
	MemberDismissListener(AdviceSubmitClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
