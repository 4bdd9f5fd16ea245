/*
 * Stand-in for the XRefreshView library's com.andview.refreshview.XRefreshView: a LinearLayout
 * wrapping one content view (a list or a scroll container). Pulling down while the content is at
 * its top calls onRefresh once the content has followed the finger far enough; dragging up while
 * the content is at its end calls onLoadMore. Each runs until stopRefresh / stopLoadMore.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    private final int touchSlop;
    /** How far (pixels) the content must follow a pull for it to refresh. */
    private final int refreshDistance;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true, pullLoadEnable = true;
    private boolean refreshing, loadingMore, pulling;
    private float downY;
    /** A fling that stops at the end of the content loads more too. */
    private final ViewTreeObserver.OnScrollChangedListener endWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = content();
            if (content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                loadMore();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        if (content() != null) {
            content().setTranslationY(0);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void loadMore() {
        if (pullLoadEnable && listener != null && !loadingMore && !refreshing && !pulling) {
            loadingMore = true;
            listener.onLoadMore(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(endWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(endWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) {
            return super.dispatchTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && dy > touchSlop && pullRefreshEnable && !refreshing && !loadingMore
                        && !content.canScrollVertically(-1)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // This stub moves the content itself, by half the finger's travel, and adds no
                    // header or footer view, whereas XRefreshView inserts a header and a footer
                    // that show the refresh and load-more states.
                    content.setTranslationY(Math.max(0, dy / 2));
                    return true;
                }
                if (dy < -touchSlop && !content.canScrollVertically(1)) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (content.getTranslationY() >= refreshDistance && listener != null) {
                        refreshing = true;
                        content.setTranslationY(refreshDistance);
                        listener.onRefresh();
                    } else {
                        content.setTranslationY(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
