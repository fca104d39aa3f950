/*
 * A horizontal segmented control built from code, where each segment is a row holding an icon and
 * a single-line label. setSegments rebuilds every child from a Segment array. Selection state
 * lives only in selectedIndex, and each segment's text colour and background drawable are redrawn
 * from it. setSelectedIndex restyles the old and new segments and then notifies the listener.
 * updateLabel rewrites one segment's text with a prefix and a smaller, underlined count.
 */
package com.welrilor.jtzuo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IosSegmentControl extends LinearLayout {
    /**
     * Segment that is drawn selected; it starts at 0, setSegments reads it when building and
     * setSelectedIndex moves it, with no range check.
     */
    private int selectedIndex = 0;
    /**
     * These sizes are stored in pixels, and each setter below converts its dp argument with dpToPx
     * before storing it.
     */
    private int iconSize = dpToPx(20);
    private int segmentHeight = dpToPx(20);
    private int borderWidth = dpToPx(1);
    /**
     * Fills the selected segment and strokes the unselected ones in createItemBackground.
     */
    private int borderColor = Color.parseColor("#007AFF");
    private int dividerWidth = dpToPx(1);
    private OnSegmentSelectedListener listener;

    public IosSegmentControl(Context context) {
        super(context);
        initView();
    }

    /**
     * Drawn between children as a strip dividerWidth pixels wide and 1 pixel tall, filled with the
     * current borderColor.
     */
    private GradientDrawable createDividerDrawable() {
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(dividerWidth, 1);
        divider.setColor(borderColor);
        return divider;
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackground(getSegmentBackground());
    }

    /**
     * Rounded white container behind all segments, stroked in a fixed colour rather than
     * borderColor.
     */
    private GradientDrawable getSegmentBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dpToPx(5));
        bg.setStroke(dpToPx(1), Color.parseColor("#007AFF"));
        bg.setColor(Color.WHITE);
        return bg;
    }

    /**
     * Like the other size and colour setters except setDividerWidth, this only stores the value,
     * so segments already built keep their old look until setSegments or setItemSelected redraws
     * them.
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(int width) {
        borderWidth = dpToPx(width);
    }

    public void setDividerWidth(int width) {
        dividerWidth = dpToPx(width);
        setDividerDrawable(createDividerDrawable());
    }

    public void setIconSize(int size) {
        iconSize = dpToPx(size);
    }

    public void setOnSegmentSelectedListener(OnSegmentSelectedListener listener) {
        this.listener = listener;
    }

    public void setSegmentHeight(int height) {
        segmentHeight = dpToPx(height);
    }

    /**
     * Any previous segments are removed first, so calling it again replaces rather than appends,
     * and the current selectedIndex picks which new segment starts highlighted.
     */
    public void setSegments(Segment[] segments) {
        removeAllViews();

        for (int i = 0; i < segments.length; i++) {
            Segment segment = segments[i];

            LinearLayout segmentItem = new LinearLayout(getContext());
            segmentItem.setOrientation(HORIZONTAL);
            segmentItem.setGravity(Gravity.CENTER);
            segmentItem.setPadding(dpToPx(10), dpToPx(3), dpToPx(10), dpToPx(3));
            // Zero width with weight 1 splits the control's width equally, so three segments each
            // get a third.
            LayoutParams itemParams = new LayoutParams(0, segmentHeight, 1);

            if (i > 0) {
                // Each segment after the first is pulled left by the divider width so that
                // neighbouring borders overlap instead of doubling.
                itemParams.setMargins(-dividerWidth, 0, 0, 0);
            }

            segmentItem.setLayoutParams(itemParams);

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(segment.iconResId);
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.setMargins(0, 0, dpToPx(6), 0);
            icon.setLayoutParams(iconParams);

            TextView text = new TextView(getContext());
            text.setText(segment.title);
            text.setTextColor(i == selectedIndex ? Color.WHITE : Color.parseColor("#007AFF"));
            text.setTextSize(14);
            text.setSingleLine(true);

            segmentItem.addView(icon);
            segmentItem.addView(text);

            segmentItem.setBackground(getItemBackground(i, segments.length));

            // The loop variable is copied into a fresh local so that each click handler is handed
            // its own segment position along with this control.
            int index = i;
            segmentItem.setOnClickListener(new SegmentClickListener(this, index));

            addView(segmentItem);
        }
    }

    public void setSelectedIndex(int index) {
        // Reselecting the current segment does nothing and does not notify the listener.
        if (index == selectedIndex) return;
        // The old segment must be restyled before selectedIndex is overwritten, or its index would
        // be lost; an out-of-range index is skipped by setItemSelected but is still stored and
        // reported.
        setItemSelected(selectedIndex, false);
        selectedIndex = index;
        setItemSelected(selectedIndex, true);

        if (listener != null) {
            listener.onSegmentSelected(index);
        }
    }

    private GradientDrawable getItemBackground(int index, int totalSegments) {
        return createItemBackground(index, totalSegments, index == selectedIndex);
    }

    public void updateLabel(int index, int count) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }

        View child = getChildAt(index);
        if (!(child instanceof LinearLayout)) {
            return;
        }

        LinearLayout segmentItem = (LinearLayout) child;
        // Child 1 is the TextView, because setSegments adds the icon first and the label second.
        TextView textView = (TextView) segmentItem.getChildAt(1);

        String prefix = "";
        int startIndex = 0;

        // Only the first three segments have a prefix; startIndex marks where the count begins.
        if (index == 0) {
            prefix = "今天做";
            startIndex = prefix.length();
        } else if (index == 1) {
            prefix = "以后做";
            startIndex = prefix.length();
        } else if (index == 2) {
            prefix = "便签";
            startIndex = prefix.length();
        }

        // Segments without a label prefix get an empty text
        String fullText = prefix.isEmpty() ? "" : prefix + count;
        // For index 1 and count 3, the text is the three-character prefix plus "3", so startIndex
        // 3 and endIndex 4 cover just the digit.
        int endIndex = fullText.length();

        SpannableString spannable = new SpannableString(fullText);

        float smallerSize = 0.7f;
        // The count is drawn at 70% of the label size and underlined, while the prefix keeps the
        // normal size.
        spannable.setSpan(new RelativeSizeSpan(smallerSize), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
    }

    public void setItemSelected(int index, boolean selected) {
        if (index < 0 || index >= getChildCount()) return;

        View child = getChildAt(index);
        if (child instanceof LinearLayout) {
            LinearLayout segmentItem = (LinearLayout) child;
            TextView text = (TextView) segmentItem.getChildAt(1);

            text.setTextColor(selected ? Color.WHITE : Color.parseColor("#007AFF"));
            segmentItem.setBackground(createItemBackground(index, getChildCount(), selected));
        }
    }

    private GradientDrawable createItemBackground(int index, int totalSegments, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);

        // 圆角设置
        float radius = dpToPx(5);
        // The eight values are x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; middle segments keep all zeros and stay square.
        float[] radii = new float[8];

        // With a single segment, index 0 is also the last, and this first branch wins, so only the
        // left corners are rounded.
        if (index == 0) {
            radii[0] = radius;
            radii[1] = radius;
            radii[6] = radius;
            radii[7] = radius;
        } else if (index == totalSegments - 1) {
            radii[2] = radius;
            radii[3] = radius;
            radii[4] = radius;
            radii[5] = radius;
        }

        bg.setCornerRadii(radii);

        if (selected) {
            bg.setColor(borderColor);
            // A selected segment has no stroke and is filled with borderColor instead.
            bg.setStroke(0, 0);
        } else {
            bg.setColor(Color.WHITE);
            if (index == 0) {
                bg.setStroke(borderWidth, borderColor);
            } else if (index == totalSegments - 1) {
                bg.setStroke(borderWidth, borderColor);
            } else {
                bg.setStroke(borderWidth, borderColor);
            }
        }

        return bg;
    }

    private int dpToPx(int dp) {
        // The result is rounded to the nearest pixel: at density 2.75, 5 dp becomes 13.75 and then
        // 14.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Segment {
        String title;
        int iconResId;

        public Segment(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }
    }

    public interface OnSegmentSelectedListener {
        void onSegmentSelected(int index);
    }

    public IosSegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
