/*
 * Used by the dialog for a snoozed alarm: it stops the shared player and finishes the activity,
 * which releases the player in onDestroy.
 */
package com.norsadex.alarm;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {

    DismissAlertListener(AlarmAlert _where) {
        this.activity = _where;
    }

    final AlarmAlert activity;

    @Override
    public void onClick(DialogInterface diag, int arg1) {
        activity.player.stop();
        activity.finish();
    }
}
