/*
 * Runs when the device reports boot completion. It may first show a cycle notification from saved
 * login data. It then reads the saved user's alarms from the database and books each with
 * AlarmManager again, since alarms set there are cleared by a reboot. A one-time alarm is booked
 * only while it is still ahead, and a repeating one is moved forward to its next ring and set to
 * repeat. Every booking gives RingAlarm the message, ids and type it needs to open AlarmAlert.
 */
package com.norsadex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.welrilor.jtzuo.CycleNotification;
import com.welrilor.jtzuo.ThingDatabase;
import com.welrilor.jtzuo.ui.Login;

import java.util.Calendar;

public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Opened and closed within a single onReceive call; they are kept as fields only.
     */
    private ThingDatabase db;
    private Cursor c;

    private final String phone_prefs_name = "MAP_SHARE_LOGIN_TAG";
    private String passwordKey = "MAP_LOGIN_PASSWORD";
    private String mode_prefs_key = "MAP_PARA_DROPDOWN";

    @Override
    public void onReceive(Context context, Intent intent) {

        //当开机完成后执行
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            SharedPreferences shareal_prefs = context.getSharedPreferences(phone_prefs_name, Context.MODE_PRIVATE);
            String passwd = shareal_prefs.getString(passwordKey, "");
            // An unset mode reads as 2, so the notification also shows when no mode was ever
            // saved.
            int dropMode = shareal_prefs.getInt(mode_prefs_key, 2);

            if(!"".equals(passwd) && dropMode == 2) {  //如果密码存在,并且是下拉更新模式
                    int count = shareal_prefs.getInt("MAP_DROPDOWN_NUM", 0);
                    String userID = shareal_prefs.getString("MAP_DROPDOWN_USERID", null);
                    String sessionID = shareal_prefs.getString("MAP_DROPDOWN_PHPSESSID", null);
                    String unitID = shareal_prefs.getString("MAP_DROPDOWN_UNITID", null);

                    // Any of these extras that was never saved is read as null and passed on as
                    // is.
                    new CycleNotification(context, count, userID, sessionID, unitID).show();
            }

            //start all alarms upon boot

            Login.userId = shareal_prefs.getString("MAP_DROPDOWN_USERID", "0");
            // Login.userId is shared static state that AlarmAlert and TomorrowAlarmListener also
            // read; without a saved user it is "0", nothing is scheduled and the database is never
            // opened.
            if("0".equals(Login.userId)) //防止未登录异常
                return ;

            db = new ThingDatabase(context);
            db.open();
            // Integer.parseInt requires the saved user id to be numeric.
            c = db.getAlarms(Integer.parseInt(Login.userId));
            Calendar cal = Calendar.getInstance();

            int curYear = cal.get(Calendar.YEAR); // 获取当前年份
            // The month is made 1-based here to match the stored month, which is turned back with
            // month - 1 below.
            int curMonth = cal.get(Calendar.MONTH) + 1;// 获取当前月份
            int curDay = cal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);

            // These column positions must match the getAlarms query; columns 3 and 6 are not read.
            while (c.moveToNext()) {
                int alarmID = c.getInt(0);
                int thingSqliteID = c.getInt(1);
                int thingID = c.getInt(2);
                int alarmType = c.getInt(4);
                int timesPerPeriod = c.getInt(5);
                int year = c.getInt(7);
                int month = c.getInt(8);
                int day = c.getInt(9);
                int hour = c.getInt(10);
                int minutes = c.getInt(11);
                String msg = c.getString(12);

                // A one-time alarm is re-armed only while its time is still ahead.
                if (timesPerPeriod == 0) { //if it is a unique alarm, do this

                    // Compares field by field against now. For an alarm at 14:21 today, it passes
                    // at 14:20 and fails at 14:21, because equal minutes do not count as ahead.
                    if ( (year > curYear) || (year == curYear) && ( (month > curMonth) || ( (month == curMonth) && (day > curDay) ) || ( (month == curMonth) && (day == curDay) && (hour > curHour) ) || ( (month == curMonth) && (day == curDay) && (hour == curHour) && (minutes > curMinute) ) )   ) {

                        Calendar firstTime = Calendar.getInstance();
                        firstTime.setTimeInMillis(System.currentTimeMillis());
                        firstTime.set(Calendar.YEAR, year);
                        firstTime.set(Calendar.MONTH, month - 1);
                        firstTime.set(Calendar.DAY_OF_MONTH, day);
                        firstTime.set(Calendar.HOUR_OF_DAY, hour);
                        firstTime.set(Calendar.MINUTE, minutes);
                        // Zeroing seconds and milliseconds makes the alarm fire at the start of
                        // its minute.
                        firstTime.set(Calendar.SECOND, 0);
                        firstTime.set(Calendar.MILLISECOND, 0);

                        // make intent and alarm manager
                        Intent myIntent = new Intent(context, RingAlarm.class); // Calling RingAlarm.class
                        myIntent.putExtra("msg", msg);
                        myIntent.putExtra("sqliteID", thingSqliteID);
                        myIntent.putExtra("thingID", thingID);
                        myIntent.putExtra("alarmtype", alarmType);

                        // Using the alarm row id as the request code means booking the same alarm
                        // again replaces its earlier broadcast instead of adding a second one;
                        // FLAG_UPDATE_CURRENT puts in the current extras.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager Alarm_Manager;
                        Alarm_Manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                        Alarm_Manager.set(AlarmManager.RTC_WAKEUP, firstTime.getTimeInMillis(), pendingIntent);
                    }
                }
                else { //looping alarm, perform this
                    // Only the daily case sets this; weekly and monthly starts are moved on by the
                    // loop below instead.
                    boolean overdue = false;
                    long timeToggled = 0; //represents time from first alarmtime to next ring (used for repeating)
                    Calendar firstTime = Calendar.getInstance();
                    firstTime.setTimeInMillis(System.currentTimeMillis());

                    // A value other than 1, 2 or 3 leaves the interval at 0, so the loop below is
                    // skipped.
                    switch (timesPerPeriod) {
                        // daily repeats
                        case 1:
                            // if alarm time is BEFORE current time, boolean set to true
                            // that way it knows it is overdue (has been passed)
                            if(hour < curHour || (hour == curHour && minutes < curMinute)) overdue = true;
                            timeToggled = AlarmManager.INTERVAL_DAY;
                            break;
                        // weekly repeats
                        case 2:
                            // 7 × 86,400,000 ms = 604,800,000 ms, one week.
                            timeToggled = AlarmManager.INTERVAL_DAY * 7;
                            break;
                        // monthly repeats, about a month apart
                        case 3:
                            // This is a fixed 30 × 86,400,000 ms, so the day of the month shifts
                            // across months that are not 30 days long.
                            timeToggled = AlarmManager.INTERVAL_DAY * 30;
                            break;
                    }

                    // set for the alarm's data from databse
                    firstTime.set(Calendar.YEAR, year);
                    firstTime.set(Calendar.MONTH, month - 1);
                    firstTime.set(Calendar.DAY_OF_MONTH, day);
                    firstTime.set(Calendar.HOUR_OF_DAY, hour);
                    firstTime.set(Calendar.MINUTE, minutes);
                    firstTime.set(Calendar.SECOND, 0);
                    firstTime.set(Calendar.MILLISECOND, 0);

                    // A daily alarm whose time has passed today moves forward a day; a start that
                    // is still past moves on by whole intervals, keeping the alarm's day and time.
                    if (overdue) firstTime.add(Calendar.DAY_OF_MONTH, 1);
                    // Example: a weekly alarm at 08:00 whose start is three weeks back, with now
                    // past this week's 08:00, gets 7 days added four times and lands on next
                    // week's 08:00; a start equal to now also moves on.
                    while (timeToggled > 0 && firstTime.getTimeInMillis() <= System.currentTimeMillis()) {
                        firstTime.setTimeInMillis(firstTime.getTimeInMillis() + timeToggled);
                    }
                    // make intent and alarm manager
                    Intent myIntent = new Intent(context, RingAlarm.class); // Calling RingAlarm.class
                    myIntent.putExtra("msg", msg);
                    myIntent.putExtra("sqliteID", thingSqliteID);
                    myIntent.putExtra("thingID", thingID);
                    myIntent.putExtra("alarmtype", alarmType);

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager Alarm_Manager;
                    Alarm_Manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    // The first ring is the moved-on start, and later rings follow every
                    // timeToggled ms.
                    Alarm_Manager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime.getTimeInMillis(), timeToggled, pendingIntent);
                }
            }
            // These are closed only on the path that opened them; the early return above never
            // opened either.
            c.close();
            db.close();
        }
    }
}
