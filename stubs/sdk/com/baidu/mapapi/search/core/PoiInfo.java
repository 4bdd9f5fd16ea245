/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo: a place a search found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    /** null when the geocoder gave no coordinates. */
    public LatLng location;
}
