/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarNearbyResult: the users a nearby
 * search found, nearest first.
 */
package com.baidu.mapapi.radar;

import java.util.ArrayList;
import java.util.List;

public class RadarNearbyResult {
    public List<RadarNearbyInfo> infoList = new ArrayList<RadarNearbyInfo>();
}
