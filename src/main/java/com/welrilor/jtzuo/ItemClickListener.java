/*
 * Handles a tap on the row popup menu that TaskMenuClickListener opens, after first closing that
 * popup. Each case maps the menu's row position through owner.getThingIndex to an index into the
 * shared MainActivity.thingsArray. Item 0 asks the activity to confirm deletion and item 1 toggles
 * the highlight. Item 2 pins the thing to the top and needs a network connection. Item 3 copies
 * the thing onto the activity's fields and then acts on its category.
 */
package com.welrilor.jtzuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final TaskMenuClickListener menuListener;

	ItemClickListener(TaskMenuClickListener menu) {
		this.menuListener = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (menuListener.owner.activity.popupWindow != null && menuListener.owner.activity.popupWindow.isShowing()) {
			menuListener.owner.activity.popupWindow.dismiss();
		}
		switch (position) {
		case 0:
			JSONObject jObj = null;
			try {
				jObj = MainActivity.thingsArray.getJSONObject(menuListener.owner.getThingIndex(menuListener.position));
			} catch (JSONException e1) {
			}
			// If "_id" is missing, thingId keeps the value already read and rowId falls back to 0;
			// for example, thing_id 42 with no _id passes 42 and 0.
			int thingId = 0;
			int rowId = 0;
			try {
				thingId = jObj.getInt("thing_id");
				rowId = jObj.getInt("_id");
			} catch (JSONException e) {
				rowId = 0;
			}
			menuListener.owner.activity.confirmDelete(menuListener.anchorView, menuListener.position+1, rowId, thingId);
			break;
		case 1:
			int nextFlag;
			// The flag flips between 1 and 0, and any value other than 1 counts as off, so a
			// stored 2 becomes 1.
			int oldHighlight = menuListener.owner.getHighlightFlag(menuListener.owner.getThingIndex(menuListener.position));
			if (oldHighlight == 1) {
				nextFlag = 0;
				menuListener.owner.setHighlightStatus(menuListener.owner.getThingIndex(menuListener.position), 0);
				// The row background changes at once, using the same two drawables that
				// PopupDismissListener restores when the popup closes.
				menuListener.anchorView.setBackgroundResource(R.drawable.item_selector);
			} else {
				nextFlag = 1;
				menuListener.owner.setHighlightStatus(menuListener.owner.getThingIndex(menuListener.position), 1);
				menuListener.anchorView.setBackgroundResource(R.drawable.item_designed);
			}
			int itemThingId = menuListener.owner.getThingId(menuListener.owner.getThingIndex(menuListener.position));
			int itemRowId = menuListener.owner.getRowId(menuListener.owner.getThingIndex(menuListener.position));
			// When online, the local database is written only in HighlightCallback, once the post
			// succeeds. When offline, it is written now and the row's syn is set to 0, so
			// SyncHandler later treats the row as unsynced and starts a sync.
			if (menuListener.owner.activity.isNetworkConnected()) {
				List<ParamPair> params = new ArrayList<ParamPair>();
				params.add(new ParamPair("thingid", Integer.toString(itemThingId)));
				HttpPoster.post("https://www.todo.example/jz/highlighttr.php", params, Login.sessionId,
						new HighlightCallback(this, itemThingId, nextFlag));
			} else {
				menuListener.owner.activity.dbHelper.open();
				menuListener.owner.activity.dbHelper.setHighlightFlag(itemRowId, itemThingId, nextFlag, 0, Integer.parseInt(Login.userId));
				menuListener.owner.activity.dbHelper.close();
				try {
					MainActivity.thingsArray.getJSONObject(menuListener.owner.getThingIndex(menuListener.position)).put("syn", 0);
				} catch (JSONException e) {
				}
			}
			break;
		case 2:
			// Offline, pinning is refused with a toast and nothing else changes.
			if (menuListener.owner.activity.isNetworkConnected()) {
				int targetThingId = menuListener.owner.getThingId(menuListener.owner.getThingIndex(menuListener.position));
				int targetOrder = menuListener.owner.getThingOrder(menuListener.owner.getThingIndex(menuListener.position));
				menuListener.owner.activity.moveThingToTop(menuListener.anchorView, menuListener.position+1, targetThingId, targetOrder,
						menuListener.owner.getThingIndex(menuListener.position));
			} else {
				Toast toast = Toast.makeText(menuListener.owner.activity.getApplicationContext(), "必须联网才可以进行置顶操作！", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case 3:
			// If a JSON read fails partway, rowId becomes 0 and categoryId stays 0 unless it was
			// already read, so the date-time picker branch runs.
			menuListener.owner.activity.editIndex = menuListener.owner.getThingIndex(menuListener.position);
			int categoryId = 0;
			try {
				JSONObject thing = MainActivity.thingsArray.getJSONObject(menuListener.owner.activity.editIndex);
				menuListener.owner.activity.alarmMessage = (String) thing.get("content");
				menuListener.owner.activity.thingId = thing.getInt("thing_id");
				categoryId = thing.getInt("category_id");
				menuListener.owner.activity.rowId = thing.getInt("_id");
			} catch (JSONException e) {
				menuListener.owner.activity.rowId = 0;
			}
			// Category 20 does nothing here. Categories 14 and 16 switch the saved alarm state off
			// and cancel the current alarm. Any other category opens SelectDateTimeActivity in
			// mode 2, and request code 202 lets the result be told apart.
			if (20 != categoryId) {
				if (14 == categoryId || 16 == categoryId) {
					menuListener.owner.activity.saveAlarmState(false);
					menuListener.owner.activity.cancelCurrentAlarm();
				} else {
					Intent inten = new Intent();
					inten.setClass(menuListener.owner.activity, SelectDateTimeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("MAP_SELECT_DATE_TIME_FROM", 2);
					inten.putExtras(bundle);
					menuListener.owner.activity.startActivityForResult(inten, 202);
				}
			}
			break;
		default:
			break;
		}
	}
}
