/*
 * Writes each selection from this dialog wheel to the debug log as its index and item text, under
 * the activity's TAG, and changes no state.
 */
package com.welrilor.jtzuo;

import android.util.Log;

import com.welrilor.jtzuo.wheelview.WheelView;

class BiweeklyWeekWheelLogListener implements WheelView.OnWheelSelectedListener
{
    final Zhouqizuo activity;

    BiweeklyWeekWheelLogListener(Zhouqizuo zhouqizuo)
    {
        activity = zhouqizuo;
    }

    @Override
    public void onItemSelected(int i, String s)
    {
        Log.d(Zhouqizuo.TAG,"[Dialog]selectedIndex: " + i + ", item: " + s);
    }
}
