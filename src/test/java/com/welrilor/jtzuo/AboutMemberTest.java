/*
 * Robolectric tests covering the About screen, the Member screen and the segment control. They are
 * driven through clicks, shown dialogs, toasts, notifications and the shared login preferences.
 * Network-dependent paths run against ServerRule: the tests flip it offline and online, change its
 * version data and read what it has recorded. Work done on background threads is awaited with
 * waitFor, which keeps idling the main looper so that posted results reach the screens.
 */
package com.welrilor.jtzuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AboutMemberTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same preference file the screens write to, so the tests can read the stored sound name,
     * switch state and membership expiry.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Robolectric's MediaPlayer shadow needs media info for each data source; answering every
        // source with a default lets any sound load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private About startAbout() {
        // The screen shows the name extra in its greeting; the count extra is passed through as
        // well.
        Intent intent = new Intent(app, About.class).putExtra("MAP_USERNAME", "amy").putExtra("MAP_JTZUONUM", 3);
        return Robolectric.buildActivity(About.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times at 10 ms, about three seconds. Each round idles the main looper
        // so messages posted from worker threads are handled.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet, so waitFor conditions can compare it safely.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted before the assertions look.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aboutShowsInfoSoundAndNotificationSwitch() {
        About about = startAbout();
        assertEquals("欢迎 amy", ((TextView) about.findViewById(R.id.text_proj_1)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.text_proj_4)).getText().toString());

        click(about, R.id.linearlayout_5);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Position 3 chooses the fourth sound in the list, and only the positive button commits
        // the choice to the label and the preference.
        chooser.getListView().performItemClick(null, 3, 3);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("friendships", ((TextView) about.findViewById(R.id.text_proj_9)).getText().toString());
        assertEquals("friendships", prefs.getString("MAP_ALARM_MP3_NAME", ""));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first toggle leaves no notification and stores 1; the second shows one and stores 2.
        click(about, R.id.toggleMp3style);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, prefs.getInt("MAP_PARA_DROPDOWN", 0));
        click(about, R.id.toggleMp3style);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(2, prefs.getInt("MAP_PARA_DROPDOWN", 0));

        click(about, R.id.image_1);
        // The back image finishes the screen with RESULT_OK.
        assertTrue(about.isFinishing());
        assertEquals(About.RESULT_OK, shadowOf(about).getResultCode());
    }

    @Test
    public void feedbackRefusedWhenEmptyOrOfflineAndStoredWhenSent() throws Exception {
        About about = startAbout();
        EditText input = about.findViewById(R.id.editTaskRemark);
        click(about, R.id.btnPermitGo);
        // Empty content is refused before any network check.
        assertEquals("内容不能为空！", dialogMessage());

        input.setText("很好用");
        ServerRule.online(false);
        click(about, R.id.btnPermitGo);
        assertEquals("网络未连接，请连接网络后再发送！", dialogMessage());
        // When offline, the typed text stays in the box so nothing is lost.
        assertEquals("很好用", input.getText().toString());

        ServerRule.online(true);
        click(about, R.id.btnPermitGo);
        // The send finishes on a background thread, so the test waits for the success dialog
        // before checking the server.
        waitFor(() -> "发送成功，谢谢！".equals(dialogMessage()));
        assertEquals(1, server.sync.feedback.size());
        // The server receives the text after a leading part and a space, and the input box is
        // cleared only after success.
        assertTrue(server.sync.feedback.get(0).endsWith(" 很好用"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void updateCheckShowsNewestOrUpdateDialogAndOfflineDialog() throws Exception {
        About about = startAbout();
        click(about, R.id.text_proj_6);
        // The first check runs with the server's version equal to the app's.
        waitFor(() -> "已是最新版本！".equals(dialogMessage()));

        server.sync.version.setProperty("versionCode", "2");
        server.sync.version.setProperty("versionName", "2.0");
        // Keeps the earlier dialog because getLatestAlertDialog would keep returning it until a
        // new one appears.
        AlertDialog newest = ShadowAlertDialog.getLatestAlertDialog();
        click(about, R.id.text_proj_6);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != newest);
        assertTrue(dialogMessage().contains("2.0"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming opens the APK address with ACTION_VIEW.
        assertEquals(server.sync.baseUrl() + "/jtzuo.apk", view.getDataString());

        ServerRule.online(false);
        click(about, R.id.text_proj_6);
        // The offline dialog is asserted right after one looper idle, with no waiting.
        assertEquals("网络未连接，请连接网络后再重试！", dialogMessage());
    }

    private AlertDialog quickAdd() {
        // One past the normal daily limit. DROPDOWN_ACT 1 opens AddJtzuo the way the
        // notification's add button does.
        prefs.edit().putInt("MAP_DROPDOWN_NUM", DailyLimit.normalLimit + 1).commit();
        Intent intent = new Intent(app, AddJtzuo.class).putExtra("DROPDOWN_ACT", 1)
                .putExtra("DROP_USERID", "1").putExtra("DROP_SESSIONID", Login.sessionId).putExtra("DROP_UNITID", "0");
        Robolectric.buildActivity(AddJtzuo.class, intent).setup();
        // Without a membership this is the new limit dialog. With one, no dialog appears and the
        // previous latest dialog is returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void memberPayIsRefusedByBillingAndPaidResultExtendsLimitForAYear() throws Exception {
        Member member = Robolectric.buildActivity(Member.class, new Intent(app, Member.class).putExtra("MAP_USERNAME", "amy")).setup().get();
        TextView state = member.findViewById(R.id.text_membership);
        assertEquals("您还不是捐赠用户", state.getText().toString());

        click(member, R.id.btn_pay);
        // The pay attempt fails in the test environment, so membership is granted only by the
        // message sent below.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog limited = quickAdd();
        assertTrue(dialogMessage().contains("上限" + DailyLimit.normalLimit + "条"));

        server.sync.addUser("amy", "pw");
        // Logs in directly through HttpPoster so the session used when storing the membership
        // belongs to a user known to the server.
        HttpPoster.post("http://www.notes-sync.example/api/logintest.php",
                Arrays.asList(new ParamPair("username", "amy"), new ParamPair("password", "pw")), null);
        Login.sessionId = HttpPoster.getSession();
        // A what of 1 with resultStatus 9000 is the paid outcome the screen reacts to here.
        member.handler.sendMessage(Message.obtain(member.handler, 1, Collections.singletonMap("resultStatus", "9000")));
        ShadowLooper.idleMainLooper();

        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the expected expiry is the same day one year
        // on.
        String yearOn = (c.get(Calendar.YEAR) + 1) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(yearOn, prefs.getInt("MAP_OUTDATEYEAR", 0) + "-" + prefs.getInt("MAP_OUTDATEMONTH", 0) + "-" + prefs.getInt("MAP_OUTDATEDAY", 0));
        assertEquals("您已是捐赠用户", state.getText().toString());
        waitFor(() -> yearOn.equals(server.sync.outdate("amy")));
        // The limit dialog did not appear again, so a member can go past the normal limit.
        assertSame(limited, quickAdd());
    }

    private static TextView label(IosSegmentControl control, int index) {
        // Each segment is a ViewGroup whose child at index 1 is its text label.
        return (TextView) ((ViewGroup) control.getChildAt(index)).getChildAt(1);
    }

    @Test
    public void segmentControlSelectsClickedSegmentOnceAndShowsCounts() {
        IosSegmentControl control = new IosSegmentControl(app);
        control.setSegments(new IosSegmentControl.Segment[]{new IosSegmentControl.Segment(R.drawable.ic_launcher, "今天做"),
                new IosSegmentControl.Segment(R.drawable.ic_launcher, "以后做"), new IosSegmentControl.Segment(R.drawable.ic_launcher, "便签")});
        List<Integer> picked = new ArrayList<>();
        control.setOnSegmentSelectedListener(picked::add);
        control.getChildAt(2).performClick();
        control.getChildAt(2).performClick();
        // A second click on the already-selected segment reports nothing, so the listener sees 2
        // only once.
        assertEquals(Collections.singletonList(2), picked);
        assertEquals(Color.WHITE, label(control, 2).getCurrentTextColor());
        assertNotEquals(Color.WHITE, label(control, 0).getCurrentTextColor());

        // updateLabel appends the count to the segment's title, for example title plus 12.
        control.updateLabel(0, 12);
        control.updateLabel(2, 3);
        assertEquals("今天做12", label(control, 0).getText().toString());
        assertEquals("便签3", label(control, 2).getText().toString());
    }
}
