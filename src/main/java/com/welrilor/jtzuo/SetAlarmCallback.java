/*
 * Post result callback keeping MainActivity; both onSuccess and onFailure are empty, so the server
 * reply changes nothing.
 */
package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.LoadCallback;

class SetAlarmCallback implements LoadCallback {
	final MainActivity activity;

	SetAlarmCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
	}
}
