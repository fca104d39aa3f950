/*
 * Opens SelectDateTimeActivity from AddJtzuo with the same extra and request code 201 as the alarm
 * toggle, but without checking the alarm box first.
 */
package com.welrilor.jtzuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SelectDateTimeClickListener implements View.OnClickListener {
    final AddJtzuo addJtzuo;

    SelectDateTimeClickListener(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(addJtzuo, SelectDateTimeActivity.class);
        Bundle data = new Bundle();
        data.putInt("MAP_SELECT_DATE_TIME_FROM", 1);
        intent.putExtras(data);
        addJtzuo.startActivityForResult(intent, 201);
    }
}
