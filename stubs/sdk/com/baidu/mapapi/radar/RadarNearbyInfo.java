/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarNearbyInfo: what one user
 * uploaded, as a nearby search returns it.
 */
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbyInfo {
    public String userID;
    public LatLng pt;
    public String comments;
}
