/*
 * Posts and keeps one ongoing notification whose custom layout shows a count, with tap targets
 * that open activities. show() builds the views through buildRemoteViews and posts them under a
 * fixed id. It then keeps the views, the notification and the manager in static fields, so the
 * static updateDropdownCount can rewrite the count text and repost without an instance. cancel()
 * removes the notification and clears those fields.
 */
package com.welrilor.jtzuo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welrilor.jtzuo.ui.Login;

/**
 * 推拽通知栏
 */
public class CycleNotification {
    /**
     * One fixed id is used by show, updateDropdownCount and cancel, so each repost replaces the
     * same notification instead of adding another.
     */
    static final int notificationId = 151;
    public NotificationManager notifier;
    Context context;

    static boolean shown;

    int count = 0;
    /**
     * These ids are static and overwritten by every constructor, so the add button's extras carry
     * the values of the last instance built.
     */
    public static String sessionId;
    public static String userId;
    public static String unitId;
    /**
     * The three active fields are set by show and buildRemoteViews and cleared by cancel;
     * updateDropdownCount does nothing while any of them is null.
     */
    static RemoteViews activeViews;
    static Notification activeNotification;
    static NotificationManager activeManager;
    static int dropdownCount;
    private final String prefsName = "MAP_SHARE_LOGIN_TAG";
    private final String dropdownCountKey = "MAP_DROPDOWN_NUM";

    public CycleNotification(Context aContext, int aCount,
                             String userId, String sessionId, String unitId) {
        context = aContext;
        count = aCount;
        CycleNotification.userId = userId;
        CycleNotification.sessionId = sessionId;
        CycleNotification.unitId = unitId;
        notifier = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * An aCount of -1 adds one to the saved count, -2 subtracts one, and any other value replaces
     * it; for example, saved 3 with -1 shows and stores 4. It returns 1 after updating, or 0 when
     * no notification is active, and then preferences are left untouched.
     */
    public static int updateDropdownCount(Context appContext, int aCount) {
        if (activeViews != null && activeNotification != null
                && activeManager != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            // The base comes from preferences rather than the static field, so steps continue from
            // the last saved value, or from 0 if none was saved.
            dropdownCount = settings.getInt("MAP_DROPDOWN_NUM", 0);
            if (aCount == -1){
                activeViews.setTextViewText(R.id.cycle_msg, "您有"+Integer.toString(++dropdownCount)+"条今天做");
            } else if (aCount == -2){
                activeViews.setTextViewText(R.id.cycle_msg, "您有"+Integer.toString(--dropdownCount)+"条今天做");
            } else {
                activeViews.setTextViewText(R.id.cycle_msg, "您有"+Integer.toString(aCount)+"条今天做");
                dropdownCount = aCount;
            }

            // The stored notification holds the same RemoteViews instance just edited, so
            // notifying again under the same id pushes the new text.
            activeManager.notify(notificationId, activeNotification);

            // commit writes synchronously before the method returns.
            settings.edit().putInt(
                    "MAP_DROPDOWN_NUM",dropdownCount).commit();
            return 1;
        }
        return 0;

    }

    public RemoteViews buildRemoteViews() {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.dropdown_main);
        contentView.setTextViewText(R.id.cycle_msg, "您有"+Integer.toString(count)+"条今天做");
        contentView
                .setTextViewText(R.id.cycle_click, "点击进入");

        // The request codes 1 and 4 differ, so the two button intents stay separate PendingIntents
        // instead of replacing each other.
        contentView.setOnClickPendingIntent(R.id.button_add,
                createPendingIntent(1));

        contentView.setOnClickPendingIntent(R.id.imagebutton_close,
                createPendingIntent(4));

        activeViews = contentView;
        dropdownCount = count;
        return contentView;
    }

    public void show() {
        Intent notificationIntent = new Intent(context,
                Login.class);
        // Request code 3 keeps the whole-notification tap distinct from the button intents built
        // with codes 1 and 4.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 3,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "default");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker("今天做");
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle("歌曲名");
        builder.setContentText("歌手");
        builder.setContentIntent(contentIntent);
        // buildRemoteViews also stores the views in activeViews and resets dropdownCount to the
        // constructor count.
        builder.setContent(this.buildRemoteViews());
        notification = builder.build();
        // Plain assignment replaces all flags the builder set, leaving only the ongoing flag, so
        // the user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notifier.notify(notificationId, notification);
        activeNotification = notification;
        activeManager = notifier;
        shown = true;
    }

    /**
     * pressType 1 opens AddJtzuo with the static user, session and unit ids; any other value opens
     * Login. Each intent carries pressType as DROPDOWN_ACT.
     */
    public PendingIntent createPendingIntent(int pressType) {

        Intent active = null;
        Bundle bundle = new Bundle();
        //点击渲染View的哪个部分
        if (pressType == 1){
            active = new Intent(context, AddJtzuo.class);
            bundle.putString("DROP_USERID", CycleNotification.userId);
            bundle.putString("DROP_SESSIONID", CycleNotification.sessionId);
            bundle.putString("DROP_UNITID", CycleNotification.unitId);
        } else {
            active = new Intent(context, Login.class);
        }

        bundle.putInt("DROPDOWN_ACT", pressType);
        active.putExtras(bundle);
        //RequestCode设置为pressType,只有pressType的值不同，才能够产生不同的pendingIntent
        PendingIntent actionIntent = PendingIntent.getActivity(context,
                pressType, active, PendingIntent.FLAG_UPDATE_CURRENT);
        return actionIntent;
    }


    /**
     * Clearing the statics makes later updateDropdownCount calls return 0 until show runs again.
     */
    public void cancel() {
        notifier.cancel(notificationId);
        shown = false;
        activeViews = null;
        activeNotification = null;
        activeManager = null;
    }

}
