/*
 * Neutral button of the dialog for a database alarm. It stops the sound, books a one-shot
 * RingAlarm broadcast for now plus ten minutes and finishes the activity, leaving the stored alarm
 * as it is.
 */
package com.norsadex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Calendar;
import java.util.Random;

class SnoozeTenMinutesListener implements DialogInterface.OnClickListener {

    SnoozeTenMinutesListener(AlarmAlert _where, String _msg, int _id, int _thingID) {
        this.activity = _where;
        this.msg = _msg;
        this.sqliteId = _id;
        this.thingId = _thingID;
    }

    final AlarmAlert activity;
    final String msg;
    final int sqliteId;
    final int thingId;

    @Override
    public void onClick(DialogInterface diag, int arg1) {

        activity.player.stop();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Adding minutes also carries into hours and days, so a press at 23:55 rings at 00:05 the
        // next day.
        c.add(Calendar.MINUTE, 10);


        Intent myIntent = new Intent(activity, RingAlarm.class); // Calling RingAlarm.class
        myIntent.putExtra("msg", msg);
        myIntent.putExtra("sqliteID", sqliteId);
        myIntent.putExtra("thingID", thingId);
        // The snooze carries type 1, so when it rings the thing is not marked dirty again and the
        // tomorrow button is not offered.
        myIntent.putExtra("alarmtype", 1);

        //a random integer as request code
        int id = new Random().nextInt(50000000);

        // FLAG_UPDATE_CURRENT matters only if the random code equals one still pending, and then
        // that broadcast's extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager Alarm_Manager;
        Alarm_Manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Alarm_Manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

        //final dismiss
        activity.finish();
    }
}
