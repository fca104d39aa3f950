/*
 * Back-button handler for About: hands RESULT_OK with an intent naming MainActivity back to the
 * caller, then closes About.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AboutBackListener implements View.OnClickListener {
	final About about;

	AboutBackListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(about, MainActivity.class);
		about.setResult(Activity.RESULT_OK, intent);
		about.finish();
	}
}
