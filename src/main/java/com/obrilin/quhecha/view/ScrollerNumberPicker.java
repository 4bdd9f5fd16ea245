/*
 * Draws a list of strings as a vertical wheel and lets the user drag it to pick one. While a drag
 * is in progress, its distance is kept in offset. indexAt combines selected and offset to find the
 * row under the center band. onTouchEvent uses that row to report rows passed while moving and to
 * commit the choice on release, and onDraw uses it to place and highlight rows. The view is always
 * five rows tall.
 */
package com.obrilin.quhecha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动选择一项，松手后停在最近的一项
 */
public class ScrollerNumberPicker extends View {
    private static final int ITEM_NUMBER = 5;           // 显示的行数
    private ArrayList<String> data = new ArrayList<String>();
    private int selected;                               // 选中项
    private float downY;                                // 按下的位置
    private float offset;                               // 拖动的距离
    private int itemHeight;                             // 每行高度
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height is 40dp in pixels, e.g. 80px on a density-2 screen; the measured height and
        // every row position are multiples of it.
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void setData(ArrayList<String> data) {
        // The list is kept as given, not copied, and the wheel is redrawn from it.
        this.data = data;
        invalidate();
    }

    /**
     * 设置默认选中项
     */
    public void setDefault(int index) {
        // Clamps into 0..size-1, e.g. index 9 with 5 items gives 4; with an empty list, min gives
        // -1 and max brings it back to 0.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    // 拖动 offset 后对准中线的一项
    private int indexAt(float offset) {
        // A downward drag (positive offset) moves to earlier items: with itemHeight 80 and
        // selected 3, offset 130 rounds to 2 rows, giving index 1, which is then clamped to the
        // list.
        int index = selected - Math.round(offset / itemHeight);
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list takes no touches, so data.get is never reached with nothing in it.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Keeps parents such as a scroll view from taking the vertical drag away from the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The centered row is computed before and after offset changes, so the listener
                // hears only when that row changes, not on every move event.
                int before = indexAt(offset);
                offset = event.getY() - downY;
                int now = indexAt(offset);
                if (now != before && onSelectListener != null) {
                    onSelectListener.selecting(now, data.get(now));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both commit: the final offset is folded into selected, then offset
                // returns to zero so the redraw shows the wheel settled on that row.
                offset = event.getY() - downY;
                selected = indexAt(offset);
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is forced to exactly five rows whatever the
        // layout asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * ITEM_NUMBER, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // Two gray lines bound a one-row band around the vertical center, where the chosen row is
        // drawn.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        for (int i = 0; i < data.size(); i++) {
            // Each item sits as many rows from the center as it is from selected, shifted by the
            // live drag offset.
            float y = center + (i - selected) * itemHeight + offset;
            // Items more than one row outside the view are skipped; the one-row margin still lets
            // partly visible rows draw.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the row currently under the center band is black; all others are gray.
            paint.setColor(i == indexAt(offset) ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centers the text on y instead of using y as
            // the baseline.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public interface OnSelectListener {
        // 停止滚动时选中的一项
        void endSelect(int id, String text);

        // 滚动中经过的一项
        void selecting(int id, String text);
    }
}
