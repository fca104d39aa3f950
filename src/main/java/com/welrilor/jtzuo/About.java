/*
 * Shows the about screen. onCreate reads the user name and a number from the launching intent and
 * fills the text views with a welcome line, a description, a red warning, the installed version
 * name and the saved alarm tone, then sets the alarm toggle from a stored preference. bindViews
 * looks up the views once. The listener and handler objects are built with this activity when the
 * activity is constructed, and bindListeners attaches them only after every view has its starting
 * state. The confirm menu item returns RESULT_OK to the caller and closes the screen.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class About extends AppCompatActivity  {

    //菜单监听事件
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.action_confirm:
                Intent intent = new Intent();
                intent.setClass(About.this,MainActivity.class);//目标activity
                // The intent holds only a target class and no extras, so the caller learns just
                // that the screen ended with RESULT_OK.
                setResult(RESULT_OK, intent);//返回数据
                finish();//关闭本activity
                break;
        }
        // Returns true for every item, handled or not, so each selection counts as consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.about_activity);

        {//加载toolbar
            final Toolbar toolbar = findViewById(R.id.toolbar_1);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            // Hides the action bar title so the toolbar shows only the layout's own contents.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //加载所有控件
        bindViews();

        //获取intent中的数据
        final Intent intents = getIntent();
        // The launching intent must carry the MAP_USERNAME and MAP_JTZUONUM extras; getInt yields
        // 0 when the number is absent.
        final Bundle map = intents.getExtras();//得到传过来的数据
        username = map.getString("MAP_USERNAME");
        jtzuoNum = map.getInt("MAP_JTZUONUM");

        //显示控件状态
        welcomeText.setText("欢迎 " + username);
        descriptionText.setText("今天做是一款记事提醒软件，手机端和网络同步");
        String ss = "注意：因为android系统的特性，闹铃可能会被系统清理而导致失效，不建议android手机使用本闹铃。经过一定的测试，在苹果手机使用本闹铃较为可靠。";
        SpannableString ssp = new SpannableString(ss);
        // The span runs from index 0 to the string's length, so the whole warning is red;
        // EXCLUSIVE_EXCLUSIVE leaves text inserted at either end uncolored.
        ssp.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningText.setText(ssp);

        String mVersionName;
        PackageManager pm = this.getPackageManager();
        try {
            // Flag 0 requests no extra package details, and only versionName is read; if the
            // package is not found, the label shows just its prefix.
            mVersionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mVersionName = "";
        }
        versionText.setText("版本号："+mVersionName);
        updateText.setText("点击获得最新版本");
        emailText.setText("联系邮箱：user@mail.example");

        SharedPreferences shareP = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
        // Both values come from the same preferences file as the login keys; a missing dropdown
        // value counts as 2 and a missing tone name as empty.
        int bckNum = shareP.getInt(dropdownKey, 2);
        String toneSet = shareP.getString(alarmMp3NameKey, "");
        // An empty name, including one never stored, shows the default label alarm.
        if (toneSet.length() == 0) {
            alarmNameText.setText("alarm"); //设置textview内容
        } else {
            alarmNameText.setText(toneSet); //设置textview内容
        }
        // toggle() flips whatever setChecked set, so a value of 2 ends checked (false, then true)
        // and any other value, e.g. 1, ends unchecked (true, then false). This runs before the
        // change listener is attached, so it triggers no listener.
        if (bckNum == 2) {
            alarmToggle.setChecked(false);
            alarmToggle.toggle();
        } else {
            alarmToggle.setChecked(true);
            alarmToggle.toggle();
        }
        //加载所有监听
        bindListeners();
    }

    /**
     * Looks up a field of R.raw by name through reflection and parses its value as the resource
     * id; any failure, such as no field with that name, is printed and yields 0, so 0 means not
     * found.
     */
    public static int getRawResourceId(final String name) {
        int resId = 0;
        try {
            resId = Integer.parseInt(R.raw.class.getField(name).get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    /**
     * 头像点击返回事件
     */
    private View.OnClickListener avatarClickListener = new AboutBackListener(this);

    /**
     * 链接文字点击事件
     */
    private View.OnClickListener linkClickListener = new MemberClickListener(this);

    /**
     * 选择闹铃监听
     */
    private View.OnClickListener itemClickListener = new RingtoneChooserClickListener(this);

    /**
     * 点击更新监听
     */
    private View.OnClickListener updateClickListener = new UpdateCheckClickListener(this);

    /**
     * 点击意见和建议监听
     */
    private View.OnClickListener actionClickListener = new AdviceSubmitClickListener(this);

    private final String shareLoginTag = "MAP_SHARE_LOGIN_TAG";
    private String loginUsernameKey = "MAP_LOGIN_USERNAME";
    private String userIdKey = "MAP_USERID";//账户编号
    private String loginPasswordKey = "MAP_LOGIN_PASSWORD";

    private TextView welcomeText;
    private TextView descriptionText;
    private TextView warningText;
    private TextView versionText;
    private TextView titleText;
    private TextView updateText;
    private TextView emailText;
    private ImageView logoView;
    TextView alarmNameText;
    private Button actionButton;
    private TextView linkText;
    private LinearLayout itemLayout;
    EditText inputEdit;
    private ToggleButton alarmToggle;

    /**
     * Keys into the MAP_SHARE_LOGIN_TAG preferences; package-private access lets other classes in
     * this package reach them.
     */
    String dropdownKey="MAP_PARA_DROPDOWN";
    String alarmMp3NameKey="MAP_ALARM_MP3_NAME";
    String updateDate;
    String selectedBellKey="MAP_PARA_SELECTEDBELL";

    //加载所有控件
    private void bindViews()
    {
        // Must run after setContentView, since each lookup searches the about_activity layout; an
        // id with no match leaves its field null.
        logoView= findViewById(R.id.image_1);
        welcomeText=findViewById(R.id.text_proj_1);
        descriptionText=findViewById(R.id.text_proj_2);
        warningText=findViewById(R.id.text_proj_3);
        versionText=findViewById(R.id.text_proj_4);
        titleText=findViewById(R.id.text_proj_5);
        updateText=findViewById(R.id.text_proj_6);
        emailText=findViewById(R.id.text_proj_7);
        alarmNameText =findViewById(R.id.text_proj_9);
        actionButton=findViewById(R.id.btnPermitGo);
        inputEdit=findViewById(R.id.editTaskRemark);

        alarmToggle=findViewById(R.id.toggleMp3style);
        linkText=findViewById(R.id.text_proj_10);
        itemLayout=findViewById(R.id.linearlayout_5);
    }

    /**
     * 控件监听器
     */
    private void bindListeners() {
        // Attaches the listener objects built at field initialization; the toggle listener is
        // created anew on each call.
        logoView.setOnClickListener(avatarClickListener);
        actionButton.setOnClickListener(actionClickListener);
        itemLayout.setOnClickListener(itemClickListener);
        linkText.setOnClickListener(linkClickListener);
        updateText.setOnClickListener(updateClickListener);
        alarmToggle.setOnCheckedChangeListener(new LoginToggleListener(this));
    }

    /**
     * True when an active network exists and is connected or connecting; with no active network,
     * the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }
    int selectedIndex=0;
    String latestVersionName;
    String updateUrl;

    /**
     * Starts as null and is never assigned elsewhere in this class.
     */
    MediaPlayer alarmPlayer=null;
    /**
     * Both handlers are created when the activity is constructed, so they exist before onCreate
     * runs.
     */
    Handler uiHandler = new AdviceSaveHandler(this);
    CycleNotification helper;
    AlertDialog dialog;
    int apkFileSize;

    String username;
    int jtzuoNum;

    String updateMd5;
    String updateMessage;

    Handler versionCheckHandler = new VersionCheckHandler(this);

    String adviceText;
    private int defaultState=1;
    private int stateP=0;
    private int stateQ=0;
    int latestVersionCode;
    int forceUpdate;
}
