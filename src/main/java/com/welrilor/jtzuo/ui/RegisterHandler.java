/*
 * Receives the outcome of a registration attempt as a message whose data bundle carries a
 * RegStatus byte, and updates the Register screen on the handler's thread. Success shows a dialog
 * whose button moves on to the main screen, a taken username shows a dismiss-only dialog, and
 * status 2 or 3 shows a short toast. Both failure paths re-enable the register button so the user
 * can try again, while success leaves it disabled because the activity is about to be finished.
 */
package com.welrilor.jtzuo.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler{
	
    final Register register;
	
    /* =======================================================================
     * <p>输入参数: register 代表创建该处理类的注册页</p>
     * ======================================================================= */
	RegisterHandler(Register register){
	    super();
		this.register = register;
	}

	@Override
	public void handleMessage(Message msg) {
		// A missing RegStatus key reads as 0, which matches no case, so such a message changes
		// nothing on screen.
		switch(msg.getData().getByte("RegStatus"))
		{
		    // 注册成功
	        case 1:
	        	
	            //注册成功的反馈
	            AlertDialog.Builder builder = new AlertDialog.Builder(register);
	            builder.setTitle("提示");
	            builder.setMessage("注册成功，将自动登录今天做！");
	            builder.setPositiveButton("确定", 
	                    new RegisterSuccessListener(this));
	            builder.show();
	            
	            break;
            // 用户名重复
	        case 4:
	            
	            //让按钮可以点击
	            register.registerButton.setEnabled(true);
	            
				//提示用户用户名已被注册
	            AlertDialog.Builder builder1 = new AlertDialog.Builder(register);
	            builder1.setTitle("提示");
	            builder1.setMessage("用户名已被注册，请重新输入用户名！");
	            builder1.setPositiveButton("确定", 
	                    new UsernameTakenListener(this));
	            builder1.show();
	            
	            break;
            // 网络错误，连接失败
	        case 2:
	        case 3:
	            
	            //让按钮可以点击
	            register.registerButton.setEnabled(true);
	            
	            Toast.makeText(register, "注册失败:\n1.请检查您网络连接.\n2.请联系我们.!",
	                    Toast.LENGTH_SHORT).show();
	            
	            break;
		}
	}

}
