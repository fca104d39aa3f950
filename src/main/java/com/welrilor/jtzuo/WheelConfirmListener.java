/*
 * Confirms the two-wheel picker on the Zhouqizuo screen. It packs both selected positions into
 * owner.zqzPara and shows the two item texts, joined, in the owner's line date view.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.welrilor.jtzuo.wheelview.WheelView;

class WheelConfirmListener implements DialogInterface.OnClickListener {
    final WheelView firstWheel;
    final WheelView secondWheel;
    final Zhouqizuo owner;

    WheelConfirmListener(Zhouqizuo owner, WheelView firstWheel, WheelView secondWheel) {
        this.owner = owner;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 第一个滚轮位置左移5位，低位存第二个滚轮位置
        owner.zqzPara = (firstWheel.getSelectedPosition() << 5) + secondWheel.getSelectedPosition();
        owner.lineDateText.setText(firstWheel.getSelectedItem() + secondWheel.getSelectedItem());
        owner.lineDateText.setVisibility(View.VISIBLE);
        Toast.makeText(owner, "selectedIndex: " + firstWheel.getSelectedPosition() + "  selectedItem: " + firstWheel.getSelectedItem(), Toast.LENGTH_SHORT).show();
    }
}
