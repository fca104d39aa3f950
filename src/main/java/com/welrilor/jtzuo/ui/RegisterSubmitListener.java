/*
 * Register-button listener that hands each click to Register.submitRegistration, so the submission
 * logic stays on the activity.
 */
package com.welrilor.jtzuo.ui;

import android.view.View;

class RegisterSubmitListener implements View.OnClickListener{

    /**
     * Activity whose submitRegistration runs on every click.
     */
    final Register register;	
	
    /* =======================================================================
     * <p>输入参数: register 注册页</p>
     * ======================================================================= */
	RegisterSubmitListener(Register register){
		this.register = register;
	}
	
	@Override
	public void onClick(View v) {
		register.submitRegistration();
	}

}
