/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings: the map's gesture and
 * control switches. The stand-in draws no compass; the switch is kept.
 */
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
