/*
 * One object serves as both the message handler and the OK button listener: handleMessage passes
 * itself to setPositiveButton, and onClick then dismisses the dialog, returns resultIntent with
 * RESULT_OK and finishes Zhouqizuo.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the saved dialog for a recurring thing; its OK returns the result intent and closes the
 * screen.
 */
class SaveResultHandler extends Handler implements DialogInterface.OnClickListener {
    final Zhouqizuo zhouqizuo;

    SaveResultHandler(Zhouqizuo zhouqizuo) {
        this.zhouqizuo = zhouqizuo;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without isOnlineSaveOk reads as false, so no dialog appears and the screen
        // stays open.
        if (msg.getData().getBoolean("isOnlineSaveOk")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(zhouqizuo.context);
            builder.setTitle("提示");
            builder.setMessage("保存成功");
            builder.setPositiveButton("确定", this);
            builder.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // resultIntent is read at click time, so whatever the screen stored last is what the
        // caller receives.
        zhouqizuo.setResult(Activity.RESULT_OK, zhouqizuo.resultIntent);
        zhouqizuo.finish();
    }
}
