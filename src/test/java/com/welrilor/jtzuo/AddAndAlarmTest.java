/*
 * End-to-end Robolectric tests for adding items, the daily limit, item alarms, the ringing alert
 * and rearming after boot. They run real screens and ServerRule's server, and check the stored
 * rows in ThingDatabase. A shared set of helpers imitates what Android would do between screens:
 * openList logs in, openAdd and pick start the next screen and stop the list, and back hands
 * results over in lifecycle order. Shadows of the alarm, notification and connectivity services
 * expose what the code scheduled or posted. The list's ActivityController and the last add intent
 * are kept in fields, which ties the helpers to the order a test calls them in.
 */
package com.welrilor.jtzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsadex.alarm.AlarmAlert;
import com.norsadex.alarm.BootCompleteReceiver;
import com.norsadex.alarm.RingAlarm;
import com.welrilor.jtzuo.config.DailyLimit;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAndAlarmTest {
    @Rule
    public ServerRule server = new ServerRule();

    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = context.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
    final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Null until openList runs, so back and pick treat every caller as a plain screen in tests
     * that never open the list.
     */
    ActivityController<MainActivity> list;

    @Before
    public void sounds() {
        // Gives every sound source default media info, so the alert's player can be created and
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Logs in through the login screen, puts the given items on the server, opens the list and waits for its sync. */
    MainActivity openList(String... items) throws Exception {
        server.sync.addUser("eve", "pw");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("eve");
        ((EditText) login.findViewById(R.id.login_password)).setText("pw");
        login.findViewById(R.id.login_button).performClick();
        // Login finishes on a background thread; starting the list screen is the sign that Login's
        // static user and session fields are filled.
        ServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        for (String item : items) {
            // Posted straight to the server with the login's session, so the items are there
            // before the list's first sync. An editid of 0 makes a new item.
            HttpPoster.post("x/save.php", Arrays.asList(new ParamPair("editid", "0"), new ParamPair("editor1", item)), Login.sessionId);
        }
        list = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible();
        // A single notification marks the list's first load, and waiting on it keeps later steps
        // from racing the sync.
        ServerRule.await(() -> shadowOf(nm).size() == 1);
        return list.get();
    }

    /** Hands a screen's result to its caller; the list is restarted and started first and resumed after, as Android does. */
    void back(Activity caller, Intent start, Activity screen) {
        // Only the list was paused and stopped by these helpers, so only it is restarted and
        // resumed around the result.
        boolean isList = list != null && caller == list.get();
        if (isList) list.restart();
        // The start intent is passed so the result is matched to the request that opened the
        // screen.
        shadowOf(caller).receiveResult(start, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        if (isList) list.resume();
    }

    /** Opens AddJtzuo from the list's menu (the list stops) with the text typed in. */
    AddJtzuo openAdd(String text) {
        shadowOf(list.get()).clickMenuItem(R.id.toolbar_save);
        // Stored in addIntent, because save later hands the result back against this same intent.
        addIntent = shadowOf(list.get()).getNextStartedActivity();
        // Pausing and stopping imitates the list being covered by the add screen.
        list.pause().stop();
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText(text);
        return add;
    }

    Intent addIntent;

    /** Saves, confirms 保存成功 once the upload (if any) is answered, and goes back to the list. */
    void save(AddJtzuo add, String text) throws Exception {
        add.findViewById(R.id.dropdown2_save).performClick();
        // Offline there is nothing to wait for. Online, the test waits until column 1 holds the
        // server's id, which is the thing_id the server lists.
        ServerRule.await(() -> !isOnline() || row(text)[1] > 0);
        assertEquals("保存成功", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        back(list.get(), addIntent, add);
    }

    boolean isOnline() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    void offline() {
        // Clearing the active network makes isOnline false until ServerRule.online(true) is
        // called.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed because the picker works in whole minutes, which
        // lets triggerAtTime compare exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Opens the picker the caller started, turns its wheels to the time (none: left as opened) and confirms; gives the result back. */
    void pick(Activity caller, Calendar when) {
        Intent start = shadowOf(caller).getNextStartedActivity();
        // Only the list is stopped here; an AddJtzuo caller stays as it was.
        if (list != null && caller == list.get()) list.pause().stop();
        // Picker children are read by position: child 0 is the DatePicker and child 1 the
        // TimePicker.
        SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, start).setup().get();
        ViewGroup wheels = picker.findViewById(R.id.datetime_picker);
        if (when != null) {
            ((DatePicker) wheels.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) wheels.getChildAt(1)).setHour(when.get(Calendar.HOUR_OF_DAY));
            ((TimePicker) wheels.getChildAt(1)).setMinute(when.get(Calendar.MINUTE));
        }
        picker.findViewById(R.id.date_time_ok).performClick();
        back(caller, start, picker);
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The stored row of the item with this content, by column (content reads 0), or null. */
    int[] row(String content) {
        ThingDatabase db = new ThingDatabase(context).open();
        Cursor c = db.getThings(Login.userId);
        int[] row = null;
        while (row == null && c.moveToNext()) {
            // Column 22 holds the content text, which is why it is zeroed in the int copy below
            // and why the comparison uses getString.
            if (content.equals(c.getString(22))) {
                row = new int[c.getColumnCount()];
                // Every other column is read as an int. The tests use 1 for the server id, 18 for
                // the segment, 21 for the alarm category, and 25 and 26 for the alarm day and
                // hour.
                for (int i = 0; i < row.length; i++) row[i] = i == 22 ? 0 : c.getInt(i);
            }
        }
        c.close();
        db.close();
        return row;
    }

    /** Opens the tap menu of the list's first row and picks an entry. */
    static void tapMenu(MainActivity main, int entry) {
        ListView list = main.findViewById(R.id.maincustomlist);
        // Makes the shadow lay out the adapter's rows so getChildAt(0) returns a real row.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.list_clickview).performClick();
        // Entry 3 sets or cancels the alarm and entry 0 deletes, as the tests below use them.
        main.secondListView.performItemClick(null, entry, 0);
    }

    @Test
    public void addFromMenuSavesItemInSegmentWithAlarm() throws Exception {
        MainActivity main = openList();
        AddJtzuo add = openAdd("buy milk");
        // The second radio button puts the item in the later segment, which row column 18 reports
        // as 1.
        add.findViewById(R.id.dropdown2_radio_two).performClick();
        add.findViewById(R.id.dropdown2_alarmcheck).performClick();
        Calendar when = inMinutes(24 * 60);
        pick(add, when);
        // Once a time is picked, the alarm text becomes visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.dropdown2_alarmview).getVisibility());
        save(add, "buy milk");

        assertEquals("以后做1", ((RadioButton) main.findViewById(R.id.radiolater)).getText().toString());
        assertEquals(1, ((ListView) main.findViewById(R.id.maincustomlist)).getCount());
        assertEquals(1, MainActivity.thingsArray.length());
        assertEquals(1, row("buy milk")[18]);
        // 14 in column 21 marks an item with an alarm set, as opposed to 0 without one.
        assertEquals(14, row("buy milk")[21]);
        assertTrue(server.sync.itemsJson("eve").contains("\"content\":\"buy milk\""));
        assertTrue(server.sync.itemsJson("eve").contains("\"unit_id\":1,"));
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's intent carries the content under msg, which is how the ringing screen gets
        // its text.
        assertEquals("buy milk", shadowOf(alarm.operation).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void untickedAlarmIsNotSet() throws Exception {
        openList();
        AddJtzuo add = openAdd("call the plumber");
        add.findViewById(R.id.dropdown2_alarmcheck).performClick();
        pick(add, inMinutes(60));
        // The box is unticked again after a time is picked, so the save stores category 0 and
        // schedules nothing.
        add.findViewById(R.id.dropdown2_alarmcheck).performClick();
        save(add, "call the plumber");
        assertEquals(0, row("call the plumber")[21]);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void emptyTextAndAlarmNotAfterNowAreRefused() {
        // No login here, so the user id is set by hand for the database calls.
        Login.userId = "1";
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, new Intent().putExtra("MAP_JTZUONUM", 0)).setup().get();
        add.findViewById(R.id.dropdown2_save).performClick();
        assertEquals("内容不能为空！", dialogMessage());

        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText("late");
        add.findViewById(R.id.dropdown2_alarmcheck).performClick();
        // A time equal to now counts as too early, just like a past one.
        pick(add, null); // OK with the wheels as they opened: now
        add.findViewById(R.id.dropdown2_save).performClick();
        assertEquals("闹铃时间不能早于或等于当前时间！", dialogMessage());
        // Neither refusal writes a row.
        assertNull(row("late"));
    }

    @Test
    public void editShowsItsDateAndAlarm() {
        Login.userId = "1";
        // LINEMONTH is 1-based, as the expected 12月 text for a LINEMONTH of 12 shows.
        Intent edit = new Intent().putExtra("THINGID", 5).putExtra("CONTENT", "x").putExtra("LINEYEAR", 2026)
                .putExtra("LINEMONTH", 12).putExtra("LINEDAY", 18).putExtra("LINEMINUTE", 30).putExtra("LINEWEEK", 5)
                .putExtra("CATEGORYID", 14).putExtra("ALARMYEAR", 2026).putExtra("ALARMMONTH", 12).putExtra("ALARMDAY", 18);
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, edit).setup().get();
        assertEquals("12月18日星期五", ((TextView) add.findViewById(R.id.dropdown2_date)).getText().toString());
        assertTrue(((TextView) add.findViewById(R.id.dropdown2_alarmview)).getText().toString().startsWith("12月18日"));

        add.findViewById(R.id.dropdown2_date).performClick(); // the date text opens its own picker
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so Calendar.DECEMBER shows as 12月.
        picker.updateDate(2026, Calendar.DECEMBER, 27);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12月27日星期日", ((TextView) add.findViewById(R.id.dropdown2_date)).getText().toString());
    }

    /** Shows the notification with the given count and presses its add button; returns the screen it opens. */
    Intent notificationAdd(int count) {
        prefs.edit().putInt("MAP_DROPDOWN_NUM", count).commit();
        // The notification is shown directly with this count and id 151.
        new CycleNotification(context, count, "1", null, "0").show();
        Notification n = shadowOf(nm).getNotification(151);
        // Tapping the notification body goes to Login, while its add button opens AddJtzuo.
        assertEquals(Login.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        View views = n.contentView.apply(context, new FrameLayout(context));
        assertEquals("您有" + count + "条今天做", ((TextView) views.findViewById(R.id.cycle_msg)).getText().toString());
        views.findViewById(R.id.button_add).performClick();
        // The add button's intent is started from the application context, so it is read from the
        // application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void notificationCountFollowsQuickAdd() {
        // Offline, the save completes without an upload, so one looper idle is enough before the
        // success dialog.
        offline();
        Intent quick = notificationAdd(3);
        assertEquals(AddJtzuo.class.getName(), quick.getComponent().getClassName());
        assertEquals(1, quick.getIntExtra("DROPDOWN_ACT", 0));
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, quick).setup().get();
        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText("quick");
        add.findViewById(R.id.dropdown2_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功", dialogMessage());
        // A quick add goes into the today segment (0), and the notification count goes from 3 to
        // 4.
        assertEquals(0, row("quick")[18]);
        View views = shadowOf(nm).getNotification(151).contentView.apply(context, new FrameLayout(context));
        assertEquals("您有4条今天做", ((TextView) views.findViewById(R.id.cycle_msg)).getText().toString());
    }

    @Test
    public void quickAddStopsAtDailyLimitUnlessDonated() {
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, notificationAdd(DailyLimit.normalLimit + 1)).setup().get();
        assertEquals("今天做数目达到上限" + DailyLimit.normalLimit + "条，请删除部分今天做！", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the limit dialog leads to Login.
        assertEquals(Login.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        Calendar nextYear = Calendar.getInstance();
        // An expiry next year marks the user as a member, so the same over-limit quick add shows
        // no dialog.
        prefs.edit().putInt("MAP_OUTDATEYEAR", nextYear.get(Calendar.YEAR) + 1).putInt("MAP_OUTDATEMONTH", 1).putInt("MAP_OUTDATEDAY", 1).commit();
        AlertDialog limitDialog = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(AddJtzuo.class, notificationAdd(DailyLimit.normalLimit + 1)).setup();
        assertEquals(limitDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapMenuSetsAndCancelsAlarmOnItem() throws Exception {
        MainActivity main = openList("call bob");
        tapMenu(main, 3);
        Calendar when = inMinutes(90);
        pick(main, when);
        // Setting the alarm from the tap menu updates the in-memory list, the scheduled alarm, the
        // server and the database row.
        assertEquals(14, MainActivity.thingsArray.getJSONObject(0).getInt("category_id"));
        assertEquals(when.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        ServerRule.await(() -> server.sync.itemsJson("eve").contains("\"category_id\":14"));
        assertTrue(server.sync.itemsJson("eve").contains("\"category_id\":14"));
        assertEquals(14, row("call bob")[21]);

        // The same entry 3 toggles, so a second use cancels the alarm and resets the category to
        // 0.
        tapMenu(main, 3);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, MainActivity.thingsArray.getJSONObject(0).getInt("category_id"));
        assertEquals(0, new ThingDatabase(context).open().getAlarms(Integer.parseInt(Login.userId)).getCount());
    }

    @Test
    public void deleteTakesTheAlarmOnlyWhenConfirmed() throws Exception {
        MainActivity main = openList("call bob");
        tapMenu(main, 3);
        pick(main, inMinutes(90));
        tapMenu(main, 0);
        // Cancelling the delete leaves the scheduled alarm in place.
        press(AlertDialog.BUTTON_NEGATIVE); // 取消
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        tapMenu(main, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, new ThingDatabase(context).open().getAlarms(Integer.parseInt(Login.userId)).getCount());
    }

    @Test
    public void alarmOfAnItemAddedOfflineIsCancelledAfterItSynced() throws Exception {
        MainActivity main = openList();
        offline();
        AddJtzuo add = openAdd("feed the cat");
        add.findViewById(R.id.dropdown2_alarmcheck).performClick();
        pick(add, inMinutes(90));
        save(add, "feed the cat");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ServerRule.online(true);
        // The connectivity broadcast is what starts the list's sync of the offline item.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Waits for the server id and the end of the sync, so the cancel below runs on the item
        // after it has synced.
        ServerRule.await(() -> row("feed the cat")[1] > 0 && !main.syncInProgress);
        tapMenu(main, 3); // 取消闹铃
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** Stores, offline, one item of user 7 with a set alarm; returns its local id. */
    int storedItem() {
        offline();
        Login.userId = "7";
        ThingDatabase db = new ThingDatabase(context).open();
        // The item is stored only locally, under user 7, with no server id.
        int id = (int) db.insertThing(0, 1, 0, 0, 0, 0, 0, 0, 0, 2026, 1, 1, 2026, 1, 1, 0, 0, 0, 7, 0, 14, "wake", 0, 0, 0, 0, 0, 0, 0, 0);
        // The alarm row refers to the item by its local id.
        db.insertAlarm(id, 0, 7, 0, 0, 2026, 1, 1, 8, 0, "wake");
        db.close();
        return id;
    }

    /** Opens the list offline with one stored item; returns its local id. */
    int listWithStoredItem(MainActivity[] main) {
        int id = storedItem();
        main[0] = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("MAP_USERNAME", "eve")).setup().get();
        return id;
    }

    /** The alarm rings: its broadcast reaches RingAlarm, which opens the alert screen. */
    ActivityController<AlarmAlert> alertCtl;

    AlarmAlert ring(int id) {
        // The alarm broadcast is delivered by calling onReceive directly, with the item's local id
        // under sqliteID.
        new RingAlarm().onReceive(context, new Intent(context, RingAlarm.class).putExtra("msg", "wake").putExtra("sqliteID", id));
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        alertCtl = Robolectric.buildActivity(AlarmAlert.class, alert).setup();
        return alertCtl.get();
    }

    @Test
    public void ringingAlarmClosesSnoozesOrMovesToTomorrow() throws Exception {
        MainActivity[] main = new MainActivity[1];
        int id = listWithStoredItem(main);

        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the alert creates, so its state can be checked after the
        // screen is destroyed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AlarmAlert alert = ring(id);
        // Ringing sets category 16 both in the list's array and in the stored row.
        assertEquals(16, MainActivity.thingsArray.getJSONObject(0).getInt("category_id"));
        assertEquals(16, row("wake")[21]);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(alert.isFinishing());
        alertCtl.pause().stop().destroy(); // closed, Android destroys it: the player is released
        // The player reaches END only once the screen is destroyed, not when it is merely
        // finishing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        ring(id);
        long now = System.currentTimeMillis();
        press(AlertDialog.BUTTON_NEUTRAL);
        ScheduledAlarm snooze = shadowOf(alarms).getNextScheduledAlarm();
        // Snoozing schedules 10 × 60000 = 600000 ms ahead, allowing 5 s for test timing, and marks
        // alarmtype 1.
        assertEquals(now + 10 * 60000, snooze.triggerAtTime, 5000);
        assertEquals(1, shadowOf(snooze.operation).getSavedIntent().getIntExtra("alarmtype", 0));
        // Cancelled so that getNextScheduledAlarm below finds the alarm set by the next choice.
        alarms.cancel(snooze.operation);

        ring(id);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(tomorrow.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 5000);
        // Moving to tomorrow rewrites the stored alarm day and hour, which are columns 25 and 26.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), row("wake")[25]);
        assertEquals(tomorrow.get(Calendar.HOUR_OF_DAY), row("wake")[26]);
    }

    @Test
    public void alarmRingsWhenTheListIsNotOpen() throws Exception {
        // With no list and no Login user, the ringing path has this stored user id left to use.
        prefs.edit().putString("MAP_DROPDOWN_USERID", "7").commit();
        int id = storedItem();
        AlarmAlert.setCallback(null); // after a reboot, or once the app was closed: no list in this process
        Login.userId = null;
        ring(id);
        assertEquals(16, row("wake")[21]);
        press(AlertDialog.BUTTON_POSITIVE); // 明天此时响
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 5000);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), row("wake")[25]);
    }

    @Test
    public void bootRearmsFutureAlarmsAndItsNotificationAddsWithoutTheList() throws Exception {
        String uid = server.sync.addUser("eve", "pw");
        HttpPoster.post("x/logintest.php", Arrays.asList(new ParamPair("username", "eve"), new ParamPair("password", "pw")), null);
        // Stores what a restart would read: password, user id, today count, session and unit.
        prefs.edit().putString("MAP_LOGIN_PASSWORD", "pw").putString("MAP_DROPDOWN_USERID", uid).putInt("MAP_DROPDOWN_NUM", 2)
                .putString("MAP_DROPDOWN_PHPSESSID", HttpPoster.getSession()).putString("MAP_DROPDOWN_UNITID", "0").commit();
        ThingDatabase db = new ThingDatabase(context).open();
        Calendar soon = inMinutes(60);
        Calendar lastYear = inMinutes(60);
        lastYear.add(Calendar.YEAR, -1);
        for (Calendar c : new Calendar[] {soon, lastYear}) {
            // Months are stored 1-based, hence the +1 on Calendar's 0-based MONTH.
            db.insertAlarm(1, 0, Integer.parseInt(uid), 0, 0, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), "soon");
        }
        // Passes 1 and 3 where one-shot alarms pass 0 and 0, making this the monthly alarm.
        db.insertAlarm(2, 0, Integer.parseInt(uid), 1, 3, soon.get(Calendar.YEAR), soon.get(Calendar.MONTH) + 1, soon.get(Calendar.DAY_OF_MONTH),
                soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), "monthly");
        Calendar weeksAgo = inMinutes(60);
        weeksAgo.add(Calendar.DAY_OF_MONTH, -21); // a weekly alarm set three weeks ago rings next at soon
        // Passes 1 and 2 for weekly. Started 21 days back, it comes round again exactly at soon.
        db.insertAlarm(3, 0, Integer.parseInt(uid), 1, 2, weeksAgo.get(Calendar.YEAR), weeksAgo.get(Calendar.MONTH) + 1,
                weeksAgo.get(Calendar.DAY_OF_MONTH), weeksAgo.get(Calendar.HOUR_OF_DAY), weeksAgo.get(Calendar.MINUTE), "weekly");
        db.close();
        // Clearing these statics reproduces a process with no list and no login since the reboot.
        MainActivity.thingsArray = null; // no list has run since the reboot
        Login.userId = Login.sessionId = null;
        new BootCompleteReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Three of the four alarms are rearmed; the one-shot alarm from last year is left out.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(soon.getTimeInMillis(), alarm.triggerAtTime);
            // An interval above 7 days can only belong to the monthly alarm, whose repeat lies
            // between 28 and 31 days.
            if (alarm.interval > 7 * AlarmManager.INTERVAL_DAY) { // the monthly one repeats about a month later
                assertTrue(alarm.interval >= 28 * AlarmManager.INTERVAL_DAY && alarm.interval <= 31 * AlarmManager.INTERVAL_DAY);
            }
        }
        View views = shadowOf(nm).getNotification(151).contentView.apply(context, new FrameLayout(context));
        // After boot the notification shows the stored count of 2.
        assertEquals("您有2条今天做", ((TextView) views.findViewById(R.id.cycle_msg)).getText().toString());

        views.findViewById(R.id.button_add).performClick();
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText("quick");
        add.findViewById(R.id.dropdown2_save).performClick();
        // The quick add uploads even without a list, using the stored session, and its thing_id
        // shows up on the server.
        ServerRule.await(() -> row("quick")[1] > 0);
        assertTrue(server.sync.itemsJson("eve").contains("\"thing_id\":" + row("quick")[1] + ","));
        views = shadowOf(nm).getNotification(151).contentView.apply(context, new FrameLayout(context));
        // The count rises from 2 to 3 after the quick add.
        assertEquals("您有3条今天做", ((TextView) views.findViewById(R.id.cycle_msg)).getText().toString());
    }
}
