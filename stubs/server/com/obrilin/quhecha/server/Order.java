/*
 * Part of the backend stand-in: a recharge order made by wxpay_unifieorder or
 * alipay_unifieorder; it credits the account only once its payment notice arrives.
 */
package com.obrilin.quhecha.server;

import java.math.BigDecimal;

public class Order {
    public final String tradeNo;
    public final String uid;
    /** "alipay" or "wxpay". */
    public final String channel;
    public final BigDecimal money;
    public boolean paid;

    public Order(String tradeNo, String uid, String channel, BigDecimal money) {
        this.tradeNo = tradeNo;
        this.uid = uid;
        this.channel = channel;
        this.money = money;
    }
}
