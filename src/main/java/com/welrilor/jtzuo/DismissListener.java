/*
 * A dialog button handler for the empty-content prompt: clicking only dismisses the dialog and
 * leaves the form as it was.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final SaveClickListener saveListener;

    DismissListener(SaveClickListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
