package com.welrilor.jtzuo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Opens a date picker whose result goes to DatePickerDateSetListener.
 */
class DatePickerClickListener implements View.OnClickListener {
    final AddJtzuo addJtzuo;

    DatePickerClickListener(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void onClick(View v) {
        // The picker opens at the screen's calendar date; MONTH stays zero-based, as the dialog
        // expects.
        DatePickerDialog dp = new DatePickerDialog(addJtzuo, new DatePickerDateSetListener(this), addJtzuo.calendar.get(Calendar.YEAR), addJtzuo.calendar.get(Calendar.MONTH), addJtzuo.calendar.get(Calendar.DATE));
        dp.show();
    }
}
