/*
 * Dialog button handler that closes its dialog whichever button is pressed; it keeps a reference
 * to the SaveClickListener passed in.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SaveClickListener saveClickListener;

    DismissClickListener(SaveClickListener saveClickListener) {
        this.saveClickListener = saveClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
