// Stand-in for the lcupdate library's update dialog (not served here): shows the values it is given;
// its button hands the download URL to the system.
package com.lance.lcupdate.a_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class a_3 {
    private final Context context;
    private String title;
    private String updateDate;
    private String size;
    private String message;
    private String url;
    private String versionName;
    private boolean force;
    private String prompt;

    public a_3(Context context) {
        this.context = context;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String updateDate) {
        this.updateDate = updateDate;
    }

    public void c(String size) {
        this.size = size;
    }

    public void d(String message) {
        this.message = message;
    }

    public void e(String url) {
        this.url = url;
    }

    public void f(String versionName) {
        this.versionName = versionName;
    }

    public void a(boolean force) {
        this.force = force;
    }

    public void g(String prompt) {
        this.prompt = prompt;
    }

    public void a() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(prompt + "\n版本：" + versionName + "\n日期：" + updateDate + "\n大小：" + size + "\n" + message)
                .setCancelable(!force)
                .setNegativeButton(force ? null : "取消", null)
                .setPositiveButton("下载", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .show();
    }
}
