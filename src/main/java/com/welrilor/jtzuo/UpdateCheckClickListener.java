/*
 * When the version-check view is clicked, posts an empty parameter list with the login session id
 * to the newest-version endpoint and hands the reply to VersionResponseCallback. Without network
 * it shows an alert whose confirm button only dismisses it.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.view.View;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;

// About 的版本检查点击监听
class UpdateCheckClickListener implements View.OnClickListener {
	final About activity;
	
	UpdateCheckClickListener(About activity1) {
		activity = activity1;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
			HttpPoster.post("https://www.taskserver.example/jz/getnewestversion.php",
					new ArrayList<>(), Login.sessionId,
					new VersionResponseCallback(this));
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					activity);
			alertDialog.setTitle("提示");
			alertDialog.setMessage("网络未连接，请连接网络后再重试！");
			alertDialog.setPositiveButton("确定",
					new NetworkAlertDismissListener(this));
			alertDialog.show();
		}
	}
}
