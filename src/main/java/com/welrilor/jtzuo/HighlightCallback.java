package com.welrilor.jtzuo;

import com.welrilor.jtzuo.ui.Login;
import com.welrilor.jtzuo.tools.LoadCallback;

class HighlightCallback implements LoadCallback {
	final ItemClickListener owner;
	final int thingId;
	final int unitFlag;

	HighlightCallback(ItemClickListener owner, int thingId, int unitFlag) {
		this.owner = owner;
		this.thingId = thingId;
		this.unitFlag = unitFlag;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
		owner.menuListener.owner.activity.dbHelper.open();
		owner.menuListener.owner.activity.dbHelper.setStatusFlag1(0, thingId, unitFlag, 1, Integer.parseInt(Login.userId));
		owner.menuListener.owner.activity.dbHelper.close();
	}
}
