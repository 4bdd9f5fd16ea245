/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarSearchError.
 */
package com.baidu.mapapi.radar;

public enum RadarSearchError {
    RADAR_NO_ERROR
}
