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
		if (menuListener.owner.mainActivity.popupWindow != null && menuListener.owner.mainActivity.popupWindow.isShowing()) {
			menuListener.owner.mainActivity.popupWindow.dismiss();
		}
		switch (position) {
		case 0:
			JSONObject jObj = null;
			int categoryId = 0;
			try {
				jObj = MainActivity.thingList.getJSONObject(menuListener.owner.getDataIndex(menuListener.position));
				categoryId = jObj.getInt("category_id");
			} catch (JSONException e1) {
				categoryId = 0;
			}
			if (14 == categoryId || 16 == categoryId || 20 == categoryId) {
				try {
					menuListener.owner.mainActivity.selectedThingId = jObj.getInt("thing_id");
					menuListener.owner.mainActivity.selectedLocalId = jObj.getInt("_id");
				} catch (JSONException e) {
					menuListener.owner.mainActivity.selectedLocalId = 0;
				}
				menuListener.owner.mainActivity.openCycleEditor();
			}
			int thingId = 0;
			int myThingId = 0;
			try {
				thingId = jObj.getInt("thing_id");
				myThingId = jObj.getInt("_id");
			} catch (JSONException e) {
				myThingId = 0;
			}
			menuListener.owner.mainActivity.showItemDetail(menuListener.anchorView, menuListener.position+1, myThingId, thingId);
			break;
		case 1:
			int nextFlag;
			int oldHighlight = menuListener.owner.getHighlight(menuListener.owner.getDataIndex(menuListener.position));
			if (oldHighlight == 1) {
				nextFlag = 0;
				menuListener.owner.setHighlight(menuListener.owner.getDataIndex(menuListener.position), 0);
				menuListener.anchorView.setBackgroundResource(R.drawable.item_selector);
			} else {
				nextFlag = 1;
				menuListener.owner.setHighlight(menuListener.owner.getDataIndex(menuListener.position), 1);
				menuListener.anchorView.setBackgroundResource(R.drawable.item_designed);
			}
			int itemThingId = menuListener.owner.getThingId(menuListener.owner.getDataIndex(menuListener.position));
			int unitFlag = menuListener.owner.getUnitId(menuListener.owner.getDataIndex(menuListener.position));
			if (menuListener.owner.mainActivity.isNetworkAvailable()) {
				List<ParamPair> params = new ArrayList<ParamPair>();
				params.add(new ParamPair("thingid", Integer.toString(itemThingId)));
				HttpPoster.post("http://www.todo.example/jz/highlighttr.php", params, Login.sessionId,
						new HighlightCallback(this, itemThingId, nextFlag));
			} else {
				menuListener.owner.mainActivity.dbHelper.open();
				menuListener.owner.mainActivity.dbHelper.updateHighlight(unitFlag, itemThingId, nextFlag, 0, Integer.parseInt(Login.userId));
				menuListener.owner.mainActivity.dbHelper.close();
			}
			break;
		case 2:
			if (menuListener.owner.mainActivity.isNetworkAvailable()) {
				int dateValue = menuListener.owner.getThingId(menuListener.owner.getDataIndex(menuListener.position));
				int gpsFlag = menuListener.owner.getTopFlag(menuListener.owner.getDataIndex(menuListener.position));
				menuListener.owner.mainActivity.pinToTop(menuListener.anchorView, menuListener.position+1, dateValue, gpsFlag,
						menuListener.owner.getDataIndex(menuListener.position));
			} else {
				Toast toast = Toast.makeText(menuListener.owner.mainActivity.getApplicationContext(), "必须联网才可以进行置顶操作！", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case 3:
			menuListener.owner.mainActivity.selectedIndex = menuListener.owner.getDataIndex(menuListener.position);
			int categoryId2 = 0;
			try {
				JSONObject obj3 = MainActivity.thingList.getJSONObject(menuListener.owner.mainActivity.selectedIndex);
				menuListener.owner.mainActivity.selectedContent = (String) obj3.get("content");
				menuListener.owner.mainActivity.selectedThingId = obj3.getInt("thing_id");
				categoryId2 = obj3.getInt("category_id");
				menuListener.owner.mainActivity.selectedLocalId = obj3.getInt("_id");
			} catch (JSONException e) {
				menuListener.owner.mainActivity.selectedLocalId = 0;
			}
			if (20 != categoryId2) {
				if (14 == categoryId2 || 16 == categoryId2) {
					menuListener.owner.mainActivity.setEditMode(false);
					menuListener.owner.mainActivity.openCycleEditor();
				} else {
					Intent inten = new Intent();
					inten.setClass(menuListener.owner.mainActivity, SelectDateTimeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("MAP_SELECT_DATE_TIME_FROM", 2);
					inten.putExtras(bundle);
					menuListener.owner.mainActivity.startActivityForResult(inten, 202);
				}
			}
			break;
		default:
			break;
		}
	}
}
