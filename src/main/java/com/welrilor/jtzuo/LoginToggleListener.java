/*
 * Switch listener on About that shows or cancels a CycleNotification. It stores the choice in the
 * "MAP_SHARE_LOGIN_TAG" preferences under dropdownKey: 2 when switched on, 1 when switched off.
 */
package com.welrilor.jtzuo;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.welrilor.jtzuo.ui.Login;

class LoginToggleListener implements CompoundButton.OnCheckedChangeListener {
    final About about;

    LoginToggleListener(About about) {
        this.about = about;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // A new helper is built on every toggle from the current login fields, so cancel() runs on
        // this new instance, not the one created when the switch was turned on.
        about.helper = new CycleNotification(about, about.jtzuoNum, Login.userId, Login.sessionId, Login.unitId);

        if (isChecked) {
            about.helper.show();

            SharedPreferences p = about.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            // commit() writes the preference synchronously before the listener returns.
            p.edit().putInt(about.dropdownKey, 2).commit();
        } else {
            about.helper.cancel();
            SharedPreferences p = about.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            p.edit().putInt(about.dropdownKey, 1).commit();
        }
    }
}
