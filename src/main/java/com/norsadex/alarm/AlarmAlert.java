package com.norsadex.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrilor.jtzuo.About;
import com.welrilor.jtzuo.R;
import com.welrilor.jtzuo.ThingDatabase;
import com.welrilor.jtzuo.ui.Login;

/**
 * Shows the ringing alarm: plays the chosen sound and offers dismiss, snooze or reschedule buttons
 * depending on whether this ring came from a stored alarm or a snooze.
 */
public class AlarmAlert extends AppCompatActivity {

	MediaPlayer player = null;
	ThingDatabase db;

	private String alarmSoundKey = "MAP_ALARM_MP3_NAME";
	private final String phone_prefs_name = "MAP_SHARE_LOGIN_TAG";

	/**
	 * Static, set through setCallback by the list; null while no list has run in this process.
	 */
	private static AlarmCallback callback;

	public AlarmAlert() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here we play the alarm and display some info in a dialog.
		super.onCreate(savedInstanceState);

		// 获取闹钟声音
		SharedPreferences shareal_prefs = this.getSharedPreferences(phone_prefs_name, Context.MODE_PRIVATE);
		String mp3Name = shareal_prefs.getString(alarmSoundKey, "");
		// 本进程中没有运行过列表时（重启后或应用关闭后），用户取自保存的登录信息
		if (Login.userId == null)
			Login.userId = shareal_prefs.getString("MAP_DROPDOWN_USERID", "0");
		// An empty stored name falls back to the raw resource named "alarm".
		if(mp3Name.length() == 0)
			mp3Name = "alarm";

		int mp3ID = About.getRawResourceId(mp3Name);
		player = MediaPlayer.create(this, mp3ID);

		player.start();
		// 显示提醒信息
		String message = getIntent().getStringExtra("msg2");
		final int sqliteID = getIntent().getIntExtra("sqliteID", 0);
		final int thingID = getIntent().getIntExtra("thingID", 0);
		int alarmtype = getIntent().getIntExtra("alarmtype", 0);

		// Type 0 means a stored alarm; snoozes arrive as type 1 and do not touch the database.
		if (alarmtype == 0) { //only if the alarm was not a snooze one, meaning it was set through the database
			//set it dirty
			db = new ThingDatabase(this);
			db.open();
			db.markThingDirty(sqliteID, thingID);
			db.close();

			// Called after the database is closed, with type 0; without a list in this process
			// (after a reboot, or once the app was closed) there is nothing to mark.
			if (callback != null) {
				callback.onSchedule(sqliteID, thingID, 0);
			}
		}
		String shownMessage = "\t\t\t\t" + message;
		if (alarmtype == 0) //only if the alarm was not a snooze one, meaning it was set through the database
		{
			new AlertDialog.Builder(this).setIcon(R.drawable.alarm_clock).setTitle("今天做闹钟响了!").setMessage(shownMessage).setNegativeButton("关闭~", new DismissAlarmListener(this)).setNeutralButton("10分钟后响", new SnoozeTenMinutesListener(this, message, sqliteID, thingID)).setPositiveButton("明天此时响", new TomorrowAlarmListener(this, message, sqliteID, thingID)).show();
		}
		else
		{
			// A snooze offers only dismiss or another ten-minute snooze, never the next-day
			// option.
			new AlertDialog.Builder(this).setIcon(R.drawable.alarm_clock).setTitle("今天做闹钟响了!").setMessage(shownMessage).setNegativeButton("关闭~", new DismissAlertListener(this)).setPositiveButton("10分钟后响", new SnoozeAndCloseListener(this, message, sqliteID, thingID)).show();
		}

	}

	// 关闭、返回或被系统结束时释放播放器
	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}

	public static void setCallback(AlarmCallback scall) {
		callback = scall;
	}

}
