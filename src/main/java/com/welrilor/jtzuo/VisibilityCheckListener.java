/*
 * When the compound button changes state, either checked or unchecked, makes the weekLinear
 * section of the given view visible; this listener never hides it.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class VisibilityCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final Zhouqizuo activity;
    final View view;

    VisibilityCheckListener(Zhouqizuo zhouqizuo, View view1)
    {
        activity = zhouqizuo;
        view = view1;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        view.findViewById(R.id.weekLinear).setVisibility(View.VISIBLE);
    }
}
