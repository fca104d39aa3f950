/*
 * Handles a picked date for AddJtzuo directly. It stores the date and writes the month, day and
 * weekday label. It then shows the label and moves focus and the keyboard to the content box.
 */
package com.welrilor.jtzuo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final AddJtzuo addJtzuo;

    DateSetListener(AddJtzuo addJtzuo) {
        this.addJtzuo = addJtzuo;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        addJtzuo.setLineDate(year, month, dayOfMonth);
        // DatePicker months are zero-based, so month 0 with day 1 is shown as "1月1日星期" followed by
        // the weekday name.
        CharSequence dateCs = (month + 1) + "月" + dayOfMonth + "日星期" + addJtzuo.weekdayName(addJtzuo.lineWeek);
        addJtzuo.lineDateView.setText(dateCs);
        // Setting the label visible here keeps it shown after the first pick, whatever its layout
        // visibility was.
        addJtzuo.lineDateView.setVisibility(View.VISIBLE);
        addJtzuo.contentEdit.setFocusable(true);
        addJtzuo.contentEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) addJtzuo.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
