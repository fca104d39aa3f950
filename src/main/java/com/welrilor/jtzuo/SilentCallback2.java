package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.LoadCallback;

class SilentCallback2 implements LoadCallback {
	final MainActivity activity;

	SilentCallback2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
	}
}
