/*
 * Drives MainActivity under Robolectric against the per-test sync server from ServerRule, seeding
 * rows straight into ThingDatabase and then checking the screen, the local database and the
 * server's item JSON. setUp logs in first so HttpPoster holds a session before any activity
 * starts. start then builds the activity with the login extras and waits for its start-up sync.
 * Each test flips ServerRule.online to choose whether an action reaches the server at once or only
 * at the next sync. Row menus are opened with tapMenu or longPressMenu, and the helpers idle the
 * main looper after each step so posted work has run before the checks.
 */
package com.welrilor.jtzuo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 5-10 and 20: the main list, its tap and long-press menus and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Gives every test a fresh server, whose data is read through server.sync.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Controller of the current MainActivity; start destroys it before building the next one, and
     * act is replaced on each start.
     */
    ActivityController<MainActivity> ctl;
    MainActivity act;

    @Before
    public void setUp() throws Exception {
        // The returned id goes into Login.userId, which seed parses with Integer.parseInt, so it
        // must be numeric.
        Login.userId = server.sync.addUser("ann", "pw");
        Login.unitId = "0";
        // Logging in here leaves a session in HttpPoster, which the next line copies; online(true)
        // comes last, so offline tests switch it off before calling start.
        HttpPoster.post("http://x/logintest.php", java.util.Arrays.asList(new ParamPair("username", "ann"), new ParamPair("password", "pw")), null);
        Login.sessionId = HttpPoster.getSession(); // as Login keeps it
        ServerRule.online(true);
    }

    /** A row as the app stores it (created 2024-5-6). */
    void seed(int thingId, int order, int unit, String content) {
        // The third value is 0 for a thingId of 0 and 1 for any other id, which the done test
        // relies on when it seeds id 0 as "unsynced" and id 7 as "synced"; unit picks the segment
        // (0 today, 1 later, 2 memo).
        ThingDatabase db = new ThingDatabase(app).open();
        db.insertThing(thingId, order, thingId == 0 ? 0 : 1, 0, 0, 0, 0, 0, 0, 2024, 5, 6, 2024, 5, 6, 0, 0, 0,
                Integer.parseInt(Login.userId), unit, 0, content, 0, 0, 0, 0, 0, 0, 0, 0);
        db.close();
    }

    /** Starts the list as Login does (a restart when one is open) and waits for the start-up sync. */
    void start(String... extra) throws Exception {
        // Tearing down the previous activity first makes a second start behave like a restart that
        // must rebuild its state from what was persisted.
        if (ctl != null) {
            ctl.pause().stop().destroy();
        }
        Intent intent = new Intent(app, MainActivity.class).putExtra("MAP_USERNAME", "ann").putExtra("MAP_PASSWORD", "pw");
        // Each extra key is sent as the boolean true, e.g. start("INITIAL_REG").
        for (String key : extra) {
            intent.putExtra(key, true);
        }
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        act = ctl.get();
        waitFor(() -> !act.syncInProgress);
    }

    void waitFor(BooleanSupplier done) throws Exception {
        // Up to 100 rounds: the real sleep lets background HTTP threads progress, and idling the
        // looper by 100 ms of virtual time runs whatever they posted back, giving about 3 s of
        // real waiting.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more virtual second flushes delayed callbacks even when the condition already held,
        // and the assertion fails the test if it never did.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done.getAsBoolean());
    }

    ListView list() {
        return act.findViewById(R.id.maincustomlist);
    }

    View row(int i) {
        // Idling first lets pending adapter changes lay out; getChildAt counts from the first
        // visible child.
        shadowOf(getMainLooper()).idle();
        return list().getChildAt(i);
    }

    CharSequence text(int i) {
        return ((TextView) row(i).findViewById(R.id.contextview)).getText();
    }

    /**
     * Tap menu entries as the tests use them: 0 delete (needs confirm), 1 highlight toggle, 2 pin
     * to top.
     */
    void tapMenu(int row, int entry) {
        row(row).findViewById(R.id.list_clickview).performClick();
        pick(entry);
    }

    /**
     * Long-press menu entries: 0 edit, 1 done toggle, 2 properties.
     */
    void longPressMenu(int row, int entry) {
        row(row).findViewById(R.id.list_clickview).performLongClick();
        pick(entry);
    }

    void pick(int entry) {
        ListView menu = act.secondListView;
        // The entry's view is built from the menu's adapter so the click listener receives the
        // same position and id it would get from a real tap.
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        shadowOf(getMainLooper()).idle();
    }

    void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Scans every row of the user, reading column 20 of the last row whose column 22 equals
     * content; -1 means no row matched, which the delete tests check.
     */
    int dbStatus(String content) {
        ThingDatabase db = new ThingDatabase(app).open();
        Cursor c = db.getThings(Login.userId);
        int status = -1;
        while (c.moveToNext()) {
            if (content.equals(c.getString(22))) {
                status = c.getInt(20);
            }
        }
        c.close();
        db.close();
        return status;
    }

    String dbFirst() {
        ThingDatabase db = new ThingDatabase(app).open();
        Cursor c = db.getThings(Login.userId);
        // Gives null on an empty table; the pin test uses it to see which row the database returns
        // first.
        String first = c.moveToFirst() ? c.getString(22) : null;
        c.close();
        db.close();
        return first;
    }

    /**
     * A done item is shown with a strikethrough span, so plain unspanned text counts as not done.
     */
    boolean struck(int i) {
        CharSequence t = text(i);
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), StrikethroughSpan.class).length > 0;
    }

    @Test
    public void segmentLabelsCountAndSwitch() throws Exception {
        // Offline, so the counts come only from the seeded rows: two today, one later, one memo,
        // none in the fourth segment.
        ServerRule.online(false);
        seed(0, 0, 0, "a");
        seed(0, 0, 0, "b");
        seed(0, 0, 1, "later");
        seed(0, 0, 2, "memo");
        start();
        assertEquals("今天做2", ((RadioButton) act.findViewById(R.id.radiotoday)).getText().toString());
        assertEquals("以后做1", ((RadioButton) act.findViewById(R.id.radiolater)).getText().toString());
        assertEquals("便签1", ((RadioButton) act.findViewById(R.id.radiomemo)).getText().toString());
        assertEquals("周期做0", ((RadioButton) act.findViewById(R.id.radiorecurring)).getText().toString());
        act.findViewById(R.id.radiolater).performClick();
        assertEquals(1, list().getCount());
        assertEquals("later", text(0).toString());
    }

    @Test
    public void deleteOnlineLeavesListDatabaseAndServer() throws Exception {
        seed(0, 0, 0, "keep");
        seed(0, 0, 0, "gone");
        start();
        // The start-up sync has already uploaded the seeded rows, so the server holds the row
        // before it is deleted.
        assertTrue(server.sync.itemsJson("ann").contains("gone"));
        // Row 1 is the second seeded row, "gone".
        tapMenu(1, 0);
        confirm();
        // Waits for both the server and the list, since the delete is posted and its result
        // returns through the looper.
        waitFor(() -> !server.sync.itemsJson("ann").contains("gone") && list().getCount() == 1);
        assertEquals("keep", text(0).toString());
        assertEquals("今天做1", ((RadioButton) act.findViewById(R.id.radiotoday)).getText().toString());
        assertEquals(-1, dbStatus("gone"));
    }

    @Test
    public void deleteOfflineReachesServerAtNextSync() throws Exception {
        seed(0, 0, 0, "gone");
        start();
        ServerRule.online(false);
        tapMenu(0, 0);
        confirm();
        waitFor(() -> list().getCount() == 0);
        assertEquals(-1, dbStatus("gone"));
        // An offline delete removes the row locally but leaves the server copy until the next
        // sync.
        assertTrue(server.sync.itemsJson("ann").contains("gone"));
        ServerRule.online(true);
        // The connectivity broadcast is what triggers that sync; exactly one deletion must reach
        // the server.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> server.sync.deletions.size() == 1);
        assertFalse(server.sync.itemsJson("ann").contains("gone"));
        assertEquals(Login.sessionId, CycleNotification.sessionId); // the notification's quick add posts with it
    }

    @Test
    public void highlightOnlineAndUnhighlightOfflineSurviveRestart() throws Exception {
        seed(0, 0, 0, "h");
        start();
        tapMenu(0, 1);
        // Highlight is stored as status 1 and the server JSON must carry the same value.
        waitFor(() -> dbStatus("h") == 1);
        assertTrue(server.sync.itemsJson("ann").contains("\"status\":1"));
        ServerRule.online(false);
        start();
        // Restarted offline, so the pressed background can only come from the local database.
        assertEquals(app.getColor(R.color.pressedbg), ((ColorDrawable) row(0).getBackground()).getColor());
        tapMenu(0, 1);
        // The offline unhighlight must survive a restart without any network.
        start();
        assertEquals(app.getColor(R.color.unpressedbg), ((ColorDrawable) row(0).getBackground()).getColor());
    }

    @Test
    public void doneAndHighlightMadeOfflineReachTheServerWhenTheNetworkReturns() throws Exception {
        seed(0, 0, 0, "copy the keys");
        start();
        ServerRule.online(false);
        // Done by long press and highlight by tap, both offline; the test expects them combined as
        // status 3 on the server and locally.
        longPressMenu(0, 1);
        tapMenu(0, 1);
        ServerRule.online(true);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> server.sync.itemsJson("ann").contains("\"status\":3") && !act.syncInProgress);
        assertTrue(struck(0));
        assertEquals(app.getColor(R.color.pressedbg), ((ColorDrawable) row(0).getBackground()).getColor());
        assertEquals(3, dbStatus("copy the keys"));
    }

    @Test
    public void pinToTopOnlineOnly() throws Exception {
        seed(0, 0, 0, "a");
        seed(0, 0, 0, "b");
        seed(0, 0, 0, "c");
        start();
        // Pins the third row; the server order is read from where each content appears in its
        // JSON.
        tapMenu(2, 2);
        waitFor(() -> server.sync.itemsJson("ann").indexOf("\"c\"") < server.sync.itemsJson("ann").indexOf("\"a\""));
        assertEquals("c", text(0).toString());
        assertEquals("c", dbFirst());
        ServerRule.online(false);
        // Offline pinning is refused with a toast rather than queued.
        tapMenu(1, 2);
        assertEquals("必须联网才可以进行置顶操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressEditShowsTheEditedText() throws Exception {
        ServerRule.online(false);
        seed(0, 0, 0, "old");
        start();
        longPressMenu(0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(AddJtzuo.class.getName(), edit.getComponent().getClassName());
        assertEquals("old", edit.getStringExtra("CONTENT"));
        // Stops the list as navigating away would, so the restart and result delivery below follow
        // the real lifecycle order.
        ctl.pause().stop();
        AddJtzuo add = Robolectric.buildActivity(AddJtzuo.class, edit).setup().get();
        ((EditText) add.findViewById(R.id.dropdown2_edit)).setText("new");
        // The second radio moves the item out of the today segment, which the labels then show.
        add.findViewById(R.id.dropdown2_radio_two).performClick(); // moved to 以后做
        add.findViewById(R.id.dropdown2_save).performClick();
        shadowOf(getMainLooper()).idle();
        confirm();
        ctl.restart();
        // Hands the editor's result back to the list as the system would after it finishes.
        shadowOf(act).receiveResult(edit, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ctl.resume();
        assertEquals("今天做0 以后做1", SyncTest.labels(act).substring(0, 9));
        act.findViewById(R.id.radiolater).performClick();
        assertEquals("new", text(0).toString());
        // A fresh start proves the move was stored and not only shown.
        start();
        assertEquals("今天做0 以后做1", SyncTest.labels(act).substring(0, 9));
    }

    @Test
    public void doneSurvivesRestartForSyncedAndUnsyncedItems() throws Exception {
        ServerRule.online(false);
        seed(0, 0, 0, "unsynced");
        // Order values 0 and 1 keep the unsynced row first and the synced row second.
        seed(7, 1, 0, "synced");
        start();
        longPressMenu(0, 1);
        longPressMenu(1, 1);
        assertTrue(struck(0) && struck(1));
        start();
        assertTrue(struck(0) && struck(1));
        // A second done toggle clears the mark, and that must persist too.
        longPressMenu(1, 1);
        start();
        assertFalse(struck(1));
    }

    @Test
    public void propertiesShowTheCreationDate() throws Exception {
        ServerRule.online(false);
        seed(0, 0, 0, "p");
        start();
        longPressMenu(0, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is built from the year, month and day passed by seed.
        assertEquals("创建时间为：\n2024年5月6日", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backKeyAsksAndTheSegmentIsKeptForTheNextStart() throws Exception {
        ServerRule.online(false);
        seed(0, 0, 2, "memo");
        start();
        act.findViewById(R.id.radiomemo).performClick();
        // The back key only asks; the positive button finishes the activity.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        assertTrue(act.isFinishing());
        start();
        // The chosen segment is restored on the next start.
        assertTrue(((RadioButton) act.findViewById(R.id.radiomemo)).isChecked());
        assertEquals("memo", text(0).toString());
    }

    @Test
    public void addImageKeepsTheDailyLimit() throws Exception {
        ServerRule.online(false);
        // The inclusive bound seeds normalLimit + 1 rows, e.g. 11 for a limit of 10, so the today
        // list is already over the limit.
        for (int i = 0; i <= com.welrilor.jtzuo.config.DailyLimit.normalLimit; i++) {
            seed(0, 0, 0, "t" + i);
        }
        start();
        act.findViewById(R.id.item_add).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("上限"));
        // Only the limit dialog appears; no editor is started.
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void freshRegistrationGetsTheWelcomeItems() throws Exception {
        ServerRule.online(false);
        // With nothing seeded, the six today items come solely from the INITIAL_REG extra.
        start("INITIAL_REG");
        assertEquals("今天做6", ((RadioButton) act.findViewById(R.id.radiotoday)).getText().toString());
    }
}
