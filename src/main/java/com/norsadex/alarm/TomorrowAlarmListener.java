/*
 * Positive button of the database-alarm dialog: it moves the thing's stored alarm to the same time
 * tomorrow and books it. It reuses the activity's ThingDatabase, which onCreate creates only for
 * type 0 alarms, the one case where this button is shown.
 */
package com.norsadex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welrilor.jtzuo.ui.Login;

import java.util.Calendar;

class TomorrowAlarmListener implements DialogInterface.OnClickListener {

    TomorrowAlarmListener(AlarmAlert where, String _msg, int _id, int _thingID) {
        this.activity = where;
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
        int id = 0;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Adding one day keeps the hour and minute and rolls the month and year over as needed.
        c.add(Calendar.DAY_OF_MONTH, 1);
        int year = c.get(Calendar.YEAR); // 当前年
        int month = c.get(Calendar.MONTH) + 1;// 月份
        int date = c.get(Calendar.DATE);// 日期
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;// 每周日期  0：星期日 1：星期一 2：星期二 3：星期三 4：星期四 5：星期五 6：星期六
        // Sunday maps to 7, which gives a Monday-first 1 to 7 week day for resetAlarm.
        if (dayOfWeek == 0)
            dayOfWeek = 7;

        Intent myIntent = new Intent(activity, RingAlarm.class); // Calling RingAlarm.class
        myIntent.putExtra("msg", msg);
        myIntent.putExtra("sqliteID", sqliteId);
        myIntent.putExtra("thingID", thingId);
        // Type 0 makes the next ring act as a database alarm again, with the tomorrow button
        // offered.
        myIntent.putExtra("alarmtype", 0);

        activity.db.open();
        activity.db.resetAlarm(sqliteId, thingId, year, month, date, hourOfDay, minute, dayOfWeek);
        // Login.userId must be numeric here; AlarmAlert fills it from the saved preferences when
        // it is unset.
        id = activity.db.findAlarmId(sqliteId, thingId, Integer.parseInt(Login.userId));
        activity.db.close();

        // The stored alarm id as request code lets this replace a pending broadcast booked for the
        // same alarm with the same code, such as the one set at boot.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager Alarm_Manager;
        Alarm_Manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Alarm_Manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        activity.finish();
    }
}
