/*
 * Acts on the option picked from a task's long-press popup, first closing the popup. Option 0
 * copies the task's JSON fields from MainActivity.thingsArray into a Bundle and starts the edit
 * screen with request code 101: Zhouqizuo when segment 3 is selected, AddJtzuo otherwise. Option 1
 * toggles the done flag both in the adapter and in the database, sets syn to 0 on the entry and
 * refreshes the list. Option 2 shows the getCreateTimeText text in a dialog.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.welrilor.jtzuo.ui.Login;

import org.json.JSONException;
import org.json.JSONObject;

// 任务长按菜单的选中监听
class TaskActionMenuListener implements AdapterView.OnItemClickListener {
	/**
	 * The long-click listener that opened the menu; owner.owner is the MainActivity.ThingAdapter
	 * and owner.position is the list row.
	 */
	final TaskLongClickListener owner;
	
	TaskActionMenuListener(TaskLongClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (owner.owner.activity.popupWindow != null
				&& owner.owner.activity.popupWindow.isShowing()) {
			owner.owner.activity.popupWindow.dismiss();
		}
		// arg2 is the tapped menu row. Rows follow the order TaskLongClickListener sets: edit,
		// done toggle, details.
		switch (arg2) {
		case 0: // 修改任务内容
			Intent intent = new Intent();
			if (owner.owner.activity.selectedSegment == 3) // 周期任务
				intent.setClass(owner.owner.activity, Zhouqizuo.class);
			else
				// 普通任务
				intent.setClass(owner.owner.activity,
						AddJtzuo.class);
			Bundle bundle = new Bundle();
			// If any key is missing, the error is logged and the bundle is sent holding only the
			// keys put before the failure.
			try {
				JSONObject jsonObj = MainActivity.thingsArray
						.getJSONObject(owner.owner.getThingIndex(owner.position));
				bundle.putInt("THINGID", jsonObj.getInt("thing_id"));
				bundle.putString("CONTENT", (String) jsonObj.get("content"));
				bundle.putInt("LINEYEAR", jsonObj.getInt("lineyear"));
				bundle.putInt("LINEMONTH", jsonObj.getInt("linemonth"));
				bundle.putInt("LINEDAY", jsonObj.getInt("lineday"));
				bundle.putInt("LINEHOUR", jsonObj.getInt("linehour"));
				bundle.putInt("LINEMINUTE", jsonObj.getInt("lineminute"));
				bundle.putInt("LINEWEEK", jsonObj.getInt("lineweek"));
				bundle.putInt("CATEGORYID", jsonObj.getInt("category_id"));
				bundle.putInt("LASTEDITYEAR", jsonObj.getInt("lastedityear"));
				bundle.putInt("ALARMYEAR", jsonObj.getInt("alarmyear"));
				bundle.putInt("ALARMMONTH", jsonObj.getInt("alarmmonth"));
				bundle.putInt("ALARMDAY", jsonObj.getInt("alarmday"));
				bundle.putInt("ALARMHOUR", jsonObj.getInt("alarmhour"));
				bundle.putInt("ALARMMINUTE", jsonObj.getInt("alarmminute"));
				bundle.putInt("ALARMWEEK", jsonObj.getInt("alarmweek"));
				bundle.putInt("ZQZTYPE", jsonObj.getInt("zqztype"));
				bundle.putInt("ZQZPARA", jsonObj.getInt("zqzpara"));
				bundle.putInt("CURSELECTEDSEG", owner.owner.activity.selectedSegment);
				bundle.putInt("SQLITEID", jsonObj.getInt("_id"));
			} catch (JSONException e) {
				Log.e("jsonObj", "error");
			}
			intent.putExtras(bundle);
			owner.owner.activity.startActivityForResult(intent, 101);
			break;
		case 1: // 任务完成or未完成
			int doneFlag = owner.owner.getStrikeFlag(owner.owner.getThingIndex(owner.position));
			int rowId = owner.owner.getRowId(owner.owner.getThingIndex(owner.position));
			int id = owner.owner.getThingId(owner.owner.getThingIndex(owner.position));
			// Login.userId is parsed as an int for each setDoneFlag call, so a non-numeric id
			// throws NumberFormatException here.
			owner.owner.activity.dbHelper.open();
			// Flag 1 becomes 0 and any other value becomes 1; the adapter and the database receive
			// the same new value.
			if (doneFlag == 1) {
				owner.owner.setStrikeStatus(owner.owner.getThingIndex(owner.position), 0);
				owner.owner.activity.dbHelper.setDoneFlag(rowId, id, 0, 0,
						Integer.parseInt(Login.userId));
			} else {
				owner.owner.setStrikeStatus(owner.owner.getThingIndex(owner.position), 1);
				owner.owner.activity.dbHelper.setDoneFlag(rowId, id, 1, 0,
						Integer.parseInt(Login.userId));
			}
			owner.owner.activity.dbHelper.close();
			try {
				// Marks the in-memory entry with syn 0; a JSON error at this step is ignored.
				MainActivity.thingsArray.getJSONObject(owner.owner.getThingIndex(owner.position)).put("syn", 0);
			} catch (JSONException e) {
			}
			owner.owner.activity.thingAdapter.notifyDataSetChanged();
			break;
		case 2: // 任务信息
			String content = owner.owner.getCreateTimeText(owner.owner.getThingIndex(owner.position));
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					owner.owner.activity);
			// The title uses the 1-based row number, so position 0 is shown as item 1.
			alertDialog.setTitle("第" + (owner.position + 1) + "条属性");
			alertDialog.setMessage(content);
			alertDialog.setPositiveButton("确定",
					new ItemInfoDismissListener(this));
			alertDialog.show();
			break;
		default:
			break;
		}
	}
}
