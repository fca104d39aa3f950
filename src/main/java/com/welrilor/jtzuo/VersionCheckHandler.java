/*
 * Handles the version-check result for About. When the message says the app is current, it shows a
 * notice dialog. Otherwise it passes update details held on About (date, size, message, URL,
 * version name) to a_3 and calls its methods in the order shown.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.lance.lcupdate.a_2.a_3;

class VersionCheckHandler extends Handler {
    final About about;

    VersionCheckHandler(About about) {
        this.about = about;
    }

    @Override
    public void handleMessage(Message msg) {
        // An absent "isNewestVersion" key reads as false, which takes the update branch.
        boolean isNewestVersion = msg.getData().getBoolean("isNewestVersion");

        if (isNewestVersion) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(about);
            builder2.setTitle("提示");
            builder2.setMessage("已是最新版本！");
            builder2.setPositiveButton("确定", new NewestVersionDismissListener(this));
            builder2.show();
        } else {
            // file size in bytes shown in megabytes
            float m = ((float) about.apkFileSize / 1024 / 1024);
            // For example, 5,242,880 bytes ÷ 1024 ÷ 1024 = 5.0, formatted to one decimal as
            // "5.0M". String.format uses the default locale, so the decimal separator may be a
            // comma.
            String sizeInM = String.format("%.1f", m) + "M";
            a_3 ub = new a_3(about);
            ub.a("今天做");
            ub.b(about.updateDate);
            ub.c(sizeInM);
            ub.d(about.updateMessage);
            ub.e(about.updateUrl);
            ub.f(about.latestVersionName);
            ub.a(false);
            ub.g("系统检测到 今天做 新版本");
            ub.a();

        }
    }

}
