/*
 * Handles the cancel button by giving the activity a fresh MainActivity intent, returning it with
 * RESULT_CANCELED and finishing without saving.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddJtzuo activity;

    CancelClickListener(AddJtzuo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.intent = new Intent(activity, MainActivity.class);
        activity.setResult(Activity.RESULT_CANCELED, activity.intent);
        activity.finish();
    }
}
