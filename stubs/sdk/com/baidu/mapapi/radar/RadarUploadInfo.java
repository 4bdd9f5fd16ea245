/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarUploadInfo: what the user uploads
 * (where, and a free text).
 */
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarUploadInfo {
    public String comments;
    public LatLng pt;
}
