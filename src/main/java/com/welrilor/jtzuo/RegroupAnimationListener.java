/*
 * Once the animation ends, copies every parseable thingsArray entry except the removed one into a
 * new JSONArray, sorts each kept entry into an index list by unit_id, and swaps both into
 * MainActivity. It then refreshes the segment labels, sets the row collapsed and redraws. The new
 * lists hold positions in the new array, not the old one, so they match thingsArray after the
 * swap.
 */
package com.welrilor.jtzuo;

import android.view.animation.Animation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * After the removal animation, drops the tapped entry from thingsArray and rebuilds all four
 * per-unit index lists.
 */
class RegroupAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final DeleteRecordListener params;

    RegroupAnimationListener(DeleteRecordListener deleterecordlistener)
    {
        params = deleterecordlistener;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        JSONArray jsonArray = new JSONArray();
        int j = MainActivity.thingsArray.length();
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        ArrayList arraylist3 = new ArrayList();
        // int1 is the index into thingsArray of the removed entry, taken from the current unit list
        // using the one-based position.
        int index = params.position - 1;
        Integer int1 = (Integer)((ArrayList)params.activity.groupedIndices.get(params.activity.selectedSegment)).get(index);
        // cnt counts kept entries and becomes each one's index in jsonArray; for example, with old
        // entries 0, 1 and 2 and entry 1 removed, old 0 maps to 0 and old 2 maps to 1.
        int cnt = 0;
        int i = 0;
        // rebuild the array and the per-unit index lists without the removed entry
        do
        {
            if(i >= j)
            {
                MainActivity.thingsArray = null;
                MainActivity.thingsArray = jsonArray;
                // Removing from index 3 down to 0 means each call still points at the intended
                // list, because removing index 0 first would shift the others down; the new lists
                // are then appended in unit order 0 to 3.
                params.activity.groupedIndices.remove(3);
                params.activity.groupedIndices.remove(2);
                params.activity.groupedIndices.remove(1);
                params.activity.groupedIndices.remove(0);
                params.activity.groupedIndices.add(arraylist);
                params.activity.groupedIndices.add(arraylist1);
                params.activity.groupedIndices.add(arraylist2);
                params.activity.groupedIndices.add(arraylist3);
                // The labels are recomputed from the rebuilt lists, because the count in one unit
                // has dropped.
                params.activity.updateSegmentLabels(params.activity.groupedIndices);
                ((MainActivity.RowHolder)params.view.getTag()).collapsed = true;
                params.activity.thingAdapter.notifyDataSetChanged();
                break;
            }
            // Skipping the removed index is what deletes the entry; every other i is copied.
            if(i != int1.intValue())
            {
                try {
                    JSONObject jsonobject = MainActivity.thingsArray.getJSONObject(i);
                    int unit = jsonobject.getInt("unit_id");
                    // unit_id values 1, 2 and 3 get their own lists; any other value, including 0,
                    // goes to the first list.
                    if(unit == 3)
                        arraylist3.add(Integer.valueOf(cnt));
                    else
                    if(unit == 2)
                        arraylist2.add(Integer.valueOf(cnt));
                    else
                    if(unit == 1)
                        arraylist1.add(Integer.valueOf(cnt));
                    else
                        arraylist.add(Integer.valueOf(cnt));
                    jsonArray.put(jsonobject);
                    cnt++;
                } catch (JSONException e) {
                    // An entry that fails to parse is neither put in jsonArray nor counted, so it
                    // is dropped, and the indices of later entries stay contiguous.
                    e.printStackTrace();
                }
            }
            i++;
        } while(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
