/*
 * Applies a date chosen in a DatePickerDialog to the AddJtzuo screen, reached through the click
 * listener that opened the dialog. It stores the date and labels it with the weekday name. It then
 * moves focus to the content box and toggles the soft keyboard.
 */
package com.welrilor.jtzuo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener clickListener;

    DatePickerDateSetListener(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        clickListener.addJtzuo.setLineDate(year, month, dayOfMonth);
        // Leaves the view's visibility unchanged.
        CharSequence dateCs = (month + 1) + "月" + dayOfMonth + "日星期" + clickListener.addJtzuo.weekdayName(clickListener.addJtzuo.lineWeek);
        // The label adds 1 to month because DatePicker months are zero-based: month 2, day 5 is
        // shown as "3月5日星期" followed by the weekday name.
        clickListener.addJtzuo.lineDateView.setText(dateCs);
        clickListener.addJtzuo.contentEdit.setFocusable(true);
        clickListener.addJtzuo.contentEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) clickListener.addJtzuo.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens if closed and closes if already
        // open.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
