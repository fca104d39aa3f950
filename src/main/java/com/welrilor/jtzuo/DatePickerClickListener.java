package com.welrilor.jtzuo;

import android.view.View;

/**
 * Opens the picker dialog of the chosen cycle type.
 */
class DatePickerClickListener implements View.OnClickListener {
    final Zhouqizuo zhouqizuo;

    DatePickerClickListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(View v) {
        zhouqizuo.showLinedate(v);
    }
}
