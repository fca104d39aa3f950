/*
 * Dialog button handler that checks weekDayRadio on the Zhouqizuo activity given at construction,
 * whichever button was pressed.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class CheckClickListener implements DialogInterface.OnClickListener {
    final Zhouqizuo cycleActivity;

    CheckClickListener(Zhouqizuo cycleActivity) {
        this.cycleActivity = cycleActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cycleActivity.weekDayRadio.setChecked(true);
    }

}
