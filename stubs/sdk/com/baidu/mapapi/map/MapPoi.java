/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: a point of interest drawn on
 * the map. The stand-in draws none, so none is ever handed out.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
