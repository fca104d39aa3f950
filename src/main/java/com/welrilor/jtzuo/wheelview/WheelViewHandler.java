/*
 * Maps the message codes posted by the scroll and fling tasks to view actions on the handler's
 * thread: 1000 repaints, 3000 runs onScrollFinished, and 2000 starts the FLING smooth scroll after
 * inertia ends. Other codes are ignored.
 */
package com.welrilor.jtzuo.wheelview;

import android.os.Handler;
import android.os.Message;

/**
 * WheelView的消息处理
 */
final class WheelViewHandler extends Handler
{

    final WheelView wheelView;

    WheelViewHandler(WheelView wheelView)
    {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1000:
                //重绘WheelView
                wheelView.invalidate();
                return;

            case 3000:
                //滚动结束后的处理
                wheelView.onScrollFinished();
                return;

            case 2000:
                //以FLING方式平滑滚动WheelView
                wheelView.smoothScroll(WheelView.Action.FLING);
                return;
        }
    }
}
