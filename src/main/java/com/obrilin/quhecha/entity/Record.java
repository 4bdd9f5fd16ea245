/*
 * Plain holder for one income or expense record: a title, the amount of this change, the balance
 * after it and its time.
 */
package com.obrilin.quhecha.entity;

/**
 * 收支记录
 */
public class Record {
    private String title;//标题
    private String amountPaid;//本次金额
    /**
     * The balance has a setter only, so it can be stored but not read back through this class.
     */
    private String money;//之后的余额
    private String time;//时间

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAmountPaid() {
        return amountPaid;
    }
    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
}
