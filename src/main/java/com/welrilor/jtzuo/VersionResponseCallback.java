/*
 * Parses the server's version reply into About's update fields and compares its versionCode with
 * the installed package's versionCode. It then sends versionCheckHandler a message whose
 * isNewestVersion flag says whether the installed version is current. A request failure or
 * malformed JSON sends no message.
 */
package com.welrilor.jtzuo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.welrilor.jtzuo.tools.LoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

// UpdateCheckClickListener 的版本检测请求回调
class VersionResponseCallback implements LoadCallback {
	final UpdateCheckClickListener activity;

	VersionResponseCallback(UpdateCheckClickListener activity1) {
		activity = activity1;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String result) {
		try {
			// Every key is required: a missing one throws and skips the message, though fields set
			// before it keep their new values.
			JSONObject jObject = new JSONObject(result);
			activity.activity.latestVersionCode = jObject
					.getInt("versionCode");
			activity.activity.apkFileSize = jObject.getInt("filesize"); // apkFileSize 用来存放 apk 大小
			activity.activity.latestVersionName = jObject.getString("versionName");
			activity.activity.updateUrl = jObject.getString("url");
			activity.activity.updateDate = jObject.getString("updateDate");
			activity.activity.forceUpdate = jObject.getInt("isForceUpdate");
			activity.activity.updateMd5 = jObject.getString("md5");
			activity.activity.updateMessage = jObject.getString("updateMsg");

			PackageManager packageManager = activity.activity.getPackageManager();
			PackageInfo packInfo;
			// Stays 0 if the package lookup fails, so any positive server code then counts as
			// newer.
			int versionCode = 0;
			try {
				packInfo = packageManager.getPackageInfo(
						activity.activity.getPackageName(), 0);
				versionCode = packInfo.versionCode; // 获取真实的版本号
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Bundle data_ = new Bundle();
			// Only a strictly larger server code counts as an update; for example, server 12
			// against installed 12 gives isNewestVersion true.
			if (activity.activity.latestVersionCode > versionCode) {
				data_.putBoolean("isNewestVersion", false);
			} else
				data_.putBoolean("isNewestVersion", true);
			Message msg_ = new Message();
			msg_.setData(data_);
			activity.activity.versionCheckHandler.sendMessage(msg_);
		} catch (JSONException e) {
		}
	}
}
