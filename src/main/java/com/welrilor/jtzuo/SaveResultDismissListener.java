/*
 * Confirm button for the save-success dialog on AddJtzuo. It dismisses the dialog and hides the
 * soft keyboard when a focused view has a window token. It then returns RESULT_OK with the
 * activity's intent and finishes.
 */
package com.welrilor.jtzuo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class SaveResultDismissListener implements DialogInterface.OnClickListener {
    final AddSaveResultHandler handler;

    SaveResultDismissListener(AddSaveResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        InputMethodManager inputMethodManager = (InputMethodManager) handler.addJtzuo.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus, and a detached view has no token;
        // either case skips hiding the keyboard.
        if (inputMethodManager.isActive() && handler.addJtzuo.getCurrentFocus() != null) {
            if (handler.addJtzuo.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(handler.addJtzuo.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The result is set before finish() so the calling activity receives RESULT_OK.
        handler.addJtzuo.setResult(Activity.RESULT_OK, handler.addJtzuo.intent);
        handler.addJtzuo.finish();
    }
}
