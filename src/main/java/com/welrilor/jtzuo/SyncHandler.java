/*
 * Main-thread handler that decides whether to sync. It acts only when the message reports a
 * connection and no sync is running. If it finds an unsynced thing or a deleted record, it
 * animates the sync icon and starts SyncRunnable on a new thread.
 */
package com.welrilor.jtzuo;

import android.os.Handler;
import android.os.Message;

import com.welrilor.jtzuo.ui.Login;

import org.json.JSONException;
import org.json.JSONObject;

class SyncHandler extends Handler {
	final MainActivity activity;

	SyncHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.isNetConnected = msg.getData().getBoolean("isNetCon");
		if (activity.isNetConnected && !activity.syncInProgress) {
			activity.thingCount = MainActivity.thingsArray.length();
			int i, rowCount = activity.thingCount;
			// The scan stops at the first row with thing_id 0 or syn 0. For example, with 3 rows
			// where the second is unsynced, it stops at i = 1, which is below 3. A row that fails
			// to parse is logged and skipped.
			for (i = 0; i < rowCount; i++) {
				try {
					JSONObject obj = MainActivity.thingsArray.getJSONObject(i);
					if (obj.getInt("thing_id") == 0) {// 有新建的没有同步保存，则out
						break;
					}
					if (obj.getInt("syn") == 0) {// 有新事项需要同步，则out
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (i < rowCount) {// out表示有新建的没有同步保存
				activity.syncInProgress = true;
			}
			// Deleted records are counted only when every row is synced.
			if (!activity.syncInProgress && i == activity.thingCount) {
				activity.dbHelper.open();
				activity.thingCursor = activity.dbHelper.getDeletedRecords(Integer.parseInt(Login.userId));
				activity.cursorCount = activity.thingCursor.getCount();
				activity.thingCursor.close();
				activity.dbHelper.close();
				if (activity.cursorCount > 0) {
					activity.syncInProgress = true;
				}
			}
			if (activity.syncInProgress) {
				activity.syncIcon.setImageResource(R.drawable.sync);
				activity.syncIcon.startAnimation(activity.syncAnimation);
				new Thread(activity.new SyncRunnable()).start();
			}
		}
	}
}
