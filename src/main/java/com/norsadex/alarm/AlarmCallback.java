/*
 * Lets a listener hear of a thing's alarm by ids and type.
 */
package com.norsadex.alarm;

public interface AlarmCallback {
	 public void onSchedule(long thingSqliteID, long thingID, int alarmtype);
}
