/*
 * Reacts to a save-outcome message posted to this Handler by showing a success dialog over the
 * AddJtzuo screen. The dialog's confirm button goes to SaveResultDismissListener, which closes the
 * screen.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class AddSaveResultHandler extends Handler {
    final AddJtzuo addJtzuo;

    AddSaveResultHandler(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void handleMessage(Message msg) {
        // A missing "isOnlineSaveOk" key reads as false, so no dialog is shown.
        boolean isOnlineSaveOk = msg.getData().getBoolean("isOnlineSaveOk");

        if (isOnlineSaveOk) {

            AlertDialog.Builder builder2 = new AlertDialog.Builder(addJtzuo.context);
            builder2.setTitle("提示");
            builder2.setMessage("保存成功");
            builder2.setPositiveButton("确定", new SaveResultDismissListener(this));
            builder2.show();
        }
    }

}
