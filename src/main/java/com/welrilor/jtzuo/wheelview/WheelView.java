/*
 * A scrollable column of strings whose middle row is the selection. State is a single offset,
 * totalScrollY, measured from initPosition. Dragging changes it directly in onTouchEvent, clamped
 * to the list's ends. A fling or a finger lift instead schedules a repeating task on a shared
 * timer, which moves the wheel and snaps it to a whole item. onDraw and getSelectedPosition both
 * derive the visible layout and the chosen index from initPosition, totalScrollY and itemHeight,
 * and the end of a scroll is reported through the handler.
 */
package com.welrilor.jtzuo.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择控件：一列文字，拖动或快速滑动后停在某一项上，中间一行是选中项
 */
public class WheelView extends View
{

    public interface OnWheelSelectedListener
    {
        void onItemSelected(int selectedIndex, String item);
    }

    enum Action
    {
        DRAG, FLING
    }

    private static final int VISIBLE_ITEMS = 5;
    // 滚动任务共用的定时器线程，每10毫秒执行一次任务
    private static final Timer timer = new Timer(true);

    List<String> items;
    int initPosition;
    // 相对初始项滚过的距离，向后面的项为正
    int totalScrollY;
    int itemHeight;
    // 不循环：首项之前、末项之后不再滚动
    final boolean isLoop = false;
    final Handler handler = new WheelViewHandler(this);
    OnWheelSelectedListener onItemSelectedListener;

    private final SelectionChangeNotifier notifier = new SelectionChangeNotifier(this);
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TimerTask task;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size: 18sp at a scaledDensity of 2 gives 36px text and 72px
        // rows.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    /**
     * initPosition below 0 starts on the first item.
     */
    public void setItems(List<String> items, int initPosition)
    {
        this.items = items;
        // Negative positions become 0, and the scroll offset resets so the wheel starts exactly on
        // that item.
        this.initPosition = Math.max(initPosition, 0);
        totalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnWheelSelectedListener listener)
    {
        onItemSelectedListener = listener;
    }

    public int getSelectedPosition()
    {
        // Rounds to the nearest row. With initPosition 2, itemHeight 60 and totalScrollY 95,
        // round(1.58) is 2, so the result is 4.
        return initPosition + Math.round((float) totalScrollY / itemHeight);
    }

    public String getSelectedItem()
    {
        return items.get(getSelectedPosition());
    }

    /**
     * Synchronized together with schedule so that replacing and cancelling the current task do not
     * interleave.
     */
    synchronized void cancelTask()
    {
        if (task != null)
        {
            task.cancel();
            task = null;
        }
    }

    private synchronized void schedule(TimerTask newTask)
    {
        task = newTask;
        // Starts immediately and repeats every 10 ms until cancelled.
        timer.schedule(newTask, 0, 10);
    }

    void fling(float velocityY)
    {
        // The running task is cancelled first so only one task drives totalScrollY at a time.
        cancelTask();
        schedule(new WheelFlingTask(this, velocityY));
    }

    /**
     * Scrolls to the nearest item so that it sits on the middle row.
     */
    void smoothScroll(Action action)
    {
        cancelTask();
        // Distance to the nearest whole row. For totalScrollY 95 and itemHeight 60 it is 120 - 95
        // = 25; for -40 it is -60 + 40 = -20.
        int distance = Math.round((float) totalScrollY / itemHeight) * itemHeight - totalScrollY;
        schedule(new WheelScrollTask(this, distance));
    }

    void onScrollFinished()
    {
        // Nothing is posted when no listener is set; otherwise the notifier runs through handler
        // rather than being called here.
        if (onItemSelectedListener != null)
        {
            handler.post(notifier);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 快速滑动由手势监听交给惯性滚动任务
        if (gestureDetector.onTouchEvent(event))
        {
            // A fling consumed by the detector skips the drag handling below.
            return true;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops any fling or snap in progress, so the finger takes over from
                // the current offset.
                cancelTask();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives lastY greater than the new y, a positive step, and that
                // moves toward later items.
                totalScrollY += (int) (lastY - event.getY());
                lastY = event.getY();
                // Keeps the offset between the first and last items. With 10 items, initPosition 2
                // and itemHeight 60, the range is -120 to 420.
                totalScrollY = Math.max(-initPosition * itemHeight, Math.min(totalScrollY, (items.size() - 1 - initPosition) * itemHeight));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger snaps to the nearest row.
                smoothScroll(Action.DRAG);
                break;
        }
        // Returning true even for events the switch ignores keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height is fixed at five rows, whatever the height spec asks for.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (items == null)
        {
            return;
        }
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text on the middle row. Subtracting
        // the absolute offset places item 0 so that the selected item lands on that row.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f - (initPosition * itemHeight + totalScrollY);
        int selected = getSelectedPosition();
        // Every item is drawn, including those outside the view, and the canvas leaves them
        // unseen.
        for (int i = 0; i < items.size(); i++)
        {
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, baseline + i * itemHeight, paint);
        }
    }
}
