/*
 * Stores items, plus rows for the jtzuodels and jtzuoalarms tables, in a local SQLite database.
 * open() must run before any other method, because it creates the helper and the writable handle
 * that all queries use; close() releases them. Several item methods select a row by thing_id when
 * it is non-zero and by the local _id otherwise, so a row whose thing_id is still 0 can still be
 * changed. Writes report whether at least one row changed, while reads return raw Cursors that the
 * caller must close.
 */
package com.welrilor.jtzuo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public class ThingDatabase {
    /**
     * The thingorder given to welcome items; because getThings sorts in ascending order, they come
     * after any item with a smaller order.
     */
    final int maxValue = Integer.MAX_VALUE;

    private final Context context;
    /**
     * Stays null until open() runs, and every query method uses it without a check.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public ThingDatabase(Context context) {
        this.context = context;
    }

    /**
     * Closing the helper also closes the database it handed out, so open() is needed again before
     * any further query.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * getWritableDatabase runs onCreate on the first open of a new file, or onUpgrade when the
     * version number rises; returning this lets a caller chain new ThingDatabase(ctx).open().
     */
    public ThingDatabase open() {
        this.dbHelper = new DatabaseHelper(this.context);
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Adds a row of thing_id and user_id to jtzuodels; returns the new row id, or -1 if SQLite
     * rejects the insert.
     */
    public long addDeletedRecord(int thing_id, int user_id) {
        ContentValues values = new ContentValues();
        values.put("thing_id", thing_id);
        values.put("user_id", user_id);
        return this.database.insert("jtzuodels", null, values);
    }

    /**
     * user_id is an int, so it goes into the SQL without quoting; each row carries _id, thing_id
     * and user_id.
     */
    public Cursor getDeletedRecords(int user_id) {
        String selectsql = "select * from jtzuodels where user_id=" + user_id;
        return this.database.rawQuery(selectsql, null);
    }

    /**
     * Sets syn on every row with this thing_id; returns false when no row has that thing_id.
     */
    public boolean updateSyncFlag(int thing_id, int syn) {
        ContentValues values = new ContentValues();
        values.put("syn", syn);
        int updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
        return updatedCount > 0;
    }

    /**
     * Deletes one alarm by the alarm row's own _id, which findAlarmId returns.
     */
    public boolean deleteAlarm(int _id) {
        return this.database.delete("jtzuoalarms", "_id=" + _id, null) > 0;
    }

    /**
     * The _id argument is stored in sqlite_id, the column findAlarmId falls back to, and every new
     * alarm gets status 1; returns the new row id, or -1 on failure.
     */
    public long insertAlarm(int _id, int thing_id, int user_id, int type, int zqztype, int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, String content) {
        ContentValues values = new ContentValues();
        values.put("sqlite_id", _id);
        values.put("thing_id", thing_id);
        values.put("user_id", user_id);
        values.put("type", type);
        values.put("zqztype", zqztype);
        values.put("status", 1);
        values.put("alarmyear", alarmyear);
        values.put("alarmmonth", alarmmonth);
        values.put("alarmday", alarmday);
        values.put("alarmhour", alarmhour);
        values.put("alarmminute", alarmminute);
        values.put("content", content);
        return this.database.insert("jtzuoalarms", null, values);
    }

    /**
     * Matches the jtzuodels row's own _id, not its thing_id.
     */
    public boolean deleteDeletedRecord(int _id) {
        return this.database.delete("jtzuodels", "_id=" + _id, null) > 0;
    }

    /**
     * Sets syn to 0 and category_id to 16; thing_id 0 selects the row by _id instead, and returns
     * false when nothing matched.
     */
    public boolean markThingDirty(int _id, int thing_id) {
        ContentValues values = new ContentValues();
        values.put("syn", 0);
        values.put("category_id", 16);
        int updatedCount;
        if (thing_id == 0) {
            updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        } else {
            updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        }
    }

    /**
     * Uses the same selection rule as markThingDirty (thing_id 0 means match by _id) and returns
     * true when at least one row was deleted.
     */
    public boolean deleteThing(int _id, int thing_id) {
        int updatedCount;
        if (thing_id == 0) {
            updatedCount = this.database.delete("jtzuos", "_id=" + _id, null);
            return updatedCount > 0;
        } else {
            updatedCount = this.database.delete("jtzuos", "thing_id=" + thing_id, null);
            return updatedCount > 0;
        }
    }

    /**
     * Returns every alarm row for the user, with _id as the first column.
     */
    public Cursor getAlarms(int user_id) {
        String selectsql = "select * from jtzuoalarms where user_id=" + user_id;
        return this.database.rawQuery(selectsql, null);
    }

    /**
     * Sets or clears bit 0 of status without touching the other bits, e.g. status 2 with flag 1
     * becomes 3, and status 3 with flag 0 becomes 2 (3 & ~1).
     */
    public boolean setHighlightFlag(int _id, int thing_id, int flag, int syn, int user_id) {
        String sql = "select * from jtzuos where user_id=" + user_id;
        // A positive thing_id selects by thing_id and anything else selects by _id, always within
        // this user.
        if (thing_id > 0) {
            sql = sql + " and thing_id=" + thing_id;
        } else {
            sql = sql + " and _id=" + _id;
        }

        Cursor cur = this.database.rawQuery(sql, null);
        if (cur != null) {
            cur.moveToFirst();
        }

        // If no row matches, status stays 0, so the value written holds only this bit.
        int count = cur.getCount();
        int status = 0;
        if (count > 0) {
            status = cur.getInt(cur.getColumnIndex("status"));
        }
        cur.close();

        ContentValues values = new ContentValues();
        values.put("syn", syn);
        if (flag == 1) {
            values.put("status", status | 1);
        } else {
            values.put("status", status & ~1);
        }

        // The update is keyed by thing_id or _id alone, without the user filter used in the read
        // above.
        if (thing_id > 0) {
            int updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        } else {
            int updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        }
    }

    /**
     * Same as setHighlightFlag but for bit 1: status | 2 sets it, status & ~2 clears it, e.g. 3 with
     * flag 0 becomes 1.
     */
    public boolean setDoneFlag(int _id, int thing_id, int flag, int syn, int user_id) {
        // Builds the same lookup as setHighlightFlag, by thing_id when it is positive and by _id
        // otherwise.
        String sql = "select * from jtzuos where user_id=" + user_id;
        if (thing_id > 0) {
            sql = sql + " and thing_id=" + thing_id;
        } else {
            sql = sql + " and _id=" + _id;
        }

        Cursor cur = this.database.rawQuery(sql, null);
        if (cur != null) {
            cur.moveToFirst();
        }

        // Reading the current status first keeps the other bits; for example, status 1 with flag 1
        // becomes 3.
        int count = cur.getCount();
        int status = 0;
        if (count > 0) {
            status = cur.getInt(cur.getColumnIndex("status"));
        }
        cur.close();

        ContentValues values = new ContentValues();
        values.put("syn", syn);
        if (flag == 1) {
            values.put("status", status | 2);
        } else {
            values.put("status", status & ~2);
        }

        if (thing_id > 0) {
            int updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        } else {
            int updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        }
    }

    /**
     * Writes a new alarm date, time and weekday, and always sets syn to 0 and category_id to 14;
     * thing_id 0 selects by _id.
     */
    public boolean resetAlarm(int _id, int thing_id, int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek) {
        ContentValues values = new ContentValues();
        values.put("syn", 0);
        values.put("category_id", 14);
        values.put("alarmyear", alarmyear);
        values.put("alarmmonth", alarmmonth);
        values.put("alarmday", alarmday);
        values.put("alarmhour", alarmhour);
        values.put("alarmminute", alarmminute);
        values.put("alarmweek", alarmweek);
        int updatedCount;
        if (thing_id == 0) {
            updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        } else {
            updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        }
    }
    /**
     * 闹铃
     */
    public boolean updateThingAlarm(int _id, int thing_id, int category_id, int syn, int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek) {
        // Unlike resetAlarm, the caller chooses syn and category_id here; the row is selected the
        // same way.
        ContentValues values = new ContentValues();
        values.put("syn", syn);
        values.put("category_id", category_id);
        values.put("alarmyear", alarmyear);
        values.put("alarmmonth", alarmmonth);
        values.put("alarmday", alarmday);
        values.put("alarmhour", alarmhour);
        values.put("alarmminute", alarmminute);
        values.put("alarmweek", alarmweek);
        int updatedCount;
        if (thing_id == 0) {
            updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        } else {
            updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        }
    }
    /**
     * 更新今天做数据
     */
    public boolean updateThing(int _id, int thing_id, String content, int syn, int category_id,
                               int lineyear, int linemonth, int lineday, int linehour, int lineminute, int lineweek, int unit_id,
                               int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek, int zqztype, int zqzpara) {
        // Overwrites content, the line fields, unit, syn, category, alarm and zqz fields in one
        // update; the create fields, last-edit fields and status keep their stored values.
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("lineyear", lineyear);
        values.put("linemonth", linemonth);
        values.put("lineday", lineday);
        values.put("linehour", linehour);
        values.put("lineminute", lineminute);
        values.put("lineweek", lineweek);
        values.put("unit_id", unit_id);
        values.put("syn", syn);
        values.put("category_id", category_id);
        values.put("alarmyear", alarmyear);
        values.put("alarmmonth", alarmmonth);
        values.put("alarmday", alarmday);
        values.put("alarmhour", alarmhour);
        values.put("alarmminute", alarmminute);
        values.put("alarmweek", alarmweek);
        values.put("zqztype", zqztype);
        values.put("zqzpara", zqzpara);
        int updatedCount;
        if (thing_id == 0) {
            updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
            return updatedCount > 0;
        } else {
            updatedCount = this.database.update("jtzuos", values, "thing_id=" + thing_id, null);
            return updatedCount > 0;
        }
    }

    /**
     * Writes thing_id and thingorder for the row with this local _id and sets syn to 1.
     */
    public boolean updateThingOrder(int _id, long thing_id, long thingorder, int syn) {
        ContentValues values = new ContentValues();
        values.put("syn", 1);
        values.put("thing_id", thing_id);
        values.put("thingorder", thingorder);
        int updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
        return updatedCount > 0;
    }

    /**
     * Stores the same number in both thing_id and thingorder; for example, position 5 sets both to
     * 5, and syn to 1.
     */
    public boolean updateThingPosition(long _id, int position) {
        ContentValues values = new ContentValues();
        values.put("syn", 1);
        values.put("thing_id", position);
        values.put("thingorder", position);
        int updatedCount = this.database.update("jtzuos", values, "_id=" + _id, null);
        return updatedCount > 0;
    }

    public boolean deleteThingById(long _id) {
        int deletedCount = this.database.delete("jtzuos", "_id=" + _id, null);
        return deletedCount > 0;
    }

    /**
     * user_id is passed as a bound argument, and rows come back in ascending thingorder, the value
     * that moveToTop and the order setters change.
     */
    public Cursor getThings(String user_id) {
        String selectsql = "select * from jtzuos where user_id=? ORDER BY thingorder";
        return this.database.rawQuery(selectsql, new String[]{String.valueOf(user_id)});
    }

    /**
     * Returns the first column of the first match, the alarm row's _id, or -1 when nothing
     * matches; items without a server id, and alarms set before the item got one, are matched
     * through sqlite_id.
     */
    public int findAlarmId(long id, long thing_id, int user_id) {
        String selectsql = "select * from jtzuoalarms where user_id=" + user_id;
        if (thing_id > 0L) {
            selectsql = selectsql + " and thing_id=" + thing_id;
        } else {
            selectsql = selectsql + " and sqlite_id=" + id;
        }

        Cursor cur = this.database.rawQuery(selectsql, null);
        if (cur != null) {
            cur.moveToFirst();
        }

        // A lookup by thing_id that finds nothing retries once with thing_id 0, which takes the
        // sqlite_id branch; the retry cannot recurse again because thing_id is then 0.
        if (cur.getCount() == 0 && thing_id > 0L) {
            cur.close();
            return findAlarmId(id, 0L, user_id);
        }
        int alarmId = cur.getCount() > 0 ? cur.getInt(0) : -1;
        cur.close();
        return alarmId;
    }

    public boolean moveToTop(int _id, int thingorder, int user_id, int unit_id) {
        ContentValues values = new ContentValues();
        values.put("thingorder", thingorder + 1);
        // Every item of the same user and unit with a smaller thingorder moves down by one, then
        // the target gets 1; for example, orders 1, 2, 3 with the target at 3 become 2, 3 and 1.
        this.database.execSQL("update jtzuos set thingorder=thingorder+1 where thingorder<" + thingorder + " and user_id=" + user_id + " and unit_id=" + unit_id);
        ContentValues values2 = new ContentValues();
        values2.put("thingorder", 1);
        // The _id argument is matched against the thing_id column here.
        int updatedCount = this.database.update("jtzuos", values2, "thing_id=" + _id, null);
        return updatedCount > 0;
    }

    public boolean insertWelcomeThings(int user_id, int zqzpara) {
        // Inserts six starter rows for the user, each with thing_id 0, unit 0, thingorder
        // maxValue, and today as both create and last-edit time; returns true whatever each insert
        // returns.
        Calendar cc = Calendar.getInstance();
        int year = cc.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and is stored as 3.
        int month = cc.get(Calendar.MONTH) + 1;
        int day = cc.get(Calendar.DAY_OF_MONTH);
        int hour = cc.get(Calendar.HOUR_OF_DAY);
        int minute = cc.get(Calendar.MINUTE);
        ContentValues values = new ContentValues();
        values.put("thing_id", 0);
        values.put("user_id", user_id);
        values.put("thingorder", this.maxValue);
        values.put("lineyear", 0);
        values.put("linemonth", 0);
        values.put("lineday", 0);
        values.put("linehour", 0);
        values.put("lineminute", 0);
        values.put("lineweek", 0);
        values.put("createyear", year);
        values.put("createmonth", month);
        values.put("createday", day);
        values.put("lastedityear", year);
        values.put("lasteditmonth", month);
        values.put("lasteditday", day);
        values.put("lastedithour", hour);
        values.put("lasteditminute", minute);
        values.put("unit_id", 0);
        values.put("syn", 0);
        values.put("status", 0);
        values.put("category_id", 0);
        values.put("content", "欢迎使用今天做手机客户端，点击右上角按钮进行添加");
        // The same ContentValues is reused for each insert, so from one row to the next only
        // content changes, and status for the fifth row.
        this.database.insert("jtzuos", null, values);
        values.put("content", "首次使用需要联网登录，如果选择记住用户名和密码，就可以离线使用今天做");
        this.database.insert("jtzuos", null, values);
        values.put("content", "点击每个条目，将弹出菜单：删除、高亮、置顶、闹铃，点击菜单以外任意位置取消菜单");
        this.database.insert("jtzuos", null, values);
        values.put("content", "长按每个条目，将弹出菜单：修改、完成、属性");
        this.database.insert("jtzuos", null, values);
        // status 1 sets the bit that setHighlightFlag controls, and it is put back to 0 before the
        // last row.
        values.put("status", 1);
        values.put("content", "本条目演示高亮显示。今天做APP和网站 tasks.example 数据同步，您可以登录网站管理您的今天做，点击今天做APP上部可以立即与网站同步！");
        this.database.insert("jtzuos", null, values);
        values.put("status", 0);
        values.put("content", "默认开启下拉快捷添加和打开功能，您可以在菜单-设置中将其关闭");
        this.database.insert("jtzuos", null, values);
        return true;
    }

    /**
     * The _id argument is stored as thing_id; SQLite assigns the local _id by autoincrement and
     * returns it, or -1 on failure.
     */
    public long insertThing(int _id, int thingorder, int syn, int lineyear, int linemonth, int lineday, int linehour, int lineminute, int lineweek, int createyear, int createmonth, int createday, int lastedityear, int lasteditmonth, int lasteditday, int lastedithour, int lasteditminute, int status, int user_id, int unit_id, int category_id, String content, int alarmyear, int alarmmonth, int alarmday, int alarmhour, int alarmminute, int alarmweek, int zqztype, int zqzpara) {
        ContentValues values = new ContentValues();
        values.put("thing_id", _id);
        values.put("user_id", user_id);
        values.put("thingorder", thingorder);
        values.put("lineyear", lineyear);
        values.put("linemonth", linemonth);
        values.put("lineday", lineday);
        values.put("linehour", linehour);
        values.put("lineminute", lineminute);
        values.put("lineweek", lineweek);
        values.put("createyear", createyear);
        values.put("createmonth", createmonth);
        values.put("createday", createday);
        values.put("lastedityear", lastedityear);
        values.put("lasteditmonth", lasteditmonth);
        values.put("lasteditday", lasteditday);
        values.put("lastedithour", lastedithour);
        values.put("lasteditminute", lasteditminute);
        values.put("unit_id", unit_id);
        values.put("syn", syn);
        values.put("status", status);
        values.put("category_id", category_id);
        values.put("content", content);
        values.put("alarmyear", alarmyear);
        values.put("alarmmonth", alarmmonth);
        values.put("alarmday", alarmday);
        values.put("alarmhour", alarmhour);
        values.put("alarmminute", alarmminute);
        values.put("alarmweek", alarmweek);
        values.put("zqztype", zqztype);
        values.put("zqzpara", zqzpara);
        return this.database.insert("jtzuos", null, values);
    }

    /**
     * Opens the file jtzuodatabase at version 1; raising that number makes the next open run
     * onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "jtzuodatabase", (SQLiteDatabase.CursorFactory)null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // content is the only NOT NULL column, so an item insert without content fails and
            // returns -1.
            db.execSQL("create table jtzuos (_id integer primary key autoincrement, thing_id integer,user_id integer ,thingorder integer ,lineyear integer ,linemonth integer , lineday integer,linehour integer,lineminute integer,lineweek integer,createyear integer,createmonth integer,createday integer,lastedityear integer,lasteditmonth integer,lasteditday integer, lastedithour integer,lasteditminute integer,unit_id integer ,syn integer,status integer ,category_id integer ,content text not null,alarmyear integer,alarmmonth integer,alarmday integer,alarmhour integer,alarmminute integer,alarmweek integer,zqztype integer,zqzpara integer)");
            db.execSQL("create table jtzuodels (_id integer primary key autoincrement, thing_id integer ,user_id integer)");
            db.execSQL("create table jtzuoalarms (_id integer primary key autoincrement, sqlite_id integer,thing_id integer ,user_id integer,type integer,zqztype integer,status integer,alarmyear integer,alarmmonth integer,alarmday integer,alarmhour integer,alarmminute integer, content text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
            // An upgrade drops all three tables and recreates them empty, so every stored item,
            // jtzuodels row and alarm is lost.
            db.execSQL("DROP TABLE IF EXISTS jtzuos");
            db.execSQL("DROP TABLE IF EXISTS jtzuodels");
            db.execSQL("DROP TABLE IF EXISTS jtzuoalarms");
            this.onCreate(db);
        }
    }
}
