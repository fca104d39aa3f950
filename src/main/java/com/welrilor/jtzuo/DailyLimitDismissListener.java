/*
 * Dialog button handler that just dismisses its dialog; the MainActivity it was built with is not
 * touched.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class DailyLimitDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DailyLimitDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
