/*
 * Attached to a wheel in Zhouqizuo's picker dialogs; each pick writes the index and item text to
 * the debug log under Zhouqizuo.TAG, so any chosen value must be read from the wheel itself.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

/**
 * Logs each wheel selection; it changes no state.
 */
class MonthlyDayWheelLogListener implements WheelView.OnWheelSelectedListener {
    final Zhouqizuo zhouqizuo;

    MonthlyDayWheelLogListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onItemSelected(int selectedIndex, String item) {
        Log.d(Zhouqizuo.TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
    }
}
