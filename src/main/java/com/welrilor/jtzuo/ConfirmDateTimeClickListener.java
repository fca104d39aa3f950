/*
 * Confirm button for the date-time picker. It packs the chosen date under "newdate", returns
 * RESULT_OK and closes the picker, so the caller receives the date in its activity result.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmDateTimeClickListener implements View.OnClickListener {
    final SelectDateTimeActivity activity;

    ConfirmDateTimeClickListener(SelectDateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Uses the same fromMode mapping as the cancel button: 1 for AddJtzuo, 2 for MainActivity.
        if (activity.fromMode == 1) {
            intent = new Intent(activity, AddJtzuo.class);
        } else {
            if (activity.fromMode == 2) {
                intent = new Intent(activity, MainActivity.class);
            }
        }
        // selectedDate is sent in its toString() form, so the receiver must parse that exact text.
        intent.putExtra("newdate", activity.selectedDate.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
