/*
 * Dialog button listener for the Login activity, which it receives at construction and keeps in a
 * final field.
 */
package com.welrilor.jtzuo.ui;

import android.content.DialogInterface;

class LoginEmptyClickListener implements DialogInterface.OnClickListener{

    final Login login;

	LoginEmptyClickListener(Login login){
		this.login = login;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
