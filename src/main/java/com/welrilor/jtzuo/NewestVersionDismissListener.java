/*
 * Button handler for the "already newest version" dialog; it only dismisses the dialog and never
 * reads the stored handler.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

class NewestVersionDismissListener implements DialogInterface.OnClickListener {
    final VersionCheckHandler versionHandler;

    NewestVersionDismissListener(VersionCheckHandler versionHandler) {
        this.versionHandler = versionHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
