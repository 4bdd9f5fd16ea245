/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarSearchListener.
 */
package com.baidu.mapapi.radar;

public interface RadarSearchListener {
    void onGetNearbyInfoList(RadarNearbyResult result, RadarSearchError error);

    void onGetUploadState(RadarSearchError error);

    void onGetClearInfoState(RadarSearchError error);
}
