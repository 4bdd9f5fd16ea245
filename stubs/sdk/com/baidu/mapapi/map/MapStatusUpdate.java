/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of the map's
 * status, applied to the status the map has when it runs.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final float zoomBy;

    MapStatusUpdate(MapStatus status, float zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        LatLng target = status != null && status.target != null ? status.target : current.target;
        float zoom = status != null && !Float.isNaN(status.zoom) ? status.zoom : current.zoom + zoomBy;
        return new MapStatus(target, zoom);
    }
}
