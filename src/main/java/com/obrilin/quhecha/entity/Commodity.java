/*
 * Plain holder for one commodity in a search result list, filled by setters and read by getters
 * for display. Every field is a String, so distance, price, sales, grade and collect counts stay
 * in the form they were set in, and any arithmetic or formatting falls to the caller.
 */
package com.obrilin.quhecha.entity;

/**
 * 商品（搜索列表）
 */
public class Commodity {
    /**
     * commodityId and type have setters only, so within this class they can be written but not
     * read back.
     */
    private String commodityId;//商品id
    private String type;//类型
    private String title;//名称
    private String distance;//距离
    private String image;//图片
    private String price;//价格
    private String intro;//简介
    private String sold;//销量
    private String grade;//评分
    private String collectNums;//收藏数

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getSold() {
        return sold;
    }
    public void setSold(String sold) {
        this.sold = sold;
    }
    public String getGrade() {
        return grade;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
    public String getCollectNums() {
        return collectNums;
    }
    public void setCollectNums(String collectNums) {
        this.collectNums = collectNums;
    }
}
