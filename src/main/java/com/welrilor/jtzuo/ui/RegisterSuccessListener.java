/*
 * Handles the OK button of the registration-success dialog: it dismisses the dialog, starts
 * MainActivity with the new account's credentials and a first-registration flag, then finishes
 * Register.
 */
package com.welrilor.jtzuo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.welrilor.jtzuo.MainActivity;

class RegisterSuccessListener implements DialogInterface.OnClickListener{

    final RegisterHandler handler;
	
    /* =======================================================================
     * <p>输入参数: handler 注册事件处理类</p>
     * ======================================================================= */
	RegisterSuccessListener(RegisterHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		Intent intent = new Intent();
		intent.setClass(handler.register, MainActivity.class);
		
		Bundle bundle = new Bundle();
		// userName and password are read from Register at click time, so they must still hold the
		// submitted values when the dialog is confirmed.
		bundle.putString("MAP_USERNAME", handler.register.userName);
		bundle.putString("MAP_PASSWORD", handler.register.password);
		bundle.putBoolean("INITIAL_REG", true);
		intent.putExtras(bundle);
		
		handler.register.startActivity(intent);
		handler.register.finish();
	}

}
