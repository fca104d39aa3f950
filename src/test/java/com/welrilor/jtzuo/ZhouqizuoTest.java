/*
 * Robolectric tests of Zhouqizuo, the editor for recurring items, and of its WheelView pickers. A
 * test opens the editor, taps a cycle segment and then the day line to get a picker AlertDialog,
 * drags its wheels with synthetic touch events, confirms, optionally ticks the alarm box, and
 * saves. Helpers then read the result intent, the stored row from ThingDatabase, the alarms held
 * by ShadowAlarmManager, or the recurring list after an offline restart. Saves go to ServerRule's
 * server unless a test removes the network first; the @Before step registers a user and binds a
 * fixed session name to it. The listLabels field carries the expected list labels from add to
 * recurringRowsAfterRestart within one test.
 */
package com.welrilor.jtzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;
import com.welrilor.jtzuo.wheelview.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZhouqizuoTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        Login.userId = server.sync.addUser("zq", "pw");
        Login.unitId = "0";
        // A fixed session name is posted with logintest.php, so the server ties "zqsession" to
        // user zq and later saves from the editor are accepted under it.
        Login.sessionId = "zqsession";
        HttpPoster.post("x/logintest.php", Arrays.asList(new ParamPair("username", "zq"), new ParamPair("password", "pw")), Login.sessionId);
    }

    /**
     * Hook that works the wheels and boxes of an open picker dialog before it is confirmed.
     */
    interface DialogAction {
        void run(AlertDialog dialog);
    }

    @Test
    public void addsEachCycleTypeWithItsLabel() throws Exception {
        add(R.id.segment_radio_one, d -> {
            d.findViewById(R.id.radioMornoon).performClick();
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 8);
            pick(d, R.id.minuteWheelRight, 29);
        }, "上午9点30分", 1, 1, "每日 [上午]9点30分");
        add(R.id.segment_radio_two, d -> {
            pick(d, R.id.dayWheel, 2);
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 7);
            pick(d, R.id.minuteWheelRight, 14);
        }, "星期三", 2, 2, "每周 [星期三]8点15分");
        // The monthly para is the day wheel's zero-based index: index 14 is stored as 14 and shown
        // as 15日.
        add(R.id.segment_radio_three, d -> pick(d, R.id.dayWheel, 14), "15日", 3, 14, "每月 [15日]");
        add(R.id.buttonfour, d -> {
            pick(d, R.id.hourWheelRight, 1);
            pick(d, R.id.minuteWheelRight, 14);
        }, "第2月15日", 4, (1 << 5) + 14, "每季度 [第2月15日]");
        add(R.id.radioFive, d -> {
            pick(d, R.id.hourWheelRight, 2);
            pick(d, R.id.minuteWheelRight, 7);
        }, "3月8日", 5, (2 << 5) + 7, "每年 [3月8日]");
        add(R.id.radioSix, d -> {
            pick(d, R.id.hourWheelRight, 1);
            pick(d, R.id.minuteWheelRight, 4);
        }, "下周星期五", 6, 4, "每双周 [星期五]");

        List<String> rows = recurringRowsAfterRestart();
        for (int type = 1; type <= 6; type++) {
            // Each row reads as its cycle label, a newline, then its content "cycle N".
            assertTrue(rows.toString(), rows.contains(listLabels.get(type - 1) + "\ncycle " + type));
        }
    }

    /** Restarts offline: the recurring segment lists every item with its cycle label. */
    private List<String> recurringRowsAfterRestart() {
        // With no active network MainActivity does no sync, so the list shows only what the editor
        // saved locally.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("MAP_USERNAME", "zq")).setup().visible().get();
        // Switches the main list to the recurring segment.
        main.findViewById(R.id.radiorecurring).performClick();
        ListView list = main.findViewById(R.id.maincustomlist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built through the adapter and its contextview text is read.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contextview)).getText().toString());
        }
        return rows;
    }

    /**
     * Filled in add order, so index type - 1 matches only while the test adds types 1 to 6 in that
     * order.
     */
    private final List<String> listLabels = new ArrayList<>();

    private void add(int segment, DialogAction action, String label, int type, int para, String listLabel) throws Exception {
        listLabels.add(listLabel);
        Zhouqizuo z = open();
        AlertDialog dialog = pickerDialog(z, segment);
        action.run(dialog);
        ok(dialog);
        // The line label is set once the picker dialog is confirmed, before saving.
        assertEquals(label, z.lineDateText.getText().toString());
        Intent result = save(z, "cycle " + type);
        assertEquals(type, result.getIntExtra("zqztype", -1));
        assertEquals(para, result.getIntExtra("zqzpara", -1));
        ContentValues row = row("cycle " + type);
        assertEquals(type, (int) row.getAsInteger("zqztype"));
        assertEquals(para, (int) row.getAsInteger("zqzpara"));
        // A thing_id above 0 shows the save reached the server and got an id back.
        assertTrue(row.getAsInteger("thing_id") > 0);
    }

    @Test
    public void alarmNeedsATime() {
        Zhouqizuo z = open();
        CheckBox box = z.findViewById(R.id.lineDateCheck);
        box.performClick();
        // Without a chosen time the alarm tick is undone and a dialog explains why.
        assertFalse(box.isChecked());
        assertEquals("如果设置闹铃，必须设置具体完成时间！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // categoryId stays 0; addAlarm shows it becomes 20 once an alarm is accepted.
        assertEquals(0, z.categoryId);
    }

    @Test
    public void emptyTextIsRefused() {
        Zhouqizuo z = open();
        z.findViewById(R.id.buttonSave).performClick();
        assertEquals("内容不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The refused save leaves the editor open.
        assertFalse(z.isFinishing());
    }

    @Test
    public void offlineAlarmsRepeatFromTheChosenDay() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, so saves stay local (thing_id 0, checked below) and alarms are scheduled on the
        // device.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        addAlarm(R.id.segment_radio_one, "alarm 1", d -> {
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 6);
        });
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());

        addAlarm(R.id.segment_radio_two, "alarm 2", d -> {
            pick(d, R.id.dayWheel, 2);
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 7);
            pick(d, R.id.minuteWheelRight, 14);
        });
        ShadowAlarmManager.ScheduledAlarm weekly = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 7, weekly.interval);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(weekly.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, first.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, first.get(Calendar.MINUTE));
        // The first weekly alarm is at most a week away.
        assertTrue(weekly.triggerAtTime - System.currentTimeMillis() <= 7 * AlarmManager.INTERVAL_DAY);

        addAlarm(R.id.segment_radio_three, "alarm 3", d -> {
            pick(d, R.id.dayWheel, 2);
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 20);
        });
        ShadowAlarmManager.ScheduledAlarm monthly = alarms.getNextScheduledAlarm();
        first.setTimeInMillis(monthly.triggerAtTime);
        // Day index 2 is the 3rd and hour index 20 is 21:00.
        assertEquals(3, first.get(Calendar.DAY_OF_MONTH)); // on the 3rd: this month's, or next month's once it has passed
        assertEquals(21, first.get(Calendar.HOUR_OF_DAY));
        assertTrue(monthly.triggerAtTime > System.currentTimeMillis());
        assertTrue(monthly.triggerAtTime - System.currentTimeMillis() <= 31 * AlarmManager.INTERVAL_DAY);
        // A monthly repeat interval equals the length of a month, so anything from 28 to 31 days
        // passes.
        assertTrue(monthly.interval >= 28 * AlarmManager.INTERVAL_DAY && monthly.interval <= 31 * AlarmManager.INTERVAL_DAY);

        ContentValues row = row("alarm 3");
        assertEquals(0, (int) row.getAsInteger("thing_id"));
        // Category 20 marks an item that has an alarm.
        assertEquals(20, (int) row.getAsInteger("category_id"));

        addAlarm(R.id.segment_radio_two, "alarm today", d -> { // today's weekday, 1:01
            d.findViewById(R.id.lineCheckBox).performClick();
            pick(d, R.id.hourWheelRight, 0);
            pick(d, R.id.minuteWheelRight, 0);
        });
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 1);
        at.set(Calendar.MINUTE, 1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // If 1:01 today has already passed, the expected first alarm is the same time a week
        // later.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 7); // passed today: the same weekday next week
        }
        assertEquals(at.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);

        Zhouqizuo z = open(); // an alarm ticked on a daily time, then the cycle changed to quarterly
        AlertDialog time = pickerDialog(z, R.id.segment_radio_one);
        time.findViewById(R.id.lineCheckBox).performClick();
        ok(time);
        // The alarm is ticked while the daily cycle has a time; the quarterly picker chosen next
        // has no time wheels.
        z.findViewById(R.id.lineDateCheck).performClick();
        ok(pickerDialog(z, R.id.buttonfour));
        save(z, "quarterly");
        // After the switch to a cycle without a time, no alarm is scheduled.
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    @Test
    public void failedOnlineSaveKeepsTheItemToSyncLater() throws Exception {
        server.sync.failing.add("save.php");
        save(open(), "kept");
        ContentValues row = row("kept");
        assertEquals(0, (int) row.getAsInteger("thing_id"));
        // thing_id 0 and syn 0 leave the row for a later sync to upload.
        assertEquals(0, (int) row.getAsInteger("syn"));
    }

    private void addAlarm(int segment, String content, DialogAction action) throws Exception {
        Zhouqizuo z = open();
        AlertDialog dialog = pickerDialog(z, segment);
        action.run(dialog);
        ok(dialog);
        // The alarm box is ticked only after the time is set, which alarmNeedsATime shows is
        // required.
        z.findViewById(R.id.lineDateCheck).performClick();
        assertEquals(20, z.categoryId);
        assertEquals(View.VISIBLE, z.lineDateLabel.getVisibility());
        save(z, content);
    }

    @Test
    public void editReopensAndKeepsTheAlarmDay() throws Exception {
        Intent edit = new Intent(app, Zhouqizuo.class);
        ThingDatabase db = new ThingDatabase(app).open();
        // A yearly item (type 5, para 37 = (1 << 5) + 5, month index 1 and day index 5) with an
        // alarm on 2030-2-6 at 7:45 and category 20; its local row has no server id.
        long id = db.insertThing(0, 1, 0, 2024, 1, 1, 0, 0, 1, 2024, 1, 1, 2024, 1, 1, 0, 0, 0,
                Integer.parseInt(Login.userId), 3, 20, "yearly", 2030, 2, 6, 7, 45, 3, 5, 37);
        db.close();
        // The extras mirror the stored row, since the editor takes the values to show from its
        // intent.
        edit.putExtra("SQLITEID", (int) id).putExtra("CONTENT", "yearly").putExtra("CATEGORYID", 20)
                .putExtra("ALARMYEAR", 2030).putExtra("ALARMMONTH", 2).putExtra("ALARMDAY", 6)
                .putExtra("ALARMHOUR", 7).putExtra("ALARMMINUTE", 45).putExtra("ZQZTYPE", 5).putExtra("ZQZPARA", 37);
        ServerRule.online(true); // online, but the item has no server id yet
        Zhouqizuo z = Robolectric.buildActivity(Zhouqizuo.class, edit).setup().get();
        // The line label is rebuilt from the type and para: 37 unpacks to 2月6日.
        assertEquals("2月6日", z.lineDateText.getText().toString());
        assertTrue(z.radioCycleFive.isChecked());
        AlertDialog dialog = pickerDialog(z, R.id.segment_radio_three);
        pick(dialog, R.id.dayWheel, 14);
        ok(dialog);
        // The alarm day stays 6 although the cycle is now monthly on index 14.
        assertEquals(6, save(z, "yearly edited").getIntExtra("alarmday", 0));
        ContentValues row = row("yearly edited");
        assertEquals(6, (int) row.getAsInteger("alarmday"));
        assertEquals(3, (int) row.getAsInteger("zqztype"));
        assertEquals(14, (int) row.getAsInteger("zqzpara"));
        List<String> rows = recurringRowsAfterRestart();
        // With category 20 the list label gains a suffix after the cycle text.
        assertTrue(rows.toString(), rows.contains("每月 [15日]闹铃\nyearly edited"));
    }

    @Test
    public void wheelFollowsADragToANewItem() throws Exception {
        WheelView wheel = new WheelView(open(), null);
        // Seven items with index 2, "c", selected first.
        wheel.setItems(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")), 2);
        List<String> picked = new ArrayList<>();
        wheel.setOnItemSelectedListener((index, item) -> picked.add(index + item));
        wheel.measure(0, 0);
        // The measured height is taken to hold five rows, so one item is a fifth of it.
        int itemHeight = wheel.getMeasuredHeight() / 5;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // A drag up of 1.6 item heights from index 2 should settle on index 4, "e", rounding 3.6
        // up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 300 - 1.6f * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 300 - 1.6f * itemHeight, 0));
        // The wheel settles after the touch ends, so the test idles the looper until the listener
        // has been called.
        waitFor(() -> !picked.isEmpty());
        // The listener is called once, with the final index and item only.
        assertEquals(Arrays.asList("4e"), picked);
        assertEquals("e", wheel.getSelectedItem());
    }

    private Zhouqizuo open() {
        // Opens an empty editor for a new item.
        Intent intent = new Intent(app, Zhouqizuo.class).putExtra("MAP_JTZUONUM", 0);
        return Robolectric.buildActivity(Zhouqizuo.class, intent).setup().get();
    }

    private static AlertDialog pickerDialog(Zhouqizuo z, int segment) {
        // The segment must be chosen first; tapping the day line then opens the picker for that
        // cycle, and it is the latest dialog.
        z.findViewById(segment).performClick();
        z.findViewById(R.id.lineDay).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Drags the wheel to its first item, then up by index items, as a finger would. */
    private static void pick(AlertDialog dialog, int wheelId, int index) {
        View wheel = dialog.findViewById(wheelId);
        wheel.measure(0, 0);
        // If the measured height were 500, one item is 100 px, so index 2 ends the drag at y =
        // 99800, two items above the far-down point.
        float y = 100000 - index * (wheel.getMeasuredHeight() / 5);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // A drag from 0 to 100000 pulls the wheel well past its first item, so the following move
        // starts from index 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 100000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
        // Checks that the drag landed on the wanted index before the dialog is used.
        assertEquals(index, ((WheelView) wheel).getSelectedPosition());
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling and any posted work run before the test reads
        // the result.
        ShadowLooper.idleMainLooper();
    }

    private static Intent save(Zhouqizuo z, String text) throws Exception {
        z.contentInput.setText(text);
        z.findViewById(R.id.buttonSave).performClick();
        // The save may finish on another thread, so this waits for the dialog whose message means
        // the save succeeded.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "保存成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Clears the recorded dialogs so the next waitFor cannot match this old success dialog.
        ShadowAlertDialog.reset();
        assertTrue(z.isFinishing());
        // The result intent the editor set for the screen that opened it.
        return shadowOf(z).getResultIntent();
    }

    private ContentValues row(String content) {
        ThingDatabase db = new ThingDatabase(app).open();
        Cursor c = db.getThings(Login.userId);
        ContentValues row = null;
        // Returns the first row whose content matches, or null, so callers must use distinct
        // contents.
        while (row == null && c.moveToNext()) {
            if (content.equals(c.getString(c.getColumnIndex("content")))) {
                row = new ContentValues();
                // Copies every column by name, so tests read fields such as zqztype or syn without
                // knowing their positions.
                DatabaseUtils.cursorRowToContentValues(c, row);
            }
        }
        c.close();
        db.close();
        return row;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, idling the main looper each time so posted work
        // can finish.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
