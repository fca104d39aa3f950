/*
 * Carries the row's position, view and both ids from the list into the confirmation handler; on OK
 * the ids are copied onto the activity before the alarm call, and the row view goes to
 * collapseView together with a RegroupAnimationListener built from this object.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;
import java.util.List;

// 删除确认对话框的确定按钮：取消闹铃，删除本地记录，联网时通知服务器，否则登记删除待下次同步，再收起该行
class DeleteRecordListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final int position;
	final View view;
	final int thingId;
	final int rowId;

	DeleteRecordListener(MainActivity activity, int position, View view, int thingId, int rowId) {
		this.activity = activity;
		this.position = position;
		this.view = view;
		this.thingId = thingId;
		this.rowId = rowId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 确定删除时才取消该条目的闹铃
		activity.rowId = rowId;
		// cancelCurrentAlarm takes no arguments, so the item reaches it through these activity
		// fields, set just before the call.
		activity.thingId = thingId;
		activity.cancelCurrentAlarm();
		// The helper opened here is closed only after both branches, so the offline deleted-record
		// insert also runs while it is open.
		activity.dbHelper.open();
		activity.dbHelper.deleteThing(rowId, thingId);
		if (activity.isNetworkConnected()) {
			List<ParamPair> params = new ArrayList<ParamPair>();
			params.add(new ParamPair("delid", Integer.toString(thingId)));
			// This post runs on a worker thread and returns at once, so the helper is closed and
			// the row collapsed without waiting for the server.
			HttpPoster.post("https://www.notes-sync.example/api/deltr.php", params, Login.sessionId, new DeleteRecordCallback(this));
		} else {
			activity.dbHelper.addDeletedRecord(thingId, Integer.parseInt(Login.userId));
		}
		activity.dbHelper.close();

		// When updateDropdownCount returns 0, the stored MAP_DROPDOWN_NUM drops by one; a missing
		// value counts as 0, giving -1.
		if (CycleNotification.updateDropdownCount(activity, -2) == 0) {
			SharedPreferences pref = activity.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
			pref.edit().putInt("MAP_DROPDOWN_NUM", pref.getInt("MAP_DROPDOWN_NUM", 0) - 1).apply();
		}

		// Collapsing comes last, after every data change, with a listener that receives this
		// object.
		activity.collapseView(view, new RegroupAnimationListener(this));
	}
}
