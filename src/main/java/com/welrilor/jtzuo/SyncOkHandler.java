/*
 * Handles the sync result on the main thread. On success it buckets activity.remoteThings by
 * unit_id into four index lists and replaces groupedIndices with them. It then adopts the remote
 * array, refreshes the list, rebuilds rowStates, stores the thing count and may update the
 * notification. On failure it shows the failure icon. In both cases the progress dialog closes and
 * syncInProgress is cleared, so SyncHandler can start the next sync.
 */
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
			int rowCount = activity.remoteThings == null ? 0 : activity.remoteThings
					.length();
			ArrayList<Integer> unit3Rows = new ArrayList<Integer>();
			ArrayList<Integer> unit2Rows = new ArrayList<Integer>();
			ArrayList<Integer> unit1Rows = new ArrayList<Integer>();
			ArrayList<Integer> unit0Rows = new ArrayList<Integer>();

			for (int i = 0; i < rowCount; i++) {
				try {
					// Unit ids 3, 2 and 1 get their own lists, and every other value goes to
					// unit0Rows. For example, unit_ids [3, 1, 7] give unit3Rows [0], unit1Rows [1]
					// and unit0Rows [2].
					int unitId = activity.remoteThings.getJSONObject(i).getInt("unit_id");
					if (unitId == 3) {
						unit3Rows.add(i);
					} else if (unitId == 2) {
						unit2Rows.add(i);
					} else if (unitId == 1) {
						unit1Rows.add(i);
					} else {
						unit0Rows.add(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Removing by index from 3 down to 0 keeps each lower index valid, and it needs
			// groupedIndices to hold at least four entries. The four lists are then appended, so
			// the list at index n holds the rows with unit_id n.
			activity.groupedIndices.remove(3);
			activity.groupedIndices.remove(2);
			activity.groupedIndices.remove(1);
			activity.groupedIndices.remove(0);

			activity.groupedIndices.add(unit0Rows);
			activity.groupedIndices.add(unit1Rows);
			activity.groupedIndices.add(unit2Rows);
			activity.groupedIndices.add(unit3Rows);

			activity.updateSegmentLabels(activity.groupedIndices);		
			if (activity.remoteThings != null) {
				MainActivity.thingsArray = activity.remoteThings;
			}
			activity.thingAdapter.notifyDataSetChanged();// 刷新列表
			activity.rowStates = null;
			if (MainActivity.thingsArray == null) {
				activity.thingCount = 0;
			} else {
				activity.thingCount = MainActivity.thingsArray.length();
			}
			// One state per thing, each starting at 1.
			activity.rowStates = new byte[activity.thingCount];

			for (int i = 0; i < activity.thingCount; i++) {
				activity.rowStates[i] = 1;
			}
			SharedPreferences userConfig = activity.getSharedPreferences(
					"MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
			userConfig.edit().putInt("MAP_DROPDOWN_NUM", activity.thingCount).commit();
			// This path runs when the dropdown setting is 2, which is also the default when the
			// setting is unset. A new CycleNotification is shown only when updateDropdownCount
			// returns 0.
			if (userConfig.getInt(activity.dropdownParaKey, 2) == 2) {
				int ret = CycleNotification.updateDropdownCount(
						activity, activity.thingCount);
				CycleNotification.sessionId = Login.sessionId;
				if (ret == 0) {
					CycleNotification mNotification = new CycleNotification(activity, activity.thingCount,
							Login.userId, Login.sessionId, Login.unitId);
					mNotification.show();
				}
			}
			activity.syncInProgress = false;
		} else {
			activity.syncIcon.setImageResource(R.drawable.syncfail);
			activity.syncInProgress = false;
		}
	}
}
