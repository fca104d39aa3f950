package com.welrilor.jtzuo;

import android.view.View;

/**
 * Opens the picker dialog of the chosen cycle type.
 */
class LineDateClickListener implements View.OnClickListener {
    final Zhouqizuo zhouqizuo;

    LineDateClickListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(View v) {
        zhouqizuo.showLinedate(v);
    }
}
