/*
 * Closes the username-taken dialog; the handler has already re-enabled the register button, so the
 * user can change the name and submit again.
 */
package com.welrilor.jtzuo.ui;

import android.content.DialogInterface;

class UsernameTakenListener implements DialogInterface.OnClickListener{

    final RegisterHandler handler;
	
    /* =======================================================================
     * <p>输入参数: handler 注册事件处理类</p>
     * ======================================================================= */
	UsernameTakenListener(RegisterHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
