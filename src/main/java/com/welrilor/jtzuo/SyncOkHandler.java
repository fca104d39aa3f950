package com.welrilor.jtzuo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class SyncOkHandler extends Handler {
	final MainActivity activity;

	SyncOkHandler(MainActivity activity) {
		this.activity = activity;
	}

	// 服务器返回结果
	@Override
	public void handleMessage(Message msg) {
		boolean isSynOk = msg.getData().getBoolean("isSynOk");
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (isSynOk) {
			int rowCount = activity.syncResult == null ? 0 : activity.syncResult
					.length();
			ArrayList<Integer> rowList1 = new ArrayList<Integer>();
			ArrayList<Integer> rowList2 = new ArrayList<Integer>();
			ArrayList<Integer> rowList3 = new ArrayList<Integer>();
			ArrayList<Integer> rowList0 = new ArrayList<Integer>();

			for (int i = 0; i < rowCount; i++) {
				try {
					int unitColor = activity.syncResult.getJSONObject(i).getInt("unit_id");
					if (unitColor == 3) {
						rowList1.add(Integer.valueOf(i));
					} else if (unitColor == 2) {
						rowList2.add(Integer.valueOf(i));
					} else if (unitColor == 1) {
						rowList3.add(Integer.valueOf(i));
					} else {
						rowList0.add(Integer.valueOf(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			activity.unitGroups.remove(3);
			activity.unitGroups.remove(2);
			activity.unitGroups.remove(1);
			activity.unitGroups.remove(0);

			activity.unitGroups.add(rowList0);
			activity.unitGroups.add(rowList3);
			activity.unitGroups.add(rowList2);
			activity.unitGroups.add(rowList1);

			activity.updateGroups(activity.unitGroups);		
			if (activity.syncResult != null) {
				MainActivity.thingList = activity.syncResult;
			}
			activity.adapter.notifyDataSetChanged();// 刷新列表
			activity.rowFlags = null;
			if (MainActivity.thingList == null) {
				activity.rowCount = 0;
			} else {
				activity.rowCount = MainActivity.thingList.length();
			}
			activity.rowFlags = new byte[activity.rowCount];

			for (int i = 0; i < activity.rowCount; i++) {
				activity.rowFlags[i] = 1;
			}
			SharedPreferences userConfig = activity.getSharedPreferences(
					"MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
			userConfig.edit().putInt("MAP_DROPDOWN_NUM", activity.rowCount).commit();
			if (userConfig.getInt(activity.notifyModeKey, 2) == 2) {
				int ret = CycleNotification.updateDropdownCount(
						activity, activity.rowCount);
				CycleNotification.sessionId = Login.userId;
				if (ret == 0) {
					CycleNotification mNotification = new CycleNotification(activity, activity.rowCount,
							Login.userId, Login.sessionId, Login.userName);
					mNotification.show();
				}
			}
			activity.isSyncing = false;
		} else {
			activity.syncIcon.setImageResource(R.drawable.syncfail);
			activity.isSyncing = false;
		}
	}
}
