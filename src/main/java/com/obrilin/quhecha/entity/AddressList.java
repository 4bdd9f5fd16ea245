/*
 * Plain holder for one searched place, with its display texts and coordinates.
 */
package com.obrilin.quhecha.entity;

/**
 * 地址列表（搜索到的地点）
 */
public class AddressList {
    private String address;//城市+地址
    private String describe;//城市+名称
    /**
     * Latitude and longitude are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String latitude;//纬度
    private String longitude;//经度

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getDescribe() {
        return describe;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
