/*
 * Checks the form when save is pressed and, if it passes, hands off to AddJtzuo.submitRecord. The
 * trimmed text is stored on the activity first because saving reads activity.content. Empty text,
 * or a visible alarm that is not in the future for a new record, shows a dialog and stops.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class SaveClickListener implements View.OnClickListener {
    final Button button;
    final AddJtzuo activity;

    SaveClickListener(AddJtzuo activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        activity.content = activity.contentEdit.getText().toString().trim();
        if (activity.content.length() > 0) {
            if (activity.alarmView.getVisibility() == View.VISIBLE) {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH) + 1;
                int day = now.get(Calendar.DAY_OF_MONTH);
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                // Compares the alarm with now field by field, and an equal minute counts as too
                // early. Example: with now at 10:30, an alarm at 10:30 the same day is rejected
                // and 10:31 passes. Edits skip this check.
                if (activity.isNew && (activity.alarmYear < year || activity.alarmYear == year && activity.alarmMonth < month || activity.alarmYear == year && activity.alarmMonth == month && activity.alarmDay < day || activity.alarmYear == year && activity.alarmMonth == month && activity.alarmDay == day && activity.alarmHour < hour || activity.alarmYear == year && activity.alarmMonth == month && activity.alarmDay == day && activity.alarmHour == hour && activity.alarmMinute <= minute)) {
                    android.app.AlertDialog.Builder alarmDialog = new android.app.AlertDialog.Builder(activity.context);
                    alarmDialog.setTitle("提示");
                    alarmDialog.setMessage("闹铃时间不能早于或等于当前时间！");
                    alarmDialog.setPositiveButton("确定", new DismissClickListener(this));
                    alarmDialog.show();
                    return;
                }
            }

            // Disabled before submitting so a second tap cannot start another save; this listener
            // never re-enables it.
            button.setEnabled(false);
            activity.submitRecord();
        } else {
            android.app.AlertDialog.Builder emptyDialog = new android.app.AlertDialog.Builder(activity.context);
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("内容不能为空！");
            emptyDialog.setPositiveButton("确定", new DismissListener(this));
            emptyDialog.show();
        }
    }

}
