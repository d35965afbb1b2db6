/*
 * Number comparisons: doubles compared within a small tolerance, decimals by value.
 */
package com.biz.util;

import java.math.BigDecimal;

public class MathUtil {
    private static final double EPS = 1e-6;

    public static boolean compareEquals(double a, double b) {
        return Math.abs(a - b) < EPS;
    }

    /** True when a is greater than b, e.g. 2.50 against 2.5 gives false. */
    public static boolean compareBegin(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) > 0;
    }
}
