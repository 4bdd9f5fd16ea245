/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain ViewGroup that holds
 * the SDK's own children (0 the map, 1 the logo, 2 the zoom controls, 3 the scale) and shows each
 * marker and the info window of its BaiduMap as a child view at its point. A tap on a marker goes
 * to the OnMarkerClickListener, a tap on the info window to its listener; a drag moves the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private final TextView scale;
    private final List<View> overlayViews = new ArrayList<View>();
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View ground = new View(context);
        ground.setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xEE));
        addView(ground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("百度地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        scale = new TextView(context);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        statusChanged();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing runs while the map is away: the stand-in draws no tiles and fetches nothing. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
        overlaysChanged();
    }

    void statusChanged() {
        // the scale tells how far 100 pixels reach at the centre
        long metres = Math.round(map.metresPerPixel() * 100);
        scale.setText(metres >= 1000 ? metres / 1000 + " km" : metres + " m");
        requestLayout();
    }

    /** Shows the map's markers, then its info window, as child views over the map's own. */
    void overlaysChanged() {
        for (View view : overlayViews) {
            removeView(view);
        }
        overlayViews.clear();
        for (Overlay overlay : map.overlays) {
            final Marker marker = (Marker) overlay;
            View view = marker.icon.newView(getContext());
            view.setTag(marker);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerTapped(marker);
                }
            });
            show(view);
        }
        final InfoWindow window = map.infoWindow;
        if (window != null) {
            View view = window.picture.newView(getContext());
            view.setTag(window);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (window.listener != null) {
                        window.listener.onInfoWindowClick();
                    }
                }
            });
            show(view);
        }
    }

    private void show(View view) {
        overlayViews.add(view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (View view : overlayViews) {
            Object tag = view.getTag();
            float[] at = tag instanceof Marker ? map.toScreen(((Marker) tag).position)
                    : map.toScreen(((InfoWindow) tag).position);
            int x = Math.round(getWidth() / 2f + at[0] - view.getMeasuredWidth() / 2f);
            int y = Math.round(getHeight() / 2f + at[1]) - view.getMeasuredHeight()
                    + (tag instanceof InfoWindow ? ((InfoWindow) tag).yOffset : 0);
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragPastSlop(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled here. Pinch and double-tap zooming, which the SDK's
        // map view supports, do nothing in this stub, so the zoom controls are the only way to
        // zoom.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragPastSlop(event)) {
                    map.dragBy(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.changeFinish();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean startDragPastSlop(MotionEvent event) {
        if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            dragging = true;
            map.changeStart();
        }
        return dragging;
    }
}
