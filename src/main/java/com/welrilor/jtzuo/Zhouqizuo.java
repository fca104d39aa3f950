/*
 * Screen for creating or editing a recurring item. The user picks a cycle type with two segmented
 * radio groups, picks its time or date in wheel dialogs, and saves. onCreate reads the launch
 * extras to choose between a new item and an edit, restores an edit's fields and caption, and,
 * under the DROPDOWN flag, restores login values and stops at a dialog once the stored daily count
 * is over its limit. setLineDate seeds the shared line*, create*, today* and lastEdit* fields from
 * the clock, onCreate overwrites the line and alarm ones for an edit, and SaveTask reads them all.
 * SaveTask posts to the server when a network is up, then saves locally through saveRecord, may
 * schedule a repeating alarm with scheduleAlarm, and reports through messageHandler.
 */
package com.welrilor.jtzuo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsadex.alarm.RingAlarm;
import com.welrilor.jtzuo.config.DailyLimit;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;
import com.welrilor.jtzuo.wheelview.WheelView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Launch extras read here are MAP_JTZUONUM, DROPDOWN, THINGID and SQLITEID, the DROP_* login
 * values, and, for an edit, the item's content, line, alarm, category and cycle values.
 */
public class Zhouqizuo extends AppCompatActivity {

    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The alarm* fields are set by scheduleAlarm or restored from an edit's extras, and are then
     * sent and saved as they stand. A new item that never schedules an alarm keeps them at 0.
     */
    private int alarmYear, alarmMonth, alarmDay;
    /**
     * 1 daily, 2 weekly and 3 monthly are the types scheduleAlarm can repeat, and 4 to 6 belong to
     * the second radio group. The value picks which dialog showLinedate opens.
     */
    private int zqzType;//周期定时器类型
    /**
     * The meaning depends on zqzType, as onCreate decodes it: a period-of-day index 0 to 4 for
     * type 1, a weekday index 0 (Monday) to 6 for type 2, the day of month minus one for type 3,
     * and month and day packed in bits for type 5. A value of -1 means nothing has been chosen
     * yet.
     */
    int zqzPara;//周期定时器参数

    EditText contentInput;
    CheckBox lineDateCheck;

    RadioButton radioDaily;
    RadioButton radioWeekly;
    RadioButton radioMonthly;
    RadioButton radioSegFourToSix;
    RadioButton radioCycleFour;
    RadioButton radioCycleFive;
    RadioButton radioCycleSix;
    RadioButton radioSegOneToThree;

    SegmentedGroup topSegmentGroup;
    SegmentedGroup bottomSegmentGroup;

    private ThingDatabase dataSaver;
    private Long savedId;

    /**
     * SaveTask creates this before it calls saveRecord, because with dropdownFlag 0 saveRecord
     * writes its extras straight into it and a null intent would throw NullPointerException.
     */
    Intent resultIntent;

    /**
     * Receives the message SaveTask sends after each save, whose isOnlineSaveOk flag is put as
     * true on every path.
     */
    Handler messageHandler = new SaveResultHandler(this);
    private boolean online = false;
    /**
     * thingId is the server's id and sqliteId the local row id. A positive value in either makes
     * isNew false in onCreate.
     */
    private int thingId = 0;
    private int sqliteId = 0;
    private boolean isNew = true;

    private RadioGroup lineRadioGroup = null;
    RadioButton weekDayRadio = null;
    private RadioButton lineDayRadio = null;

    boolean hasLine = false;
    String noteText;//Text sent as editor1 and saved locally

    /**
     * lastEdit* are set only by setLineDate's reset branch, from the same clock reading as the
     * creation date.
     */
    private int lastEditYear = 0;// For save.php
    private int lastEditMonth = 0;// For save.php
    private int lastEditDay = 0;// For save.php
    private int lastEditHour = 0;// For save.php
    private int lastEditMinute = 0;// For save.php
    private int createYear = 0;// For save.php
    private int createMonth = 0;// For save.php
    private int createDay = 0;// For save.php
    private int nowHour = 0;
    private int nowMinute = 0;
    /**
     * Runs from 1 (Monday) to 7 (Sunday), as setLineDate converts it. It also sets the starting
     * position, minus one, of the weekday wheels.
     */
    private int weekDay = 0;//For lineWeek
    /**
     * The saved date of the item, with a 1-based month. clearLineYear zeroes lineYear when the
     * date caption is hidden.
     */
    private int lineYear = 0;// For save.php
    private int lineMonth = 0;// For save.php
    private int lineDay = 0;// For save.php
    /**
     * An hour or minute of 0 means no time was chosen. The caption code in onCreate appends a time
     * only when lineHour is positive.
     */
    int lineHour = 0;
    int lineMinute = 0;
    int lineWeek = 0;
    /**
     * Category 20 marks an item with an alarm: onCreate ticks lineDateCheck for it, and SaveTask
     * schedules alarms only for it.
     */
    int categoryId = 0;
    private int alarmHour = 0;
    private int alarmMinute = 0;
    private int alarmWeek = 0;
    /**
     * Set only in setLineDate's reset branch. Saved and returned as the creation date of a new
     * item.
     */
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;

    private String bufferText = "";
    Context context = this;
    final byte startHour = 14;
    final byte endHour = 16;
    final int noLimit = Integer.MAX_VALUE;
    /**
     * Preference key read in SaveTask. An absent value counts as 2, the path that shows a
     * notification.
     */
    private String dropdownParaKey = "MAP_PARA_DROPDOWN";//Shared Preferenced parameter for dropdown usage
    private final String prefsName = "MAP_SHARE_LOGIN_TAG";
    /**
     * Keys of the date up to which the extended daily limit applies, compared field by field in
     * onCreate.
     */
    private String outdateYearKey = "MAP_OUTDATEYEAR";
    private String outdateMonthKey = "MAP_OUTDATEMONTH";
    private String outdateDayKey = "MAP_OUTDATEDAY";
    /**
     * Starts as the MAP_JTZUONUM extra, which reads as 0 when the key is missing. SaveTask
     * increments it and stores it back as MAP_DROPDOWN_NUM when no notification path runs.
     */
    private int dropdownNum = 0;
    Calendar calendar;
    /**
     * Nonzero when launched with DROPDOWN. Login values then come from the extras or preferences,
     * the daily limit is checked, an edit's fields are not restored, and saveRecord leaves
     * resultIntent unfilled.
     */
    int dropdownFlag = 0;
    /**
     * SaveTask reads lineDateText's visibility to decide whether lineYear is cleared before the
     * save.
     */
    TextView lineDateText, lineDateLabel;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日E HH时mm分");
    private String lastText = "";
    //定时类型
    private int lineType = 0;
    final int maxRepeat = 3;

    int spareFirst = 0;
    int spareSecond = 0;
    int spareThird = 0;
    int spareFourth = 0;
    int spareFifth = 0;
    int spareSixth = 0;

    private RadioGroup.OnCheckedChangeListener topCheckListener = new RadioGroupNoopListener(this);

    private RadioGroup.OnCheckedChangeListener bottomCheckListener = new RadioGroupNoopListener(this);

    /**
     * Clears the chosen date. setLineDate(0, 0, 0) puts the line fields back to now with no hour
     * or minute, zqzPara returns to -1, and the hidden caption makes SaveTask zero lineYear.
     * Unticking lineDateCheck keeps the box in step with the hidden date.
     */
    public void noshowLinedate(View view) {
        setLineDate(0, 0, 0);
        lineDateText.setVisibility(View.INVISIBLE);
        zqzPara = -1;
        lineDateCheck.setChecked(false);
    }

    /**
     * Order matters here. The radios are found before a saved cycle is restored into them,
     * setLineDate(0, 0, 0) runs before the edit branch overwrites the line fields, and the
     * database is opened before the Save listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_main);

        // Apply Toolbar
        Toolbar toolbar = findViewById(R.id.cycle_toolbar);

        radioDaily = findViewById(R.id.segment_radio_one);
        radioWeekly = findViewById(R.id.segment_radio_two);
        radioMonthly = findViewById(R.id.segment_radio_three);
        radioSegFourToSix = findViewById(R.id.segment_segfour_to_six);
        radioCycleFour = findViewById(R.id.buttonfour);
        radioCycleFive = findViewById(R.id.radioFive);
        radioCycleSix = findViewById(R.id.radioSix);
        radioSegOneToThree = findViewById(R.id.segment_segone_to_three);

        radioDaily.setChecked(true);

        topSegmentGroup = findViewById(R.id.segment_top);
        bottomSegmentGroup = findViewById(R.id.segment_bottom);

        topSegmentGroup.setOnCheckedChangeListener(topCheckListener);
        bottomSegmentGroup.setOnCheckedChangeListener(bottomCheckListener);

        final ImageView segmentDiv = findViewById(R.id.segment_div);

        // Set toolbar to be the action bar for this activity
        setSupportActionBar(toolbar);
        // Hide the title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = this.getIntent();
        Bundle b = i.getExtras();
        // getInt returns 0 when the key is absent, so the count starts from zero without
        // MAP_JTZUONUM.
        dropdownNum = b.getInt("MAP_JTZUONUM");

        // Defaults for a new item: a daily cycle with no parameter chosen.
        lineType = 3;
        zqzType = 1;
        zqzPara = -1;
        isNew = true;

        lineDateText = findViewById(R.id.lineDate);
        lineRadioGroup = findViewById(R.id.lineRadioGroup);
        weekDayRadio = findViewById(R.id.weekDay);
        lineDayRadio = findViewById(R.id.lineDay);
        lineDateCheck = findViewById(R.id.lineDateCheck);
        lineDateLabel = findViewById(R.id.lineDateLabel);

        calendar = Calendar.getInstance();
        // Seeds the today, creation, last-edit and line fields from the clock. The edit branch
        // below replaces the line and alarm fields but leaves the creation and last-edit values
        // from this reading.
        setLineDate(0, 0, 0);

        // Stays open until onDestroy, since saveRecord and scheduleAlarm write through it.
        dataSaver = new ThingDatabase(this);
        dataSaver.open();

        contentInput = findViewById(R.id.content);

        lineDateText.setOnClickListener(new LineDateClickListener(this));
        lineDateLabel.setOnClickListener(new NoOpClickListener(this));
        lineDateCheck.setOnClickListener(new AlarmToggleListener(this));

        TextView sqliteIdText = findViewById(R.id.toolbar_title);
        sqliteIdText.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            dropdownFlag = bundle.getInt("DROPDOWN", 0);
            thingId = bundle.getInt("THINGID", 0);
            sqliteId = bundle.getInt("SQLITEID", 0);
            // A local-only item has a sqliteId but thingId 0. It is still an edit, but SaveTask
            // never posts it.
            if (thingId > 0 || sqliteId > 0) {
                isNew = false;
            }
            if (dropdownFlag > 0) {
                Login.userId = bundle.getString("DROP_USERID", null);
                Login.sessionId = bundle.getString("DROP_SESSIONID", null);
                Login.unitId = bundle.getString("DROP_UNITID", null);
                sqliteIdText = findViewById(R.id.toolbar_text_2);
                sqliteIdText.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);
                // Only the values missing from the extras are taken from the MAP_DROPDOWN_*
                // preferences, one at a time, so a value present in the extras always wins.
                if (Login.userId == null || Login.sessionId == null || Login.unitId == null) {
                    SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
                    if (Login.userId == null) {
                        Login.userId = sharedPreferences.getString("MAP_DROPDOWN_USERID", null);
                    }
                    if (Login.sessionId == null) {
                        Login.sessionId = sharedPreferences.getString("MAP_DROPDOWN_PHPSESSID", null);
                    }
                    if (Login.unitId == null) {
                        Login.unitId = sharedPreferences.getString("MAP_DROPDOWN_UNITID", null);
                    }
                    sqliteIdText = findViewById(R.id.toolbar_text_3);
                    sqliteIdText.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);
                }
                //Checked DailyLimit
                int maxLimit = DailyLimit.normalLimit;
                SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
                int outdateYear = sharedPreferences.getInt(outdateYearKey, 0);
                int outdateMonth = sharedPreferences.getInt(outdateMonthKey, 0);
                int outdateDay = sharedPreferences.getInt(outdateDayKey, 0);
                // This local shadows the dropdownNum field, so the field keeps the MAP_JTZUONUM
                // value for SaveTask.
                int dropdownNum = sharedPreferences.getInt("MAP_DROPDOWN_NUM", 0);

                //Get now's time
                Calendar myCalendar = Calendar.getInstance();
                int todayYear = myCalendar.get(Calendar.YEAR);
                int todayMonth = (myCalendar.get(Calendar.MONTH)) + 1;
                int todayDay = myCalendar.get(Calendar.DATE);

                // Compares today with the stored outdate date field by field, year first, so the
                // extended limit applies up to and including that day. With nothing stored, the
                // outdate is 0/0/0, no branch matches, and the normal limit holds.
                if ((todayYear < outdateYear) || ((todayYear == outdateYear) && (todayMonth < outdateMonth)) || ((todayYear == outdateYear) && (todayMonth == outdateMonth) && (todayDay <= outdateDay))) {
                    maxLimit = DailyLimit.extendedLimit;
                }

                // Over the limit, the dialog's button gets LoginRedirectListener and onCreate
                // returns early. The Save and Cancel buttons below are then never wired.
                if (dropdownNum > maxLimit) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("今天做数目达到上限，请删除部分今天做！");

                    builder.setPositiveButton("确定", new LoginRedirectListener(this));
                    builder.show();
                    return;
                }
            } else {
                // Only an edit restores stored values; a new item keeps the clock-based defaults.
                if (!isNew) {
                    contentInput.setText(bundle.getString("CONTENT"));

                    lineYear = bundle.getInt("LINEYEAR");
                    lineMonth = bundle.getInt("LINEMONTH");
                    lineDay = bundle.getInt("LINEDAY");
                    lineHour = bundle.getInt("LINEHOUR");
                    lineMinute = bundle.getInt("LINEMINUTE");
                    lineWeek = bundle.getInt("LINEWEEK");
                    categoryId = bundle.getInt("CATEGORYID", 0);
                    // The checkbox reflects category 20, the category for which alarms are
                    // scheduled.
                    if (categoryId == 20) {
                        lineDateCheck.setChecked(true);
                    }

                    alarmYear = bundle.getInt("ALARMYEAR");
                    alarmMonth = bundle.getInt("ALARMMONTH");
                    alarmDay = bundle.getInt("ALARMDAY");
                    alarmHour = bundle.getInt("ALARMHOUR");
                    alarmMinute = bundle.getInt("ALARMMINUTE");
                    alarmWeek = bundle.getInt("ALARMWEEK");

                    zqzType = bundle.getInt("ZQZTYPE", 0);
                    zqzPara = bundle.getInt("ZQZPARA", 0);

                    // Each case checks the radio for the cycle and the radio of the segment
                    // holding it, then rebuilds the date caption from zqzPara and the line time.
                    int segTempZQZType = zqzType;
                    switch (segTempZQZType) {
                        case 1:
                            radioDaily.setChecked(true);
                            radioSegOneToThree.setChecked(true);
                            String lineMiddleDayString = "";
                            switch (zqzPara) {
                                case 0:
                                    lineMiddleDayString += "早晨";
                                    break;
                                case 1:
                                    lineMiddleDayString += "上午";
                                    break;
                                case 2:
                                    lineMiddleDayString += "中午";
                                    break;
                                case 3:
                                    lineMiddleDayString += "下午";
                                    break;
                                case 4:
                                    lineMiddleDayString += "晚上";
                                    break;
                            }
                            // Minutes are shown only together with an hour. For example zqzPara 1,
                            // lineHour 9 and lineMinute 30 give 上午9点30分.
                            if (lineHour > 0) {
                                if (lineMinute > 0) {
                                    lineMiddleDayString += Integer.toString(lineHour) + "点" + Integer.toString(lineMinute) + "分";
                                } else {
                                    lineMiddleDayString += Integer.toString(lineHour) + "点";
                                }
                            }
                            // The caption is empty only when zqzPara is outside 0 to 4 and no hour
                            // is set. It then stays hidden.
                            if (lineMiddleDayString.length() > 0) {
                                lineRadioGroup.check(R.id.lineDay);
                                lineDateText.setText(lineMiddleDayString);
                                lineDateText.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            radioWeekly.setChecked(true);
                            radioSegOneToThree.setChecked(true);
                            String lineMiddleWeekString = "";
                            // zqzPara 0 is Monday through 6 Sunday, one below weekDay's numbering.
                            // Each label starts with a space.
                            switch (zqzPara) {
                                case 0:
                                    lineMiddleWeekString += " 星期一";
                                    break;
                                case 1:
                                    lineMiddleWeekString += " 星期二";
                                    break;
                                case 2:
                                    lineMiddleWeekString += " 星期三";
                                    break;
                                case 3:
                                    lineMiddleWeekString += " 星期四";
                                    break;
                                case 4:
                                    lineMiddleWeekString += " 星期五";
                                    break;
                                case 5:
                                    lineMiddleWeekString += " 星期六";
                                    break;
                                case 6:
                                    lineMiddleWeekString += " 星期日";
                                    break;
                            }
                            if (lineHour > 0) {
                                if (lineMinute > 0) {
                                    lineMiddleWeekString += Integer.toString(lineHour) + "点" + Integer.toString(lineMinute) + "分";
                                } else {
                                    lineMiddleWeekString += Integer.toString(lineHour) + "点";
                                }
                            }
                            if (lineMiddleWeekString.length() > 0) {
                                lineRadioGroup.check(R.id.lineDay);
                                lineDateText.setText(lineMiddleWeekString);
                                lineDateText.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            radioMonthly.setChecked(true);
                            radioSegOneToThree.setChecked(true);
                            // zqzPara holds the day minus one, so 14 shows as [15日]. This string
                            // is never empty, so the caption always shows for monthly items.
                            String lineMiddleMonthString = " [" + Integer.toString(zqzPara + 1) + "日]";
                            if (lineHour > 0) {
                                lineMiddleMonthString += Integer.toString(lineHour) + "点";
                                if (lineMinute > 0) {
                                    lineMiddleMonthString += (Integer.toString(lineMinute) + "分");
                                }
                            }
                            if (lineMiddleMonthString.length() > 0) {
                                lineRadioGroup.check(R.id.lineDay);
                                lineDateText.setText(lineMiddleMonthString);
                                lineDateText.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Type 4 restores only the radios and builds no caption.
                        case 4:
                            radioCycleFour.setChecked(true);
                            radioSegFourToSix.setChecked(true);
                            break;
                        case 5:
                            radioCycleFive.setChecked(true);
                            radioSegFourToSix.setChecked(true);
                            String lineMiddleYearString = "";
                            // The month sits above the low five bits and the day in the low five,
                            // each stored minus one. zqzPara 105 is 3*32 + 9, giving 4月10日. Five
                            // bits hold 0 to 31, enough for every day of a month.
                            lineMiddleYearString = Integer.toString((zqzPara >> 5) + 1) + "月" + Integer.toString((zqzPara & 31) + 1) + "日";
                            if (lineMiddleYearString.length() > 0) {
                                lineRadioGroup.check(R.id.lineDay);
                                lineDateText.setText(lineMiddleYearString);
                                lineDateText.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Type 6 restores only the radios and builds no caption.
                        case 6:
                            radioCycleSix.setChecked(true);
                            radioSegFourToSix.setChecked(true);
                            break;
                    }
                }
            }
        }

        // A new item starts with empty text, and an edit swaps the segment divider image.
        if (isNew) {
            contentInput.setText("");
        } else {
            segmentDiv.setImageResource(R.drawable.segment_not_new);
        }
        final Button saveButton = findViewById(R.id.buttonSave);
        Button cancelButton = findViewById(R.id.buttonCancel);

        savedId = null;

        // The listener is handed the button itself as well as the activity.
        saveButton.setOnClickListener(new SaveTextClickListener(this, saveButton));

        cancelButton.setOnClickListener(new CycleCancelClickListener(this));

    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        dataSaver.close();
        super.onDestroy();
    }

    /**
     * Each seg*Click records the cycle type and checks the segment radio that holds it. This one
     * and segFourClick and segSixClick select the 4 to 6 segment and set lineType to 3.
     */
    public void segFiveClick(View v) {
        lineType = 3;
        zqzType = 5;
        radioSegFourToSix.setChecked(true);
    }

    public void segFourClick(View v) {
        lineType = 3;
        zqzType = 4;
        radioSegFourToSix.setChecked(true);
    }

    /**
     * Daily belongs to the 1 to 3 segment. Like segFourClick, segFiveClick and segSixClick, this
     * handler also sets lineType to 3.
     */
    public void segOneClick(View v) {
        lineType = 3;
        zqzType = 1;
        radioSegOneToThree.setChecked(true);
    }

    public void segSixClick(View v) {
        lineType = 3;
        zqzType = 6;
        radioSegFourToSix.setChecked(true);
    }

    /**
     * Unlike the other handlers, segThreeClick and segTwoClick leave lineType as it is. In the
     * shown code that is already 3 from onCreate.
     */
    public void segThreeClick(View v) {
        zqzType = 3;
        radioSegOneToThree.setChecked(true);
    }

    public void segTwoClick(View v) {
        zqzType = 2;
        radioSegOneToThree.setChecked(true);
    }

    /**
     * Opens the picker that matches zqzType; a type outside 1 to 6 opens nothing. Wheels start at
     * the current value using the option lists' rule that index k stands for k + 1. The confirm
     * listener gets the dialog's wheels and controls so it can read them when 确定 is pressed; the
     * cancel listener gets only the activity.
     */
    public void showLinedate(View view) {
        final int segLineType = zqzType;
        if (segLineType == 1) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View timeLayout = inflater.inflate(R.layout.time_dialog, null);

            RadioButton radioButtonMorning = timeLayout.findViewById(R.id.radioMorning);
            RadioButton radioButtonMornoon = timeLayout.findViewById(R.id.radioMornoon);
            RadioButton radioButtonNooon = timeLayout.findViewById(R.id.radioNoon);
            RadioButton radioButtonAfternoon = timeLayout.findViewById(R.id.radioAfternoon);
            RadioButton radioButtonNight = timeLayout.findViewById(R.id.radioNight);
            radioButtonMorning.setChecked(true);

            SegmentedGroup lineSegmentedGroup = timeLayout.findViewById(R.id.segment_show_linetime);
            lineSegmentedGroup.setOnCheckedChangeListener(new RadioGroupNoopListener(this));

            final CheckBox lineCheckBox = timeLayout.findViewById(R.id.lineCheckBox);
            lineCheckBox.setOnCheckedChangeListener(new VisibilityCheckListener(this, timeLayout));

            WheelView lineWheelHourLeft = timeLayout.findViewById(R.id.hourWheelRight);
            // Hour 14 sits at index 13 (14点), hence nowHour - 1.
            lineWheelHourLeft.setItems(hourOptions(), nowHour - 1);
            lineWheelHourLeft.setOnItemSelectedListener(
                    new DailyHourWheelLogListener(this));

            WheelView lineWheelMinuteLeft = timeLayout.findViewById(R.id.minuteWheelRight);
            // Minute labels run 1 to 60, so nowMinute 25 starts at index 24 (25分).
            lineWheelMinuteLeft.setItems(minuteOptions(), nowMinute - 1);
            lineWheelMinuteLeft.setOnItemSelectedListener(
                    new DailyMinuteWheelLogListener(this));


            //Pop dialog to pick hour and minuteLeft
            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(timeLayout)
                    .setPositiveButton("确定", new TimeDialogListener(this, lineSegmentedGroup, lineCheckBox, lineWheelHourLeft, lineWheelMinuteLeft))
                    .setNegativeButton("取消", new ResetCheckListener(this))
                    .show();

        } else if (segLineType == 2) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View timeLayout = inflater.inflate(R.layout.weekday_time_dialog, null);

            WheelView weekdayWheelRight = timeLayout.findViewById(R.id.dayWheel);
            // weekDay 1 (Monday) lands on 星期一 at index 0.
            weekdayWheelRight.setItems(weekdayOptions(), weekDay - 1);
            weekdayWheelRight.setOnItemSelectedListener(
                    new WeeklyDayWheelLogListener(this));

            WheelView hourWheelRight = timeLayout.findViewById(R.id.hourWheelRight);
            hourWheelRight.setItems(hourOptions(), nowHour - 1);
            hourWheelRight.setOnItemSelectedListener(
                    new WeeklyHourWheelLogListener(this));

            WheelView minuteWheelRight = timeLayout.findViewById(R.id.minuteWheelRight);
            minuteWheelRight.setItems(minuteOptions(), nowMinute - 1);
            minuteWheelRight.setOnItemSelectedListener(
                    new WeeklyMinuteWheelLogListener(this));

            CheckBox weekdayCheckBox = timeLayout.findViewById(R.id.lineCheckBox);
            weekdayCheckBox.setOnCheckedChangeListener(new ShowLayoutOnCheckListener(this, timeLayout));

            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(timeLayout)
                    .setPositiveButton("确定", new WeeklyConfirmListener(this, weekdayWheelRight, weekdayCheckBox, hourWheelRight, minuteWheelRight))
                    .setNegativeButton("取消", new SetCheckedOnClickListener(this))
                    .show();
        } else if (segLineType == 3) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View timeLayout = inflater.inflate(R.layout.day_time_dialog, null);

            WheelView dayWheel3 = timeLayout.findViewById(R.id.dayWheel);
            // createDay 20 starts the wheel at index 19, 20日.
            dayWheel3.setItems(dayOptions(), createDay - 1);
            dayWheel3.setOnItemSelectedListener(new MonthlyDayWheelLogListener(this));

            WheelView hourWheel3 = timeLayout.findViewById(R.id.hourWheelRight);
            hourWheel3.setItems(hourOptions(), nowHour - 1);
            hourWheel3.setOnItemSelectedListener(new MonthlyHourWheelLogListener(this));

            WheelView minuteWheel3 = timeLayout.findViewById(R.id.minuteWheelRight);
            minuteWheel3.setItems(minuteOptions(), nowMinute - 1);
            minuteWheel3.setOnItemSelectedListener(new MonthlyMinuteWheelLogListener(this));

            CheckBox dayCheckBox3 = timeLayout.findViewById(R.id.lineCheckBox);
            dayCheckBox3.setOnCheckedChangeListener(new ShowLayoutOnCheckedListener(this, timeLayout));

            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(timeLayout)
                    .setPositiveButton("确定", new MonthlyConfirmListener(this, dayWheel3, dayCheckBox3, hourWheel3, minuteWheel3))
                    .setNegativeButton("取消", new SetCheckedOnCancelListener(this))
                    .show();
        } else if (segLineType == 4) {
            LayoutInflater inflater = LayoutInflater.from(this);

            final View linedayLayout = inflater.inflate(R.layout.linedate_dialog, null);

            WheelView termWheel4 = linedayLayout.findViewById(R.id.hourWheelRight);
            // Starts on the second of the three term months, 第2月.
            termWheel4.setItems(termMonthOptions(), 1);
            termWheel4.setOnItemSelectedListener(new QuarterlyMonthWheelLogListener(this));

            WheelView dayWheel4 = linedayLayout.findViewById(R.id.minuteWheelRight);
            dayWheel4.setItems(dayOptions(), createDay - 1);
            dayWheel4.setOnItemSelectedListener(new QuarterlyDayWheelLogListener(this));

            //Pop dialog to pick month and dayLeft
            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(linedayLayout)
                    .setPositiveButton("确定", new WheelConfirmListener(this, termWheel4, dayWheel4))
                    .setNegativeButton("取消", new CheckClickListener(this))
                    .show();
        } else if (segLineType == 5) {
            LayoutInflater inflater = LayoutInflater.from(this);

            final View linedayLayout2 = inflater.inflate(R.layout.linedate_dialog_2, null);

            WheelView monthWheelLeft = linedayLayout2.findViewById(R.id.hourWheelRight);
            // createMonth 4 starts at index 3, 4月.
            monthWheelLeft.setItems(monthOptions(), createMonth - 1);
            monthWheelLeft.setOnItemSelectedListener(new YearlyMonthWheelLogListener(this));

            WheelView dayWheelLeft = linedayLayout2.findViewById(R.id.minuteWheelRight);
            dayWheelLeft.setItems(dayOptions(), createDay - 1);
            dayWheelLeft.setOnItemSelectedListener(new YearlyDayWheelLogListener(this));

            //Pop dialog to pick month and dayLeft
            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(linedayLayout2)
                    .setPositiveButton("确定", new WheelPickerListener(this, monthWheelLeft, dayWheelLeft))
                    .setNegativeButton("取消", new DialogCheckListener(this))
                    .show();
        } else if (segLineType == 6) {
            LayoutInflater inflater = LayoutInflater.from(this);

            final View linedayLayoutTime = inflater.inflate(R.layout.linedate_time_dialog, null);

            WheelView weekWheelRight = linedayLayoutTime.findViewById(R.id.hourWheelRight);
            // Index 0 is 本周 (this week) and index 1 is 下周 (next week). The wheel starts on this
            // week.
            weekWheelRight.setItems(weekRangeOptions(), 0);
            weekWheelRight.setOnItemSelectedListener(new BiweeklyWeekWheelLogListener(this));

            WheelView dayWheelRight = linedayLayoutTime.findViewById(R.id.minuteWheelRight);
            dayWheelRight.setItems(weekdayOptions(), weekDay - 1);
            dayWheelRight.setOnItemSelectedListener(new BiweeklyDayWheelLogListener(this));

            //Pop dialog to pick week and weekday
            new AlertDialog.Builder(this)
                    .setTitle("请选择")
                    .setView(linedayLayoutTime)
                    .setPositiveButton("确定", new TimeWheelListener(this, weekWheelRight, dayWheelRight))
                    .setNegativeButton("取消", new PeriodicDialogCheckListener(this))
                    .show();
        }
    }

    /**
     * 24 labels, 1点 to 24点. Index k stands for hour k + 1.
     */
    private ArrayList hourOptions() {
        ArrayList hourOptions = new ArrayList();
        for (int i = 1; i < 25; i++) {
            String str = i + "点";
            hourOptions.add(str);
        }
        return hourOptions;
    }

    /**
     * Three labels, 第1月 to 第3月.
     */
    private ArrayList termMonthOptions() {
        ArrayList monthOptions = new ArrayList();
        for (int i = 1; i < 4; i++) {
            String str = "第" + i + "月";
            monthOptions.add(str);
        }
        return monthOptions;
    }

    /**
     * 60 labels, 1分 to 60分. Index k stands for minute k + 1.
     */
    private ArrayList minuteOptions() {
        ArrayList minuteOptions = new ArrayList();
        for (int i = 1; i < 61; i++) {
            String str = i + "分";
            minuteOptions.add(str);
        }
        return minuteOptions;
    }

    /**
     * 31 labels, 1日 to 31日, regardless of the month's length.
     */
    private ArrayList dayOptions() {
        ArrayList dayOptions = new ArrayList();
        for (int i = 1; i < 32; i++) {
            String str = i + "日";
            dayOptions.add(str);
        }
        return dayOptions;
    }

    /**
     * Two entries, this week and next week, in that order.
     */
    private ArrayList weekRangeOptions() {
        ArrayList weekRangeOptions = new ArrayList();
        weekRangeOptions.add("本周");
        weekRangeOptions.add("下周");
        return weekRangeOptions;
    }

    /**
     * Seven labels starting with Monday. Index k stands for weekDay value k + 1.
     */
    private ArrayList weekdayOptions() {
        ArrayList weekdayOptions = new ArrayList();
        weekdayOptions.add("星期一");
        weekdayOptions.add("星期二");
        weekdayOptions.add("星期三");
        weekdayOptions.add("星期四");
        weekdayOptions.add("星期五");
        weekdayOptions.add("星期六");
        weekdayOptions.add("星期日");
        return weekdayOptions;
    }

    /**
     * Twelve labels, 1月 to 12月.
     */
    private ArrayList monthOptions() {
        ArrayList monthOptions = new ArrayList();
        for (int i = 1; i < 13; i++) {
            String str = i + "月";
            monthOptions.add(str);
        }
        return monthOptions;
    }

    /**
     * With no active network getActiveNetworkInfo returns null, and this returns false. A
     * connecting network counts as online, so the post in SaveTask may still fail; SaveTask then
     * saves locally as unsent.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Only type 0 acts. SaveTask passes 0 when the caption is hidden, so lineYear is sent and
     * saved as 0 while lineMonth and lineDay keep their values.
     */
    private void clearLineYear(int type) {
        if (type == 0) {
            lineYear = 0;
        }
    }

    /**
     * With all three arguments 0 it resets every date field to the current moment and clears the
     * line time. Otherwise monthOfYear is zero-based like Calendar.MONTH and is stored plus one,
     * lineWeek is recomputed for that date, and lineHour and lineMinute are left unchanged.
     */
    final void setLineDate(int year, int monthOfYear, int dayOfMonth) {
        if (year == 0 && monthOfYear == 0 && dayOfMonth == 0) {
            Calendar myCalendar = Calendar.getInstance();

            todayYear = myCalendar.get(Calendar.YEAR);
            todayMonth = (myCalendar.get(Calendar.MONTH)) + 1;
            todayDay = myCalendar.get(Calendar.DATE);

            createYear = myCalendar.get(Calendar.YEAR);
            createMonth = (myCalendar.get(Calendar.MONTH)) + 1;
            createDay = myCalendar.get(Calendar.DATE);
            nowHour = myCalendar.get(Calendar.HOUR_OF_DAY);
            nowMinute = myCalendar.get(Calendar.MINUTE);
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting one gives Sunday 0, which
            // becomes 7, so Saturday is 7 - 1 = 6 and Monday is 1.
            int wd = myCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            weekDay = (wd == 0 ? 7 : wd);

            lastEditYear = createYear;
            lastEditMonth = createMonth;
            lastEditDay = createDay;
            lastEditHour = nowHour;
            lastEditMinute = nowMinute;
            lineYear = lastEditYear;
            lineMonth = lastEditMonth;
            lineDay = lastEditDay;
            lineWeek = weekDay;
            // Zero hour and minute mark that no time has been chosen yet.
            lineHour = 0;
            lineMinute = 0;
        } else {
            lineYear = year;
            lineMonth = monthOfYear + 1;
            lineDay = dayOfMonth;

            Calendar cal = Calendar.getInstance();
            // set keeps the current time of day; only the weekday is read back from this calendar.
            cal.set(year, monthOfYear, dayOfMonth);
            int wd = cal.get(Calendar.DAY_OF_WEEK) - 1;
            lineWeek = (wd == 0 ? 7 : wd);
        }
    }

    /**
     * Works out the first trigger from the cycle type and line time, stores the alarm with
     * insertAlarm, and registers a repeating RingAlarm broadcast. The parameters shadow the
     * fields: zqzPara is the caller's field plus one, a weekday 1 to 7 or a day of month, and type
     * 1 ignores it. It overwrites the alarm* fields. Login.userId must parse as an int, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void scheduleAlarm(int saveId, int synid, int zqzType, int zqzPara, String msg) {
        int daysAhead;
        int addOneDay;//days the first alarm moves on when its time has passed
        long intervalValue;
        int alarmSegType;

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());

        switch (zqzType) {
            case 1: //Daily
                // Starts from the creation date, which setLineDate set to today.
                alarmYear = createYear;
                alarmMonth = createMonth;
                alarmDay = createDay;
                alarmHour = lineHour;
                alarmMinute = lineMinute;

                //Time already passed today: start tomorrow
                if (lineHour < nowHour || (lineHour == nowHour && lineMinute <= nowMinute)) {
                    // A time equal to now counts as passed. At 9:00 with a line time of 9:00, the
                    // first alarm is tomorrow at 9:00.
                    addOneDay = 1;
                } else {
                    addOneDay = 0;
                }
                intervalValue = AlarmManager.INTERVAL_DAY;
                // Daily alarms send alarmtype 2 to RingAlarm, and the weekly and monthly ones send
                // 1.
                alarmSegType = 2;
                break;
            case 2: //Weekly
                // weekDay and zqzPara here (wheel index + 1) run 1 (Monday) to 7 (Sunday). For example with
                // weekDay 5 and zqzPara 2, daysAhead is 7 + 2 - 5 = 4.
                if (zqzPara > weekDay) {
                    daysAhead = zqzPara - weekDay;
                } else if (zqzPara < weekDay) {
                    daysAhead = 7 + zqzPara - weekDay;
                } else {
                    daysAhead = 0;
                }

                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTimeInMillis(System.currentTimeMillis());
                calendar3.add(Calendar.DAY_OF_MONTH, daysAhead);
                alarmYear = calendar3.get(Calendar.YEAR);
                alarmMonth = calendar3.get(Calendar.MONTH) + 1;
                alarmDay = calendar3.get(Calendar.DATE);
                alarmHour = lineHour;
                alarmMinute = lineMinute;
                // Only when the alarm falls on today does the time of day decide: once passed, it
                // starts on the same weekday next week; a later weekday needs no extra day.
                if (daysAhead == 0 && (lineHour < nowHour || (lineHour == nowHour && lineMinute <= nowMinute))) {
                    addOneDay = 7;
                } else {
                    addOneDay = 0;
                }
                intervalValue = AlarmManager.INTERVAL_DAY * 7;//weekly
                alarmSegType = 1;
                break;
            case 3: //Monthly
                // The chosen day this month, or next month when this month's has passed (today
                // counts as passed once its time has).
                Calendar calendar4 = Calendar.getInstance();
                calendar4.setTimeInMillis(System.currentTimeMillis());
                // Example: with createDay 20, zqzPara 5 moves to the 5th of next month, while
                // zqzPara 25 stays in this month.
                if (zqzPara < createDay || (zqzPara == createDay && (lineHour < nowHour || (lineHour == nowHour && lineMinute <= nowMinute)))) {
                    // The month is added before the day is set. Calendar's default lenient mode
                    // rolls a day past the month's end forward, so 31 in a 30-day month lands on
                    // the 1st of the month after.
                    calendar4.add(Calendar.MONTH, 1);
                }
                calendar4.set(Calendar.DATE, zqzPara);
                alarmYear = calendar4.get(Calendar.YEAR);
                alarmMonth = calendar4.get(Calendar.MONTH) + 1;
                alarmDay = calendar4.get(Calendar.DATE);
                alarmHour = lineHour;
                alarmMinute = lineMinute;
                addOneDay = 0;
                // AlarmManager repeats at a fixed interval in milliseconds: about a month.
                intervalValue = AlarmManager.INTERVAL_DAY * 30;//monthly repeat interval
                alarmSegType = 1;
                break;
            // Any other type keeps whatever the alarm* fields already hold, with no day offset and
            // an interval of 0.
            default:
                addOneDay = 0;
                intervalValue = 0L;
                alarmSegType = 1;
                break;
        }
        // The month goes back to Calendar's zero-based form. Seconds and milliseconds are zeroed
        // so the alarm fires on the minute.
        calendar2.set(Calendar.YEAR, alarmYear);
        calendar2.set(Calendar.MONTH, alarmMonth - 1);//January is zero
        calendar2.set(Calendar.DATE, alarmDay);
        calendar2.set(Calendar.HOUR_OF_DAY, alarmHour);
        calendar2.set(Calendar.MINUTE, alarmMinute);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        // add carries into the month and year, unlike set, so a daily alarm pushed from the last
        // day of a month lands on the 1st of the next.
        if (addOneDay != 0) {
            calendar2.add(Calendar.DAY_OF_MONTH, addOneDay);
        }
        Intent alarmIntent = new Intent(this, RingAlarm.class);
        alarmIntent.putExtra("msg", msg);
        alarmIntent.putExtra("sqliteID", saveId);
        alarmIntent.putExtra("thingID", synid);
        alarmIntent.putExtra("alarmtype", alarmSegType);
        // The stored alarm's row id doubles as the PendingIntent request code, so each stored
        // alarm gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras if one with
        // that code already exists.
        int alarmId = (int) dataSaver.insertAlarm(saveId, synid, Integer.parseInt(Login.userId), 1, zqzType, alarmYear, alarmMonth, alarmDay,
                alarmHour, alarmMinute, msg);
        PendingIntent sender = PendingIntent.getBroadcast(this, alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule the alarm!
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The first trigger time comes from calendar2 and later ones repeat every intervalValue
        // milliseconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), intervalValue, sender);
    }

    /**
     * Inserts a new item, or updates the existing one by sqliteId and thingId, and fills
     * resultIntent unless launched from the dropdown. It returns the new local row id, or 0 for an
     * update. thingRecordId and thingOrder are used only on insert, and syn is 1 after a
     * successful post and 0 otherwise, as SaveTask passes it.
     */
    private long saveRecord(int thingRecordId, int thingOrder, int syn) {//Save to local db and fill resultIntent
        long id;

        if (isNew) {
            // Login.userId must parse as an int here too. For a new item, todayYear, todayMonth
            // and todayDay stand for the creation date.
            id = dataSaver.insertThing(thingRecordId, thingOrder, syn, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek,
                    todayYear, todayMonth, todayDay, lastEditYear,
                    lastEditMonth, lastEditDay, lastEditHour, lastEditMinute, 0, Integer.parseInt(Login.userId),
                    lineType, categoryId, noteText,
                    alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek, zqzType, zqzPara);
            if (dropdownFlag == 0) {
                putSaveExtras(id, syn, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek, todayYear, todayMonth, todayDay, lastEditYear,
                        lastEditMonth, lastEditDay, lastEditHour, lastEditMinute, thingRecordId, thingOrder,
                        lineType, categoryId, noteText, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek, zqzType, zqzPara);
            }
        } else {
            // The update passes no creation, last-edit, order or server-reply values; it writes
            // the content, sync flag, category, line, alarm and cycle fields.
            dataSaver.updateThing(sqliteId, thingId, noteText, syn,
                    categoryId, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek,
                    lineType, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek, zqzType, zqzPara);
            if (dropdownFlag == 0) {
                putUpdateExtras(sqliteId, thingId, noteText, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek,
                        syn, categoryId, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek, zqzType, zqzPara);
            }
            id = 0L;
        }
        return id;
    }

    /**
     * Writes the new item into resultIntent with status 0. At the only call, the unitId slot
     * receives lineType, so unit_id carries that value. alarmtype and alarmpara go out under
     * zqztype and zqzpara.
     */
    private void putSaveExtras(long id, int syn, int lineyear, int linemonth, int lineday, int linehour, int lineminute, int lineweek,
                               int todayYear, int todayMonth, int todayDay, int lastEditYear, int lastEditMonth, int lastEditDay,
                               int lastEditHour, int lastEditMinute, int thingRecordId, int thingOrder, int unitId,
                               int categoryId, String content,
                               int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek, int alarmtype, int alarmpara) {
        resultIntent.putExtra("_id", id);
        resultIntent.putExtra("thing_id", thingRecordId);
        resultIntent.putExtra("thingorder", thingOrder);
        resultIntent.putExtra("lineyear", lineyear);
        resultIntent.putExtra("linemonth", linemonth);
        resultIntent.putExtra("lineday", lineday);
        resultIntent.putExtra("linehour", linehour);
        resultIntent.putExtra("lineminute", lineminute);
        resultIntent.putExtra("lineweek", lineweek);
        resultIntent.putExtra("createyear", todayYear);
        resultIntent.putExtra("createmonth", todayMonth);
        resultIntent.putExtra("createday", todayDay);
        resultIntent.putExtra("lastedityear", lastEditYear);
        resultIntent.putExtra("lasteditmonth", lastEditMonth);
        resultIntent.putExtra("lasteditday", lastEditDay);
        resultIntent.putExtra("lastedithour", lastEditHour);
        resultIntent.putExtra("lasteditminute", lastEditMinute);
        resultIntent.putExtra("unit_id", unitId);
        resultIntent.putExtra("status", 0);
        resultIntent.putExtra("syn", syn);
        resultIntent.putExtra("category_id", categoryId);
        resultIntent.putExtra("content", content);
        resultIntent.putExtra("alarmyear", alarmyear);
        resultIntent.putExtra("alarmmonth", alarmmonth);
        resultIntent.putExtra("alarmday", alarmday);
        resultIntent.putExtra("alarmhour", alarmhour);
        resultIntent.putExtra("alarmminute", alarmminute);
        resultIntent.putExtra("alarmweek", alarmweek);
        resultIntent.putExtra("zqztype", alarmtype);
        resultIntent.putExtra("zqzpara", alarmpara);
    }

    /**
     * Writes the keys of putSaveExtras except the creation, last-edit, order, unit and status
     * ones. _id is an int here but a long in putSaveExtras, and a Bundle reader asking for the
     * other type gets its default instead.
     */
    private void putUpdateExtras(int sqliteid, int thingrecordid, String content, int lineyear, int linemonth, int lineday, int linehour, int lineminute, int lineweek,
                                 int syn, int categoryid, int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek,
                                 int alarmtype, int alarmpara) {
        resultIntent.putExtra("_id", sqliteid);
        resultIntent.putExtra("thing_id", thingrecordid);
        resultIntent.putExtra("lineyear", lineyear);
        resultIntent.putExtra("linemonth", linemonth);
        resultIntent.putExtra("lineday", lineday);
        resultIntent.putExtra("linehour", linehour);
        resultIntent.putExtra("lineminute", lineminute);
        resultIntent.putExtra("lineweek", lineweek);
        resultIntent.putExtra("syn", syn);
        resultIntent.putExtra("content", content);
        resultIntent.putExtra("category_id", categoryid);
        resultIntent.putExtra("alarmyear", alarmyear);
        resultIntent.putExtra("alarmmonth", alarmmonth);
        resultIntent.putExtra("alarmday", alarmday);
        resultIntent.putExtra("alarmhour", alarmhour);
        resultIntent.putExtra("alarmminute", alarmminute);
        resultIntent.putExtra("alarmweek", alarmweek);
        resultIntent.putExtra("zqztype", alarmtype);
        resultIntent.putExtra("zqzpara", alarmpara);
    }

    /**
     * 1 to 6 give the digits 一 to 六 and 7 gives 日, matching weekDay's numbering. Any other value,
     * 0 included, falls back to 一.
     */
    public String toChineseDigit(int weekday) {
        String day = "一";
        if (weekday == 1) {
            day = "一";
        } else if (weekday == 2) {
            day = "二";
        } else if (weekday == 3) {
            day = "三";
        } else if (weekday == 4) {
            day = "四";
        } else if (weekday == 5) {
            day = "五";
        } else if (weekday == 6) {
            day = "六";
        } else if (weekday == 7) {
            day = "日";
        }
        return day;
    }

    /**
     * Performs one save from the current fields. With a network it posts to save.php and takes the
     * reply as the server id, otherwise it skips the post. Either way it saves locally, may
     * schedule an alarm, sends the result message, and, for a new item, updates the dropdown
     * count. resultIntent is created before saveRecord on every path.
     */
    class SaveTask implements Runnable {

        @Override
        public void run() {

            online = isOnline();
            if (online) {
                // A hidden caption means no date is kept, so lineYear is zeroed before it is sent
                // or saved.
                if (lineDateText.getVisibility() == View.INVISIBLE) {
                    clearLineYear(0);
                }
                List<ParamPair> nameValuePairs = new ArrayList<ParamPair>();
                nameValuePairs.add(new ParamPair("editor1", noteText));
                // A new item sends editid 0 with its creation date and status 0, while an edit
                // sends only its server id as editid.
                if (isNew) {
                    nameValuePairs.add(new ParamPair("editid", "0"));
                    nameValuePairs.add(new ParamPair("createyear", Integer.toString(createYear)));
                    nameValuePairs.add(new ParamPair("createmonth", Integer.toString(createMonth)));
                    nameValuePairs.add(new ParamPair("createday", Integer.toString(createDay)));
                    nameValuePairs.add(new ParamPair("status", "0"));
                } else {
                    nameValuePairs.add(new ParamPair("editid", Integer.toString(thingId)));
                }
                nameValuePairs.add(new ParamPair("lastedityear", Integer.toString(lastEditYear)));
                nameValuePairs.add(new ParamPair("lasteditmonth", Integer.toString(lastEditMonth)));
                nameValuePairs.add(new ParamPair("lasteditday", Integer.toString(lastEditDay)));
                nameValuePairs.add(new ParamPair("lastedithour", Integer.toString(lastEditHour)));
                nameValuePairs.add(new ParamPair("lasteditminute", Integer.toString(lastEditMinute)));

                // unitid is always sent as 3, independent of Login.unitId.
                nameValuePairs.add(new ParamPair("unitid", Integer.toString(3)));
                nameValuePairs.add(new ParamPair("lineyear", Integer.toString(lineYear)));
                nameValuePairs.add(new ParamPair("linemonth", Integer.toString(lineMonth)));
                nameValuePairs.add(new ParamPair("lineday", Integer.toString(lineDay)));
                nameValuePairs.add(new ParamPair("linehour", Integer.toString(lineHour)));
                nameValuePairs.add(new ParamPair("lineminute", Integer.toString(lineMinute)));
                nameValuePairs.add(new ParamPair("lineweek", Integer.toString(lineWeek)));
                nameValuePairs.add(new ParamPair("categoryid", Integer.toString(categoryId)));
                nameValuePairs.add(new ParamPair("alarmyear", Integer.toString(alarmYear)));
                nameValuePairs.add(new ParamPair("alarmmonth", Integer.toString(alarmMonth)));
                nameValuePairs.add(new ParamPair("alarmday", Integer.toString(alarmDay)));
                nameValuePairs.add(new ParamPair("alarmhour", Integer.toString(alarmHour)));
                nameValuePairs.add(new ParamPair("alarmminute", Integer.toString(alarmMinute)));
                nameValuePairs.add(new ParamPair("alarmweek", Integer.toString(alarmWeek)));
                nameValuePairs.add(new ParamPair("zqztype", Integer.toString(zqzType)));
                nameValuePairs.add(new ParamPair("zqzpara", Integer.toString(zqzPara)));
                String idTemp = "";

                // New items are always posted, but an existing one only when it has a server id. A
                // local-only edit with thingId 0 skips the post, keeps idTemp empty and falls into
                // the unsent path below.
                if (isNew) {
                    idTemp = HttpPoster.post("https://www.sync.example/api/save.php", nameValuePairs, Login.sessionId);
                    if (idTemp != null) {
                        // Line breaks are stripped, so a reply of 57 followed by CR LF becomes 57
                        // and passes the digit check.
                        idTemp = idTemp.replaceAll("\r", "");
                        idTemp = idTemp.replaceAll("\n", "");
                        resultIntent = new Intent(Zhouqizuo.this, MainActivity.class);
                    }
                } else if (!isNew && thingId > 0) {
                    idTemp = HttpPoster.post("https://www.sync.example/api/save.php", nameValuePairs, Login.sessionId);
                    if (idTemp != null) {
                        idTemp = idTemp.replaceAll("\r", "");
                        idTemp = idTemp.replaceAll("\n", "");
                        resultIntent = new Intent(Zhouqizuo.this, MainActivity.class);
                    }
                }

                //上传失败或本地新建尚未同步的条目：像离线一样只存本地，待同步上传
                boolean sent = idTemp != null && idTemp.matches("\\d+");
                // A reply that is null, empty or not all digits, such as an error page, counts as
                // unsent, and the item is stored like an offline one. An all-digit reply too large
                // for an int, such as 12345678901, passes the check but makes Integer.parseInt
                // throw.
                if (!sent) {
                    resultIntent = new Intent(Zhouqizuo.this, MainActivity.class);
                    idTemp = "0";
                }
                //if isOnline, the server's id is used as thing_id and thingorder
                long id = saveRecord(Integer.parseInt(idTemp), sent ? Integer.parseInt(idTemp) : Integer.MAX_VALUE, sent ? 1 : 0);
                // Alarms are only scheduled for new things in category 20 repeating daily, weekly
                // or monthly (the cycles AlarmManager can repeat); editing an existing thing saves
                // it but sets no new alarm.
                if (isNew && categoryId == 20 && zqzType <= 3) {
                    // zqzPara + 1 turns the stored index into scheduleAlarm's weekday 1 to 7 or
                    // day of month 1 to 31. isNew ensures id is a real row id, since an update
                    // returns 0.
                    scheduleAlarm((int) id, Integer.parseInt(idTemp), zqzType, zqzPara + 1, noteText);
                }
            } else {
                if (lineDateText.getVisibility() == View.INVISIBLE) {
                    clearLineYear(0);
                }
                resultIntent = new Intent(Zhouqizuo.this, MainActivity.class);

                //Offline: thing_id 0, thingorder Integer.MAX_VALUE
                long id = saveRecord(0, Integer.MAX_VALUE, 0);
                // Same alarm rule as the online path, with synid 0 because there is no server id.
                if (isNew && categoryId == 20 && zqzType <= 3) {
                    scheduleAlarm((int) id, 0, zqzType, zqzPara + 1, noteText);
                }
            }

            // Send to message queue
            Message m = new Message();
            Bundle b = new Bundle();
            b.putBoolean("isOnlineSaveOk", true);
            m.setData(b);
            messageHandler.sendMessage(m);

            // Only a new item changes the dropdown count; edits leave it alone.
            if (isNew) {
                SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
                int dropdownType = sharedPreferences.getInt(dropdownParaKey, 2);
                if (dropdownType == 2) {
                    // A notification is shown only when updateDropdownCount returns 0 for this
                    // call with -1.
                    boolean canShow = CycleNotification.updateDropdownCount(Zhouqizuo.this, -1) == 0;
                    if (canShow) {
                        sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
                        // Reread so that the increment starts from the stored count rather than
                        // from the launch extra.
                        dropdownNum = sharedPreferences.getInt("MAP_DROPDOWN_NUM", 0);

                        CycleNotification pu = new CycleNotification(Zhouqizuo.this, ++dropdownNum, Login.userId, Login.sessionId, Integer.toString(lineType));
                        pu.show();
                        // commit writes synchronously and returns a success flag, which is not
                        // checked here.
                        sharedPreferences.edit().putInt("MAP_DROPDOWN_NUM", dropdownNum).commit();

                    }
                } else {
                    // Without the notification type, the field dropdownNum taken from MAP_JTZUONUM
                    // is incremented and stored, and no notification is shown.
                    SharedPreferences sharedPreferences2 = getSharedPreferences(prefsName, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences2.edit();                    //Add 1 to dropdownNum and save to local only.
                    editor.putInt("MAP_DROPDOWN_NUM", ++dropdownNum).commit();
                }
            }
        }
    }

}
