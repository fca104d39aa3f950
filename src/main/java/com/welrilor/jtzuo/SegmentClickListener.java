package com.welrilor.jtzuo;

import android.view.View;

/**
 * Selects the segment it was built for when that segment is clicked.
 */
class SegmentClickListener implements View.OnClickListener {
    final IosSegmentControl control;
    final int index;

    SegmentClickListener(IosSegmentControl control, int index) {
        this.control = control;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        control.setSelectedIndex(index);
    }
}
