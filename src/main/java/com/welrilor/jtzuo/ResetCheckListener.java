/*
 * Dialog handler that re-checks weekDayRadio and sets zqzPara to -1, a value outside the 0 to 4
 * periods that TimeDialogListener labels.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class ResetCheckListener implements DialogInterface.OnClickListener {
    final Zhouqizuo zhouqizuo;

    ResetCheckListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        zhouqizuo.weekDayRadio.setChecked(true);
        zhouqizuo.zqzPara = -1;
    }
}
