/*
 * Drives a form for creating or editing one text record with an optional line date, one of three
 * segments and an optional alarm time. onCreate reads the launch extras to pick insert or update
 * mode and pre-fills the form when editing. When launched with DROPDOWN_ACT set, it instead
 * restores login values and stops behind a dialog if the stored daily count is over the limit.
 * Pressing save goes through SaveClickListener into submitRecord, which writes locally via
 * saveRecord and persistRecord, posts a message to the handler, and uploads the same fields when a
 * network is available. Date pickers and the request-201 result write into the shared line and
 * alarm fields that saving later reads.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrilor.jtzuo.config.DailyLimit;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddJtzuo extends AppCompatActivity {
    /**
     * Opened near the end of onCreate and used by persistRecord and insertRecord, so saving only
     * works after onCreate has reached that point.
     */
    private ThingDatabase recordStore;

    Context context = this;
    /**
     * Taken from the THINGID extra; a positive value turns on update mode and is sent as editid on
     * upload and as thing_id in the result extras.
     */
    int thingId = 0;
    /**
     * Taken from the SQLITEID extra; in update mode it selects the local row for updateThing and
     * is returned as _id in putPendingExtras.
     */
    private int sqliteId = 0;

    /**
     * True unless THINGID or SQLITEID is positive; it decides insert versus update in
     * persistRecord and uploadRecord, and whether the daily counter changes.
     */
    boolean isNew = true;
    private int createYear = 0, createMonth = 0, createDay = 0;
    /**
     * Stamped with the current date and time by setLineDate(0, 0, 0), so every save and upload
     * carries the moment the form was opened or its line date was last cleared.
     */
    private int lastEditYear = 0, lastEditMonth = 0, lastEditDay = 0, lastEditHour = 0, lastEditMinute = 0;
    /**
     * A lineYear of 0 means no line date; saveRecord also forces it to 0 whenever the date view is
     * hidden, and months are stored 1-based.
     */
    private int lineYear = 0, lineMonth = 0, lineDay = 0;
    /**
     * Day of week where 1 is Monday and 7 is Sunday: Calendar's DAY_OF_WEEK minus one, with 0
     * mapped to 7. For example, Sunday gives 1 - 1 = 0, which becomes 7.
     */
    int lineWeek = 0;
    private int lineHour = 0;
    private int lineMinute = 0;
    /**
     * 0 means no alarm; the alarm-time result sets it to categoryOne, and in edit mode a stored
     * categoryOne or categoryTwo restores the alarm fields.
     */
    int categoryId = 0;
    int alarmYear = 0;
    int alarmMonth = 0;
    int alarmDay = 0;
    int alarmHour = 0;
    int alarmMinute = 0;
    private int alarmWeek = 0;
    final byte categoryOne = 14;
    final byte categoryTwo = 16;
    /**
     * Passed as the thingId argument of local inserts and as the lastEditId value placed under
     * "thingorder" in the full result extras.
     */
    final int maxValue = Integer.MAX_VALUE;

    /**
     * Read with a default of 2, so a missing entry behaves like the stored value 2 in
     * submitRecord.
     */
    private String dropdownPrefKey = "MAP_PARA_DROPDOWN";
    private final String loginPrefName = "MAP_SHARE_LOGIN_TAG";

    /**
     * Together with the month and day keys below, these hold a date up to which, inclusive,
     * onCreate raises the daily limit to DailyLimit.extendedLimit.
     */
    private String outdateYearKey = "MAP_OUTDATEYEAR";
    private String outdateMonthKey = "MAP_OUTDATEMONTH";
    private String outdateDayKey = "MAP_OUTDATEDAY";
    /**
     * Starts from the MAP_JTZUONUM launch extra; submitRecord increments it and stores it under
     * MAP_DROPDOWN_NUM.
     */
    private int dropdownNum = 0;
    private int dropdownAct = 0;
    /**
     * Starts at DailyLimit.normalLimit; onCreate compares it against the stored count only when
     * DROPDOWN_ACT is set.
     */
    private int dailyLimit = 0;

    Intent intent;
    /**
     * Filled with the trimmed text by SaveClickListener before submitRecord runs; persistRecord,
     * uploadRecord and both extras builders read it.
     */
    String content;

    Calendar calendar;
    /**
     * Formats alarm times as month, day, weekday, hour and minute, using the default locale for
     * the weekday name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日E HH时mm分");
    private String dateText = "";

    EditText contentEdit;
    TextView lineDateView;
    TextView alarmView;
    CheckBox alarmCheckBox;
    RadioButton segOneButton;
    RadioButton segTwoButton;
    RadioButton segThreeButton;
    /**
     * 0, 1 or 2 for the three radio buttons; it is saved, uploaded as unitid and returned as
     * unit_id.
     */
    private int selectedSegment = 0;

    /**
     * Receives the save-result message that submitRecord sends right after the local save.
     */
    Handler handler = new AddSaveResultHandler(this);
    int savedId = 0;

    /**
     * Returns false when there is no active network and true while the active one is connected or
     * connecting; submitRecord uses it only to decide whether to upload.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * setLineDate(0, 0, 0) already zeroes lineYear; it also re-stamps the create and last-edit
     * fields with the current time before the view is hidden.
     */
    public void noshowLinedate(View view) {
        setLineDate(0, 0, 0);
        lineYear = 0;
        lineDateView.setVisibility(View.INVISIBLE);
    }

    /**
     * The local save runs first so its row id can be passed to uploadRecord. For a new record the
     * handler message is sent whether or not the upload runs.
     */
    void submitRecord() {
        savedId = saveRecord();

        // 发送保存结果消息
        Message m = new Message();
        Bundle b = new Bundle();
        b.putBoolean("isOnlineSaveOk", true);
        m.setData(b);
        handler.sendMessage(m);

        if (isNetworkAvailable()) {
            uploadRecord(savedId);
        }

        if (isNew) {
            SharedPreferences tempShare = getSharedPreferences(loginPrefName, MODE_PRIVATE);
            // Only when this value is 2 (or missing) is the count decremented through
            // CycleNotification. Only if that call returns 0 is the stored counter bumped and a
            // notification shown with the current login and segment.
            if (2 == tempShare.getInt(dropdownPrefKey, 2)) {
                if (0 == CycleNotification.updateDropdownCount(this, -1)) {
                    SharedPreferences sharedPref = getSharedPreferences(loginPrefName, MODE_PRIVATE);
                    dropdownNum = sharedPref.getInt("MAP_DROPDOWN_NUM", 0);
                    ++dropdownNum;
                    CycleNotification notification = new CycleNotification(this, dropdownNum, Login.userId, Login.sessionId,
                            Integer.toString(selectedSegment));
                    notification.show();
                    sharedPref.edit().putInt("MAP_DROPDOWN_NUM", dropdownNum).apply();
                }
            } else {
                // Pre-increments the field and stores the new value, so the counter kept in
                // preferences follows the MAP_JTZUONUM value this activity was launched with.
                getSharedPreferences(loginPrefName, MODE_PRIVATE).edit().putInt("MAP_DROPDOWN_NUM", ++dropdownNum).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    Bundle bundle = data.getExtras();
                    String temp = bundle.getString("newdate");
                    Date newdate = new Date(temp);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(newdate);
                    alarmYear = calendar.get(Calendar.YEAR);
                    alarmMonth = calendar.get(Calendar.MONTH) + 1;
                    alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
                    alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
                    alarmMinute = calendar.get(Calendar.MINUTE);
                    // Example: a Saturday has DAY_OF_WEEK 7, giving 6; a Sunday gives 0, which
                    // becomes 7.
                    alarmWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (alarmWeek == 0) alarmWeek = 7;

                    alarmView.setVisibility(View.VISIBLE);
                    categoryId = categoryOne;
                    dateText = dateFormat.format(newdate);
                    alarmView.setText(dateText);
                    contentEdit.setFocusable(true);
                    contentEdit.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // If the alarm view is still hidden, the cancelled pick leaves no alarm, so the
            // checkbox is unticked and the category returns to 0.
            if (alarmView.getVisibility() == View.INVISIBLE) {
                alarmCheckBox.setChecked(false);
                alarmView.setVisibility(View.INVISIBLE);
                categoryId = 0;
            }
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cycle);

        Toolbar toolbar = findViewById(R.id.dropdown2_toolbar);
        segOneButton = findViewById(R.id.dropdown2_radio_one);
        segTwoButton = findViewById(R.id.dropdown2_radio_two);
        segThreeButton = findViewById(R.id.dropdown2_radio_three);
        segOneButton.setChecked(true);
        isNew = true;

        Log.d("print", "addjtzuo oncreate,enter");
        ImageView jtzuoLogo = findViewById(R.id.dropdown2_jtzuopic);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Reads the launch extras directly, so the activity expects to be started with a bundle.
        dropdownNum = getIntent().getExtras().getInt("MAP_JTZUONUM", 0);

        lineDateView = findViewById(R.id.dropdown2_date);
        RadioGroup segGroup = findViewById(R.id.dropdown2_group);
        alarmCheckBox = findViewById(R.id.dropdown2_alarmcheck);
        alarmView = findViewById(R.id.dropdown2_alarmview);
        calendar = Calendar.getInstance();
        // Stamps the create and last-edit fields with the current time and clears the line date
        // before any extras are read.
        setLineDate(0, 0, 0);

        dailyLimit = DailyLimit.normalLimit;
        contentEdit = findViewById(R.id.dropdown2_edit);
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The line date view, alarm view and alarm checkbox each get a listener that holds this
        // activity and writes back into its fields.
        lineDateView.setOnClickListener(new DatePickerClickListener(this));
        alarmView.setOnClickListener(new SelectDateTimeClickListener(this));
        alarmCheckBox.setOnClickListener(new DateTimeToggleClickListener(this));

        TextView tempTextView = findViewById(R.id.dropdown2_debug1);
        // Shows the login values in a debug view; dropdown2_debug2 and debug3 show them again
        // after each later change.
        tempTextView.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);
        Bundle localBundle = getIntent().getExtras();
        Log.d("print", "addjtzuo oncreate,bundle=" + (localBundle == null ? null : localBundle.keySet()));
        if (localBundle != null) {
            dropdownAct = localBundle.getInt("DROPDOWN_ACT", 0);
            thingId = localBundle.getInt("THINGID", 0);
            sqliteId = localBundle.getInt("SQLITEID", 0);
            // Either id being positive switches to update mode, and that affects persistRecord,
            // uploadRecord and the header image.
            if (thingId > 0 || sqliteId > 0) isNew = false;

            if (dropdownAct > 0) {
                // In this mode the login values come from the extras, and any that are missing are
                // filled from the MAP_DROPDOWN_* preferences below.
                Login.userId = localBundle.getString("DROP_USERID", null);
                Login.sessionId = localBundle.getString("DROP_SESSIONID", null);
                Login.unitId = localBundle.getString("DROP_UNITID", null);
                tempTextView = findViewById(R.id.dropdown2_debug2);
                tempTextView.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);

                if (null == Login.userId || null == Login.sessionId || null == Login.unitId) {
                    SharedPreferences loginPref = getSharedPreferences(loginPrefName, MODE_PRIVATE);
                    if (null == Login.userId) Login.userId = loginPref.getString("MAP_DROPDOWN_USERID", null);
                    if (null == Login.sessionId)
                        Login.sessionId = loginPref.getString("MAP_DROPDOWN_PHPSESSID", null); //可能为null
                    if (null == Login.unitId) Login.unitId = loginPref.getString("MAP_DROPDOWN_UNITID", null);
                    tempTextView = findViewById(R.id.dropdown2_debug3);
                    tempTextView.setText("USER_ID=" + Login.userId + "PHPSESSID=" + Login.sessionId);
                }

                SharedPreferences loginPref = getSharedPreferences(loginPrefName, MODE_PRIVATE);
                int outDateYear = loginPref.getInt(outdateYearKey, 0);
                int outDateMonth = loginPref.getInt(outdateMonthKey, 0);
                int outDateDay = loginPref.getInt(outdateDayKey, 0);
                int currentDrop = loginPref.getInt("MAP_DROPDOWN_NUM", 0);

                Calendar calendar = Calendar.getInstance();
                int tempYear = calendar.get(Calendar.YEAR);
                int tempMonth = calendar.get(Calendar.MONTH) + 1;
                int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Compares year, then month, then day. With a stored out date of year Y, month 3,
                // day 10, today Y/3/10 passes (day 10 <= 10) and gets the extended limit, while
                // Y/3/11 keeps the normal limit.
                if (tempYear < outDateYear || (tempYear == outDateYear && tempMonth < outDateMonth) || (tempYear == outDateYear && tempMonth == outDateMonth && tempDay <= outDateDay)) {
                    dailyLimit = DailyLimit.extendedLimit;
                }

                // Strictly greater, so a count equal to the limit still lets the form open.
                // Returning here skips the database setup and the save and cancel listeners, so
                // only the dialog's button can leave the screen.
                if (currentDrop > dailyLimit) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("今天做数目达到上限" + Integer.toString(dailyLimit) + "条，请删除部分今天做！");
                    dialog.setPositiveButton("确定", new LoginRedirectDismissListener(this));
                    dialog.show();
                    return;
                }
            } else if (!isNew) {
                String initialContent = localBundle.getString("CONTENT");
                contentEdit.setText(initialContent);
                contentEdit.setSelection(contentEdit.getText().length()); //把光标移到文字末尾
                // getInt without a default returns 0 when the key is absent, which selects the
                // first segment.
                selectedSegment = localBundle.getInt("CURSELECTEDSEG");
                if (selectedSegment == 0)
                    segOneButton.setChecked(true);
                else if (selectedSegment == 1)
                    segTwoButton.setChecked(true);
                else if (selectedSegment == 2)
                    segThreeButton.setChecked(true);

                lineYear = localBundle.getInt("LINEYEAR");
                // A stored lineYear of 0 means the record had no line date, so the view stays
                // hidden and the other line fields keep their values from setLineDate.
                if (lineYear != 0) {
                    lineMonth = localBundle.getInt("LINEMONTH");
                    lineDay = localBundle.getInt("LINEDAY");
                    lineHour = localBundle.getInt("LINEHOUR");
                    lineMinute = localBundle.getInt("LINEMINUTE");
                    lineWeek = localBundle.getInt("LINEWEEK");
                    // Shows the restored line date as month, day and weekday, with weekdayName
                    // turning the 1..7 value into its character.
                    String initialLineDate = lineMonth + "月" + lineDay + "日星期" + weekdayName(lineWeek);
                    lineDateView.setText(initialLineDate);
                    lineDateView.setVisibility(View.VISIBLE);
                    segGroup.check(R.id.dropdown2_date1);
                }

                categoryId = localBundle.getInt("CATEGORYID", 0); //0,14,16
                if (categoryOne == categoryId || categoryTwo == categoryId) {
                    alarmMonth = localBundle.getInt("ALARMMONTH");
                    alarmDay = localBundle.getInt("ALARMDAY");
                    alarmHour = localBundle.getInt("ALARMHOUR");
                    alarmMinute = localBundle.getInt("ALARMMINUTE");
                    alarmYear = localBundle.getInt("ALARMYEAR");
                    alarmWeek = localBundle.getInt("ALARMWEEK");

                    Calendar deadline = Calendar.getInstance();
                    // Calendar months are 0-based, so the stored 1-based month is reduced by one
                    // before formatting the restored alarm time.
                    deadline.set(alarmYear, alarmMonth - 1, alarmDay, alarmHour, alarmMinute);
                    Date curDate = deadline.getTime();
                    dateText = dateFormat.format(curDate);
                    alarmView.setText(dateText);
                    alarmView.setVisibility(View.VISIBLE);
                    alarmCheckBox.setChecked(true);
                }
            }
        }

        // A new record starts empty, while update mode swaps the header image.
        if (isNew)
            contentEdit.setText("");
        else
            jtzuoLogo.setImageResource(R.drawable.mybutton_update_day2); //非insert===update
        Button saveButton = findViewById(R.id.dropdown2_save);
        Button cancelButton = findViewById(R.id.dropdown2_cancel);

        // Opened here, after the limit check, so an early return above leaves no store open and no
        // save listener attached.
        recordStore = new ThingDatabase(this);
        recordStore.open();
        saveButton.setOnClickListener(new SaveClickListener(this, saveButton));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Before saving, the fields are normalised to what is visible. A hidden line date clears
     * lineYear; a visible alarm with category 0 gets categoryOne; a hidden alarm zeroes the
     * category and every alarm part. It returns the local row id cast to int, which is 0 for
     * updates because persistRecord only returns an id on insert.
     */
    int saveRecord() {
        if (lineDateView.getVisibility() == View.INVISIBLE)
            lineYear = 0;
        if (alarmView.getVisibility() == View.VISIBLE) {
            if (categoryId == 0) categoryId = categoryOne;
        } else {
            categoryId = 0; //字段重置
            alarmYear = alarmMonth = alarmDay = alarmHour = alarmMinute = alarmWeek = 0;
        }
        // In update mode the maxValue argument has no effect, because persistRecord passes
        // this.thingId to updateThing instead.
        long savedRowId = persistRecord(0, maxValue, 0); //local saving

        intent = new Intent(this, MainActivity.class);
        if (isNew) {
            // Result extras are filled only when the activity was not started with DROPDOWN_ACT.
            if (dropdownAct == 0) {
                // New records report thing_id 0 and thingorder maxValue, alongside the local row
                // id and every date field.
                putFullExtras(savedRowId, 0, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek,
                        createYear, createMonth, createDay, lastEditYear, lastEditMonth, lastEditDay, lastEditHour, lastEditMinute,
                        0, maxValue, selectedSegment, categoryId, content, alarmYear, alarmMonth, alarmDay, alarmHour,
                        alarmMinute, alarmWeek);
            }
        } else {
            if (dropdownAct == 0) {
                // Updates report the local sqliteId as _id and carry no create, last-edit,
                // thingorder or status extras.
                putPendingExtras(sqliteId, thingId, content, lineYear, lineMonth, lineDay, lineHour, lineMinute, lineWeek,
                        selectedSegment, 0, categoryId, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute,
                        alarmWeek);
            }
        }

        // The long row id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
        int resultValue = (int) savedRowId;
        return resultValue;
    }

    /**
     * Each segment handler sets the index that is saved and uploaded, and checks its own radio
     * button.
     */
    public void segOneClick(View view) {
        // 选择第一段
        selectedSegment = 0;
        segOneButton.setChecked(true);
    }

    public void segThreeClick(View view) {
        // 选择第三段
        selectedSegment = 2;
        segThreeButton.setChecked(true);
    }

    public void segTwoClick(View view) {
        // 选择第二段
        selectedSegment = 1;
        segTwoButton.setChecked(true);
    }

    /**
     * The picker starts at the date captured when onCreate ran, not at a line date chosen earlier;
     * the picked date goes to DateSetListener.
     */
    public void showLinedate(View view) {
        // 选择日期
        DatePickerDialog datepicker = new DatePickerDialog(this, new DateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datepicker.show();
    }

    /**
     * The triple (0, 0, 0) means reset: the create and last-edit fields are stamped with now, the
     * weekday is taken from today, and the line date is cleared. Any other triple is a picker date
     * with a 0-based month; for example (Y, 0, 5) stores month 1 and day 5. This branch never
     * touches lineHour or lineMinute.
     */
    final void setLineDate(int yearFromDialog, int monthFromDialog, int dayFromDialog) {
        if (yearFromDialog == 0 && monthFromDialog == 0 && dayFromDialog == 0) {
            Calendar tempdate = Calendar.getInstance();
            createYear = tempdate.get(Calendar.YEAR);
            createMonth = tempdate.get(Calendar.MONTH) + 1;
            createDay = tempdate.get(Calendar.DAY_OF_MONTH);
            lastEditYear = createYear;
            lastEditMonth = createMonth;
            lastEditDay = createDay;
            lastEditHour = tempdate.get(Calendar.HOUR_OF_DAY);
            lastEditMinute = tempdate.get(Calendar.MINUTE);
            lineWeek = tempdate.get(Calendar.DAY_OF_WEEK) - 1;
            if (lineWeek == 0) lineWeek = 7;
            lineYear = 0;
            lineMonth = 0;
            lineDay = 0;
        } else {
            lineYear = yearFromDialog;
            lineMonth = monthFromDialog + 1;
            lineDay = dayFromDialog;
            Calendar calendar = Calendar.getInstance();
            // set() keeps the current time of day; only the weekday is read back from it.
            calendar.set(yearFromDialog, monthFromDialog, dayFromDialog);
            lineWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (lineWeek == 0) lineWeek = 7;
        }
    }

    /**
     * Builds the form parameters from the current fields. Inserts send editid 0 with the create
     * date and status 0, while updates send thingId as editid and no create date. The last-edit,
     * segment, line date, category and alarm fields always follow. The request carries
     * Login.sessionId, and ThingUpdateCallback receives insertId, which is 0 after an update.
     */
    void uploadRecord(int insertId) {
        List params = new ArrayList<ParamPair>();
        params.add(new ParamPair("editor1", content));
        if (isNew) {
            params.add(new ParamPair("editid", "0")); //insert
            params.add(new ParamPair("createyear", Integer.toString(createYear)));
            params.add(new ParamPair("createmonth", Integer.toString(createMonth)));
            params.add(new ParamPair("createday", Integer.toString(createDay)));
            params.add(new ParamPair("status", "0"));
        } else {
            params.add(new ParamPair("editid", Integer.toString(thingId))); //update
        }
        params.add(new ParamPair("lastedityear", Integer.toString(lastEditYear)));
        params.add(new ParamPair("lasteditmonth", Integer.toString(lastEditMonth)));
        params.add(new ParamPair("lasteditday", Integer.toString(lastEditDay)));
        params.add(new ParamPair("lastedithour", Integer.toString(lastEditHour)));
        params.add(new ParamPair("lasteditminute", Integer.toString(lastEditMinute)));
        params.add(new ParamPair("unitid", Integer.toString(selectedSegment)));
        params.add(new ParamPair("lineyear", Integer.toString(lineYear)));
        params.add(new ParamPair("linemonth", Integer.toString(lineMonth)));
        params.add(new ParamPair("lineday", Integer.toString(lineDay)));
        params.add(new ParamPair("linehour", Integer.toString(lineHour)));
        params.add(new ParamPair("lineminute", Integer.toString(lineMinute)));
        params.add(new ParamPair("lineweek", Integer.toString(lineWeek)));
        params.add(new ParamPair("categoryid", Integer.toString(categoryId)));
        params.add(new ParamPair("alarmyear", Integer.toString(alarmYear)));
        params.add(new ParamPair("alarmmonth", Integer.toString(alarmMonth)));
        params.add(new ParamPair("alarmday", Integer.toString(alarmDay)));
        params.add(new ParamPair("alarmhour", Integer.toString(alarmHour)));
        params.add(new ParamPair("alarmminute", Integer.toString(alarmMinute)));
        params.add(new ParamPair("alarmweek", Integer.toString(alarmWeek)));
        params.add(new ParamPair("zqztype", "0"));
        params.add(new ParamPair("zqzpara", "0"));

        HttpPoster.post("https://www.notes.example/api/save.php", params, Login.sessionId,
                new ThingUpdateCallback(this, insertId));
    }

    /**
     * Delegates to recordStore.updateThingOrder and returns its boolean result.
     */
    boolean insertRecord(int syn, int thingId, int lastEditId, int thingorder) {
        return recordStore.updateThingOrder(syn, thingId, lastEditId, thingorder);
    }

    /**
     * Inserts return the new local row id; updates return 0. Inserts parse Login.userId as an int,
     * so a null or non-numeric id throws a NumberFormatException here.
     */
    private long persistRecord(int syn, int thingId, int lastEditId) {
        long savedRowId = 0;
        if (isNew) {
            savedRowId = recordStore.insertThing(syn, thingId, lastEditId, lineYear, lineMonth,
                    lineDay, lineHour, lineMinute, lineWeek, createYear, createMonth, createDay,
                    lastEditYear, lastEditMonth, lastEditDay, lastEditHour, lastEditMinute, 0,
                    Integer.parseInt(Login.userId), selectedSegment, categoryId, content, alarmYear,
                    alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek, 0, 0); //最后2个参数是zqz字段
        } else {
            // Uses the thingId field rather than the thingId parameter, so the record is matched
            // by the ids received at launch.
            recordStore.updateThing(sqliteId, this.thingId, content, lastEditId, categoryId, lineYear, lineMonth,
                    lineDay, lineHour, lineMinute, lineWeek, selectedSegment, alarmYear, alarmMonth,
                    alarmDay, alarmHour, alarmMinute, alarmWeek, 0, 0);
        }

        return savedRowId;
    }

    /**
     * The lastEditId parameter is stored under "thingorder", and status, zqztype and zqzpara are
     * always 0.
     */
    private void putFullExtras(long savedRowId, int syn, int lineYear, int lineMonth, int lineDay,
                               int lineHour, int lineMinute, int lineWeek,
                               int createYear, int createMonth, int createDay,
                               int lastEditYear, int lastEditMonth, int lastEditDay, int lastEditHour, int lastEditMinute,
                               int thingId, int lastEditId, int selectedSegment, int categoryId,
                               String content, int alarmYear, int alarmMonth, int alarmDay, int alarmHour,
                               int alarmMinute, int alarmWeek) {
        intent.putExtra("_id", savedRowId);
        intent.putExtra("thing_id", thingId);
        intent.putExtra("thingorder", lastEditId);
        intent.putExtra("lineyear", lineYear);
        intent.putExtra("linemonth", lineMonth);
        intent.putExtra("lineday", lineDay);
        intent.putExtra("linehour", lineHour);
        intent.putExtra("lineminute", lineMinute);
        intent.putExtra("lineweek", lineWeek);
        intent.putExtra("createyear", createYear);
        intent.putExtra("createmonth", createMonth);
        intent.putExtra("createday", createDay);
        intent.putExtra("lastedityear", lastEditYear);
        intent.putExtra("lasteditmonth", lastEditMonth);
        intent.putExtra("lasteditday", lastEditDay);
        intent.putExtra("lastedithour", lastEditHour);
        intent.putExtra("lasteditminute", lastEditMinute);
        intent.putExtra("unit_id", selectedSegment);
        intent.putExtra("status", 0);
        intent.putExtra("syn", syn);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("content", content);
        intent.putExtra("alarmyear", alarmYear);
        intent.putExtra("alarmmonth", alarmMonth);
        intent.putExtra("alarmday", alarmDay);
        intent.putExtra("alarmhour", alarmHour);
        intent.putExtra("alarmminute", alarmMinute);
        intent.putExtra("alarmweek", alarmWeek);
        intent.putExtra("zqztype", 0);
        intent.putExtra("zqzpara", 0);
    }

    /**
     * A smaller set than putFullExtras: it has no create, last-edit, thingorder or status keys,
     * and zqztype and zqzpara are always 0.
     */
    private void putPendingExtras(int recordId, int thingId, String content, int lineYear,
                                  int lineMonth, int lineDay, int lineHour, int lineMinute,
                                  int lineWeek, int selectedSegment, int syn, int categoryId,
                                  int alarmYear, int alarmMonth, int alarmDay, int alarmHour,
                                  int alarmMinute, int alarmWeek) {
        intent.putExtra("_id", recordId);
        intent.putExtra("thing_id", thingId);
        intent.putExtra("lineyear", lineYear);
        intent.putExtra("linemonth", lineMonth);
        intent.putExtra("lineday", lineDay);
        intent.putExtra("linehour", lineHour);
        intent.putExtra("lineminute", lineMinute);
        intent.putExtra("lineweek", lineWeek);
        intent.putExtra("unit_id", selectedSegment);
        intent.putExtra("syn", syn);
        intent.putExtra("content", content);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("alarmyear", alarmYear);
        intent.putExtra("alarmmonth", alarmMonth);
        intent.putExtra("alarmday", alarmDay);
        intent.putExtra("alarmhour", alarmHour);
        intent.putExtra("alarmminute", alarmMinute);
        intent.putExtra("alarmweek", alarmWeek);
        intent.putExtra("zqztype", 0);
        intent.putExtra("zqzpara", 0);
    }

    /**
     * Maps 2..7 to their characters; 1 and any other value, including 0, fall back to the default
     * first-day character.
     */
    public String weekdayName(int weekday) {
        String weekdayName = "一";
        if (weekday == 2)
            weekdayName = "二";
        else if (weekday == 3)
            weekdayName = "三";
        else if (weekday == 4)
            weekdayName = "四";
        else if (weekday == 5)
            weekdayName = "五";
        else if (weekday == 6)
            weekdayName = "六";
        else if (weekday == 7) weekdayName = "日";
        return weekdayName;
    }
}
