/*
 * Confirm button for the monthly cycle dialog. It copies the first wheel's position into zqzPara
 * and shows that wheel's item text in lineDateText. Only when the checkbox is ticked does it also
 * store hour and minute from the other two wheels.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welrilor.jtzuo.wheelview.WheelView;

class MonthlyConfirmListener implements DialogInterface.OnClickListener{
    final Zhouqizuo zhouqizuo;

    final  WheelView wheelView;
    final  CheckBox checkBox;
    final  WheelView wheelView1;
    final  WheelView wheelView2;

    MonthlyConfirmListener(Zhouqizuo zhouqizuo, WheelView wheelView, CheckBox checkBox, WheelView wheelView1, WheelView wheelView2) {
        this.zhouqizuo = zhouqizuo;
        this.wheelView = wheelView;
        this.checkBox = checkBox;
        this.wheelView1 = wheelView1;
        this.wheelView2 = wheelView2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // zqzPara keeps the zero-based position, not the displayed text.
        zhouqizuo.zqzPara = (wheelView.getSelectedPosition());
        zhouqizuo.lineDateText.setText(wheelView.getSelectedItem());
        zhouqizuo.lineDateText.setVisibility(View.VISIBLE);
        if (checkBox.isChecked()) {
            // Positions are zero-based, so 1 is added: position 0 stores 1 and position 8 stores
            // 9. When the box is unticked, lineHour and lineMinute keep their earlier values.
            zhouqizuo.lineHour = wheelView1.getSelectedPosition() + 1;
            zhouqizuo.lineMinute = wheelView2.getSelectedPosition() + 1;

        }
    }
}
