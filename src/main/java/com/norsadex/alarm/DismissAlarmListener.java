/*
 * Handles a dialog button: it stops the alert's sound and closes the activity, whose onDestroy
 * then releases the player.
 */
package com.norsadex.alarm;

import android.content.DialogInterface;

class DismissAlarmListener implements DialogInterface.OnClickListener {

    DismissAlarmListener(AlarmAlert _where) {
        this.activity = _where;
    }

    final AlarmAlert activity;

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        activity.player.stop();
        activity.finish();
    }
}
