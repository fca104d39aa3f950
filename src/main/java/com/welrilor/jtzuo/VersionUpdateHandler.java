/*
 * Acts only when the message says a newer version exists. It passes the formatted size, the app
 * name, version name, notes, URL, file path and a title to an a_3 built on the activity.
 */
package com.welrilor.jtzuo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lance.lcupdate.a_2.a_3;

class VersionUpdateHandler extends Handler {
	final MainActivity activity;

	VersionUpdateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		boolean isNewestVersion = bundle.getBoolean("isNewestVersion");
		if (!isNewestVersion) {
			// apkSize is divided by 1024 twice to give megabytes with one decimal; for example,
			// 5347737 bytes becomes "5.1M".
			String str1 = String.format("%.1f", Float.valueOf(activity.apkSize / 1024.0F / 1024.0F));
			String str2 = str1 + "M";

        	String appName = "今天做";
            a_3 bean = new a_3(activity);
            bean.a(appName);
            bean.b(activity.updateVersionName);
            bean.c(str2);
            bean.d(activity.updateNotes);
            bean.e(activity.updateUrl);
            bean.f(activity.updateFilePath);
            bean.a(false);
            bean.g("系统检测到 " + appName + " 新版本");
            bean.a();
		}
	}
}
