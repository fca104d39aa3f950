/*
 * Shows the signed-in user's things as a list split into four segments and keeps them in step with
 * a remote server. onCreate and onRestart read every row from ThingDatabase into the static
 * JSONArray thingsArray. They store each row's array index in one of four lists in groupedIndices,
 * chosen by unit_id, and ThingAdapter draws the list picked by selectedSegment. Child activities
 * send their edits back through onActivityResult, which patches thingsArray and the groups in
 * place, and alarms are written both to the database and to AlarmManager. When a network is
 * present, SyncRunnable runs on a background thread: it logs in, uploads new and pending rows,
 * sends queued deletions, pulls the server list, reconciles it with the local rows and reports the
 * outcome to syncHandler.
 */
package com.welrilor.jtzuo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsadex.alarm.AlarmAlert;
import com.norsadex.alarm.AlarmCallback;
import com.norsadex.alarm.RingAlarm;
import com.welrilor.jtzuo.config.DailyLimit;
import com.welrilor.jtzuo.tools.HttpPoster;
import com.welrilor.jtzuo.tools.ParamPair;
import com.welrilor.jtzuo.ui.Login;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AlarmCallback {
    final byte typeOne = 1;
    final byte typeTwo = 2;
    final byte typeThree = 3;
    final byte typeFour = 4;
    final byte typeFive = 5;

    String loginTagKey = "";

    //添加按钮
    private ImageView addButton = null;
    private Context appContext = this;

    String pendingNote;
    PopupWindow popupWindow;

    //闹铃相关变量
    private int alarmYear;
    /**
     * Filled from the date returned under request code 202 and then read by saveAlarmState and
     * scheduleAlarm. alarmMonth is 1-based, so month 3 means March, and scheduleAlarm subtracts 1
     * before handing it to Calendar. alarmWeek runs from 1 for Monday to 7 for Sunday, which
     * matches the weekday lookup in ThingAdapter.getView.
     */
    private int alarmMonth = 0;
    private int alarmDay = 0;
    private int alarmHour = 0;
    private int alarmMinute = 0;
    private int alarmWeek = 0;
    Handler uiHandler = new VersionUpdateHandler(this);
    ProgressDialog progressDialog = null;

    /**
     * Name of the private SharedPreferences file that holds every persisted setting on this
     * screen: the current segment, the dropdown notification count and ids, the limit expiry date,
     * the session id and the saved password.
     */
    private final String loginTagKeyConst = "MAP_SHARE_LOGIN_TAG";
    private String shareUpdateWeekKey = "SHARE_UPDATE_WEEK";

    //条目状态
    final byte categoryTen = 10;
    final byte categoryEleven = 11;
    final byte categoryTwelve = 12;
    final byte categoryThirteen = 13;
    /**
     * Values written to a thing's category_id. categoryAlarm marks a pending one-shot alarm and is
     * drawn in red. categoryAlarmRung is set by onSchedule once a non-recurring alarm has fired
     * and is drawn struck through. categoryRecurringAlarm labels a recurring item with the alarm
     * tag. categoryNoAlarm is only sent to the server when an alarm is cleared; the local row gets
     * 0 instead.
     */
    final byte categoryAlarm = 14;
    final byte categoryNoAlarm = 15;
    final byte categoryAlarmRung = 16;
    final byte categoryRecurringAlarm = 20;

    //网络与同步相关
    Handler netHandler = new SyncHandler(this);
    JtzuoReceiver netReceiver;
    boolean syncing = false;
    /**
     * Count of things last written to MAP_DROPDOWN_NUM, reloaded in onRestart. The logout menu
     * passes it to CycleNotification when it cancels the dropdown notification.
     */
    int savedCount;

    //下拉通知保存键
    String dropdownParaKey = "MAP_PARA_DROPDOWN";
    //限制期限保存键
    private String outDateYearKey = "MAP_OUTDATEYEAR";
    /**
     * These three keys together hold a year, month and day up to which the extended daily limit
     * applies, with that day included. They are read as 0 when unset, so the expiry test in
     * onOptionsItemSelected fails and the normal limit stays. Logging out resets all three to 0.
     */
    private String outDateMonthKey = "MAP_OUTDATEMONTH";
    private String outDateDayKey = "MAP_OUTDATEDAY";
    private String nMonthKey = "MAP_NMONTH";

    //当前分段
    String curSegmentKey = "MAP_CURSELECTEDSEG";
    /**
     * Index from 0 to 3 into groupedIndices: 0 today, 1 later, 2 memo, 3 recurring. It is kept in
     * the MAP_CURSELECTEDSEG preference and in saved instance state, and ThingAdapter reads it on
     * every getCount and getView.
     */
    int selectedSegment = 0;

    //列表分组索引
    List<ArrayList<Integer>> groupedIndices = new ArrayList<>();
    /**
     * Starts at 0, is set to DailyLimit.normalLimit in onCreate and is raised to extendedLimit
     * when the stored expiry date has not passed. Nothing here lowers it again while the activity
     * lives.
     */
    private int dailyLimit = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日E HH时mm分");

    String username;
    String password;
    /**
     * rowId is the local database _id and thingId the server id of the thing the alarm methods act
     * on. cancelCurrentAlarm, saveAlarmState and scheduleAlarm read both, and saveAlarmState also
     * writes thingsArray at editIndex, so all three are expected to describe the same thing.
     */
    int rowId = 0;
    int thingId = 0;
    String alarmMessage = null;
    /**
     * One state byte per thing, in the same order as thingsArray. 0 means not yet classified, 1
     * means synced, 2 means never uploaded (thing_id 0) and 3 means edited locally but not
     * uploaded (syn 0). Reconciliation in SyncRunnable compares edit dates only for rows in state
     * 3.
     */
    byte[] rowStates;
    Cursor thingCursor;
    int cursorCount;
    RadioButton radioToday;
    RadioButton radioLater;
    RadioButton radioMemo;
    RadioButton radioRecurring;
    ListView secondListView;
    private ListView thingListView;
    ThingAdapter thingAdapter;
    String pendingToken;
    String pendingPassword;
    String pendingUserId;
    int pickedYear;
    int pickedMonth;
    int pickedDay;
    private TextView headerText1;
    private TextView headerText2;
    int thingCount;
    ThingDatabase dbHelper;
    String userId;
    /**
     * Static, so it outlives a single activity instance. onCreate strips the "key" entry from the
     * old array's objects and then replaces the array. Every index stored in groupedIndices points
     * into this array, so the groups must be rebuilt whenever the array is rebuilt.
     */
    static JSONArray thingsArray;
    /**
     * Index into thingsArray of the thing whose alarm is being edited. saveAlarmState writes the
     * new alarm fields and the syn flag at this index.
     */
    int editIndex = 0;
    /**
     * Built by SyncRunnable from the server's list, leaving out things whose deletion could not be
     * sent. After reconciliation every entry carries a local _id.
     */
    JSONArray remoteThings = null;
    JSONArray deletedThings = null;

    private String[] menuItems = new String[]{"取消", "删除", "高亮", "分享"};
    ImageView syncIcon = null;
    Handler syncHandler = new SyncOkHandler(this);
    Animation syncAnimation;

    int pendingSegment;

    /**
     * Set to true just before SyncRunnable starts. Cleared on the early exits where the server
     * list is missing or cannot be parsed.
     */
    boolean syncInProgress = false;
    int thingIdCache;
    int screenWidth;
    int screenHeight;
    int popupWidth;
    int popupHeight;
    boolean isNetConnected;
    int apkSize;
    String updateVersionName;
    String updateNotes;
    String updateUrl;
    String updateFilePath;

    /**
     * Applies the result of a child activity to the in-memory model. Codes 100 and 124 bring back
     * a complete new record, which is appended and grouped. Code 101 brings back an edited record,
     * whose fields are copied onto the matching object. Code 202 brings back a new alarm date for
     * the thing at editIndex. On any RESULT_OK the list is redrawn; a cancelled 202 only redraws
     * and shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            String newDate;
            int i;
            int id;
            int thingid;
            int thingOrderTemp;
            // 100 is used when AddJtzuo is launched and 124 when Zhouqizuo is launched. Both
            // return every column of a newly saved row, so this branch rebuilds the whole JSON
            // object the same way onCreate builds one from the cursor.
            if (requestCode == 100 || requestCode == 124) {
                bundle = data.getExtras();
                long rowIdTemp = bundle.getLong("_id");
                id = bundle.getInt("thing_id");
                thingOrderTemp = bundle.getInt("thingorder");
                int lineYearTemp = bundle.getInt("lineyear");
                int lineMonthTemp = bundle.getInt("linemonth");
                int lineDayTemp = bundle.getInt("lineday");
                int lineHourTemp = bundle.getInt("linehour");
                int lineMinuteTemp = bundle.getInt("lineminute");
                int lineWeekTemp = bundle.getInt("lineweek");
                int createYearTemp = bundle.getInt("createyear");
                int createMonthTemp = bundle.getInt("createmonth");
                int createDayTemp = bundle.getInt("createday");
                int lastEditYearTemp = bundle.getInt("lastedityear");
                int lastEditMonthTemp = bundle.getInt("lasteditmonth");
                int lastEditDayTemp = bundle.getInt("lasteditday");
                int lastEditHourTemp = bundle.getInt("lastedithour");
                int lastEditMinuteTemp = bundle.getInt("lasteditminute");
                int unitIdTemp = bundle.getInt("unit_id");
                int synTemp = bundle.getInt("syn");
                int statusTemp = bundle.getInt("status");
                int categoryTemp = bundle.getInt("category_id");
                String content = bundle.getString("content");
                int alarmYearTemp = bundle.getInt("alarmyear");
                int alarmMonthTemp = bundle.getInt("alarmmonth");
                int alarmDayTemp = bundle.getInt("alarmday");
                int alarmHourTemp = bundle.getInt("alarmhour");
                int alarmMinuteTemp = bundle.getInt("alarmminute");
                int alarmWeekTemp = bundle.getInt("alarmweek");
                int zqzTypeTemp = bundle.getInt("zqztype");
                int zqzParaTemp = bundle.getInt("zqzpara");

                // alarmyear 0 means the new thing has no alarm. Otherwise a database alarm row and
                // an AlarmManager entry are created at once, keyed by the returned row id and
                // thing id.
                if (alarmYearTemp != 0) {
                    saveAndScheduleAlarm((int) rowIdTemp, id, content, alarmYearTemp, alarmMonthTemp, alarmDayTemp, alarmHourTemp, alarmMinuteTemp);
                }

                JSONObject obj = new JSONObject();
                try {
                    obj.put("_id", rowIdTemp);
                    obj.put("thing_id", id);
                    obj.put("thingorder", thingOrderTemp);
                    obj.put("lineyear", lineYearTemp);
                    obj.put("linemonth", lineMonthTemp);
                    obj.put("lineday", lineDayTemp);
                    obj.put("linehour", lineHourTemp);
                    obj.put("lineminute", lineMinuteTemp);
                    obj.put("lineweek", lineWeekTemp);
                    obj.put("createyear", createYearTemp);
                    obj.put("createmonth", createMonthTemp);
                    obj.put("createday", createDayTemp);
                    obj.put("lastedityear", lastEditYearTemp);
                    obj.put("lasteditmonth", lastEditMonthTemp);
                    obj.put("lasteditday", lastEditDayTemp);
                    obj.put("lastedithour", lastEditHourTemp);
                    obj.put("lasteditminute", lastEditMinuteTemp);
                    obj.put("unit_id", unitIdTemp);
                    obj.put("syn", synTemp);
                    obj.put("status", statusTemp);
                    obj.put("category_id", categoryTemp);
                    obj.put("content", content);
                    obj.put("alarmyear", alarmYearTemp);
                    obj.put("alarmmonth", alarmMonthTemp);
                    obj.put("alarmday", alarmDayTemp);
                    obj.put("alarmhour", alarmHourTemp);
                    obj.put("alarmminute", alarmMinuteTemp);
                    obj.put("alarmweek", alarmWeekTemp);
                    obj.put("zqztype", zqzTypeTemp);
                    obj.put("zqzpara", zqzParaTemp);
                } catch (JSONException e) {
                }

                if (thingsArray == null) {
                    thingsArray = new JSONArray();
                }
                //onRestart已从数据库重新加载了这一条时不再加入
                boolean loaded = false;
                // onRestart may already have reloaded thingsArray from the database, and that
                // reload includes the row just added. The row's _id is compared with every loaded
                // object. For example, if _id 42 is already present, the object is neither
                // appended nor grouped again, which avoids showing it twice.
                for (int j = 0; j < thingsArray.length(); j++) {
                    loaded |= thingsArray.optJSONObject(j).optLong("_id") == rowIdTemp;
                }

                // unit_id selects one of the four groups, so it must lie between 0 and 3; any
                // other value makes get throw. A new object's index is its position at the end of
                // thingsArray, for example 10 when the array held 10 objects before the put.
                ArrayList<Integer> group = groupedIndices.get(unitIdTemp);
                if (!loaded) {
                    thingsArray.put(obj);
                    group.add(thingsArray.length() - 1);
                }

                groupedIndices.remove(unitIdTemp);
                groupedIndices.add(unitIdTemp, group);
                // The list switches to the segment the thing was saved into, and the matching
                // radio button is checked so the tabs and the list agree. Values above 3 fall
                // through to the today button.
                selectedSegment = unitIdTemp;
                if (unitIdTemp == 3) {
                    radioRecurring.setChecked(true);
                } else if (unitIdTemp == 2) {
                    radioMemo.setChecked(true);
                } else if (unitIdTemp == 1) {
                    radioLater.setChecked(true);
                } else {
                    radioToday.setChecked(true);
                }

                // Redraws the counts on the four segment buttons, since a group may have grown by
                // one.
                updateSegmentLabels(groupedIndices);

            } else if (requestCode == 101) {
                // An edited record is matched by its local _id when thing_id is 0, meaning it was
                // never uploaded and has no server id. Otherwise it is matched by thing_id. Only
                // the fields the editor can change are copied; create dates, thingorder and status
                // stay as they were.
                bundle = data.getExtras();
                id = bundle.getInt("_id", 0);
                int thingIdTemp = bundle.getInt("thing_id");
                int lineYearTemp = bundle.getInt("lineyear");
                int lineMonthTemp = bundle.getInt("linemonth");
                int lineDayTemp = bundle.getInt("lineday");
                int lineHourTemp = bundle.getInt("linehour");
                int lineMinuteTemp = bundle.getInt("lineminute");
                int lineWeekTemp = bundle.getInt("lineweek");
                int unitIdTemp = bundle.getInt("unit_id");
                int synTemp = bundle.getInt("syn");
                String content = bundle.getString("content");
                int categoryTemp = bundle.getInt("category_id");
                int alarmYearTemp = bundle.getInt("alarmyear");
                int alarmMonthTemp = bundle.getInt("alarmmonth");
                int alarmDayTemp = bundle.getInt("alarmday");
                int alarmHourTemp = bundle.getInt("alarmhour");
                int alarmMinuteTemp = bundle.getInt("alarmminute");
                int alarmWeekTemp = bundle.getInt("alarmweek");
                int zqzTypeTemp = bundle.getInt("zqztype");
                int zqzParaTemp = bundle.getInt("zqzpara");
                JSONObject obj;

                i = thingsArray.length();
                obj = new JSONObject();
                if (thingIdTemp == 0) {
                    for (int j = 0; j < i; j++) {
                        try {
                            obj = thingsArray.getJSONObject(j);
                            thingid = obj.getInt("_id");
                        } catch (JSONException ex) {
                            continue;
                        }

                        if (thingid == id) {
                            try {
                                // lineyear 0 means the deadline was removed. In that case only
                                // lineyear is zeroed, and the old month, day and time stay in the
                                // object but are not shown, because getView checks lineyear first.
                                if (lineYearTemp != 0) {
                                    obj.put("lineyear", lineYearTemp);
                                    obj.put("linemonth", lineMonthTemp);
                                    obj.put("lineday", lineDayTemp);
                                    obj.put("linehour", lineHourTemp);
                                    obj.put("lineminute", lineMinuteTemp);
                                    obj.put("lineweek", lineWeekTemp);
                                } else {
                                    obj.put("lineyear", 0);
                                }
                                obj.put("content", content);
                                obj.put("unit_id", unitIdTemp);
                                obj.put("syn", synTemp);
                                obj.put("category_id", categoryTemp);
                                obj.put("alarmyear", alarmYearTemp);
                                obj.put("alarmmonth", alarmMonthTemp);
                                obj.put("alarmday", alarmDayTemp);
                                obj.put("alarmhour", alarmHourTemp);
                                obj.put("alarmminute", alarmMinuteTemp);
                                obj.put("alarmweek", alarmWeekTemp);
                                obj.put("zqztype", zqzTypeTemp);
                                obj.put("zqzpara", zqzParaTemp);
                            } catch (JSONException e) {
                                continue;
                            }

                            //扔掉剩余的循环
                            break;
                        }
                    }
                } else {
                    for (int j = 0; j < i; j++) {
                        try {
                            obj = thingsArray.getJSONObject(j);
                            thingid = obj.getInt("thing_id");
                        } catch (JSONException ex) {
                            continue;
                        }

                        if (thingid == thingIdTemp) {
                            try {
                                if (lineYearTemp != 0) {
                                    obj.put("lineyear", lineYearTemp);
                                    obj.put("linemonth", lineMonthTemp);
                                    obj.put("lineday", lineDayTemp);
                                    obj.put("linehour", lineHourTemp);
                                    obj.put("lineminute", lineMinuteTemp);
                                    obj.put("lineweek", lineWeekTemp);
                                } else {
                                    obj.put("lineyear", 0);
                                }
                                obj.put("content", content);
                                obj.put("unit_id", unitIdTemp);
                                obj.put("syn", synTemp);
                                obj.put("category_id", categoryTemp);
                                obj.put("alarmyear", alarmYearTemp);
                                obj.put("alarmmonth", alarmMonthTemp);
                                obj.put("alarmday", alarmDayTemp);
                                obj.put("alarmhour", alarmHourTemp);
                                obj.put("alarmminute", alarmMinuteTemp);
                                obj.put("alarmweek", alarmWeekTemp);
                                obj.put("zqztype", zqzTypeTemp);
                                obj.put("zqzpara", zqzParaTemp);
                            } catch (JSONException e) {
                                continue;
                            }

                            //扔掉剩余的循环
                            break;
                        }
                    }
                }
                //换了分类时把该条从原分组移到新分组
                ArrayList<Integer> newGroup = groupedIndices.get(obj.optInt("unit_id"));
                // Finds the edited object's array index by reference and moves that index into the
                // group of its current unit_id when it is not there yet. For example, if index 5
                // moves from unit 0 to unit 2, 5 is removed from every group and appended to group
                // 2, and the segment counts are redrawn. An unchanged unit leaves the groups
                // alone.
                for (int j = 0; j < i; j++) {
                    if (thingsArray.optJSONObject(j) == obj && !newGroup.contains(j)) {
                        for (ArrayList<Integer> group : groupedIndices) {
                            group.remove(Integer.valueOf(j));
                        }
                        newGroup.add(j);
                        updateSegmentLabels(groupedIndices);
                    }
                }

            } else if (requestCode == 124) {
                selectedSegment = 3;
                radioRecurring.setChecked(true);
            } else if (requestCode == 202) {
                //修改闹钟并关联该thing
                newDate = data.getExtras().getString("newdate");
                // The returned string is parsed with the Date(String) constructor and split into
                // the alarm fields. Calendar.MONTH is 0-based, so 1 is added to keep alarmMonth
                // 1-based.
                Date d = new Date(newDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                alarmYear = cal.get(Calendar.YEAR);
                alarmMonth = cal.get(Calendar.MONTH) + 1;
                alarmDay = cal.get(Calendar.DAY_OF_MONTH);
                alarmHour = cal.get(Calendar.HOUR_OF_DAY);
                alarmMinute = cal.get(Calendar.MINUTE);
                //1代表周日，2代表周一...
                alarmWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

                //周日时设置为7
                if (alarmWeek == 0) {
                    alarmWeek = 7;
                }

                // saveAlarmState has to run first because it writes the new alarm fields into
                // thingsArray and the database for the current thing. scheduleAlarm then reads the
                // same fields to register the database alarm row and the system alarm. The toast
                // shows the chosen time in dateFormat.
                saveAlarmState(true);
                scheduleAlarm(alarmMessage);
                Toast.makeText(this, dateFormat.format(d), Toast.LENGTH_SHORT).show();
            }

            thingAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_CANCELED && requestCode == 202) {
            thingAdapter.notifyDataSetChanged();
            Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the screen from the database. It restores the selected segment, loads the user's
     * things into thingsArray and the four groups, attaches the adapter, records counts for the
     * dropdown notification, and then either starts a background sync or, when offline, updates
     * the notification. It finishes by registering the connectivity receiver that onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        //显示旋转同步标志
        syncIcon = findViewById(R.id.syncicon);

        // Registers this activity as the AlarmCallback, so that AlarmAlert can report alarms to
        // onSchedule, which updates the affected thing's category and syn flag.
        AlarmAlert.setCallback(this);

        // setFillAfter keeps the icon at its last rotation when the animation ends.
        // RepeatAnimationListener decides what happens after each cycle.
        syncAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_rotate);
        syncAnimation.setFillAfter(true);
        syncAnimation.setAnimationListener(new RepeatAnimationListener(this));

        addButton = findViewById(R.id.item_add);

        addButton.setOnClickListener(new AddButtonClickListener(this));

        dailyLimit = DailyLimit.normalLimit;
        headerText1 = findViewById(R.id.headertext1);
        headerText2 = findViewById(R.id.headertext2);
        radioToday = findViewById(R.id.radiotoday);
        radioLater = findViewById(R.id.radiolater);
        radioMemo = findViewById(R.id.radiomemo);
        radioRecurring = findViewById(R.id.radiorecurring);

        //radio默认选中状态
        radioToday.setChecked(true);

        // The segment saved in preferences picks the first visible list, with 0 (today) as the
        // default when nothing is stored. Values above 3 are shown on the today button.
        final SharedPreferences prefs = getSharedPreferences(loginTagKeyConst, MODE_PRIVATE);
        selectedSegment = prefs.getInt(curSegmentKey, 0);
        if (selectedSegment == 3) {
            radioRecurring.setChecked(true);
        } else if (selectedSegment == 2) {
            radioMemo.setChecked(true);
        } else if (selectedSegment == 1) {
            radioLater.setChecked(true);
        } else {
            radioToday.setChecked(true);
        }

        // After the activity is recreated, the login ids and the segment come from saved state and
        // take precedence over the preference value read above. The ids are written back into the
        // static fields on Login, which the database and HTTP calls below read.
        if (savedInstanceState != null) {
            Login.userId = savedInstanceState.getString("USERID");
            Login.unitId = savedInstanceState.getString("UNITID");
            selectedSegment = savedInstanceState.getInt("CURSELECTEDSEG");
        }


        // The launching intent must carry extras: the INITIAL_REG flag, the user name and the
        // password are read from this bundle, and a missing bundle would make these calls throw.
        Bundle bundle = getIntent().getExtras();

        dbHelper = new ThingDatabase(this);
        dbHelper.open();

        // A first registration seeds the database with welcome things for the new user before the
        // query below. Login.userId must hold an integer string or parseInt throws.
        if (bundle.getBoolean("INITIAL_REG")) dbHelper.insertWelcomeThings(Integer.parseInt(Login.userId), 0);

        thingCursor = dbHelper.getThings(Login.userId);
        thingCount = thingCursor.getCount();
        Log.d("print", "onCreate,mJtzuoCursor.getCount()=" + thingCursor.getCount());

        // Sized to the number of cursor rows, so each row read below has a slot at the same index
        // it gets in thingsArray.
        rowStates = new byte[thingCount];
        //初始都为正常
        for (int i = 0; i < thingCount; i++) {
            rowStates[i] = 0;
        }

        // Before the static array from an earlier instance is dropped, the "key" entry is removed
        // from each of its objects. The array is then replaced with an empty one that the cursor
        // loop fills.
        if (thingsArray != null) {
            int jn = thingsArray.length();
            for (int i = 0; i < jn; i++) {
                JSONObject jo = null;
                try {
                    jo = thingsArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jo.remove("key");
            }
        }

        thingsArray = new JSONArray();
        Log.d("print", "onCreate 1,jsonSQLiteArray.length()=" + thingsArray.length());

        //分类型记录
        ArrayList<Integer> todayThing = new ArrayList<>();
        ArrayList<Integer> laterThing = new ArrayList<>();
        ArrayList<Integer> memoThing = new ArrayList<>();
        ArrayList<Integer> recurThing = new ArrayList<>();

        int tempIndex = 0;
        // Reads columns by position, so the order must match ThingDatabase.getThings. Column 2 is
        // skipped and column 22 is the only text column. tempIndex counts the rows and becomes
        // each row's index in thingsArray and in its group.
        while (thingCursor.moveToNext()) {
            int rowIdTemp = thingCursor.getInt(0);
            int thingIdTemp = thingCursor.getInt(1);
            int thingOrderTemp = thingCursor.getInt(3);
            int lineYearTemp = thingCursor.getInt(4);
            int lineMonthTemp = thingCursor.getInt(5);
            int lineDayTemp = thingCursor.getInt(6);
            int lineHourTemp = thingCursor.getInt(7);
            int lineMinuteTemp = thingCursor.getInt(8);
            int lineWeekTemp = thingCursor.getInt(9);
            int createYearTemp = thingCursor.getInt(10);
            int createMonthTemp = thingCursor.getInt(11);
            int createDayTemp = thingCursor.getInt(12);
            int lastEditYearTemp = thingCursor.getInt(13);
            int lastEditMonthTemp = thingCursor.getInt(14);
            int lastEditDayTemp = thingCursor.getInt(15);
            int lastEditHourTemp = thingCursor.getInt(16);
            int lastEditMinuteTemp = thingCursor.getInt(17);
            int unitIdTemp = thingCursor.getInt(18);
            int synTemp = thingCursor.getInt(19);
            int statusTemp = thingCursor.getInt(20);
            int categoryTemp = thingCursor.getInt(21);
            String contentTemp = thingCursor.getString(22);
            int alarmYearTemp = thingCursor.getInt(23);
            int alarmMonthTemp = thingCursor.getInt(24);
            int alarmDayTemp = thingCursor.getInt(25);
            int alarmHourTemp = thingCursor.getInt(26);
            int alarmMinuteTemp = thingCursor.getInt(27);
            int alarmWeekTemp = thingCursor.getInt(28);
            int zqzTypeTemp = thingCursor.getInt(29);
            int zqzParaTemp = thingCursor.getInt(30);


            //根据同步标志确定状态
            if (thingIdTemp == 0) {
                // For example, a row with thing_id 0 gets state 2 whatever its syn value. A row
                // with thing_id 88 and syn 0 gets 3, and the same row with syn 1 gets 1.
                rowStates[tempIndex] = 2;
            } else if (synTemp == 0) {
                rowStates[tempIndex] = 3;
            } else {
                rowStates[tempIndex] = 1;
            }
            JSONObject obj;
            try {
                obj = new JSONObject();
                obj.put("_id", rowIdTemp);
                obj.put("thing_id", thingIdTemp);
                obj.put("thingorder", thingOrderTemp);
                obj.put("lineyear", lineYearTemp);
                obj.put("linemonth", lineMonthTemp);
                obj.put("lineday", lineDayTemp);
                obj.put("linehour", lineHourTemp);
                obj.put("lineminute", lineMinuteTemp);
                obj.put("lineweek", lineWeekTemp);
                obj.put("createyear", createYearTemp);
                obj.put("createmonth", createMonthTemp);
                obj.put("createday", createDayTemp);
                obj.put("lastedityear", lastEditYearTemp);
                obj.put("lasteditmonth", lastEditMonthTemp);
                obj.put("lasteditday", lastEditDayTemp);
                obj.put("lastedithour", lastEditHourTemp);
                obj.put("lasteditminute", lastEditMinuteTemp);
                obj.put("unit_id", unitIdTemp);
                obj.put("syn", synTemp);
                obj.put("status", statusTemp);
                obj.put("category_id", categoryTemp);
                obj.put("content", contentTemp);
                obj.put("alarmyear", alarmYearTemp);
                obj.put("alarmmonth", alarmMonthTemp);
                obj.put("alarmday", alarmDayTemp);
                obj.put("alarmhour", alarmHourTemp);
                obj.put("alarmminute", alarmMinuteTemp);
                obj.put("alarmweek", alarmWeekTemp);
                obj.put("zqztype", zqzTypeTemp);
                obj.put("zqzpara", zqzParaTemp);

                thingsArray.put(obj);

            } catch (JSONException e) {
            }

            // unit_id 3, 2 and 1 go to the recurring, memo and later groups. Every other value,
            // including 0 and unexpected numbers, goes to today, so each row lands in exactly one
            // group.
            if (unitIdTemp == 3) {
                recurThing.add(tempIndex);
            } else if (unitIdTemp == 2) {
                memoThing.add(tempIndex);
            } else if (unitIdTemp == 1) {
                laterThing.add(tempIndex);
            } else {
                todayThing.add(tempIndex);
            }

            tempIndex++;
        }

        // The order of these adds sets the meaning of the indices 0 to 3 that selectedSegment, the
        // radio buttons and updateSegmentLabels rely on.
        groupedIndices.add(todayThing);
        groupedIndices.add(laterThing);
        groupedIndices.add(memoThing);
        groupedIndices.add(recurThing);

        updateSegmentLabels(groupedIndices);

        // The cursor and the database are closed once the rows are copied, because the adapter
        // reads only thingsArray. Later database work calls open again first.
        thingCursor.close();
        dbHelper.close();


        Log.d("print", "onCreate,jsonSQLiteArray.length()=" + thingsArray.length());

        thingListView = findViewById(R.id.maincustomlist);

        thingAdapter = new ThingAdapter(this);

        thingListView.setAdapter(thingAdapter);

        // Kept so SyncRunnable can log in again on its own thread with the same credentials.
        username = bundle.getString("MAP_USERNAME");
        password = bundle.getString("MAP_PASSWORD");


        //更新下拉式菜单显示数目
        prefs.edit().putInt("MAP_DROPDOWN_NUM", thingsArray.length()).apply();

        // MAP_DROPDOWN_NUM is the count onRestart later compares with thingsArray to decide
        // whether to reload. The user and unit ids are stored beside it for the dropdown
        // notification.
        prefs.edit().putString("MAP_DROPDOWN_USERID", Login.userId).apply();
        prefs.edit().putString("MAP_DROPDOWN_UNITID", Login.unitId).apply();

        //检查是否有网络
        if (isNetworkConnected()) {
            //重设同步标记为真
            syncInProgress = true;

            //正在加载时显示旋转框
            syncIcon.setImageResource(R.drawable.menu_sync);
            syncIcon.startAnimation(syncAnimation);
            // The network work runs on a plain thread so it does not block the UI. SyncRunnable
            // reports back through syncHandler, which runs on the main thread.
            new Thread(new SyncRunnable()).start();
        } else {
            // When offline, the stored dropdown setting decides what happens, with 2 used when it
            // is unset. For 2, the notification count is updated, and a new notification is built
            // and shown only when updateDropdownCount returns 0.
            int dropdownState = prefs.getInt(dropdownParaKey, 2);

            if (dropdownState == 2) {
                int updateStatus = CycleNotification.updateDropdownCount(this, thingsArray.length());
                CycleNotification.userId = Login.userId;
                if (updateStatus == 0) {
                    CycleNotification dropdownNotification = new CycleNotification(this, thingsArray.length(), Login.userId, Login.sessionId, Login.unitId);
                    dropdownNotification.show();
                }
            }
        }


        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        // Any connectivity change reaches JtzuoReceiver, which forwards only events where a
        // network is present to netHandler. onDestroy unregisters the same receiver object.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netReceiver = new JtzuoReceiver();
        registerReceiver(netReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销广播接收器
        unregisterReceiver(netReceiver);
    }

    /**
     * Back is intercepted: instead of closing the activity, a dialog asks for confirmation, and
     * returning true stops the default handling. SaveAndExitListener handles the confirm button
     * and CloseDialogListener the cancel button. All other keys keep their normal behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //询问用户是否真的要退出程序
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("确定要退出程序?");
            builder.setPositiveButton("确定", new SaveAndExitListener(this));
            builder.setNeutralButton("取消", new CloseDialogListener(this));
            builder.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the toolbar actions. Adding a thing and adding a recurring thing are both blocked
     * once the total number of things exceeds the daily limit. The cycle action logs out and
     * returns to Login. The about action opens About with the user name and count.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Bundle bundle;

        switch (item.getItemId()) {
            // The count checked against the limit is the length of thingsArray, which covers all
            // four segments and not just today's.
            case R.id.toolbar_save:
                Log.d("print", "toolbaradd,enter");
                Log.d("print", "toolbaradd,jsonSQLiteArray=" + thingsArray);
                thingCount = thingsArray.length();
                Log.d("print", "toolbaradd,jsonSQLiteArray.length()=" + thingsArray.length());

                //获取sharepreference中存放的限制期限
                SharedPreferences settings = getSharedPreferences(loginTagKeyConst, MODE_PRIVATE);
                // The stored expiry date is read as three integers, each 0 when the key is
                // missing.
                int iYear = settings.getInt(outDateYearKey, 0);
                int iMonth = settings.getInt(outDateMonthKey, 0);
                int iDay = settings.getInt(outDateDayKey, 0);

                //获取系统日期
                Calendar calendar = Calendar.getInstance();
                int nCurYear = calendar.get(Calendar.YEAR);
                int nCurMonth = calendar.get(Calendar.MONTH) + 1;   //获取到的月份是从0开始计数
                int nCurDay = calendar.get(Calendar.DAY_OF_MONTH);

                //未超过保存的期限日期时使用扩展上限
                if ((nCurYear < iYear) || (nCurYear == iYear && nCurMonth < iMonth) || (nCurYear == iYear && nCurMonth == iMonth && nCurDay <= iDay)) {
                    // Compares year, then month, then day, with the stored day itself still
                    // included. For example, with the same year and month and a stored day of 15,
                    // today 15 uses the extended limit and today 16 does not. A stored year of 0
                    // never passes.
                    dailyLimit = DailyLimit.extendedLimit;
                }

                // With the limit reached, a dialog explains it and false is returned without
                // starting the editor.
                if (thingCount > dailyLimit) {
                    AlertDialog.Builder limitDialog = new AlertDialog.Builder(this);
                    limitDialog.setTitle("提示");
                    limitDialog.setMessage("今天做数目达到上限" + dailyLimit + "条，请删除部分今天做！");
                    limitDialog.setPositiveButton("确定", new DailyLimitDismissListener(this));
                    limitDialog.show();
                    return false;
                }

                // AddJtzuo returns under request code 100, which onActivityResult handles by
                // appending the new record to thingsArray and its group.
                intent = new Intent();
                intent.setClass(this, AddJtzuo.class);
                bundle = new Bundle();
                bundle.putInt("MAP_JTZUONUM", thingCount);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);

                break;
            // Logs out in this order: cancel the dropdown notification, reset the stored expiry
            // date and segment to 0, post the logout when online, clear the saved password, drop
            // the HTTP session, and start Login with LOGINPARA "1" before finishing this activity.
            case R.id.toolbar_cycle:
                //关闭登录时的下拉菜单形式的notification
                SharedPreferences prefs = getSharedPreferences(loginTagKeyConst, MODE_PRIVATE);
                int dropdownState = prefs.getInt(dropdownParaKey, 2);
                if (dropdownState == 2) {
                    CycleNotification dropdownNotification = new CycleNotification(this, savedCount, Login.userId, Login.sessionId, Login.unitId);
                    dropdownNotification.cancel();
                }

                //清空限制期限缓存
                prefs.edit().putInt(outDateYearKey, 0).apply();
                prefs.edit().putInt(outDateMonthKey, 0).apply();
                prefs.edit().putInt(outDateDayKey, 0).apply();

                //清空当前段缓存
                prefs.edit().putInt(curSegmentKey, 0).apply();

                //登出
                if (isNetworkConnected()) {
                    List<ParamPair> params = new ArrayList<>();
                    // The logout call is given Login.sessionId as an argument here, before
                    // HttpPoster.setSession(null) further down clears the session. Its reply goes
                    // to LogoutCallback.
                    HttpPoster.post("https://www.notes-sync.example/api/logout.php", params, Login.sessionId, new LogoutCallback(this));
                }

                //清除用户保存的密码
                prefs.edit().putString("MAP_LOGIN_PASSWORD", "").apply();

                intent = new Intent();
                intent.setClass(this, Login.class);
                //加入参数区分是退出登录
                bundle = new Bundle();
                bundle.putString("LOGINPARA", "1");
                intent.putExtras(bundle);

                HttpPoster.setSession(null);

                startActivity(intent);
                //退出该界面
                finish();
                break;
            // Applies the same expiry and limit check as the add action, then opens Zhouqizuo
            // under request code 124. onActivityResult treats 124 like 100, appending the new
            // thing and switching to its segment.
            case R.id.toolbar_search:
                thingCount = thingsArray.length();

                //获取sharepreference中存放的限制期限
                SharedPreferences settings2 = getSharedPreferences(loginTagKeyConst, MODE_PRIVATE);
                int iYear2 = settings2.getInt(outDateYearKey, 0);
                int iMonth2 = settings2.getInt(outDateMonthKey, 0);
                int iDay2 = settings2.getInt(outDateDayKey, 0);

                //获取系统日期
                Calendar calendar2 = Calendar.getInstance();
                int nCurYear2 = calendar2.get(Calendar.YEAR);
                int nCurMonth2 = calendar2.get(Calendar.MONTH) + 1;   //获取到的月份是从0开始计数
                int nCurDay2 = calendar2.get(Calendar.DAY_OF_MONTH);

                //未超过保存的期限日期时使用扩展上限
                if ((nCurYear2 < iYear2) || (nCurYear2 == iYear2 && nCurMonth2 < iMonth2) || (nCurYear2 == iYear2 && nCurMonth2 == iMonth2 && nCurDay2 <= iDay2)) {
                    dailyLimit = DailyLimit.extendedLimit;
                }

                if (thingCount > dailyLimit) {
                    AlertDialog.Builder limitDialog = new AlertDialog.Builder(this);
                    limitDialog.setTitle("提示");
                    limitDialog.setMessage("今天做数目达到上限" + dailyLimit + "条，请删除部分今天做！");
                    limitDialog.setPositiveButton("确定", new DailyLimitDismissListener(this));
                    limitDialog.show();
                    return false;
                }

                intent = new Intent();
                intent.setClass(this, Zhouqizuo.class);
                bundle = new Bundle();
                bundle.putInt("MAP_JTZUONUM", thingCount);
                intent.putExtras(bundle);
                startActivityForResult(intent, 124);

                break;

            // About receives the user name and the total count. Request code 115 has no branch of
            // its own in onActivityResult, so an OK result only redraws the list.
            case R.id.toolbar_about:
                thingCount = thingsArray.length();
                intent = new Intent();
                intent.setClass(this, About.class);
                bundle = new Bundle();
                bundle.putString("MAP_USERNAME", username);
                bundle.putInt("MAP_JTZUONUM", thingCount);
                intent.putExtras(bundle);
                startActivityForResult(intent, 115);

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Reloads everything from the database when the count saved in MAP_DROPDOWN_NUM differs from
     * thingsArray's length. For example, a stored 12 against 11 in memory triggers a reload. Equal
     * counts leave the array, the groups and rowStates untouched.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (null != thingsArray) {
            SharedPreferences prefs = getSharedPreferences(loginTagKeyConst, MODE_PRIVATE);
            savedCount = prefs.getInt("MAP_DROPDOWN_NUM", 0);

            //记录数有变化时重新从数据库加载
            if (savedCount != thingsArray.length()) {
                // onCreate closed the database, so it is opened again before querying.
                dbHelper.open();

                thingCursor = dbHelper.getThings(Login.userId);
                thingCount = thingCursor.getCount();
                rowStates = new byte[thingCount];
                for (int i = 0; i < thingCount; i++) {
                    rowStates[i] = 0;
                }
                // The array is replaced, so every index in the old groups becomes invalid. The
                // groups are rebuilt from the same cursor pass below.
                thingsArray = null;
                thingsArray = new JSONArray();

                //分类型记录
                ArrayList<Integer> todayThing = new ArrayList<>();
                ArrayList<Integer> laterThing = new ArrayList<>();
                ArrayList<Integer> memoThing = new ArrayList<>();
                ArrayList<Integer> recurThing = new ArrayList<>();

                int tempIndex = 0;
                while (thingCursor.moveToNext()) {
                    int rowIdTemp = thingCursor.getInt(0);
                    int thingIdTemp = thingCursor.getInt(1);
                    int thingOrderTemp = thingCursor.getInt(3);
                    int lineYearTemp = thingCursor.getInt(4);
                    int lineMonthTemp = thingCursor.getInt(5);
                    int lineDayTemp = thingCursor.getInt(6);
                    int lineHourTemp = thingCursor.getInt(7);
                    int lineMinuteTemp = thingCursor.getInt(8);
                    int lineWeekTemp = thingCursor.getInt(9);
                    int createYearTemp = thingCursor.getInt(10);
                    int createMonthTemp = thingCursor.getInt(11);
                    int createDayTemp = thingCursor.getInt(12);
                    int lastEditYearTemp = thingCursor.getInt(13);
                    int lastEditMonthTemp = thingCursor.getInt(14);
                    int lastEditDayTemp = thingCursor.getInt(15);
                    int lastEditHourTemp = thingCursor.getInt(16);
                    int lastEditMinuteTemp = thingCursor.getInt(17);
                    int unitIdTemp = thingCursor.getInt(18);
                    int synTemp = thingCursor.getInt(19);
                    int statusTemp = thingCursor.getInt(20);
                    int categoryTemp = thingCursor.getInt(21);
                    String contentTemp = thingCursor.getString(22);
                    int alarmYearTemp = thingCursor.getInt(23);
                    int alarmMonthTemp = thingCursor.getInt(24);
                    int alarmDayTemp = thingCursor.getInt(25);
                    int alarmHourTemp = thingCursor.getInt(26);
                    int alarmMinuteTemp = thingCursor.getInt(27);
                    int alarmWeekTemp = thingCursor.getInt(28);
                    int zqzTypeTemp = thingCursor.getInt(29);
                    int zqzParaTemp = thingCursor.getInt(30);


                    //根据同步标志确定状态
                    if (thingIdTemp == 0) {
                        rowStates[tempIndex] = 2;
                    } else if (synTemp == 0) {
                        rowStates[tempIndex] = 3;
                    } else {
                        rowStates[tempIndex] = 1;
                    }

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("_id", rowIdTemp);
                        obj.put("thing_id", thingIdTemp);
                        obj.put("thingorder", thingOrderTemp);
                        obj.put("lineyear", lineYearTemp);
                        obj.put("linemonth", lineMonthTemp);
                        obj.put("lineday", lineDayTemp);
                        obj.put("linehour", lineHourTemp);
                        obj.put("lineminute", lineMinuteTemp);
                        obj.put("lineweek", lineWeekTemp);
                        obj.put("createyear", createYearTemp);
                        obj.put("createmonth", createMonthTemp);
                        obj.put("createday", createDayTemp);
                        obj.put("lastedityear", lastEditYearTemp);
                        obj.put("lasteditmonth", lastEditMonthTemp);
                        obj.put("lasteditday", lastEditDayTemp);
                        obj.put("lastedithour", lastEditHourTemp);
                        obj.put("lasteditminute", lastEditMinuteTemp);
                        obj.put("unit_id", unitIdTemp);
                        obj.put("syn", synTemp);
                        obj.put("status", statusTemp);
                        obj.put("category_id", categoryTemp);
                        obj.put("content", contentTemp);
                        obj.put("alarmyear", alarmYearTemp);
                        obj.put("alarmmonth", alarmMonthTemp);
                        obj.put("alarmday", alarmDayTemp);
                        obj.put("alarmhour", alarmHourTemp);
                        obj.put("alarmminute", alarmMinuteTemp);
                        obj.put("alarmweek", alarmWeekTemp);
                        obj.put("zqztype", zqzTypeTemp);
                        obj.put("zqzpara", zqzParaTemp);

                        thingsArray.put(obj);

                    } catch (JSONException e) {
                    }

                    if (unitIdTemp == 3) {
                        recurThing.add(tempIndex);
                    } else if (unitIdTemp == 2) {
                        memoThing.add(tempIndex);
                    } else if (unitIdTemp == 1) {
                        laterThing.add(tempIndex);
                    } else {
                        todayThing.add(tempIndex);
                    }

                    tempIndex++;
                }

                //用新的分组替换旧的分组
                groupedIndices.clear();
                groupedIndices.add(todayThing);
                groupedIndices.add(laterThing);
                groupedIndices.add(memoThing);
                groupedIndices.add(recurThing);

                updateSegmentLabels(groupedIndices);

                dbHelper.close();
                //最后清除游标
                thingCursor.close();
                // 重新绘制界面
                thingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the login ids and the current segment. onCreate reads them back when the activity is
     * recreated and puts the ids back into Login's static fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("USERID", Login.userId);
        outState.putString("UNITID", Login.unitId);
        outState.putInt("CURSELECTEDSEG", selectedSegment);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each segment button sets selectedSegment to its group index: one for today (0), two for
     * later (1), three for memo (2), four for recurring (3). It then redraws the list. The button
     * labels and counts are left unchanged.
     */
    public void segFourClick(View view) {
        selectedSegment = 3;

        thingAdapter.notifyDataSetChanged();
    }

    public void segOneClick(View view) {
        selectedSegment = 0;

        thingAdapter.notifyDataSetChanged();
    }


    public void segThreeClick(View view) {
        selectedSegment = 2;

        thingAdapter.notifyDataSetChanged();
    }

    public void segTwoClick(View view) {
        selectedSegment = 1;

        thingAdapter.notifyDataSetChanged();
    }

    //删除当前条目已登记的闹铃并取消系统闹钟
    final void cancelCurrentAlarm() {
        // Looks up the alarm row for the current rowId, thingId and user. -1 means none is
        // registered, and the method returns without touching AlarmManager. Otherwise the row is
        // deleted, and a PendingIntent with the same request code and the same RingAlarm target is
        // rebuilt. It matches the one that was set because extras are ignored when intents are
        // compared, so cancel removes the scheduled alarm.
        dbHelper.open();
        int alarmId = dbHelper.findAlarmId(rowId, thingId, Integer.parseInt(Login.userId));
        if (alarmId == -1) {
            dbHelper.close();
            return;
        }
        dbHelper.deleteAlarm(alarmId);
        dbHelper.close();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, new Intent(this, RingAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * A network that is still connecting also counts as connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Called through AlarmCallback when an alarm for a thing fires. A positive thing_id is matched
     * on thing_id and anything else on the local _id. alarmtype 1 marks the thing as a recurring
     * alarm and any other value as a rung alarm. syn is set to 0 so the change counts as not yet
     * uploaded. Only the in-memory object changes.
     */
    @Override
    public void onSchedule(long _id, long thing_id, int alarmtype) {

        JSONObject obj = null;
        int thingid = 0;
        int i = thingsArray.length();
        // In this loop a JSON error ends the whole method. In the _id loop below an unreadable
        // entry leaves thingid at 0 and the scan moves on.
        if (thing_id > 0) {
            for (int j = 0; j < i; j++) {
                try {
                    obj = thingsArray.getJSONObject(j);
                    thingid = obj.getInt("thing_id");
                    if (thingid == thing_id) {
                        if (alarmtype == 1) {
                            obj.put("category_id", categoryRecurringAlarm);
                        } else {
                            obj.put("category_id", categoryAlarmRung);
                        }
                        obj.put("syn", 0);
                        thingAdapter.notifyDataSetChanged();
                        break;
                    }
                } catch (JSONException ex) {
                    return;
                }
            }
        } else {
            for (int i2 = 0; i2 < i; i2++) {
                thingid = 0;
                try {
                    obj = thingsArray.getJSONObject(i2);
                    thingid = obj.getInt("_id");
                } catch (JSONException ex) {
                }

                if (thingid == _id) {
                    try {
                        if (alarmtype == 1) {
                            obj.put("category_id", categoryRecurringAlarm);
                        } else {
                            obj.put("category_id", categoryAlarmRung);
                        }
                        obj.put("syn", 0);
                    } catch (JSONException ex) {
                    }

                    thingAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //登记闹铃并设置系统闹钟
    private void saveAndScheduleAlarm(int sqliteId, int itemThingId, String message, int year, int month, int day, int hour, int minute) {
        // Starts from the current time and then overwrites every field down to the millisecond, so
        // the trigger is exactly at the given minute. month is 1-based: a month of 3 becomes
        // Calendar.MONTH 2.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(this, RingAlarm.class);
        intent.putExtra("msg", message);
        intent.putExtra("sqliteID", sqliteId);
        intent.putExtra("thingID", itemThingId);
        intent.putExtra("alarmtype", 0);

        // The id returned by insertAlarm becomes the PendingIntent request code, so each alarm
        // gets its own PendingIntent, and cancelCurrentAlarm can rebuild it from the stored id.
        // The extras tell RingAlarm which row, which thing and which message to ring for.
        dbHelper.open();
        int alarmId = (int) dbHelper.insertAlarm(sqliteId, itemThingId, Integer.parseInt(Login.userId), 0, 0, year, month, day, hour, minute, message);
        dbHelper.close();

        // FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent that already has this request
        // code. RTC_WAKEUP triggers at wall-clock time even when the device is asleep, and a time
        // already in the past fires right away.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    //保存当前条目的闹铃状态，有网络时同步到服务器
    void saveAlarmState(boolean enabled) {
        // Updates the thing at editIndex in memory first, then in the database. Turning an alarm
        // on writes categoryAlarm and the alarm fields. Turning it off writes category 0 and
        // leaves the old alarm fields in memory, while the database row gets zeros.
        try {
            JSONObject obj = thingsArray.getJSONObject(editIndex);
            if (enabled) {
                obj.put("category_id", categoryAlarm);
                obj.put("alarmyear", alarmYear);
                obj.put("alarmmonth", alarmMonth);
                obj.put("alarmday", alarmDay);
                obj.put("alarmhour", alarmHour);
                obj.put("alarmminute", alarmMinute);
                obj.put("alarmweek", alarmWeek);
            } else {
                obj.put("category_id", 0);
            }
        } catch (JSONException e) {
        }
        thingAdapter.notifyDataSetChanged();
        // Online, the database row is saved with sync flag 1 and the change is posted with the
        // thing's server id, using categoryNoAlarm to mean cleared. Offline, the row is saved with
        // flag 0 and the object's syn is set to 0, so the next sync sees rowStates 3 and uploads
        // it.
        if (isNetworkConnected()) {
            dbHelper.open();
            if (enabled) {
                dbHelper.updateThingAlarm(rowId, thingId, categoryAlarm, 1, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek);
            } else {
                dbHelper.updateThingAlarm(rowId, thingId, 0, 1, 0, 0, 0, 0, 0, 0);
            }
            dbHelper.close();
            List<ParamPair> params = new ArrayList<>();
            params.add(new ParamPair("editid", Integer.toString(thingId)));
            if (enabled) {
                params.add(new ParamPair("categoryid", Integer.toString(categoryAlarm)));
                params.add(new ParamPair("alarmyear", Integer.toString(alarmYear)));
                params.add(new ParamPair("alarmmonth", Integer.toString(alarmMonth)));
                params.add(new ParamPair("alarmday", Integer.toString(alarmDay)));
                params.add(new ParamPair("alarmhour", Integer.toString(alarmHour)));
                params.add(new ParamPair("alarmminute", Integer.toString(alarmMinute)));
                params.add(new ParamPair("alarmweek", Integer.toString(alarmWeek)));
            } else {
                params.add(new ParamPair("categoryid", Integer.toString(categoryNoAlarm)));
            }
            HttpPoster.post("https://www.notes-sync.example/api/setalarm.php", params, Login.sessionId, new SetAlarmCallback(this));
        } else {
            dbHelper.open();
            if (enabled) {
                dbHelper.updateThingAlarm(rowId, thingId, categoryAlarm, 0, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, alarmWeek);
            } else {
                dbHelper.updateThingAlarm(rowId, thingId, 0, 0, 0, 0, 0, 0, 0, 0);
            }
            try {
                thingsArray.getJSONObject(editIndex).put("syn", 0);
            } catch (JSONException e) {
            }
            dbHelper.close();
        }
    }

    //按当前闹铃时间登记闹铃并设置系统闹钟
    private void scheduleAlarm(String message) {
        // Uses the same steps as saveAndScheduleAlarm, but reads the target from the rowId and
        // thingId fields and the time from the alarm fields filled by the 202 result. The message
        // is alarmMessage as passed from onActivityResult.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.YEAR, alarmYear);
        cal.set(Calendar.MONTH, alarmMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, alarmDay);
        cal.set(Calendar.HOUR_OF_DAY, alarmHour);
        cal.set(Calendar.MINUTE, alarmMinute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(this, RingAlarm.class);
        intent.putExtra("msg", message);
        intent.putExtra("sqliteID", rowId);
        intent.putExtra("thingID", thingId);
        intent.putExtra("alarmtype", 0);

        dbHelper.open();
        int alarmId = (int) dbHelper.insertAlarm(rowId, thingId, Integer.parseInt(Login.userId), 0, 0, alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute, message);
        dbHelper.close();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    //把条目移到当前分段的最前面，并通知服务器
    public void moveThingToTop(View view, int position, int targetThingId, int targetOrder, int targetIndex) {
        // The row collapse starts first and MoveUpAnimationListener reacts when it ends, while the
        // order numbers are updated right away. Every thing in the current segment with an order
        // below targetOrder moves down by one, and the target gets 1. For example, orders 1,2,3,4
        // with target 3 become 2,3,1,4. The database and the server receive the old order and the
        // segment so they can shift the same rows.
        collapseView(view, new MoveUpAnimationListener(this, position, view));
        int length = thingsArray.length();
        int i = 0;
        try {
            for (; i < length; i++) {
                JSONObject obj = thingsArray.getJSONObject(i);
                if (obj.getInt("unit_id") == selectedSegment) {
                    int order = obj.getInt("thingorder");
                    if (order < targetOrder) {
                        order++;
                        obj.put("thingorder", order);
                    }
                }
            }
            thingsArray.getJSONObject(targetIndex).put("thingorder", 1);
        } catch (JSONException e) {
        }
        dbHelper.open();
        dbHelper.moveToTop(targetThingId, targetOrder, Integer.parseInt(Login.userId), selectedSegment);
        dbHelper.close();
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("thingid", Integer.toString(targetThingId)));
        params.add(new ParamPair("thingorder", Integer.toString(targetOrder)));
        params.add(new ParamPair("unitid", Integer.toString(selectedSegment)));
        HttpPoster.post("https://www.notes-sync.example/api/setfirsttr.php", params, Login.sessionId, new SetTopCallback(this));
    }

    /**
     * number is the 1-based row number shown to the user. DeleteRecordListener gets the view and
     * both ids so it can collapse the row and delete the thing.
     */
    public void confirmDelete(View view, int number, int deleteRowId, int deleteThingId) {
        new AlertDialog.Builder(this).setMessage("确定要删除第" + number + "条吗？")
                .setPositiveButton("确定", new DeleteRecordListener(this, number, view, deleteThingId, deleteRowId))
                .setNegativeButton("取消", null)
                .show();
    }

    //收起列表行的动画
    void collapseView(View view, Animation.AnimationListener listener) {
        // The current measured height is passed to CollapseAnimation, which shrinks the row over
        // 500 ms. The listener is optional and is attached only when given.
        int measuredHeight = view.getMeasuredHeight();
        Animation animation = new CollapseAnimation(this, view, measuredHeight);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(500L);
        view.startAnimation(animation);
    }

    /**
     * Makes a blocking login request, so it must run off the main thread; SyncRunnable calls it. A
     * non-empty session id is saved to preferences and to CycleNotification. Success requires a
     * reply and a user_id other than "0". For example, {"user_id":"7","unit_id":2} sets
     * Login.userId to "7" and Login.unitId to "2", while {"user_id":"0"} returns false.
     */
    private boolean login(String name, String pwd, String url) {
        System.out.println("username:" + name);
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("username", name));
        params.add(new ParamPair("password", pwd));
        String result = HttpPoster.post(url, params, Login.sessionId);
        boolean isOk = false;
        int unit;
        if (result != null) {
            String session = Login.sessionId;
            if (session != null && session.length() > 0) {
                getSharedPreferences(loginTagKeyConst, MODE_PRIVATE).edit().putString("MAP_DROPDOWN_PHPSESSID", Login.sessionId)
                        .apply();
                CycleNotification.sessionId = Login.sessionId;
            }
            unit = 0;
            try {
                JSONObject obj = new JSONObject(result);
                userId = obj.getString("user_id");
                unit = obj.getInt("unit_id");
            } catch (JSONException e) {
            }
            System.out.println("strResult: " + userId);
        } else {
            unit = 0;
        }
        String loggedUser = result == null ? null : userId;
        if (loggedUser != null && !"0".equals(loggedUser)) {
            isOk = true;
            Login.userId = userId;
            Login.unitId = Integer.toString(unit);
        }
        return isOk;
    }

    //更新分段按钮上的数目
    void updateSegmentLabels(List<ArrayList<Integer>> groups) {
        // Each label is a fixed word followed by the group size. The span starts after the word,
        // at 3 for the three-character words and at 2 for the two-character memo word, so only the
        // count is shrunk and underlined. For example, "今天做12" has length 5 and is styled from 3
        // to 5. groups must hold four lists.
        String today = "今天做" + groups.get(0).size();
        int todayLength = today.length();
        SpannableString todayLabel = new SpannableString(today);
        todayLabel.setSpan(new RelativeSizeSpan(0.7F), 3, todayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayLabel.setSpan(new UnderlineSpan(), 3, todayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        radioToday.setText(todayLabel);
        String later = "以后做" + groups.get(1).size();
        int laterLength = later.length();
        SpannableString laterLabel = new SpannableString(later);
        laterLabel.setSpan(new RelativeSizeSpan(0.7F), 3, laterLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        laterLabel.setSpan(new UnderlineSpan(), 3, laterLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        radioLater.setText(laterLabel);
        String memo = "便签" + groups.get(2).size();
        int memoLength = memo.length();
        SpannableString memoLabel = new SpannableString(memo);
        memoLabel.setSpan(new RelativeSizeSpan(0.7F), 2, memoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        memoLabel.setSpan(new UnderlineSpan(), 2, memoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        radioMemo.setText(memoLabel);
        String recur = "周期做" + groups.get(3).size();
        int recurLength = recur.length();
        SpannableString recurLabel = new SpannableString(recur);
        recurLabel.setSpan(new RelativeSizeSpan(0.7F), 3, recurLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recurLabel.setSpan(new UnderlineSpan(), 3, recurLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        radioRecurring.setText(recurLabel);
    }

    /**
     * Receives connectivity broadcasts while registered from onCreate and turns them into an
     * isNetCon message for netHandler on the main thread.
     */
    public class JtzuoReceiver extends BroadcastReceiver {
        //0：无网络，1：wifi，2：非漫游的UMTS，3：其它移动网络
        private int getNetworkType(Context context) {
            // 0 is returned when there is no active network. Mobile connections are split by
            // subtype and roaming. Other connection types, such as ethernet, keep type 0 even
            // though a network is present.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            int type = 0;
            if (activeNetworkInfo == null) {
                return 0;
            }
            int netType = activeNetworkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetworkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // For example, a UMTS connection that is not roaming gives 2, the same connection
                // while roaming gives 3, and any other mobile subtype gives 3.
                type = subtype == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyManager.isNetworkRoaming() ? 2 : 3;
            }
            return type;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes that leave a Wi-Fi or mobile network active are forwarded; a network
            // being lost sends nothing.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && getNetworkType(context) > 0) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetCon", true);
                message.setData(bundle);
                MainActivity.this.netHandler.sendMessage(message);
            }
        }
    }

    /**
     * View holder stored in each row's tag. collapsed marks a row whose view was shrunk by the
     * collapse animation, so getView inflates a fresh view instead of reusing it.
     */
    public final class RowHolder {
        public boolean collapsed;
        public TextView indexText;
        public TextView contentText;
        public TextView lineDateText;
        public TextView alarmText;
        public LinearLayout lineLayout;
        public LinearLayout alarmLayout;
    }

    /**
     * Serves the group of thingsArray indices chosen by selectedSegment. List positions are turned
     * into array indices through getThingIndex, and the getters and setters below take array
     * indices. Each row shows the position number, the content, the deadline, the alarm time or
     * the recurrence text, a strike-through and a highlight.
     */
    class ThingAdapter extends BaseAdapter {
        private int flag = 0;
        final MainActivity activity = MainActivity.this;
        LayoutInflater inflater;

        public ThingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * status is a bit field: bit 1 (value 2) is the strike-through and bit 0 (value 1) is the
         * highlight. For example, status 3 gives 1 here and 1 from getHighlightFlag, and status 2
         * gives 1 here and 0 there. A missing entry gives 0.
         */
        final int getStrikeFlag(int position) {
            int nStatus;
            try {
                JSONObject obj = thingsArray.getJSONObject(position);
                nStatus = obj.getInt("status");
            } catch (JSONException ex) {
                return 0;
            }

            return (nStatus >> 1) & 1;
        }

        final int getHighlightFlag(int position) {
            int nStatus;
            try {
                JSONObject obj = thingsArray.getJSONObject(position);
                nStatus = obj.getInt("status");
            } catch (JSONException ex) {
                return 0;
            }

            return nStatus & 1;
        }

        /**
         * Turns a position in the visible list into an index in thingsArray. For example, if group
         * 2 is [4, 9], position 1 gives 9.
         */
        final int getThingIndex(int position) {
            return MainActivity.this.groupedIndices.get(selectedSegment).get(position);
        }

        @Override
        public int getCount() {
            if (thingsArray == null) {
                return 0;
            }
            return MainActivity.this.groupedIndices.get(selectedSegment).size();
        }

        /**
         * The argument is treated as a thingsArray index and not as a list position. getView
         * converts with getThingIndex before calling it. A null array or a missing index gives
         * null.
         */
        @Override
        public Object getItem(int position) {
            if (thingsArray == null) {
                return null;
            }
            try {
                return thingsArray.getJSONObject(position);
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Reuses convertView unless it is missing or its holder is marked collapsed; in those
         * cases a fresh row is inflated so a shrunk view is never shown again. The row is then
         * filled from the thing that this segment position maps to.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder = null;
            View view;

            //判断convertView的tag中的标志，已收起的行重新创建view
            if (convertView == null) {
                view = inflater.inflate(R.layout.listtmpl, null);
                holder = new RowHolder();
                holder.indexText = view.findViewById(R.id.thingindex);
                holder.contentText = view.findViewById(R.id.contextview);
                holder.lineLayout = view.findViewById(R.id.lineinfo);
                holder.alarmLayout = view.findViewById(R.id.alarminfo);
                holder.lineDateText = view.findViewById(R.id.linedate);
                holder.alarmText = view.findViewById(R.id.alarmdate);
                holder.collapsed = false;

                view.setTag(holder);
            } else {
                RowHolder oldHolder = (RowHolder) convertView.getTag();
                //已收起的
                if (oldHolder.collapsed) {
                    view = inflater.inflate(R.layout.listtmpl, null);
                    holder = new RowHolder();
                    holder.indexText = view.findViewById(R.id.thingindex);
                    holder.contentText = view.findViewById(R.id.contextview);
                    holder.lineLayout = view.findViewById(R.id.lineinfo);
                    holder.alarmLayout = view.findViewById(R.id.alarminfo);
                    holder.lineDateText = view.findViewById(R.id.linedate);
                    holder.alarmText = view.findViewById(R.id.alarmdate);

                    view.setTag(holder);
                    holder.collapsed = false;
                } else {
                    view = convertView;
                    holder = (RowHolder) view.getTag();
                }
            }

            // 实现数据填充
            JSONObject indexObj = (JSONObject) getItem(getThingIndex(position));

            // These defaults stay in place when a JSON read fails, so the row then gets the
            // unhighlighted background.
            int linetag = 0;
            int nstatus = 0;
            int nCategoryID = 0;

            try {

                // The displayed number is the 1-based position within the segment, not the thing's
                // order or id.
                holder.indexText.setText(Integer.toString(position + 1));

                linetag = indexObj.getInt("lineyear");
                int zqztypetag = indexObj.getInt("zqztype");
                int zqzparatag = indexObj.getInt("zqzpara");
                int linehourtag = indexObj.getInt("linehour");
                int lineminutetag = indexObj.getInt("lineminute");
                nCategoryID = indexObj.getInt("category_id");
                nstatus = indexObj.getInt("status");

                // zqztype above 0 marks a recurring thing. For these the deadline and alarm rows
                // are hidden and the recurrence is written as a prefix line above the content.
                if (zqztypetag > 0) {
                    //周期项不显示日期和闹铃
                    holder.lineLayout.setVisibility(View.GONE);
                    holder.alarmLayout.setVisibility(View.GONE);

                    //针对每日，每周，每月，每季度，每年，每双周
                    String str = "";
                    if (zqztypetag == 1) {
                        str = "每日";
                        switch (zqzparatag) {
                            case 0:
                                str += " [早晨]";
                                break;
                            case 1:
                                str += " [上午]";
                                break;
                            case 2:
                                str += " [中午]";
                                break;
                            case 3:
                                str += " [下午]";
                                break;
                            case 4:
                                str += " [晚上]";
                                break;
                        }
                        // The time is added only when the hour is above 0, and the minute only
                        // when both are above 0. For example, hour 9 minute 0 gives "9点", hour 9
                        // minute 30 gives "9点30分", and hour 0 minute 30 adds nothing.
                        if (linehourtag > 0) {
                            str += (Integer.toString(linehourtag)) + "点";
                            if (lineminutetag > 0) {
                                str += (Integer.toString(lineminutetag)) + "分";
                            }
                        }
                    } else if (zqztypetag == 2) {
                        str = "每周";
                        switch (zqzparatag) {
                            case 0:
                                str += " [星期一]";
                                break;
                            case 1:
                                str += " [星期二]";
                                break;
                            case 2:
                                str += " [星期三]";
                                break;
                            case 3:
                                str += " [星期四]";
                                break;
                            case 4:
                                str += " [星期五]";
                                break;
                            case 5:
                                str += " [星期六]";
                                break;
                            case 6:
                                str += " [星期日]";
                                break;
                        }
                        if (linehourtag > 0) {
                            str += (Integer.toString(linehourtag)) + "点";
                            if (lineminutetag > 0) {
                                str += (Integer.toString(lineminutetag)) + "分";
                            }
                        }
                    } else if (zqztypetag == 3) {
                        str = "每月 ";
                        //para表示第几天
                        str += "[" + (Integer.toString(zqzparatag + 1)) + "日" + "]";
                        if (linehourtag > 0) {
                            str += (Integer.toString(linehourtag)) + "点";
                            if (lineminutetag > 0) {
                                str += (Integer.toString(lineminutetag)) + "分";
                            }
                        }

                    } else if (zqztypetag == 4) {
                        str = "每季度 ";
                        //para高位表示月，低5位表示日
                        int month = (zqzparatag >> 5) + 1;
                        // For example, zqzpara 37: 37 >> 5 is 1, giving month 2, and 37 & 31 is 5,
                        // giving day 6, so the text is "[第2月6日]". The same packing is used for the
                        // yearly case below.
                        int day = (zqzparatag & 31) + 1;
                        str += "[第" + (Integer.toString(month)) + "月"
                                + (Integer.toString(day)) + "日" + "]";

                    } else if (zqztypetag == 5) {
                        str = "每年 ";
                        //para高位表示月，低5位表示日
                        int month = (zqzparatag >> 5) + 1;
                        int day = (zqzparatag & 31) + 1;
                        str += "[" + (Integer.toString(month)) + "月"
                                + (Integer.toString(day)) + "日" + "]";

                    } else if (zqztypetag == 6) {
                        str = "每双周";
                        switch (zqzparatag) {
                            case 0:
                                str += " [星期一]";
                                break;
                            case 1:
                                str += " [星期二]";
                                break;
                            case 2:
                                str += " [星期三]";
                                break;
                            case 3:
                                str += " [星期四]";
                                break;
                            case 4:
                                str += " [星期五]";
                                break;
                            case 5:
                                str += " [星期六]";
                                break;
                            case 6:
                                str += " [星期日]";
                                break;
                        }
                    }

                    // The alarm tag's start and end are taken before and after appending it, so
                    // the size, underline and brown colour apply only to those two characters and
                    // not to the content after the line break.
                    if (nCategoryID == categoryRecurringAlarm) {
                        int alarmStart = str.length();
                        str += "闹铃";
                        int alarmEnd = str.length();
                        str += "\n";
                        str += (String) indexObj.get("content");

                        SpannableString ss1 = new SpannableString(str);
                        ss1.setSpan(new RelativeSizeSpan(0.7f), alarmStart, alarmEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss1.setSpan(new UnderlineSpan(), alarmStart, alarmEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss1.setSpan(new ForegroundColorSpan(Color.argb(255, 102, 51, 0)), alarmStart, alarmEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.contentText.setText(ss1);

                    } else {
                        str += "\n";
                        str += (String) indexObj.get("content");
                        holder.contentText.setText(str);
                    }

                } else {

                    // Only categories 14 and 16 show the alarm line. A pending alarm is red. A
                    // rung alarm is brown and struck through, and the status strike bit adds a
                    // strike in either case.
                    if ((indexObj.getInt("category_id") == categoryAlarm || indexObj.getInt("category_id") == categoryAlarmRung)) {

                        String weekStr = "";

                        int weekday = indexObj.getInt("alarmweek");

                        // alarmweek 1 to 7 maps to Monday through Sunday, the same numbering the
                        // 202 result produces. Any other value leaves the weekday text empty.
                        if (weekday == 1) {
                            weekStr = "一";
                        } else if (weekday == 2) {
                            weekStr = "二";
                        } else if (weekday == 3) {
                            weekStr = "三";
                        } else if (weekday == 4) {
                            weekStr = "四";
                        } else if (weekday == 5) {
                            weekStr = "五";
                        } else if (weekday == 6) {
                            weekStr = "六";
                        } else if (weekday == 7) {
                            weekStr = "日";
                        }

                        String DateString = Integer.toString(indexObj.getInt("alarmmonth")) + "月" + Integer.toString(indexObj.getInt("alarmday")) + "日"
                                + "星期" + weekStr + " " + Integer.toString(indexObj.getInt("alarmhour")) + "时" + Integer.toString(indexObj.getInt("alarmminute")) + "分";


                        SpannableString ss1 = new SpannableString(DateString);
                        int end = ss1.length();
                        if (indexObj.getInt("category_id") == categoryAlarm) {
                            //设置颜色
                            ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else {
                            //设置颜色
                            ss1.setSpan(new ForegroundColorSpan(Color.argb(255, 139, 87, 66)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //设置删除线
                            ss1.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }


                        if ((nstatus & 2) == 2) {
                            //设置删除线
                            ss1.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        holder.alarmText.setText(ss1);

                        holder.alarmLayout.setVisibility(View.VISIBLE);

                        // lineyear above 0 means a deadline exists; the row then shows its month
                        // and day in orange, struck through when status bit 2 is set.
                        if (linetag > 0) {
                            String DateString2 = Integer.toString(indexObj.getInt("linemonth")) + "月"
                                    + Integer.toString(indexObj.getInt("lineday")) + "日";
                            SpannableString ss2 = new SpannableString(DateString2);
                            int end2 = ss2.length();
                            ss2.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 128, 0)), 0, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if ((nstatus & 2) == 2) {
                                ss2.setSpan(new StrikethroughSpan(), 0, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            holder.lineDateText.setText(ss2);
                            holder.lineLayout.setVisibility(View.VISIBLE);

                        } else {
                            holder.lineLayout.setVisibility(View.GONE);
                        }

                    } else {
                        holder.alarmLayout.setVisibility(View.GONE);
                        if (linetag > 0) {
                            String DateString = Integer.toString(indexObj.getInt("linemonth")) + "月"
                                    + Integer.toString(indexObj.getInt("lineday")) + "日";
                            SpannableString ss1 = new SpannableString(DateString);
                            int end = ss1.length();
                            ss1.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 128, 0)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if ((nstatus & 2) == 2) {
                                ss1.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            holder.lineDateText.setText(ss1);
                            holder.lineLayout.setVisibility(View.VISIBLE);

                        } else {
                            holder.lineLayout.setVisibility(View.GONE);
                        }

                    }

                    // With status bit 2 set, the whole content is struck through; otherwise it is
                    // shown as plain text.
                    if ((nstatus & 2) == 2) {
                        SpannableString ss2 = new SpannableString(indexObj.getString("content"));
                        ss2.setSpan(new StrikethroughSpan(), 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.contentText.setText(ss2);
                    } else {
                        holder.contentText.setText((String) indexObj.get("content"));
                    }
                }

            } catch (JSONException e) {
            }


            // Status bit 0 picks the highlighted background. Both branches set a background, so a
            // recycled row never keeps the previous row's colour.
            if ((nstatus & 1) == 1) {
                view.setBackgroundResource(R.color.pressedbg);
            } else {
                view.setBackgroundResource(R.color.unpressedbg);
            }

            // Listeners are attached on every bind because recycled views would otherwise keep a
            // listener holding another row's position.
            view.findViewById(R.id.list_clickview).setOnClickListener(new TaskMenuClickListener(this, view, position));
            view.findViewById(R.id.list_clickview).setOnLongClickListener(new TaskLongClickListener(this, view, position));

            return view;
        }

        /**
         * Returns the label followed by a line break and the creation date. If the date cannot be
         * read, only the label is returned.
         */
        final String getCreateTimeText(int thingIndex) {
            String strTime = "创建时间为：";
            int nCreateYear;
            int nCreateMonth;
            int nCreateDay;
            try {
                JSONObject obj = thingsArray.getJSONObject(thingIndex);
                nCreateYear = obj.getInt("createyear");
                nCreateMonth = obj.getInt("createmonth");
                nCreateDay = obj.getInt("createday");
            } catch (JSONException ex) {
                return strTime;
            }

            strTime += ('\n') + Integer.toString(nCreateYear) + "年" +
                    Integer.toString(nCreateMonth) + "月" +
                    Integer.toString(nCreateDay) + "日";
            return strTime;
        }

        /**
         * The argument is a thingsArray index. 0 is returned when the entry or its category_id is
         * missing, the same value used for a thing without an alarm.
         */
        final int getCategoryId(int thingIndex) {
            int categoryId;

            try {
                JSONObject obj = thingsArray.getJSONObject(thingIndex);
                categoryId = obj.getInt("category_id");
            } catch (JSONException ex) {
                return 0;
            }

            return categoryId;
        }

        /**
         * The argument is a thingsArray index. 0 on failure is the same value as a thing that was
         * never uploaded.
         */
        public int getThingId(int position) {
            int nThingId;

            try {
                JSONObject obj = thingsArray.getJSONObject(position);
                nThingId = obj.getInt("thing_id");
            } catch (JSONException ex) {
                return 0;
            }

            return nThingId;
        }

        /**
         * The argument is a thingsArray index; 0 is returned when the entry or its _id cannot be
         * read.
         */
        public int getRowId(int position) {
            int nRowId;

            try {
                JSONObject obj = thingsArray.getJSONObject(position);
                nRowId = obj.getInt("_id");
            } catch (JSONException ex) {
                return 0;
            }

            return nRowId;
        }

        /**
         * The argument is a thingsArray index; 0 is returned when the entry or its thingorder
         * cannot be read.
         */
        public int getThingOrder(int position) {
            int nThingOrder;

            try {
                JSONObject obj = thingsArray.getJSONObject(position);
                nThingOrder = obj.getInt("thingorder");
            } catch (JSONException ex) {
                return 0;
            }

            return nThingOrder;
        }

        /**
         * nStat 1 sets bit 1 and any other value clears it, leaving the highlight bit as it is.
         * For example, status 1 becomes 3 and 3 becomes 1. Only the in-memory object changes.
         */
        final void setStrikeStatus(int index, int nStat) {
            try {
                JSONObject obj = thingsArray.getJSONObject(index);
                int nStatus = obj.getInt("status");
                if (nStat == 1) {
                    nStatus |= 2;
                    obj.put("status", nStatus);
                } else {
                    nStatus &= ~2;
                    obj.put("status", nStatus);
                }
            } catch (JSONException ex) {
                return;
            }
        }

        /**
         * nStat 1 sets bit 0 and any other value clears it, leaving the strike bit as it is. For
         * example, status 2 becomes 3. Only the in-memory object changes.
         */
        final void setHighlightStatus(int index, int nStat) {
            try {
                JSONObject obj = thingsArray.getJSONObject(index);
                int nStatus = obj.getInt("status");
                if (nStat == 1) {
                    nStatus |= 1;
                    obj.put("status", nStatus);
                } else {
                    nStatus &= ~1;
                    obj.put("status", nStatus);
                }
            } catch (JSONException ex) {
                return;
            }
        }

        /**
         * The position is used as the id, since rows have no stable id of their own here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Syncs in four steps on a background thread: log in, upload things that were never uploaded,
     * send queued deletions, then pull the server list and reconcile it with the local rows. Each
     * exit posts to syncHandler. A message with isSynOk false means the login failed, an empty
     * message means a later step failed, and isSynOk true means success.
     */
    class SyncRunnable implements Runnable {
        @Override
        public void run() {
            boolean isLoginOK;

            // login blocks on the network, which is why this runs off the main thread. Without a
            // network it is not attempted and the sync ends as failed.
            if (isNetworkConnected()) {
                isLoginOK = login(username, password, "https://www.notes-sync.example/api/logintest.php");
            } else {
                isLoginOK = false;
            }
            if (!isLoginOK) {
                //同步结果返回后通知结束旋转
                Message resultMsg = new Message();
                Bundle b = new Bundle();
                b.putBoolean("isSynOk", false);
                resultMsg.setData(b);
                MainActivity.this.syncHandler.sendMessage(resultMsg);

                return;
            }
            //先把本地新增的记录上传到服务器
            thingCount = thingsArray.length();
            rowStates = new byte[thingCount];

            Log.d("print", "start syning,jsonSQLiteArray.length()=" + thingsArray.length());
            JSONObject obj = null;
            for (int i = 0; i < thingCount; i++) {
                List<ParamPair> params;
                try {
                    JSONObject current = thingsArray.getJSONObject(i);
                    if (current.getInt("thing_id") != 0) {
                        if (current.getInt("syn") == 0) {
                            rowStates[i] = 3;
                        } else {
                            rowStates[i] = 1;
                        }
                        continue;
                    }
                    params = new ArrayList<>();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    continue;
                }

                long localRowId;
                try {
                    obj = thingsArray.getJSONObject(i);
                    // editid "0" asks the server to create a new thing. All columns are sent and
                    // the content travels as editor1.
                    params.add(new ParamPair("editid", "0"));
                    params.add(new ParamPair("lineyear", obj.get("lineyear").toString()));
                    params.add(new ParamPair("linemonth", obj.get("linemonth").toString()));
                    params.add(new ParamPair("lineday", obj.get("lineday").toString()));
                    params.add(new ParamPair("linehour", obj.get("linehour").toString()));
                    params.add(new ParamPair("lineminute", obj.get("lineminute").toString()));
                    params.add(new ParamPair("lineweek", obj.get("lineweek").toString()));
                    params.add(new ParamPair("createyear", obj.get("createyear").toString()));
                    params.add(new ParamPair("createmonth", obj.get("createmonth").toString()));
                    params.add(new ParamPair("createday", obj.get("createday").toString()));
                    params.add(new ParamPair("lastedityear", obj.get("lastedityear").toString()));
                    params.add(new ParamPair("lasteditmonth", obj.get("lasteditmonth").toString()));
                    params.add(new ParamPair("lasteditday", obj.get("lasteditday").toString()));
                    params.add(new ParamPair("lastedithour", obj.get("lastedithour").toString()));
                    params.add(new ParamPair("lasteditminute", obj.get("lasteditminute").toString()));
                    params.add(new ParamPair("unitid", obj.get("unit_id").toString()));
                    params.add(new ParamPair("status", obj.get("status").toString()));
                    params.add(new ParamPair("categoryid", obj.getString("category_id")));
                    params.add(new ParamPair("editor1", obj.get("content").toString()));
                    params.add(new ParamPair("alarmyear", obj.get("alarmyear").toString()));
                    params.add(new ParamPair("alarmmonth", obj.get("alarmmonth").toString()));
                    params.add(new ParamPair("alarmday", obj.get("alarmday").toString()));
                    params.add(new ParamPair("alarmhour", obj.get("alarmhour").toString()));
                    params.add(new ParamPair("alarmminute", obj.get("alarmminute").toString()));
                    params.add(new ParamPair("alarmweek", obj.get("alarmweek").toString()));
                    params.add(new ParamPair("zqztype", obj.get("zqztype").toString()));
                    params.add(new ParamPair("zqzpara", obj.get("zqzpara").toString()));

                    // The local _id is kept so the new server id can be written to this same
                    // database row.
                    localRowId = Integer.parseInt(obj.get("_id").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    localRowId = 0L;
                }

                //发送http请求，返回thingId
                String saveResponse = String.valueOf(HttpPoster.post("https://www.notes-sync.example/api/save.php", params, Login.sessionId))
                        .replaceAll("\r", "").replaceAll("\n", "");
                // String.valueOf turns a null reply into the text "null", so a missing reply also
                // fails this test. Line breaks are stripped first. For example, "57\r\n" becomes
                // "57" and is accepted, while "" or "error" stops the whole sync, leaving later
                // rows for another run.
                if (!saveResponse.matches("\\d+")) {
                    //上传失败：本条仍留在本地待下次同步，通知结束旋转并显示同步失败
                    MainActivity.this.syncHandler.sendEmptyMessage(0);
                    return;
                }

                int newThingId = Integer.parseInt(saveResponse);

                //把thingid更新到相应的id行
                dbHelper.open();
                // Writes the new server id onto the local row with this _id.
                boolean updated = dbHelper.updateThingPosition(localRowId, newThingId);
                dbHelper.close();

                Log.d("print", "thingid=0,httpsend ret=" + saveResponse + "and r=" + updated);
                try {
                    // The new server id also becomes the initial thingorder, and syn 1 marks the
                    // object as uploaded.
                    obj.put("thing_id", newThingId);
                    obj.put("thingorder", newThingId);
                    obj.put("syn", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                rowStates[i] = 1;
            }

            //如果有删除的记录，也要整理上传
            List<Integer> unsentDeleteIds = new ArrayList<>();
            dbHelper.open();
            thingCursor = dbHelper.getDeletedRecords(Integer.parseInt(Login.userId));
            cursorCount = thingCursor.getCount();

            while (thingCursor.moveToNext()) {
                int deletedRowId = thingCursor.getInt(0);
                int deletedThingId = thingCursor.getInt(1);
                // A deletion record with server id 0 belongs to a thing that was never uploaded,
                // so there is nothing to send and the record is simply removed.
                if (deletedThingId == 0) {
                    dbHelper.deleteDeletedRecord(deletedRowId);
                    continue;
                }
                List<ParamPair> params = new ArrayList<>();
                params.add(new ParamPair("delid", Integer.toString(deletedThingId)));
                // Any non-null reply counts as a successful deletion and clears the local record.
                if (HttpPoster.post("https://www.notes-sync.example/api/deltr.php", params, Login.sessionId) != null) {
                    dbHelper.deleteDeletedRecord(deletedRowId);
                } else {
                    //删除未送达：保留删除记录待下次同步，这次也不把该条从服务器取回
                    unsentDeleteIds.add(deletedThingId);
                }
            }
            thingCursor.close();
            dbHelper.close();


            if (isLoginOK) {
                // A null reply means the server list was not received; the sync is marked finished
                // and reported as failed without touching the local rows.
                JSONArray serverItems = HttpPoster.fetchJsonArray("https://www.notes-sync.example/api/actiontest.php", Login.sessionId);
                if (serverItems == null) {
                    syncInProgress = false;
                    MainActivity.this.syncHandler.sendEmptyMessage(0);
                    return;
                }
                try {
                    remoteThings = new JSONArray();
                    int messageCount = serverItems.length();
                    for (int i = 0; i < messageCount; i++) {
                        JSONObject tempObj = serverItems.getJSONObject(i);
                        // Copies only the known fields of each server item. A missing field
                        // throws, and the whole sync ends through the catch below.
                        if (unsentDeleteIds.contains(tempObj.getInt("thing_id"))) {
                            continue;
                        }
                        JSONObject remoteObj = new JSONObject();
                        remoteObj.put("thing_id", tempObj.getInt("thing_id"));
                        remoteObj.put("thingorder", tempObj.getInt("thingorder"));
                        remoteObj.put("lineyear", tempObj.getInt("lineyear"));
                        remoteObj.put("linemonth", tempObj.getInt("linemonth"));
                        remoteObj.put("lineday", tempObj.getInt("lineday"));
                        remoteObj.put("linehour", tempObj.getInt("linehour"));
                        remoteObj.put("lineminute", tempObj.getInt("lineminute"));
                        remoteObj.put("lineweek", tempObj.getInt("lineweek"));
                        remoteObj.put("createyear", tempObj.getInt("createyear"));
                        remoteObj.put("createmonth", tempObj.getInt("createmonth"));
                        remoteObj.put("createday", tempObj.getInt("createday"));
                        remoteObj.put("lastedityear", tempObj.getInt("lastedityear"));
                        remoteObj.put("lasteditmonth", tempObj.getInt("lasteditmonth"));
                        remoteObj.put("lasteditday", tempObj.getInt("lasteditday"));
                        remoteObj.put("lastedithour", tempObj.getInt("lastedithour"));
                        remoteObj.put("lasteditminute", tempObj.getInt("lasteditminute"));
                        remoteObj.put("unit_id", tempObj.getInt("unit_id"));
                        remoteObj.put("syn", tempObj.getInt("syn"));
                        remoteObj.put("status", tempObj.getInt("status"));
                        remoteObj.put("category_id", tempObj.getInt("category_id"));
                        remoteObj.put("content", tempObj.getString("content"));
                        remoteObj.put("alarmyear", tempObj.getInt("alarmyear"));
                        remoteObj.put("alarmmonth", tempObj.getInt("alarmmonth"));
                        remoteObj.put("alarmday", tempObj.getInt("alarmday"));
                        remoteObj.put("alarmhour", tempObj.getInt("alarmhour"));
                        remoteObj.put("alarmminute", tempObj.getInt("alarmminute"));
                        remoteObj.put("alarmweek", tempObj.getInt("alarmweek"));
                        remoteObj.put("zqztype", tempObj.getInt("zqztype"));
                        remoteObj.put("zqzpara", tempObj.getInt("zqzpara"));

                        remoteThings.put(remoteObj);
                    }
                } catch (JSONException e) {
                    syncInProgress = false;
                    MainActivity.this.syncHandler.sendEmptyMessage(0);
                    return;
                }

                int localCount = thingsArray == null ? 0 : thingsArray.length();
                int serverCount;
                if (remoteThings == null) {
                    serverCount = 0;
                } else {
                    serverCount = remoteThings.length();
                }
                // Marks server entries already paired with a local row: 0 means unmatched and 5
                // means matched. Unmatched entries are inserted into the database after the loop.
                byte[] serverMatched = new byte[serverCount];

                dbHelper.open();
                int serverThingId = 0;
                //本地记录与服务器记录逐条比对：本地较新的上传，服务器没有的本地删除
                for (int i = localCount - 1; i >= 0; i--) {
                    try {
                        JSONObject localObj = thingsArray.getJSONObject(i);
                        int localThingId = localObj.getInt("thing_id");
                        // Searches the server list from the end for an unmatched entry with the
                        // same thing_id. A server id is paired with at most one local row, so a
                        // later local duplicate finds no match.
                        int serverIndex = serverCount - 1;
                        for (; serverIndex >= 0; serverIndex--) {
                            if (serverMatched[serverIndex] == 0) {
                                serverThingId = remoteThings.getJSONObject(serverIndex).getInt("thing_id");
                                if (localThingId == serverThingId) {
                                    break;
                                }
                            }
                        }

                        // Only rows edited offline (state 3) are compared by last-edit date; a tie
                        // counts as local. For example, local and server both at month 5 day 10
                        // push the local version. When the server is newer, nothing is uploaded
                        // and the local row stays as it is.
                        if (serverIndex >= 0 && rowStates[i] == 3) {
                            int localEditYear = Integer.parseInt(localObj.get("lastedityear").toString());
                            int localEditMonth = Integer.parseInt(localObj.get("lasteditmonth").toString());
                            int localEditDay = Integer.parseInt(localObj.get("lasteditday").toString());
                            JSONObject matchedRemote = remoteThings.getJSONObject(serverIndex);
                            int serverEditYear = Integer.parseInt(matchedRemote.get("lastedityear").toString());
                            int serverEditMonth = Integer.parseInt(matchedRemote.get("lasteditmonth").toString());
                            int serverEditDay = Integer.parseInt(matchedRemote.get("lasteditday").toString());

                            if ((localEditYear > serverEditYear)
                                    || (localEditYear == serverEditYear && localEditMonth > serverEditMonth)
                                    || (localEditYear == serverEditYear && localEditMonth == serverEditMonth && localEditDay >= serverEditDay)) {
                                //本地较新，用本地信息更新服务器
                                List<ParamPair> params = new ArrayList<>();
                                try {
                                    localObj = thingsArray.getJSONObject(i);
                                    matchedRemote.put("lineyear", localObj.getInt("lineyear"));
                                    matchedRemote.put("linemonth", localObj.getInt("linemonth"));
                                    matchedRemote.put("lineday", localObj.getInt("lineday"));
                                    matchedRemote.put("linehour", localObj.getInt("linehour"));
                                    matchedRemote.put("lineminute", localObj.getInt("lineminute"));
                                    matchedRemote.put("lineweek", localObj.getInt("lineweek"));
                                    matchedRemote.put("status", localObj.getInt("status"));
                                    matchedRemote.put("category_id", localObj.getInt("category_id"));
                                    matchedRemote.put("content", localObj.getString("content"));
                                    matchedRemote.put("zqztype", localObj.getInt("zqztype"));
                                    matchedRemote.put("zqzpara", localObj.getInt("zqzpara"));
                                    params.add(new ParamPair("editid", Integer.toString(localThingId)));
                                    params.add(new ParamPair("lineyear", localObj.get("lineyear").toString()));
                                    params.add(new ParamPair("linemonth", localObj.get("linemonth").toString()));
                                    params.add(new ParamPair("lineday", localObj.get("lineday").toString()));
                                    params.add(new ParamPair("linehour", localObj.get("linehour").toString()));
                                    params.add(new ParamPair("lineminute", localObj.get("lineminute").toString()));
                                    params.add(new ParamPair("lineweek", localObj.get("lineweek").toString()));
                                    params.add(new ParamPair("lastedityear", localObj.get("lastedityear").toString()));
                                    params.add(new ParamPair("lasteditmonth", localObj.get("lasteditmonth").toString()));
                                    params.add(new ParamPair("lasteditday", localObj.get("lasteditday").toString()));
                                    params.add(new ParamPair("lastedithour", localObj.get("lastedithour").toString()));
                                    params.add(new ParamPair("lasteditminute", localObj.get("lasteditminute").toString()));
                                    params.add(new ParamPair("unitid", localObj.get("unit_id").toString()));
                                    params.add(new ParamPair("status", localObj.get("status").toString()));
                                    params.add(new ParamPair("categoryid", localObj.get("category_id").toString()));
                                    params.add(new ParamPair("editor1", localObj.get("content").toString()));
                                    params.add(new ParamPair("alarmyear", localObj.get("alarmyear").toString()));
                                    params.add(new ParamPair("alarmmonth", localObj.get("alarmmonth").toString()));
                                    params.add(new ParamPair("alarmday", localObj.get("alarmday").toString()));
                                    params.add(new ParamPair("alarmhour", localObj.get("alarmhour").toString()));
                                    params.add(new ParamPair("alarmminute", localObj.get("alarmminute").toString()));
                                    params.add(new ParamPair("alarmweek", localObj.get("alarmweek").toString()));
                                    params.add(new ParamPair("zqztype", localObj.get("zqztype").toString()));
                                    params.add(new ParamPair("zqzpara", localObj.get("zqzpara").toString()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A reply marks the database row as synced. With no reply, the
                                // server copy's syn is set to 0.
                                if (HttpPoster.post("https://www.notes-sync.example/api/save.php", params, Login.sessionId) != null) {
                                    dbHelper.updateSyncFlag(localThingId, 1);
                                } else {
                                    //上传失败：仍标为未同步，下次同步再传
                                    matchedRemote.put("syn", 0);
                                }
                                Log.d("print", "editbutnotwrite");
                            }
                        }

                        // A matched server entry takes the local _id so it is tied to the existing
                        // row and not inserted again. A local row with no match is not on the
                        // server, and since new rows were uploaded above, it is deleted from the
                        // database.
                        if (serverIndex >= 0) {
                            //已处理的服务器记录不再插入
                            serverMatched[serverIndex] = 5;
                            remoteThings.getJSONObject(serverIndex).put("_id", localObj.getInt("_id"));
                        } else {
                            dbHelper.deleteThingById(localObj.getInt("_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //把本地没有的服务器记录插入数据库
                String remoteContent = "";
                int remoteLineYear = 0;
                int remoteLineMonth = 0;
                int remoteLineDay = 0;
                int remoteLineHour = 0;
                int remoteLineMinute = 0;
                int remoteLineWeek = 0;
                int remoteStatus = 0;
                int remoteCategory = 0;
                int remoteThingOrder = 0;
                int remoteLastEditYear = 0;
                int remoteLastEditMonth = 0;
                int remoteLastEditDay = 0;
                int remoteLastEditHour = 0;
                int remoteLastEditMinute = 0;
                int remoteCreateYear = 0;
                int remoteCreateMonth = 0;
                int remoteCreateDay = 0;
                int remoteUnitId = 0;
                int remoteAlarmMonth = 0;
                int remoteAlarmYear = 0;
                int remoteAlarmDay = 0;
                int remoteAlarmHour = 0;
                int remoteAlarmMinute = 0;
                int remoteAlarmWeek = 0;
                int remoteZqzPara = 0;
                // Each server entry still at 0 is new to this device and is inserted into the
                // database for the current user, then given its new row id.
                for (int i = 0; i < serverCount; i++) {
                    if (serverMatched[i] == 0) {
                        int remoteZqzType;
                        try {
                            JSONObject serverObj = remoteThings.getJSONObject(i);
                            serverThingId = serverObj.getInt("thing_id");
                            remoteThingOrder = serverObj.getInt("thingorder");
                            remoteLineYear = serverObj.getInt("lineyear");
                            remoteLineMonth = serverObj.getInt("linemonth");
                            remoteLineDay = serverObj.getInt("lineday");
                            remoteLineHour = serverObj.getInt("linehour");
                            remoteLineMinute = serverObj.getInt("lineminute");
                            remoteLineWeek = serverObj.getInt("lineweek");
                            remoteCreateYear = serverObj.getInt("createyear");
                            remoteCreateMonth = serverObj.getInt("createmonth");
                            remoteCreateDay = serverObj.getInt("createday");
                            remoteLastEditYear = serverObj.getInt("lastedityear");
                            remoteLastEditMonth = serverObj.getInt("lasteditmonth");
                            remoteLastEditDay = serverObj.getInt("lasteditday");
                            remoteLastEditHour = serverObj.getInt("lastedithour");
                            remoteLastEditMinute = serverObj.getInt("lasteditminute");
                            remoteUnitId = serverObj.getInt("unit_id");
                            remoteStatus = serverObj.getInt("status");
                            remoteCategory = serverObj.getInt("category_id");
                            remoteContent = serverObj.get("content").toString();
                            remoteAlarmYear = serverObj.getInt("alarmyear");
                            remoteAlarmMonth = serverObj.getInt("alarmmonth");
                            remoteAlarmDay = serverObj.getInt("alarmday");
                            remoteAlarmHour = serverObj.getInt("alarmhour");
                            remoteAlarmMinute = serverObj.getInt("alarmminute");
                            remoteAlarmWeek = serverObj.getInt("alarmweek");
                            remoteZqzType = serverObj.getInt("zqztype");
                            remoteZqzPara = serverObj.getInt("zqzpara");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            remoteZqzType = 0;
                        }

                        long newRowId = dbHelper.insertThing(serverThingId, remoteThingOrder, 1, remoteLineYear, remoteLineMonth, remoteLineDay,
                                remoteLineHour, remoteLineMinute, remoteLineWeek, remoteCreateYear, remoteCreateMonth, remoteCreateDay,
                                remoteLastEditYear, remoteLastEditMonth, remoteLastEditDay, remoteLastEditHour, remoteLastEditMinute,
                                remoteStatus, Integer.parseInt(Login.userId), remoteUnitId, remoteCategory, remoteContent,
                                remoteAlarmYear, remoteAlarmMonth, remoteAlarmDay, remoteAlarmHour, remoteAlarmMinute,
                                remoteAlarmWeek, remoteZqzType, remoteZqzPara);
                        try {
                            remoteThings.getJSONObject(i).put("_id", newRowId);
                        } catch (JSONException e) {
                        }
                        Log.d("print", "new insert during syning,thingid=" + serverThingId);
                    }
                }

                // The database is closed only after both the reconcile loop and the inserts have
                // finished with it.
                dbHelper.close();

                //同步该结果
                Message resultMsg = new Message();
                // At this point every remoteThings entry carries a local _id. thingsArray is not
                // replaced here; the success message goes to syncHandler.
                Bundle b = new Bundle();
                b.putBoolean("isSynOk", true);
                resultMsg.setData(b);
                MainActivity.this.syncHandler.sendMessage(resultMsg);
            }
        }
    }
}
