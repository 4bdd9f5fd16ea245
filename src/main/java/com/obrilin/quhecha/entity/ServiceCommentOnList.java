/*
 * Holds one comment on a service: commenter nickname, avatar, date, text and grade.
 */
package com.obrilin.quhecha.entity;

/**
 * 达人服务项目评论队列
 */
public class ServiceCommentOnList {
    private String nikename;//用户昵称
    private String uimg;//用户头像
    private String regdate;//时间日期
    private String contents;//内容
    /**
     * The grade is kept as a String, so any number must be parsed by the caller.
     */
    private String grade;//得分（总分5分）

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
