package com.welrilor.jtzuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.welrilor.jtzuo.MainActivity;
import com.welrilor.jtzuo.R;
import com.welrilor.jtzuo.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Opens Register from the login screen, types the fields and presses register. */
    Register register(String name, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.register_username)).setText(name);
        ((EditText) register.findViewById(R.id.register_password)).setText(password);
        register.findViewById(R.id.register_button).performClick();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return register;
    }

    @Test
    public void newNameOpensListWithWelcomeItems() throws Exception {
        Register register = register("bob", "pw");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注册成功，将自动登录今天做！", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INITIAL_REG", false));
        assertTrue(Integer.parseInt(Login.userId) > 0);

        Robolectric.buildActivity(MainActivity.class, next).setup();
        ServerRule.await(() -> server.sync.itemsJson("bob").length() > 2);
        assertEquals(6, new org.json.JSONArray(server.sync.itemsJson("bob")).length());
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        server.sync.addUser("bob", "x");
        Register register = register("bob", "pw");
        assertEquals("用户名已被注册，请重新输入用户名！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(register.registerButton.isEnabled());
        assertNull(shadowOf(register).getNextStartedActivity());
        register.findViewById(R.id.register_back).performClick();
        assertEquals(Login.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
