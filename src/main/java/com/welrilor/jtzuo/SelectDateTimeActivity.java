/*
 * Screen with a date-and-time picker and OK and Cancel buttons. Each of the three gets a listener
 * object that receives this activity, so the listener can use its fields and showToast.
 */
package com.welrilor.jtzuo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SelectDateTimeActivity extends AppCompatActivity {
    /**
     * Read from MAP_SELECT_DATE_TIME_FROM. It stays 0 when the bundle or the extra is absent;
     * ItemClickListener opens this screen with the value 2.
     */
    int fromMode = 0;
	Date selectedDate = new Date(); // 打开时选择器显示的当前时间

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date_time);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	fromMode = bundle.getInt("MAP_SELECT_DATE_TIME_FROM", 0);
        }

        SingleDateAndTimePicker dateTimePicker = findViewById(R.id.datetime_picker);
        dateTimePicker.setListener(new DateTimePickedListener(this));

        Button btnSure = findViewById(R.id.date_time_ok);
        Button btnCancel = findViewById(R.id.date_time_cancel);

        btnSure.setOnClickListener(new ConfirmDateTimeClickListener(this));
        btnCancel.setOnClickListener(new CancelDateTimeClickListener(this));
    }

    /**
     * Short toast used by the listener helpers, which hold this activity.
     */
    void showToast(String info) {
        Toast.makeText(SelectDateTimeActivity.this, info, Toast.LENGTH_SHORT).show();
    }
}
