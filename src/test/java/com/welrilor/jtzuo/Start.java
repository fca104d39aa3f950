/*
 * Launches the activity named by the app's launch intent and prints its visible view tree, then
 * optionally logs in with values from system properties. The credentials go into the login
 * screen's EditTexts in tree order, the login button is clicked, and the main looper is polled
 * until another activity is started. That activity is then built from the captured intent, given a
 * moment to settle and printed the same way.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does and prints what its screens show. Not a test (mvn test skips
 * it); run: mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * With -Djtzuo.server=URL -Duser=NAME -Dpassword=PWD it logs in through the login screen and prints
 * the screen that opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is found from the manifest through the package manager rather than
        // named here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        print(activity);
        String user = System.getProperty("user");
        if (user == null) {
            // Without the user property only the first screen is printed.
            return;
        }
        fill(activity.getWindow().getDecorView(), new String[] {user, System.getProperty("password")}, 0);
        activity.findViewById(R.id.login_button).performClick();
        // Polls for up to about 5 s; peek leaves the intent queued so the following get still
        // returns it.
        for (int i = 0; i < 50 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity nextActivity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        print(nextActivity);
    }

    /**
     * Walks the tree depth-first and gives each EditText the next value, returning the index of
     * the next unused value; EditTexts found after the values run out keep their text.
     */
    private static int fill(View view, String[] values, int next) {
        if (view instanceof EditText && next < values.length) {
            ((EditText) view).setText(values[next++]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                next = fill(((ViewGroup) view).getChildAt(i), values, next);
            }
        }
        return next;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the package id given to app resources, are looked up by
        // name; framework and generated ids print as blank.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither a named id nor text are not printed, but their children are still
        // visited one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
