/*
 * Link-button listener on the Register screen that switches to the Login activity.
 */
package com.welrilor.jtzuo.ui;

import android.content.Intent;
import android.view.View;

class RegisterToLoginListener implements View.OnClickListener{
	
	final Register register;
	
    /* =======================================================================
     * <p>输入参数: register 注册页</p>
     * ======================================================================= */
	RegisterToLoginListener(Register register){
		this.register = register;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(register, Login.class);
		register.startActivity(intent);
		// Finishing Register after starting Login means Back from the login screen does not reopen
		// the registration form.
		register.finish();
	}

}
