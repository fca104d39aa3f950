/*
 * Forwards fling gestures to WheelView.fling using only the vertical velocity (f1), and returns
 * true so the fling counts as consumed.
 */
package com.welrilor.jtzuo.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * WheelView的手势监听 
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final WheelView wheelView;

    WheelGestureListener(WheelView wheelView)
    {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent1, MotionEvent motionevent2, float f, float f1)
    {
    	wheelView.fling(f1);
        return true;
    }
}
