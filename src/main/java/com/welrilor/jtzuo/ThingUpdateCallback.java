/*
 * Handles the server reply after AddJtzuo saves a thing, parsing the body as the server id. For a
 * new thing it inserts a local record and stamps the list entry with the matching local _id with
 * thing_id, thingorder and syn 1. For an edit it marks the entry with the matching thing_id as
 * synced. If no entry matches, the values go into the activity's intent extras. Failures are
 * ignored.
 */
package com.welrilor.jtzuo;

import org.json.JSONException;
import org.json.JSONObject;

import com.welrilor.jtzuo.tools.LoadCallback;

class ThingUpdateCallback implements LoadCallback {
    final AddJtzuo activity;
    final int jtzuoId;

    ThingUpdateCallback(AddJtzuo jtzuo, int i) {
        this.activity = jtzuo;
        this.jtzuoId = i;
    }

    @Override
    public void onSuccess(String data) {
        int thing_id =
                Integer.parseInt(data.replaceAll( "\r", "").replaceAll("\n", ""));
        if (activity.isNew) {
            activity.insertRecord(activity.savedId, thing_id , thing_id, 1);
            int i, recLen;
            // No list has run in this process when the notification's quick add saves after a reboot.
            recLen = MainActivity.thingsArray == null ? 0 : MainActivity.thingsArray.length();
            JSONObject tmp = new JSONObject();
            // The scan runs from the end, and break leaves i at the match, so i is below 0 only
            // when nothing matched.
            for (i = recLen - 1; i >= 0; i--) {
                try {
                    tmp = MainActivity.thingsArray.getJSONObject(i);
                    if (tmp.getInt("_id") == jtzuoId) {
                        tmp.put("thing_id", thing_id);
                        tmp.put("thingorder", thing_id);
                        tmp.put("syn", 1);
                        break;
                    }
                } catch (JSONException e) {

                }
            }
            if (i < 0) {
                activity.intent.putExtra("thing_id", thing_id);
                activity.intent.putExtra("thingorder", thing_id);
                activity.intent.putExtra("syn", 1);
            }
        } else {
            int i, recLen;
            recLen = MainActivity.thingsArray.length();
            JSONObject tmp;
            for (i = recLen - 1; i >= 0; i--) {
                try {
                    tmp = MainActivity.thingsArray.getJSONObject(i);
                    if (tmp.getInt("thing_id") == activity.thingId) {
                        tmp.put("syn", 1);
                        break;
                    }
                } catch (JSONException e) {

                }
            }
            if (i < 0) {
                activity.intent.putExtra("syn", 1);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {

    }
}
