/*
 * onCreate either handles a notification close request and finishes, or fills the fields from
 * stored credentials and may call submitLogin at once. submitLogin checks the input, then takes an
 * offline path against the stored values or posts to the server with a LoginResult callback. On
 * success LoginResult sets the static userId, unitId and sessionId, which other classes read as
 * Login fields, saves them with the limit date to MAP_SHARE_LOGIN_TAG, and openList starts
 * MainActivity and closes this screen.
 */
package com.welrilor.jtzuo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welrilor.jtzuo.CycleNotification;
import com.welrilor.jtzuo.MainActivity;
import com.welrilor.jtzuo.R;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.LoadCallback;
import com.welrilor.jtzuo.tools.ParamPair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: logs in on the server, or offline with remembered credentials, and opens the
 * list.
 */
public class Login extends Activity {
    /**
     * Static so other classes read them as Login.userId and so on; they stay null until a server
     * login succeeds or the offline path copies them from preferences.
     */
    public static String userId;
    public static String unitId;
    /**
     * Taken from HttpPoster's stored cookie after a server login; DeleteRecordListener and Member
     * pass it to their posts as the session.
     */
    public static String sessionId;

    /**
     * The preference file name other classes in this package also use; Member reads the limit-date
     * keys written here.
     */
    private final String prefsName = "MAP_SHARE_LOGIN_TAG";

    EditText userNameEdit;
    EditText passwordEdit;
    CheckBox rememberBox;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        userNameEdit = findViewById(R.id.login_username);
        passwordEdit = findViewById(R.id.login_password);
        rememberBox = findViewById(R.id.login_remember);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> submitLogin());
        findViewById(R.id.login_register).setOnClickListener(new LoginToRegisterListener(this));

        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // The notification's close button: turn the notification off as About's switch does.
        if (extras != null && extras.getInt("DROPDOWN_ACT", 0) == 4) {
            // In this path the static ids hold whatever an earlier login in this process set, and
            // are null if none ran.
            new CycleNotification(this, 0, userId, sessionId, unitId).cancel();
            // commit() writes synchronously, so the value is stored before finish().
            prefs.edit().putInt("MAP_PARA_DROPDOWN", 1).commit();
            finish();
            // Returning here skips the credential prefill and the automatic login.
            return;
        }

        // Missing keys give empty strings, which fail the length checks below and suppress the
        // automatic login.
        String name = prefs.getString("MAP_LOGIN_USERNAME", "");
        String pwd = prefs.getString("MAP_LOGIN_PASSWORD", "");
        userNameEdit.setText(name);
        passwordEdit.setText(pwd);
        // LOGINPARA "1" comes from log out: no automatic login then.
        boolean afterLogout = extras != null && "1".equals(extras.getString("LOGINPARA"));
        // Both stored values must be non-empty; since LoginResult saves an empty password when the
        // box is unchecked, such a login never auto-submits later.
        if (!afterLogout && name.length() > 0 && pwd.length() > 0) {
            submitLogin();
        }
    }

    void submitLogin() {
        // Only the name is trimmed; the password is used exactly as typed.
        String name = userNameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        if (name.length() == 0 || pwd.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("用户名和密码不能为空！");
            builder.setPositiveButton("确定", new LoginEmptyClickListener(this));
            builder.show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // isConnected treats a network that is still connecting as offline.
        if (info == null || !info.isConnected()) {
            // Offline, remembered credentials open the list with the stored ids.
            if (name.equals(prefs.getString("MAP_LOGIN_USERNAME", "")) && pwd.equals(prefs.getString("MAP_LOGIN_PASSWORD", ""))) {
                // These keys are written by LoginResult.onSuccess; if they were never written, the
                // ids become null.
                userId = prefs.getString("MAP_DROPDOWN_USERID", null);
                unitId = prefs.getString("MAP_DROPDOWN_UNITID", null);
                sessionId = prefs.getString("MAP_DROPDOWN_PHPSESSID", null);
                openList(name, pwd);
            } else {
                Toast.makeText(this, "网络未连接，请连接网络后再登录！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Disabled so a second submit cannot start while the post is pending; both LoginResult
        // outcomes enable it again.
        loginButton.setEnabled(false);
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("username", name));
        params.add(new ParamPair("password", pwd));
        // A null session argument makes HttpPoster send the cookie it last stored, if it has one.
        HttpPoster.post("https://www.notes-sync.example/api/logintest.php", params, null, new LoginResult(name, pwd));
    }

    /**
     * Finishing after startActivity takes this screen off the back stack, so back from the list
     * does not return here.
     */
    void openList(String name, String pwd) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("MAP_USERNAME", name);
        intent.putExtra("MAP_PASSWORD", pwd);
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the submitted name and password so they can be saved and passed on once the reply
     * arrives, on the main thread where HttpPoster delivers it.
     */
    class LoginResult implements LoadCallback {
        final String name;
        final String pwd;

        LoginResult(String name, String pwd) {
            this.name = name;
            this.pwd = pwd;
        }

        @Override
        public void onSuccess(String result) {
            // Enabled first so every outcome, including the wrong-password return and a JSON
            // error, leaves the button usable.
            loginButton.setEnabled(true);
            try {
                JSONObject obj = new JSONObject(result);
                // A user_id of "0" is treated as a rejected login; no static field or preference
                // changes in that case.
                if ("0".equals(obj.getString("user_id"))) {
                    Toast.makeText(Login.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                userId = obj.getString("user_id");
                // unit_id is read as a number and kept as its decimal text: 7 becomes "7".
                unitId = Integer.toString(obj.getInt("unit_id"));
                // The value is the PHPSESSID cookie HttpPoster kept from this reply; if the reply
                // set none, it is the one stored before.
                sessionId = HttpPoster.getSession();
                // A missing outdate field throws inside this chain before commit(), so nothing is
                // saved and onFailure runs, though userId and unitId are already set.
                getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                        .putString("MAP_LOGIN_USERNAME", name)
                        .putString("MAP_LOGIN_PASSWORD", rememberBox.isChecked() ? pwd : "")
                        .putString("MAP_USERID", userId)
                        .putString("MAP_DROPDOWN_USERID", userId)
                        .putString("MAP_DROPDOWN_UNITID", unitId)
                        .putString("MAP_DROPDOWN_PHPSESSID", sessionId)
                        .putInt("MAP_OUTDATEYEAR", obj.getInt("outdateyear"))
                        .putInt("MAP_OUTDATEMONTH", obj.getInt("outdatemonth"))
                        .putInt("MAP_OUTDATEDAY", obj.getInt("outdateday"))
                        .commit();
                openList(name, pwd);
            } catch (JSONException e) {
                // A malformed reply is reported the same way as a network error, with the same
                // toast.
                onFailure(e);
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Also reached from onSuccess on a JSON error, in which case the button is enabled a
            // second time.
            loginButton.setEnabled(true);
            Toast.makeText(Login.this, "登录失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }
}
