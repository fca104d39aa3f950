/*
 * Dialog button handler that checks the owner's weekDayRadio button, whichever dialog button was
 * pressed.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

//dialog选择选择事件
class DialogCheckListener implements DialogInterface.OnClickListener {
    final Zhouqizuo owner;

    DialogCheckListener(Zhouqizuo zhouqizuo) {
        owner = zhouqizuo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.weekDayRadio.setChecked(true);
    }
}
