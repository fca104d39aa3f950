/*
 * Cancel button of the Zhouqizuo screen: it stores a new intent toward MainActivity in
 * resultIntent, returns it with RESULT_CANCELED and closes the screen.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CycleCancelClickListener implements View.OnClickListener {
    final Zhouqizuo zhouqizuo;

    CycleCancelClickListener(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void onClick(View v) {
        // Assigning the field replaces any result intent set earlier on the screen.
        zhouqizuo.resultIntent = new Intent(zhouqizuo, MainActivity.class);
        zhouqizuo.setResult(Activity.RESULT_CANCELED, zhouqizuo.resultIntent);
        zhouqizuo.finish();
    }
}
