/*
 * Runs when an alarm booked at boot, or by a snooze or tomorrow button, fires, and opens the alert
 * screen with the same ids and type.
 */
package com.norsadex.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays the alarm extras to the AlarmAlert activity; the message key changes from "msg" to
 * "msg2".
 */
public class RingAlarm extends BroadcastReceiver {

    public RingAlarm() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("msg");
        int sqliteID = intent.getIntExtra("sqliteID", 0);
        int thingID = intent.getIntExtra("thingID", 0);
        // A missing type reads as 0, which AlarmAlert treats as a database alarm.
        int alarmtype = intent.getIntExtra("alarmtype", 0);

        Intent in = new Intent(context, AlarmAlert.class);

        in.putExtra("msg2", message);
        in.putExtra("sqliteID", sqliteID);
        in.putExtra("thingID", thingID);
        in.putExtra("alarmtype", alarmtype);

        // This is needed because a receiver's context is not an activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }
}
