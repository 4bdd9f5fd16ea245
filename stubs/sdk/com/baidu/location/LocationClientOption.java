/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: how a
 * LocationClient asks the device for fixes.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** GPS and network positioning together. */
        Hight_Accuracy
    }

    boolean openGps;
    /** Kept only: the stand-in's map, geocoder and distances all use the device's own coordinates. */
    String coorType;
    /** Milliseconds between fixes; below 1000 the client reports one fix only. */
    int scanSpan;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needDeviceDirect;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
