/*
 * Plain holder for one comment on a tea gathering, with the commenter's nickname and avatar, the
 * text, attached images and time.
 */
package com.obrilin.quhecha.entity;

/**
 * 约茶评论
 */
public class Discuss {
    private String id;//评论id
    private String nikename;//用户昵称
    private String uimg;//用户头像
    /**
     * To get single image URLs callers split on commas; in Java an empty string still splits into
     * one empty element.
     */
    private String images;//评论图片，逗号分隔
    private String contents;//内容
    private String regdate;//时间日期

    public void setId(String id) {
        this.id = id;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
