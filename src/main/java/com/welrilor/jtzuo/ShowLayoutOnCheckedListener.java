/*
 * Check-change listener that shows the cycle-wheel layout found inside the given view. It ignores
 * isChecked, so both checking and unchecking make it visible.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class ShowLayoutOnCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Zhouqizuo zhouqizuo;

    final  View view;

    ShowLayoutOnCheckedListener(Zhouqizuo zhouqizuo, View view) {
        this.zhouqizuo = zhouqizuo;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The layout is found within view on each call, so view must be the inflated dialog
        // content holding layout_cycle_wheels.
        LinearLayout wheelLayout = view.findViewById(R.id.layout_cycle_wheels);

        wheelLayout.setVisibility(View.VISIBLE);
    }
}
