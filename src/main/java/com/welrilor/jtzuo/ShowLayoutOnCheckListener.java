/*
 * Check-change listener that makes the cycle-wheel layout inside the given view visible. It
 * ignores isChecked, so unchecking shows the layout too.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class ShowLayoutOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Zhouqizuo zhouqizuo;

    final View view;

    ShowLayoutOnCheckListener(Zhouqizuo zhouqizuo, View view) {
        this.zhouqizuo = zhouqizuo;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The layout is looked up inside view, not the activity, on every change.
        LinearLayout wheelLayout = view.findViewById(R.id.layout_cycle_wheels);
        wheelLayout.setVisibility(View.VISIBLE);
    }
}
