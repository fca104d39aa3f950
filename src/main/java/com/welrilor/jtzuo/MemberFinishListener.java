/*
 * Finishes the owning Member activity when the dialog button it is attached to is clicked.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// Member 提示框的按钮监听，点击后 finish()
class MemberFinishListener implements android.content.DialogInterface.OnClickListener {
	final Member member;
	
	MemberFinishListener(Member member1) {
		member = member1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		member.finish();
	}
}
