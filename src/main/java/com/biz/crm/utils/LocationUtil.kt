/*
 * Formats a distance in metres as a labelled string, rounded to two decimals and switched to
 * kilometres for large values.
 */
package com.biz.crm.utils

import java.math.BigDecimal
import java.math.RoundingMode

object LocationUtil {


    private fun rad(d: Double): Double {
        return d * Math.PI / 180.0
    }
    private val EARTH_RADIUS = 6378.137

    /**
     * 格式化距离（米），超过100000米时以千米显示
     */
    fun getDistance(distance: Double): String {
        val bigDecimal = BigDecimal(distance).setScale(2, RoundingMode.HALF_UP)
        if (bigDecimal.toDouble() < 100000) {
            return "${bigDecimal.toDouble()}" + "米"
        } else {
            // From 100000 up the value is divided by 1000 and kept to three decimals, e.g.
            // 123456.789 becomes 123456.79, then 123.457千米.
            return "${splitAndRound(bigDecimal.toDouble() / 1000, 3)}" + "千米"
        }
    }


    /**
     * 四舍五入保留n位小数
     */
    fun splitAndRound(a: Double, n: Int): Double {
        return Math.round(a * Math.pow(10.0, n.toDouble())) / Math.pow(10.0, n.toDouble())
    }


}
