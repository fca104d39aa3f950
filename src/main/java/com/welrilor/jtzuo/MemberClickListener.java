/*
 * Opens Member from About, passing About's username under MAP_USERNAME. Request code 117 lets
 * About recognise the result that Member returns.
 */
package com.welrilor.jtzuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MemberClickListener implements View.OnClickListener {
	final About about;

	MemberClickListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(about, Member.class);
		Bundle bundle = new Bundle();
		bundle.putString("MAP_USERNAME", about.username);
		intent.putExtras(bundle);
		about.startActivityForResult(intent, 117);
	}
}
