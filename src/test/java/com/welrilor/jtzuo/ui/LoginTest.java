/*
 * Robolectric tests of the Login screen and of logging out, against ServerRule's server. login()
 * fills the two fields, presses the button and waits until either an activity is started or a
 * toast appears, then returns the started intent or null. Tests check the MainActivity intent,
 * Login's static ids, the "MAP_SHARE_LOGIN_TAG" preferences, and whether a session still works by
 * fetching actiontest.php with it. Further tests cover starting offline from a remembered login,
 * the notification's close action, and a logout that clears the stored password and membership
 * date until the next login restores them from the server.
 */
package com.welrilor.jtzuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.welrilor.jtzuo.CycleNotification;
import com.welrilor.jtzuo.MainActivity;
import com.welrilor.jtzuo.R;
import com.welrilor.jtzuo.ServerRule;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the Login screen writes, read here to check what it stored.
     */
    final SharedPreferences prefs = context.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);

    /** Starts the login screen, types the fields and presses log in; returns the screen it opened. */
    Intent login(Intent start, String name, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class, start).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Waits for either outcome, since a refused login starts nothing.
        ServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // null when no activity was started.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void rightPasswordOpensListAndStoresIds() throws Exception {
        String id = server.sync.addUser("amy", "pw");
        Intent next = login(new Intent(), "amy", "pw");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("amy", next.getStringExtra("MAP_USERNAME"));
        assertEquals("pw", next.getStringExtra("MAP_PASSWORD"));
        assertEquals(id, Login.userId);
        assertEquals(id, prefs.getString("MAP_DROPDOWN_USERID", null));
        assertEquals(HttpPoster.getSession(), Login.sessionId);
        // The new session is accepted by the server and the new user has no items yet, giving
        // "[]".
        assertEquals("[]", HttpPoster.fetchJsonArray("x/actiontest.php", Login.sessionId).toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server.sync.addUser("amy", "pw");
        assertNull(login(new Intent(), "amy", "bad"));
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        assertNull(login(new Intent(), "amy", ""));
        assertEquals("用户名和密码不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void rememberedLoginStartsOffline() throws Exception {
        String id = server.sync.addUser("amy", "pw");
        login(new Intent(), "amy", "pw");
        // Cleared so the id has to come back from what the first login remembered.
        Login.userId = null;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without extras, offline, the screen goes straight to MainActivity from the remembered
        // login.
        Login later = Robolectric.buildActivity(Login.class).setup().get();
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, Login.userId);
    }

    @Test
    public void notificationCloseButtonTurnsItOff() {
        new CycleNotification(context, 3, "1", "s", "0").show();
        // DROPDOWN_ACT 4 is the notification's close action: it removes the notification, stores 1
        // in MAP_PARA_DROPDOWN and closes the screen.
        Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("DROPDOWN_ACT", 4)).setup().get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        // 2 is only the default for a missing key, so 1 proves the value was written.
        assertEquals(1, prefs.getInt("MAP_PARA_DROPDOWN", 2));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        server.sync.addUser("amy", "pw");
        Intent next = login(new Intent(), "amy", "pw");
        // A paid membership on the server comes back with the next login.
        HttpPoster.post("x/setoutdate.php", Arrays.asList(new ParamPair("outdateyear", "2030"),
                new ParamPair("outdatemonth", "5"), new ParamPair("outdateday", "6")), Login.sessionId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sync ends by showing the notification, so one notification means the sync is done.
        ServerRule.await(() -> shadowOf(nm).size() == 1); // the sync is done
        String oldSession = Login.sessionId;

        // The toolbar_cycle menu item logs out and opens Login.
        shadowOf(main).clickMenuItem(R.id.toolbar_cycle);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", prefs.getString("MAP_LOGIN_PASSWORD", null));
        // The stored membership year is reset to 0 on logout.
        assertEquals(0, prefs.getInt("MAP_OUTDATEYEAR", -1));
        // The old session is ended on the server after logout, so the test waits until fetching
        // with it returns null.
        ServerRule.await(() -> HttpPoster.fetchJsonArray("x/actiontest.php", oldSession) == null);
        assertNull(HttpPoster.fetchJsonArray("x/actiontest.php", oldSession));

        Login login = Robolectric.buildActivity(Login.class, back).setup().get();
        // After a logout the screen does not log in again by itself, but keeps the username filled
        // in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("amy", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        next = login(back, "amy", "pw");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The membership year set on the server comes back with this login.
        assertEquals(2030, prefs.getInt("MAP_OUTDATEYEAR", 0));
    }
}
