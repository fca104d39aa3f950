/*
 * Post result callback holding MainActivity; onSuccess and onFailure have empty bodies, so the
 * reply has no effect.
 */
package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.LoadCallback;

class LogoutCallback implements LoadCallback {
	final MainActivity activity;

	LogoutCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
	}
}
