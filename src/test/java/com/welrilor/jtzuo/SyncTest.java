/*
 * Robolectric tests of MainActivity's sync against the server that ServerRule runs, with a second
 * "phone" session acting as another device of the same user. The @Before step registers a user,
 * logs in both the app session and the phone session, and sets Login's static ids so screens and
 * the database see a logged-in user. Each test seeds server items through the phone and local rows
 * through ThingDatabase, switches ServerRule.online and the failing endpoints, starts MainActivity
 * and waits for syncInProgress to clear. Results are checked in three places that must agree: the
 * server's item JSON, the local rows (dbRows) and the static MainActivity.thingsArray (list). The
 * segment counts and the sync icon are checked as well.
 */
package com.welrilor.jtzuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 13: two devices of one user, the app and a "phone" posting to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The rule's sync object holds the server state the tests set up and inspect: users, items,
     * deletions and the set of endpoints made to fail.
     */
    @Rule
    public ServerRule server = new ServerRule();

    final Context app = RuntimeEnvironment.getApplication();
    ThingDatabase db = new ThingDatabase(app);
    String uid;

    @Before
    public void user() {
        uid = server.sync.addUser("amy", "pw");
        // Login's statics are set directly, so the app skips the login screen.
        Login.userId = uid;
        Login.unitId = "0";
        // The app logs in with a null session argument; the session the server hands out is then
        // read back and kept in Login.sessionId.
        HttpPoster.post("x/logintest.php", params("username", "amy", "password", "pw"), null);
        Login.sessionId = HttpPoster.getSession();
        // The phone logs in under its own session name "phone", so what it posts belongs to the
        // same user but a different session.
        phone("logintest.php", "username", "amy", "password", "pw");
    }

    /** The other device: posts with its own session. */
    static String phone(String php, String... kv) {
        // Returns the raw response body; every php name is posted under the "x/" prefix.
        return HttpPoster.post("x/" + php, params(kv), "phone");
    }

    /**
     * Pairs the varargs as key, value, key, value; ("delid", "7") gives one ParamPair, and an odd
     * count throws at kv[i + 1].
     */
    static List<ParamPair> params(String... kv) {
        List<ParamPair> params = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) params.add(new ParamPair(kv[i], kv[i + 1]));
        return params;
    }

    static int phoneAdd(String content) {
        // editid 0 asks save.php for a new item in unit 0 with edit year 2020, and the reply is
        // parsed as its new thing_id, so a non-numeric reply fails the test here.
        return Integer.parseInt(phone("save.php", "editid", "0", "editor1", content, "unitid", "0", "lastedityear", "2020"));
    }

    /**
     * Kept so a test can step the same activity through pause, stop, restart and resume.
     */
    ActivityController<MainActivity> ctl;

    MainActivity start() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("MAP_USERNAME", "amy").putExtra("MAP_PASSWORD", "pw");
        // setup() runs create, start and resume, which is where the first sync begins; start()
        // then waits until it ends.
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = ctl.get();
        ServerRule.await(() -> !main.syncInProgress);
        return main;
    }

    /** Local rows as "thing_id:unit_id:content", in list order. */
    String dbRows() {
        StringBuilder sb = new StringBuilder();
        db.open();
        // Columns are read by position (1 thing_id, 18 unit_id, 22 content), so this relies on the
        // column order of getThings; two rows give e.g. "5:0:phone one 6:1:buy milk", no rows give
        // "".
        Cursor c = db.getThings(uid);
        while (c.moveToNext()) sb.append(c.getInt(1)).append(':').append(c.getInt(18)).append(':').append(c.getString(22)).append(' ');
        c.close();
        db.close();
        return sb.toString().trim();
    }

    /**
     * Reads the static thingsArray, so it shows whatever the last MainActivity loaded.
     */
    static String list() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MainActivity.thingsArray.length(); i++) {
            JSONObject o = MainActivity.thingsArray.getJSONObject(i);
            sb.append(o.getInt("thing_id")).append(':').append(o.getInt("unit_id")).append(':').append(o.getString("content")).append(' ');
        }
        return sb.toString().trim();
    }

    static String labels(MainActivity m) {
        // Each segment button's text carries the number of items in that segment, so one string
        // checks all four counts.
        return m.radioToday.getText() + " " + m.radioLater.getText() + " " + m.radioMemo.getText() + " " + m.radioRecurring.getText();
    }

    long localAdd(int thingId, int syn, int editYear, String content) {
        db.open();
        // thingId fills both of the first two arguments; thingId 0 marks a row the server has not
        // given an id yet, and editYear is what a test raises to make the local copy count as
        // newer.
        long id = db.insertThing(thingId, thingId, syn, 0, 0, 0, 0, 0, 1, 2020, 1, 1, editYear, 1, 1, 0, 0, 0,
                Integer.parseInt(uid), 0, 0, content, 0, 0, 0, 0, 0, 0, 0, 0);
        db.close();
        return id;
    }

    @Test
    public void offlineAddAndPhoneDeleteMeetWhenNetworkReturns() throws Exception {
        int a = phoneAdd("phone one");
        int b = phoneAdd("phone two");
        // Online at start, so the first sync downloads both phone items into unit 0.
        ServerRule.online(true);
        MainActivity main = start();
        assertEquals(a + ":0:phone one " + b + ":0:phone two", dbRows());

        // Offline, the user adds an item to 以后做 ...
        ServerRule.online(false);
        shadowOf(main).clickMenuItem(R.id.toolbar_save);
        // The menu item only records the started intent under Robolectric, so the add screen is
        // built from it by hand.
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        // The list is paused and stopped as it would be while AddJtzuo covers it.
        ctl.pause().stop();
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText("buy milk");
        // This radio puts the new item in the later segment, which the server stores as unit_id 1
        // (checked below).
        add.findViewById(R.id.dropdown2_radio_two).performClick();
        add.findViewById(R.id.dropdown2_save).performClick();
        // Saving raises a confirmation dialog; idling the looper lets it show before its positive
        // button is pressed, and again lets the result be set.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ctl.restart(); // back on the list as Android returns: restart, start, result, resume
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ctl.resume();
        // ... while the phone deletes one; then the network comes back.
        phone("deltr.php", "delid", Integer.toString(b));
        ServerRule.online(true);
        networkReturns(main);

        JSONArray onServer = new JSONArray(server.sync.itemsJson("amy"));
        // Two items remain: a and the milk; b is gone.
        assertEquals(2, onServer.length());
        // The new item comes after a, at index 1.
        JSONObject milk = onServer.getJSONObject(1);
        assertEquals("buy milk", milk.getString("content"));
        assertEquals(1, milk.getInt("unit_id"));
        String rows = a + ":0:phone one " + milk.getInt("thing_id") + ":1:buy milk";
        assertEquals(rows, dbRows());
        assertEquals(rows, list());
        // phone one is in the today segment and buy milk in the later segment.
        assertEquals("今天做1 以后做1 便签0 周期做0", labels(main));
        assertEquals(2, CycleNotification.dropdownCount);
        // The plain sync icon, not syncfail, shows the sync finished without error.
        assertEquals(R.drawable.sync, shadowOf(main.syncIcon.getDrawable()).getCreatedFromResId());
    }

    /** The network comes back: SyncHandler starts a sync, which is awaited. */
    void networkReturns(MainActivity main) throws Exception {
        // The broadcast is delivered only once the main looper idles; only then is there a sync to
        // wait for.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        ServerRule.await(() -> !main.syncInProgress);
    }

    @Test
    public void startSyncSendsDeletionsAndNewerEditsAndTakesPhoneItems() throws Exception {
        int a = phoneAdd("old text");
        int b = phoneAdd("deleted here");
        int c = phoneAdd("added on phone");
        // Local copy of a with edit year 2099, newer than the 2020 that phoneAdd gave the server
        // copy, so sync should upload it.
        localAdd(a, 0, 2099, "edited here");
        db.open();
        // A local deletion record for b, waiting to be sent to deltr.php.
        db.addDeletedRecord(b, Integer.parseInt(uid));
        db.close();
        ServerRule.online(true);
        // Both uploads fail on the first sync, which still has to download c.
        server.sync.failing.add("deltr.php");
        server.sync.failing.add("save.php");
        MainActivity main = start();
        // Neither the failed delete nor the failed upload of the newer edit is dropped ...
        assertEquals("[]", server.sync.deletions.toString());
        assertEquals("old text", new JSONArray(server.sync.itemsJson("amy")).getJSONObject(0).getString("content"));
        // The list already shows the local edit and the phone's new item c, and no longer shows b.
        assertEquals(a + ":0:edited here " + c + ":0:added on phone", list());
        server.sync.failing.clear();
        networkReturns(main); // ... both go at the next sync

        // b reaches the server's deletions exactly once.
        assertEquals("[" + b + "]", server.sync.deletions.toString());
        JSONArray onServer = new JSONArray(server.sync.itemsJson("amy"));
        assertEquals("edited here", onServer.getJSONObject(0).getString("content"));
        String rows = a + ":0:edited here " + c + ":0:added on phone";
        assertEquals(rows, dbRows());
        assertEquals(rows, list());
        assertEquals("今天做2 以后做0 便签0 周期做0", labels(main));
        assertEquals(2, CycleNotification.dropdownCount);
        // The notification uses the current login session.
        assertEquals(Login.sessionId, CycleNotification.sessionId);
    }

    @Test
    public void failedUploadOfANewItemEndsTheSyncAndWaits() throws Exception {
        // thingId 0: a row only on this device, which sync must upload through save.php.
        localAdd(0, 0, 2020, "local only");
        ServerRule.online(true);
        server.sync.failing.add("save.php");
        MainActivity main = start();
        // A failed upload of a new item shows the fail icon, and the row keeps thing_id 0.
        assertEquals(R.drawable.syncfail, shadowOf(main.syncIcon.getDrawable()).getCreatedFromResId());
        assertEquals("0:0:local only", dbRows());
        server.sync.failing.clear();
        networkReturns(main);
        // Once the upload succeeds, the local row takes the thing_id the server gave it.
        int id = new JSONArray(server.sync.itemsJson("amy")).getJSONObject(0).getInt("thing_id");
        assertEquals(id + ":0:local only", dbRows());
        assertEquals(id + ":0:local only", list());
    }

    @Test
    public void serverWithNoItemsEmptiesTheList() throws Exception {
        int a = phoneAdd("deleted on phone");
        // syn 1 marks this local copy of a as already synced, so when the server no longer lists
        // it the sync removes it instead of uploading it.
        localAdd(a, 1, 2020, "deleted on phone");
        phone("deltr.php", "delid", Integer.toString(a));
        ServerRule.online(true);
        MainActivity main = start();
        assertEquals("", dbRows());
        assertEquals("", list());
        assertEquals("今天做0 以后做0 便签0 周期做0", labels(main));
        // With no items left, the notification count is also 0.
        assertEquals(0, CycleNotification.dropdownCount);
    }

    @Test
    public void serverGoneShowsFailureAndKeepsLocalList() throws Exception {
        localAdd(0, 0, 2020, "local only");
        // The server is stopped before the app starts, so the first sync cannot reach it.
        server.sync.stop();
        ServerRule.online(true);
        MainActivity main = start();
        assertEquals(R.drawable.syncfail, shadowOf(main.syncIcon.getDrawable()).getCreatedFromResId());
        // The local row stays in both the list and the database, and the counts still include it.
        assertEquals("0:0:local only", list());
        assertEquals("0:0:local only", dbRows());
        assertEquals("今天做1 以后做0 便签0 周期做0", labels(main));
    }

    @Test
    public void serverGoneAfterGoodSyncShowsFailureWhenNetworkReturns() throws Exception {
        int a = phoneAdd("phone one");
        ServerRule.online(true);
        MainActivity main = start();
        // Stopped only after the first sync succeeded, so the next sync is the one that fails.
        server.sync.stop();
        db.open();
        db.addDeletedRecord(a, Integer.parseInt(uid)); // a deletion made offline waits
        db.close();
        networkReturns(main);
        assertEquals(R.drawable.syncfail, shadowOf(main.syncIcon.getDrawable()).getCreatedFromResId());
        assertEquals(a + ":0:phone one", list());
        db.open();
        assertEquals(1, db.getDeletedRecords(Integer.parseInt(uid)).getCount()); // still waits to be sent
        db.close();
    }
}
