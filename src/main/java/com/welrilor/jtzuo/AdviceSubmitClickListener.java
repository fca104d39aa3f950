/*
 * Handles the feedback submit button on About. It trims the typed text, refuses an empty entry
 * with a dialog, and checks connectivity. It then posts the text with today's year, month and day
 * to a remote endpoint. The outcome is delivered to SaveResultCallback rather than returned here.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.view.View;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class AdviceSubmitClickListener implements View.OnClickListener {
    final About about;

    AdviceSubmitClickListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View v) {
        // The trimmed text is stored on About, so a box holding only spaces counts as empty below.
        about.adviceText = about.inputEdit.getText().toString().trim();

        // A box holding "   " becomes "" after trimming, so the send is refused with an alert.
        if ( about.adviceText == null || about.adviceText.length() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(about);
            builder.setTitle("提示");
            builder.setMessage("内容不能为空！");
            builder.setPositiveButton("确定", new MemberAlertDismissListener(this));
            builder.show();
        } else {

            if ( about.isNetworkAvailable()) {
                Calendar c = Calendar.getInstance();

                String y = Integer.toString(c.get(Calendar.YEAR));
                // Calendar months are zero-based, so January (0) is sent as "1". Values carry no
                // leading zero, so March is "3", not "03".
                String m = Integer.toString(c.get(Calendar.MONTH) + 1);
                String d = Integer.toString(c.get(Calendar.DAY_OF_MONTH));

                List<ParamPair> params = new ArrayList<>();
                params.add( new ParamPair("editor1", about.adviceText));
                params.add( new ParamPair("thingyear", y) );
                params.add( new ParamPair("thingmonth", m) );
                params.add( new ParamPair("thingday", d) );
                // Login.sessionId is read at click time. The result goes to SaveResultCallback,
                // which is built with this listener.
                HttpPoster.post( "https://www.feedback.example/api/saveadvice.php", params, Login.sessionId, new SaveResultCallback(this));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(about);
                builder.setTitle("提示");
                builder.setMessage("网络未连接，请连接网络后再发送！");
                builder.setPositiveButton("确定", new MemberDismissListener(this));
                builder.show();
            }
        }
    }
}
