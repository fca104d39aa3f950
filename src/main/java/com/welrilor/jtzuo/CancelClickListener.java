package com.welrilor.jtzuo;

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
        activity.setResult(0, activity.intent);
        activity.finish();
    }
}
