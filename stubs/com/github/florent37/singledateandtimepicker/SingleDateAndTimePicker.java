// Stand-in for com.github.florent37:singledateandtimepicker (not served here): a date and time
// picker View built from the platform DatePicker and TimePicker; setListener(...) sets the
// listener that hears every change.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private Listener listener;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        datePicker.setOnDateChangedListener((view, year, month, day) -> changed());
        timePicker.setOnTimeChangedListener((view, hour, minute) -> changed());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void changed() {
        if (listener == null) return;
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        c.set(Calendar.MILLISECOND, 0);
        Date date = c.getTime();
        listener.onDateChanged(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date), date);
    }
}
