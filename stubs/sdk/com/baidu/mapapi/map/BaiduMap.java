/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the state of a MapView (its
 * status, overlays, info window, the device's location and the listeners), which the MapView
 * draws. Status changes, whether set, animated or dragged, go to the OnMapStatusChangeListener.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** The SDK's zoom range. */
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    /** Nothing known yet: the map looks at latitude 0, longitude 0 until it is told where. */
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStart();
        changeTo(update.apply(status));
        changeFinish();
    }

    /** Runs after the caller returns, as the SDK's animation does. */
    public void animateMapStatus(final MapStatusUpdate update) {
        // The update is applied in one step after the caller returns, giving one
        // onMapStatusChange. The Baidu SDK animates the change over time and reports intermediate
        // statuses along the way.
        main.post(new Runnable() {
            @Override
            public void run() {
                setMapStatus(update);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (myLocationEnabled && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        view.overlaysChanged();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.overlaysChanged();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.overlaysChanged();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.overlaysChanged();
    }

    void markerTapped(Marker marker) {
        if (markerListener != null) {
            markerListener.onMarkerClick(marker);
        }
    }

    void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        statusListener = null;
        markerListener = null;
    }

    // The map is drawn in the Web Mercator projection, 256 pixels round the world at zoom 0.

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    /** Pixels from the map's centre to the point, right and down. */
    float[] toScreen(LatLng point) {
        // Points are projected with plain Web Mercator on the coordinates exactly as given. The
        // Baidu SDK projects BD-09 coordinates, so a point taken from a device fix sits offset
        // from where the SDK would draw it.
        double size = worldSize();
        return new float[]{(float) ((worldX(point) - worldX(status.target)) * size),
                (float) ((worldY(point) - worldY(status.target)) * size)};
    }

    /** Metres one pixel spans at the centre. */
    double metresPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(status.target.latitude)) / worldSize();
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2;
    }

    // A drag on the MapView moves the centre with the finger.

    void changeStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void dragBy(float dx, float dy) {
        double size = worldSize();
        double x = worldX(status.target) + dx / size;
        double y = worldY(status.target) + dy / size;
        double lng = (x - Math.floor(x)) * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        changeTo(new MapStatus(new LatLng(lat, lng), status.zoom));
    }

    void changeFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    private void changeTo(MapStatus next) {
        status = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        view.statusChanged();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }
}
