/*
 * Confirm-button handler holding the week and day wheels of the dialog; on confirm it copies their
 * selection into the owner screen.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.view.View;

import com.welrilor.jtzuo.wheelview.WheelView;

/**
 * Every-two-weeks picker: zqzPara takes the weekday index; the label joins the week and the
 * weekday.
 */
class TimeWheelListener implements DialogInterface.OnClickListener {
    final Zhouqizuo owner;
    final WheelView weekWheel;
    final WheelView dayWheel;

    TimeWheelListener(Zhouqizuo zhouqizuo, WheelView weekWheel, WheelView dayWheel) {
        owner = zhouqizuo;
        this.weekWheel = weekWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The week wheel's position is not stored, only shown in the label, so zqzPara is the same
        // for every week choice with the same weekday.
        owner.zqzPara = dayWheel.getSelectedPosition();
        // Item texts are joined with no separator, and unlike WeeklyConfirmListener this handler
        // leaves lineHour and lineMinute as they were.
        owner.lineDateText.setText(weekWheel.getSelectedItem() + dayWheel.getSelectedItem());
        owner.lineDateText.setVisibility(View.VISIBLE);
    }
}
