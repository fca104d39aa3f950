/*
 * Button listener on the Login screen that opens the Register activity.
 */
package com.welrilor.jtzuo.ui;

import android.content.Intent;
import android.view.View;

class LoginToRegisterListener implements View.OnClickListener{

    final Login login;

	LoginToRegisterListener(Login login){
		this.login = login;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(login, Register.class);
		// Finishing Login after starting Register keeps Back from returning to the login screen.
		login.startActivity(intent);
		login.finish();
	}

}
