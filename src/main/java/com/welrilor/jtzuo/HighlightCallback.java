/*
 * Finishes an online highlight toggle. After the server accepts the post, the local record for
 * thingId gets highlightFlag with a fourth argument of 1, where the offline path in
 * ItemClickListener passes 0. Failures are ignored.
 */
package com.welrilor.jtzuo;

import com.welrilor.jtzuo.ui.Login;
import com.welrilor.jtzuo.tools.LoadCallback;

class HighlightCallback implements LoadCallback {
	final ItemClickListener owner;
	final int thingId;
	final int highlightFlag;

	HighlightCallback(ItemClickListener owner, int thingId, int highlightFlag) {
		this.owner = owner;
		this.thingId = thingId;
		this.highlightFlag = highlightFlag;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
		owner.menuListener.owner.activity.dbHelper.open();
		owner.menuListener.owner.activity.dbHelper.setHighlightFlag(0, thingId, highlightFlag, 1, Integer.parseInt(Login.userId));
		owner.menuListener.owner.activity.dbHelper.close();
	}
}
