/*
 * Wheel selection listener that only writes the selected index and item text to the debug log
 * under Zhouqizuo.TAG, changing no state.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

class YearlyDayWheelLogListener implements WheelView.OnWheelSelectedListener {
    final Zhouqizuo owner;

    YearlyDayWheelLogListener(Zhouqizuo zhouqizuo) {
        owner = zhouqizuo;
    }

    @Override
    public void onItemSelected(int selectedIndex, String item) {
        Log.d(Zhouqizuo.TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
    }
}
