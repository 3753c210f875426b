/*
 * Vertical wheel picker with seven visible rows; the row on the center line is the selected item.
 * position is a pixel offset, and item i is centered when position equals i * itemHeight. Drags
 * move position directly, and flings run a Scroller that computeScroll feeds back into
 * setPosition. When the finger lifts without a fling, or the scroller finishes, settle animates to
 * the nearest row and, on the next pass, selects it and notifies the listener. In cyclic mode the
 * indices wrap in both directions.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lanvafen.dbt.R;

/**
 * 竖直滚轮：拖动或快速滑动，停下时对齐到最近的一项，中间一项为选中项
 */
public class WheelView extends View {
    /**
     * The view is exactly this many rows tall, so the center row is the fourth.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label = "";
    private boolean cyclic;
    private int currentItem;
    // 中线所对的位置（像素），currentItem * itemHeight 时正好选中currentItem
    private float position;
    private final int itemHeight;
    private final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at scaledDensity 2 the text is 36 px, itemHeight is 72 px, and the view is 504
        // px tall.
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (textSize * 2);
        paintOut.setTextSize(textSize);
        paintOut.setTextAlign(Paint.Align.CENTER);
        paintOut.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
        paintCenter.set(paintOut);
        paintCenter.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
        paintDivider.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_divider));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes control at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so dragging up moves toward
                // later items.
                setPosition(position + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In cyclic mode, half the int range keeps position plus fling travel from
                // overflowing; otherwise the fling is bounded to the first and last rows.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemsCount() - 1) * itemHeight;
                // Velocity is negated so an upward fling (negative velocityY) increases position,
                // matching the drag direction.
                scroller.fling(0, (int) position, 0, (int) -velocityY, 0, 0, min, max);
                // Invalidating triggers computeScroll, which pulls each scroller step into
                // position.
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * This also resets position, which normalizes a cyclic wheel that has drifted far from 0; it
     * does not notify the listener, which only settle does.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        position = index * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void setPosition(float value) {
        if (!cyclic) {
            // Example: with 12 items and itemHeight 72, non-cyclic position stays within 0 to 792.
            value = Math.max(0, Math.min(value, (adapter.getItemsCount() - 1) * itemHeight));
        }
        position = value;
        invalidate();
    }

    /**
     * 对齐到最近一项；已对齐则选中它
     */
    private void settle() {
        // Example: itemHeight 72 and position 100 give round(1.39) = 1, so target is 72 and a 150
        // ms scroll of -28 px starts; when it finishes, computeScroll calls settle again with
        // position 72, which passes this check.
        int target = Math.round(position / itemHeight) * itemHeight;
        if (target != (int) position) {
            scroller.startScroll(0, (int) position, 0, target - (int) position, 150);
            invalidate();
            return;
        }
        int count = adapter.getItemsCount();
        // The double modulo maps negative cyclic offsets; for example target/itemHeight = -1 with
        // 12 items selects index 11.
        setCurrentItem(((target / itemHeight) % count + count) % count);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each step is clamped like a drag, so a non-cyclic fling cannot overshoot the ends.
            setPosition(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling makes the detector report the up event as handled, and the scroller then settles
        // later; a plain drag release settles here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec, so the wheel is always VISIBLE_ITEMS rows tall.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Starts one row above the first visible row and draws ten rows, so rows cut off at both
        // edges are still drawn. Example: position 144 with itemHeight 72 gives 2 - 3 - 1 = -2,
        // drawing rows -2 to 7.
        int first = (int) Math.floor(position / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            // Row i is placed relative to the center by its distance from position, so the row at
            // position sits on centerY.
            float y = centerY + i * itemHeight - position;
            // Only the row within half an item of the center line uses the highlight paint.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = center ? paintCenter : paintOut;
            String text = adapter.getItem((i % count + count) % count) + label;
            // Shifting by half of (descent + ascent) centers the text's glyphs vertically on y
            // rather than placing the baseline there.
            canvas.drawText(text, cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The two dividers mark the top and bottom of the center row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintDivider);
    }
}
