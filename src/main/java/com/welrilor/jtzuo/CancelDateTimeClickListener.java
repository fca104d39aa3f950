/*
 * Cancel button for the date-time picker screen: it returns RESULT_CANCELED to the caller and
 * closes the picker.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelDateTimeClickListener implements View.OnClickListener {
    final SelectDateTimeActivity activity;

    CancelDateTimeClickListener(SelectDateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // fromMode 1 targets AddJtzuo and fromMode 2 targets MainActivity; any other value passes
        // a null intent with the result.
        if (activity.fromMode == 1) {
            intent = new Intent(activity, AddJtzuo.class);
        } else {
            if (activity.fromMode == 2) {
                intent = new Intent(activity, MainActivity.class);
            }
        }
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();

    }
}
