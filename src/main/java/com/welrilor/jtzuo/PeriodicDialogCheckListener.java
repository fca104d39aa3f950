/*
 * Dialog button handler that checks the activity's weekday radio button on any click, whatever the
 * button index passed in.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class PeriodicDialogCheckListener implements DialogInterface.OnClickListener
{
    final Zhouqizuo activity;

    PeriodicDialogCheckListener(Zhouqizuo zhouqizuo)
    {
        activity = zhouqizuo;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.weekDayRadio.setChecked(true);
    }
}
