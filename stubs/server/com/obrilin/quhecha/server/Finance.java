/*
 * Part of the backend stand-in: one entry of an account's money history (a recharge or a
 * withdrawal), as user_finance lists it.
 */
package com.obrilin.quhecha.server;

import java.math.BigDecimal;

public class Finance {
    public final String title;
    /** Signed: positive is income, negative is expense. */
    public final BigDecimal money;
    /** The balance after it. */
    public final BigDecimal balance;
    public final String regdate;

    public Finance(String title, BigDecimal money, BigDecimal balance, String regdate) {
        this.title = title;
        this.money = money;
        this.balance = balance;
        this.regdate = regdate;
    }
}
