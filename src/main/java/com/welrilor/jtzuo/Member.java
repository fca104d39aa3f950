/*
 * Reads a stored year, month and day from the MAP_SHARE_LOGIN_TAG preferences and compares them
 * with today to choose the status text. The pay button checks connectivity on each click, then
 * either starts a PaymentRunnable on a new thread with a fixed order string or shows an offline
 * notice. UserSyncTask reads the same three keys and posts them to the server, so the three key
 * fields tie display and sync to one stored date.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The donation screen: shows whether the limit date has not passed yet; pay goes to the billing
 * SDK, and a paid result moves the limit date a year on (PaymentResultHandler).
 */
public class Member extends AppCompatActivity {

    /**
     * These key names are the ones Login writes the server's outdateyear, outdatemonth and
     * outdateday under; renaming them here cuts this screen off from the stored date.
     */
    String outdateYearKey = "MAP_OUTDATEYEAR";
    String outdateMonthKey = "MAP_OUTDATEMONTH";
    String outdateDayKey = "MAP_OUTDATEDAY";

    TextView membershipText;
    /**
     * Built at construction, before onCreate runs, with this activity.
     */
    Handler handler = new PaymentResultHandler(this);
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity);
        // A missing MAP_USERNAME extra leaves username null, which string concatenation turns into
        // the text "null" in the order body.
        username = getIntent().getStringExtra("MAP_USERNAME");
        membershipText = findViewById(R.id.text_membership);

        SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
        // Missing keys read as 0, so with no stored date every current date counts as past and the
        // non-donor text shows.
        int year = sp.getInt(outdateYearKey, 0);
        int month = sp.getInt(outdateMonthKey, 0);
        int day = sp.getInt(outdateDayKey, 0);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; a month value of 2 becomes 3.
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        // Compares year, then month, then day, and the limit day itself still counts: with month 5
        // and day 10 stored for the current year, day 10 passes through curDay <= day while day 11
        // falls to the else branch.
        if ((curYear < year) || (curYear == year && curMonth < month) || (curYear == year && curMonth == month && curDay <= day)) {
            membershipText.setText("您已是捐赠用户");
        } else {
            membershipText.setText("您还不是捐赠用户");
        }

        Button payButton = findViewById(R.id.btn_pay);
        // Connectivity is checked at each click, so a network that appears while the screen is
        // open is picked up.
        payButton.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                // The payment runs on a new thread off the UI thread; the order string fixes the
                // amount at 10.00 and puts the user name in body.
                new Thread(new PaymentRunnable(this, "subject=今天做捐赠&total_amount=10.00&body=" + username)).start();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("网络未连接，请连接网络后再捐赠！");
                builder.setPositiveButton("确定", new MemberFinishListener(this));
                builder.show();
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // isConnectedOrConnecting also accepts a network still being set up, unlike Login's
        // stricter isConnected check.
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * Tells the server the new limit date stored in the preferences.
     */
    class UserSyncTask implements Runnable {
        @Override
        public void run() {
            // The preferences are read when run() executes, so the date sent is whatever is stored
            // then, with missing keys sent as "0".
            SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
            List<ParamPair> params = new ArrayList<>();
            params.add(new ParamPair("outdateyear", Integer.toString(sp.getInt(outdateYearKey, 0))));
            params.add(new ParamPair("outdatemonth", Integer.toString(sp.getInt(outdateMonthKey, 0))));
            params.add(new ParamPair("outdateday", Integer.toString(sp.getInt(outdateDayKey, 0))));
            // This is the blocking post overload, so run() must execute off the main thread; its
            // result, or null on failure, is discarded.
            HttpPoster.post("https://www.notes-sync.example/api/setoutdate.php", params, Login.sessionId);
        }
    }
}
