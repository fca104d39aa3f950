/*
 * Reads a username and password from the form and rejects empty input with a dialog. Otherwise it
 * sends both to the registration endpoint on a worker thread. RegisterTask turns the reply into a
 * one-byte status. When that status is 1, it also copies the returned user id, unit id and current
 * session into Login's static fields. The status then goes to RegisterHandler as a Message, and
 * the submit button stays disabled from the moment the worker starts.
 */
package com.welrilor.jtzuo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.welrilor.jtzuo.R;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a new user on the server; on success the user is logged in.
 */
public class Register extends Activity {
    Button registerButton;
    EditText userNameEdit;
    EditText passwordEdit;
    /**
     * Written on the UI thread by submitRegistration just before the worker starts, then read by
     * RegisterTask on that worker.
     */
    String userName;
    String password;
    RegisterHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        userNameEdit = findViewById(R.id.register_username);
        passwordEdit = findViewById(R.id.register_password);
        registerButton = findViewById(R.id.register_button);
        registerButton.setOnClickListener(new RegisterSubmitListener(this));
        findViewById(R.id.register_back).setOnClickListener(new RegisterToLoginListener(this));
        // Created after the listeners are set, but before any click can start RegisterTask, which
        // posts its result through this handler.
        handler = new RegisterHandler(this);
    }

    void submitRegistration() {
        // Only the username is trimmed, so a name of nothing but spaces counts as empty, while
        // spaces in a password are kept and sent.
        userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        if (userName.length() == 0 || password.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("用户名和密码不能为空！");
            builder.setPositiveButton("确定", null);
            builder.show();
            return;
        }
        // Disabled before the thread starts so a second tap cannot launch another registration
        // request while this one is in flight.
        registerButton.setEnabled(false);
        new Thread(new RegisterTask()).start();
    }

    class RegisterTask implements Runnable {
        @Override
        public void run() {
            // Runs on the worker thread, so the blocking post below stays off the UI thread.
            List<ParamPair> params = new ArrayList<>();
            params.add(new ParamPair("username", userName));
            params.add(new ParamPair("password", password));
            String result = HttpPoster.post("https://www.notes-sync.example/api/register.php", params, null);
            // Status values: 2 when the post returns null, 3 when the reply is not JSON or lacks a
            // field read below, otherwise the server's own status, where 1 means registered.
            byte status;
            if (result == null) {
                status = 2;
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Narrowed to a byte because the result travels as a Bundle byte entry.
                    status = (byte) obj.getInt("status");
                    if (status == 1) {
                        // The server logs the new user in on this session.
                        Login.userId = obj.getString("user_id");
                        // A reply without unit_id throws here after userId has already been set,
                        // and the outcome is then status 3.
                        Login.unitId = Integer.toString(obj.getInt("unit_id"));
                        Login.sessionId = HttpPoster.getSession();
                    }
                } catch (JSONException e) {
                    status = 3;
                }
            }
            // The status reaches the UI side only through this message, under the key RegStatus.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putByte("RegStatus", status);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
