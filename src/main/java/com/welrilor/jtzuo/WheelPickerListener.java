/*
 * On confirm, packs the two wheel positions into zqzPara as the first shifted left five bits plus
 * the second; for example, positions 2 and 7 give 64 + 7 = 71. It then shows both item texts
 * joined together.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.view.View;

import com.welrilor.jtzuo.wheelview.WheelView;

class WheelPickerListener implements DialogInterface.OnClickListener {
    final Zhouqizuo owner;
    final WheelView firstWheel;
    final WheelView secondWheel;

    WheelPickerListener(Zhouqizuo zhouqizuo, WheelView first, WheelView second) {
        owner = zhouqizuo;
        firstWheel = first;
        secondWheel = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.zqzPara =
                (firstWheel.getSelectedPosition() << 5) + secondWheel.getSelectedPosition();
        owner.lineDateText.setText(firstWheel.getSelectedItem() + secondWheel.getSelectedItem());
        owner.lineDateText.setVisibility(View.VISIBLE);
    }
}
