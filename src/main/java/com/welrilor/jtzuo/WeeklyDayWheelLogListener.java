/*
 * Wheel selection listener that only logs the selected index and item text under Zhouqizuo.TAG; it
 * changes no state.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

class WeeklyDayWheelLogListener implements WheelView.OnWheelSelectedListener {
    final Zhouqizuo zhouqizuo;

    WeeklyDayWheelLogListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onItemSelected(int selectedIndex, String item) {
        Log.d(Zhouqizuo.TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
    }
}
