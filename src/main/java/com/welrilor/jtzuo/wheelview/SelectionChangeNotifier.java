/*
 * Runnable that reports the wheel's current selection to its item-selected listener, but only when
 * the position is non-negative and differs from the last one reported.
 */
package com.welrilor.jtzuo.wheelview;

/**
 * WheelView的选项变更通知器，在选中的项出现变更的时候，负责通知变更信息
 */
final class SelectionChangeNotifier implements Runnable
{

    final WheelView wheelView;
    public int lastSelectedPosition;

    SelectionChangeNotifier(WheelView wheelView)
    {
        // Starting at -1 guarantees the first valid selection (0 or higher) is always reported.
        lastSelectedPosition = -1;
        this.wheelView = wheelView;
    }

    @Override
    public final void run()
    {
        if (wheelView.getSelectedPosition() < 0)
        {
            return;
        }
        if (wheelView.getSelectedPosition() == lastSelectedPosition)
        {
            return;
        }
        lastSelectedPosition = wheelView.getSelectedPosition();
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedPosition(), wheelView.getSelectedItem());
    }
}
