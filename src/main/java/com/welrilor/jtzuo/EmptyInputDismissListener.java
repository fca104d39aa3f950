/*
 * OK-button handler for the empty-content alert built by SaveTextClickListener; it only closes the
 * dialog and leaves the input as it was.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class EmptyInputDismissListener implements DialogInterface.OnClickListener {
	final SaveTextClickListener saveListener;

	EmptyInputDismissListener(SaveTextClickListener saveListener) {
		this.saveListener = saveListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
