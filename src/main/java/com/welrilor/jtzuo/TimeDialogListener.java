/*
 * OK handler for the time dialog. It stores the checked period of the segmented group in zqzPara
 * and builds a label from the period name. When the checkbox is ticked, it appends the hour and
 * minute from the wheels, then shows the label in lineDateText.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welrilor.jtzuo.wheelview.WheelView;

import info.hoang8f.android.segmented.SegmentedGroup;

class TimeDialogListener implements DialogInterface.OnClickListener {
    final Zhouqizuo zhouqizuo;
    final SegmentedGroup group;
    final CheckBox box;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    TimeDialogListener(Zhouqizuo zhouqizuo, SegmentedGroup group, CheckBox box, WheelView hourWheel,
                       WheelView minuteWheel) {
        this.zhouqizuo = zhouqizuo;
        this.group = group;
        this.box = box;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // zqzPara is the checked button's position among the group's children: 0 to 4 are the five
        // named periods, and any other index leaves the period part of the label empty.
        zhouqizuo.zqzPara = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
        String str = "";
        switch(zhouqizuo.zqzPara) {
            case 0:
                str = "早晨";
                break;

            case 1:
                str = "上午";
                break;

            case 2:
                str = "中午";
                break;

            case 3:
                str = "下午";
                break;

            case 4:
                str = "晚上";
                break;

            default:
                break;
        }
        if(box.isChecked()) {
            // Wheel positions start at zero, so one is added. For example, hour position 8 and
            // minute position 29 with the afternoon button checked give "下午9点30分".
            zhouqizuo.lineHour = hourWheel.getSelectedPosition() + 1;
            zhouqizuo.lineMinute = minuteWheel.getSelectedPosition() + 1;
            if(zhouqizuo.lineMinute > 0) {
                str += Integer.toString(zhouqizuo.lineHour) + "点"
                        + Integer.toString(zhouqizuo.lineMinute) + "分";
            } else {
                str += Integer.toString(zhouqizuo.lineHour) + "点";
            }
        }
        zhouqizuo.lineDateText.setText(str);
        zhouqizuo.lineDateText.setVisibility(View.VISIBLE);
    }
}
