/*
 * Writes activity.selectedSegment under the key held in activity.curSegmentKey in the
 * MAP_SHARE_LOGIN_TAG preferences, then finishes the activity.
 */
package com.welrilor.jtzuo;

import android.content.Context;
import android.content.DialogInterface;

// 退出对话框的确定按钮：保存当前分段后退出
class SaveAndExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SaveAndExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// apply() writes asynchronously, so finish() is not held up by the disk write.
		activity.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt(activity.curSegmentKey, activity.selectedSegment).apply();
		activity.finish();
	}
}
