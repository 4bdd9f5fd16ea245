/*
 * Wraps whatever adapter is set in MenuAdapter, which puts each row's view inside a MenuRow
 * together with a strip of buttons laid out just past the right edge. Touch handling scrolls that
 * one MenuRow. touchDown remembers the row under the finger and closes any other open row.
 * startSwipe claims the gesture once movement is mostly horizontal. onTouchEvent then follows the
 * finger, and release snaps the row open or shut. touchRow and openRow are shared between the
 * touch code and MenuRow.bind, which clears openRow when a recycled row is rebound.
 */
package com.obrilin.quhecha.view.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑的列表：设置了 XMenuCreator 后，每一行左滑露出它创建的菜单，
 * 松手时滑过菜单一半宽度则保持打开，点击菜单项回调 OnMenuItemClickListener
 * (返回 false 时关闭菜单)。没有 XMenuCreator 时就是普通的 ListView。
 */
public class XMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter row, and index is the button's order in that row's XMenu.
         */
        boolean onMenuItemClick(int position, XMenu menu, int index);
    }

    private XMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuAdapter menuAdapter;
    /**
     * The system's minimum finger travel before a move can count as a swipe.
     */
    private int touchSlop;
    private float downX, downY;
    /**
     * The row's scroll when the current swipe began, so dragging an open row starts from where it
     * already is.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * touchRow is the row under the current gesture, or null if it has no menu; openRow is the
     * single row left showing its menu.
     */
    private MenuRow touchRow, openRow;

    public XMenuListView(Context context) {
        super(context);
        init();
    }

    public XMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(XMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (menuAdapter != null) {
            // Rows build their menus only in bind, so a new creator reaches visible rows only once
            // the adapter rebinds them.
            menuAdapter.notifyDataSetChanged();//重建可见行的菜单
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView only ever holds the wrapper, so getAdapter returns the MenuAdapter, not the
        // caller's adapter; null clears both.
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is recorded here as well as in onTouchEvent because, when a child takes the touch,
        // onTouchEvent never sees the DOWN. When both see it, recording it twice stores the same
        // values.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Intercepting steals the gesture from the row's children once a swipe starts, and
            // later events go to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || startSwipe(ev)) {
                    // Moving the finger left raises scrollX. E.g. on a closed row, a finger moved
                    // from 300 to 180 gives scroll 120, clamped to 0..menu width so the row never
                    // moves right or past its menu.
                    int x = startScroll + (int) (downX - ev.getX());
                    touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The snap point is half the menu width. With a 200px menu, release at 101
                    // opens fully and records the row as openRow; release at 100 closes it.
                    if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                        touchRow.scrollTo(touchRow.menuWidth(), 0);
                        openRow = touchRow;
                    } else {
                        touchRow.scrollTo(0, 0);
                    }
                    // Consuming the release keeps ListView from treating the swipe as a click on
                    // the row.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // pointToPosition gives an adapter position or -1; subtracting the first visible position
        // turns it into a child index. getChildAt returns null when that index is out of range,
        // which leaves touchRow null.
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        // A row whose menu measured zero wide cannot be swiped.
        touchRow = child instanceof MenuRow && ((MenuRow) child).menuWidth() > 0 ? (MenuRow) child : null;
        // Touching the open row itself leaves it open so it can be dragged back shut.
        if (openRow != null && openRow != touchRow) {
            openRow.scrollTo(0, 0);//按下别的行时收起已打开的菜单
            openRow = null;
        }
    }

    /** 横向移动超过 touchSlop 时开始侧滑，并取消列表自身的按下状态 */
    private boolean startSwipe(MotionEvent ev) {
        float dx = downX - ev.getX();
        // Before a swipe, this returns false unless the move passes the slop and is at least as
        // horizontal as vertical; once swiping, it keeps returning true. E.g. with slop 16, dx 20
        // and dy 30 stay a vertical scroll.
        if (swiping || touchRow == null || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
            return swiping;
        }
        swiping = true;
        // Starting from the current scroll lets an open row be dragged shut from where it is.
        startScroll = touchRow.getScrollX();
        // A CANCEL copy of the event, sent to ListView's own handler, clears its pressed row and
        // any pending click or long press; the copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** 把原适配器的每一行放进 MenuRow，菜单排在内容右侧 */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards change and invalidation from the wrapped adapter, so the list refreshes
            // whenever the caller's adapter notifies.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so a recycled MenuRow's content came from a row
            // of the same type and can be offered back as convertView.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MenuRow is reused, and its old content is handed to the wrapped adapter
            // as convertView; a fresh row passes null content.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.bind(position, adapter.getView(position, row.content, parent));
            return row;
        }
    }

    /**
     * One list row: content fills the row width from the left, and the menu strip is laid out
     * beyond the right edge, revealed by scrolling the row horizontally.
     */
    private class MenuRow extends ViewGroup {
        private View content;
        private final LinearLayout menuView;
        private XMenu menu;
        private int position;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void bind(int position, View view) {
            this.position = position;
            // If the wrapped adapter returned the view it was given, it stays in place; otherwise
            // the old view is swapped out. Index 0 keeps content ahead of menuView.
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(content, 0);
            }
            // A recycled row may have been left open for another position, so it is reset shut and
            // no longer counts as openRow.
            scrollTo(0, 0);
            if (openRow == this) {
                openRow = null;
            }
            // Each bind builds a fresh XMenu, so the creator runs once per bound row. Without a
            // creator the menu is empty and zero wide, which disables swiping for that row.
            menuView.removeAllViews();
            menu = new XMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(itemView(menu.getMenuItems().get(i), i));
            }
        }

        private TextView itemView(XMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            // The button is the item's width in pixels and fills the row height.
            view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.getBackground());
            view.setText(item.getTitle());
            // setTextSize takes sp; a size of zero or less keeps the TextView's default.
            if (item.getTitleSize() > 0) {
                view.setTextSize(item.getTitleSize());
            }
            view.setTextColor(item.getTitleColor());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and menu are read from the row when the click happens. With no
                    // listener, the row closes just as it does on a false return.
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        scrollTo(0, 0);
                        openRow = null;
                    }
                }
            });
            return view;
        }

        int menuWidth() {
            // This value is valid only after a measure pass; a row not yet measured reports 0 and
            // cannot be swiped.
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content is measured with the row's own specs. An UNSPECIFIED width takes the
            // content's own width; otherwise the row uses the given size.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            // The menu strip may be as wide as its buttons want, and is exactly as tall as the
            // content, so the buttons fill the row height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Content spans the row width, and menuView starts at x = row width, off screen until
            // scrollX brings it in. E.g. a 1080px row with a 200px menu shows the whole menu at
            // scrollX 200.
            content.layout(0, 0, r - l, content.getMeasuredHeight());
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }
}
