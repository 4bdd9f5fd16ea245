/*
 * Divides two doubles through BigDecimal, rounding half up to DEF_DIV_SCALE decimals.
 */
package com.obrilin.quhecha.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算
 */
public class Arith {
    /** 除法的默认精度（小数位数） */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 精确的除法，除不尽时保留 DEF_DIV_SCALE 位小数，四舍五入
     */
    public static double div(double v1, double v2) {
        // Double.toString gives the short decimal form, so 0.1 becomes exactly 0.1 rather than its
        // long binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // 1 / 3 gives 0.3333333333; a divisor of zero throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
