/*
 * Radio-group listener whose callback is empty, so a selection change triggers nothing through it.
 */
package com.welrilor.jtzuo;

import android.widget.RadioGroup;

class RadioGroupNoopListener implements RadioGroup.OnCheckedChangeListener {
    final Zhouqizuo zhouqizuo;
    RadioGroupNoopListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
