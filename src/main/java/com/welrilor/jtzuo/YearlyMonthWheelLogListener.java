/*
 * Wheel selection listener that only logs the selected index and item text under Zhouqizuo.TAG,
 * leaving owner untouched.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

class YearlyMonthWheelLogListener implements WheelView.OnWheelSelectedListener {
    final Zhouqizuo owner;

    YearlyMonthWheelLogListener(Zhouqizuo owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int selectedIndex, String item) {
        Log.d(Zhouqizuo.TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
    }
}
