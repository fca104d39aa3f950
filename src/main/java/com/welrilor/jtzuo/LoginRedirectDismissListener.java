/*
 * Dialog button that dismisses the dialog, opens the Login screen and finishes AddJtzuo, so going
 * back from Login does not return to the add form.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrilor.jtzuo.ui.Login;

class LoginRedirectDismissListener implements DialogInterface.OnClickListener {
    final AddJtzuo addJtzuo;
    LoginRedirectDismissListener(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(addJtzuo, Login.class);
        addJtzuo.startActivity(intent);
        addJtzuo.finish();
    }
}
