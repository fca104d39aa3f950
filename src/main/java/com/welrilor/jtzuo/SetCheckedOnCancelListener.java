/*
 * Dialog button handler that re-selects weekDayRadio on Zhouqizuo, doing the same as
 * SetCheckedOnClickListener.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class SetCheckedOnCancelListener implements DialogInterface.OnClickListener {
    final Zhouqizuo zhouqizuo;

    SetCheckedOnCancelListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        zhouqizuo.weekDayRadio.setChecked(true);
    }
}
