/*
 * Holds one nearby user for display: id, avatar, nickname, distance, role and whether they have an
 * activity.
 */
package com.obrilin.quhecha.entity;

/**
 * 好友
 */
public class Ambitus {
    private String userId;//用户id
    private String img;//用户头像
    private String nikename;//用户昵称
    /**
     * A primitive double, so it reads 0.0 until set.
     */
    private double distance;//距离
    private String utype;//角色
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean hasActivity;//有活动(true:有活动、false:没有活动)

    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getNikename() {
        return nikename;
    }
    public void setNikename(String nikename) {
        this.nikename = nikename;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public String getUtype() {
        return utype;
    }
    public void setUtype(String utype) {
        this.utype = utype;
    }
    /**
     * The getter uses the get prefix rather than is, so it is named getHasActivity.
     */
    public boolean getHasActivity() {
        return hasActivity;
    }
    public void setHasActivity(boolean hasActivity) {
        this.hasActivity = hasActivity;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
