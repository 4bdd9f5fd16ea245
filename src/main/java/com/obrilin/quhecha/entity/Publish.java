/*
 * Plain holder for a tea gathering the user has published, and the base class of Partake. It
 * carries the id, image, title, address, counters for views, people, comments and sign-ups, a
 * gender limit, the start time and the state. Every value, counters included, is a String, so
 * comparisons and sums need parsing by the caller.
 */
package com.obrilin.quhecha.entity;

/**
 * 约茶活动（我发布的）
 */
public class Publish {
    private String id;//约茶id
    private String img;//约茶图片
    private String title;//标题
    private String address;//地址
    private String click;//浏览数
    private String number;//约茶人数
    private String gender;//性别限制
    private String comment_counts;//评论数
    private String baoming_counts;//报名数
    private String start_date;//开始时间
    /**
     * Because state is text, a check such as "already ended" means comparing with "3", and range
     * checks such as "any negative value" need Integer.parseInt first.
     */
    private String state;//状态 -4其他 -3内容不满意 -2约不到人 -1时间冲突 0已发布 1报名中 2已开始 3已结束

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getComment_counts() {
        return comment_counts;
    }

    public void setComment_counts(String comment_counts) {
        this.comment_counts = comment_counts;
    }

    public String getBaoming_counts() {
        return baoming_counts;
    }

    public void setBaoming_counts(String baoming_counts) {
        this.baoming_counts = baoming_counts;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
