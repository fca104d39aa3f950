/*
 * Toggles the alarm option on AddJtzuo. A checked box opens the date-time picker with request code
 * 201. An unchecked box hides the alarm view, clears the box and resets categoryId to 0.
 */
package com.welrilor.jtzuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class DateTimeToggleClickListener implements View.OnClickListener {
    final AddJtzuo addJtzuo;

    DateTimeToggleClickListener(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void onClick(View v) {
        if (addJtzuo.alarmCheckBox.isChecked()) {
            Intent intent = new Intent();
            intent.setClass(addJtzuo, SelectDateTimeActivity.class);
            Bundle data = new Bundle();
            // Value 1 is passed under "MAP_SELECT_DATE_TIME_FROM". AddJtzuo's result handling must
            // match request code 201.
            data.putInt("MAP_SELECT_DATE_TIME_FROM", 1);
            intent.putExtras(data);
            addJtzuo.startActivityForResult(intent, 201);
        } else {
            addJtzuo.alarmView.setVisibility(View.INVISIBLE);
            addJtzuo.alarmCheckBox.setChecked(false);
            addJtzuo.categoryId = 0;
        }

    }
}
