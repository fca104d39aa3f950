/*
 * Registering it makes a view clickable while the click has no effect; the Zhouqizuo reference is
 * only stored.
 */
package com.welrilor.jtzuo;

import android.view.View;

/**
 * Does nothing on a click.
 */
class NoOpClickListener implements View.OnClickListener {
    final Zhouqizuo zhouqizuo;

    NoOpClickListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(View v) {
    }
}
