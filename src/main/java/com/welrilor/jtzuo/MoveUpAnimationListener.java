/*
 * When a row's animation ends, moves that row's entry to the front of the index list for the
 * selected segment, keeping the other entries in their order. It then sets the row's holder to
 * collapsed and tells the adapter to redraw, so the list shows the new order.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

class MoveUpAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final MainActivity activity;
    final int position;
    final View view;

    MoveUpAnimationListener(MainActivity mainactivity, int i, View view1)
    {
        activity = mainactivity;
        position = i;
        view = view1;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // position is one-based, so i is the entry's index in the list; for example, position 3
        // gives i = 2, and j becomes the value at list[2].
        int i = position - 1;
        ArrayList arraylist = new ArrayList();
        arraylist = (ArrayList)activity.groupedIndices.get(activity.selectedSegment);
        int j = ((Integer)arraylist.get(i)).intValue();
        // k starts just before the moved slot and walks back i times, copying each entry one slot
        // later; for example, [a,b,c,d] with i = 2 becomes [a,a,b,d], and then [c,a,b,d] once the
        // front is set.
        int k = i - 1;
        int i1 = 0;
        // shift the preceding entries down by one and put the moved entry first
        do
        {
            if(i1 >= i)
                break;
            arraylist.set(k + 1, arraylist.get(k));
            k--;
            i1++;
        } while(true);
        arraylist.set(0, Integer.valueOf(j));
        // The list is removed and re-added at the same index, keeping groupedIndices' order.
        activity.groupedIndices.remove(activity.selectedSegment);
        activity.groupedIndices.add(activity.selectedSegment, arraylist);
        ((MainActivity.RowHolder)view.getTag()).collapsed = true;
        // The collapsed flag is set before the refresh, so the redraw already sees it.
        activity.thingAdapter.notifyDataSetChanged();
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
