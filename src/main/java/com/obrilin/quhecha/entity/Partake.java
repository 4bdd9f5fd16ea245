/*
 * Tea gathering as shown in the general list or in the user's own joined list: it inherits every
 * Publish field and adds distance plus the publisher's nickname, avatar and type. The coded fields
 * stay strings, so checks compare text such as "1".
 */
package com.obrilin.quhecha.entity;

/**
 * 约茶活动（列表、我参与的），带发布人信息
 */
public class Partake extends Publish {
    private String juli;//距离
    private String nikename;//发布人昵称
    private String uimg;//发布人头像
    /**
     * Compared as text, for example "2" for a host who treats; a numeric check would need parsing
     * first.
     */
    private String type;//支付类型 1 AA制 2 我请客 3 求请客
    private String utype;//发布人类型 1茶艺师 2茶馆 其他茶友
    /**
     * Has a setter only, so the AA fee can be stored but not read back through this class.
     */
    private String price;//AA制费用

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
