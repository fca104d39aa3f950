/*
 * Reacts to the feedback-send outcome on the About screen. On success it shows a thank-you dialog
 * and empties the input box; a false or absent flag leaves the screen as it is.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class AdviceSaveHandler extends Handler {
    final About about;

    AdviceSaveHandler(About about) {
        this.about = about;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean isOnlineSaveOk = msg.getData().getBoolean("isOnlineSaveOk");

        if (isOnlineSaveOk) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(about);
            builder2.setTitle("提示");
            builder2.setMessage("发送成功，谢谢！");
            builder2.setPositiveButton("确定", new SaveSuccessDismissListener(this));
            builder2.show();
            // The input is cleared only on success, so the typed text stays in the box when the
            // flag is false.
            about.inputEdit.setText("");
        }
    }
}
