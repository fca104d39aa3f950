/*
 * Dialog button handler that closes the dialog, opens the Login screen and finishes Zhouqizuo, so
 * pressing back on Login does not return to it.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrilor.jtzuo.ui.Login;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final Zhouqizuo zhouqizuo;

    LoginRedirectListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 跳转至登录界面
        Intent intent = new Intent();
        intent.setClass(zhouqizuo, Login.class);
        zhouqizuo.startActivity(intent);
        zhouqizuo.finish();
    }
}
