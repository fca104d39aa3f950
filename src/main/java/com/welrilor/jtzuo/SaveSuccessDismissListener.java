/*
 * Button handler for the thank-you dialog shown after feedback is sent; it only dismisses the
 * dialog.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class SaveSuccessDismissListener implements DialogInterface.OnClickListener {
    final AdviceSaveHandler saveHandler;

    SaveSuccessDismissListener(AdviceSaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
