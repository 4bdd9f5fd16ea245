/*
 * Draws a vertical picker of adapter items, with the selected item centred between two divider
 * lines, and lets a finger drag change the selection. A drag adds up a pixel offset in
 * onTouchEvent. Each time the offset passes half a row, step moves currentItem by one and the
 * offset shifts by a full row, so onDraw paints rows relative to currentItem less the leftover
 * offset. Lifting or cancelling the touch drops the offset, so the wheel rests on currentItem and
 * reports it to the listener. Until an adapter with items is set, drawing paints nothing and
 * touches are not handled.
 */
package com.obrilin.quhecha.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obrilin.quhecha.view.wheel.adapter.WheelAdapter;
import com.obrilin.quhecha.view.wheel.listener.OnItemSelectedListener;

/**
 * 滚轮：上下拖动选择一项，中间一项为选中项，松手时对齐并回调 OnItemSelectedListener
 */
public class WheelView extends View {
    /**
     * Rows that fit in the measured height; onDraw also paints one extra row beyond each edge so
     * rows sliding in during a drag show up.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label = "";
    /**
     * When true, indices wrap around both ends, both in drawing and in stepping.
     */
    private boolean cyclic = false;
    private int currentItem = 0;
    private float offset = 0;// 拖动中的偏移（像素）
    /**
     * Finger y of the previous touch event; each move adds only the change since then to offset.
     */
    private float lastY;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    /**
     * Height of one row: twice the 18sp text size, fixed at construction.
     */
    private final int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps the current index against the new adapter's count and clears any drag offset.
        setCurrentItem(currentItem);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** 选中第 index 项，超出范围时取最近的一项 */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Clamps to 0..count-1, so index 12 with 10 items gives 9; with no adapter or an empty
        // one, count-1 is -1 and the result is 0.
        currentItem = Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and is always five rows; only the width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        // The dividers sit half a row above and below the centre, bracketing the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintDivider);
        // With five visible rows, i runs from -3 to 3, so partly scrolled-in rows at both edges
        // are drawn too.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo keeps the index non-negative: with 10 items, -1 becomes 9 and
                // 10 becomes 0.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset, from the finger moving up, shifts every row up.
            float y = centerY + i * itemHeight - offset;
            // Only the row whose centre lies within half a row of the view centre gets the dark
            // paint and the label.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = center ? paintCenter : paintOuter;
            String text = adapter.getItem(index) + (center ? label : "");
            // Subtracting half of descent plus ascent, where ascent is negative, centres the
            // glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes lastY minus getY positive, which moves toward later
                // items.
                offset += lastY - event.getY();
                lastY = event.getY();
                // Example: with a 100px row, an offset of 60 steps to the next item and leaves
                // -40, so the content stays under the finger. At a non-cyclic end, step returns
                // false and zeroes the offset, so the wheel cannot be dragged past the first or
                // last item.
                while (offset >= itemHeight / 2f && step(1)) {
                    offset -= itemHeight;
                }
                while (offset <= -itemHeight / 2f && step(-1)) {
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the partial offset snaps the wheel onto currentItem, the value the
                // listener receives; there is no fling or animation.
                offset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 移动一项；到头且不循环时返回 false */
    private boolean step(int direction) {
        int count = adapter.getItemsCount();
        int next = currentItem + direction;
        if (cyclic) {
            // Adding count before the modulo wraps -1 to count-1 and count to 0.
            currentItem = (next + count) % count;
            return true;
        }
        if (next < 0 || next >= count) {
            // Clearing the offset removes the overshoot, so the end item is drawn centred instead
            // of pulled past the edge.
            offset = 0;
            return false;
        }
        currentItem = next;
        return true;
    }
}
