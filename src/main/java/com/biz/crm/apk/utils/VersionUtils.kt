/*
 * Compares version strings segment by segment, so numeric parts are ordered by value rather than
 * character by character. Each pair of inputs is logged at error level.
 */
package com.biz.crm.apk.utils

import com.blankj.utilcode.util.LogUtils

object VersionUtils {
    /**
     * 版本号比较
     *
     * Compares two version strings.
     *
     *
     * Use this instead of String.compareTo() for a non-lexicographical
     * comparison that works for version strings. e.g. "1.10".compareTo("1.6").
     *
     *
     * Note: It does not work if "1.10" is supposed to be equal to "1.10.0".
     *
     * @param mVersionString1 a string of ordinal numbers separated by decimal points.
     * @param mVersionString2 a string of ordinal numbers separated by decimal points.
     * @return The result is a negative integer if mVersionString1 is _numerically_ less than mVersionString2.
     * The result is a positive integer if mVersionString1 is _numerically_ greater than mVersionString2.
     * The result is zero if the strings are _numerically_ equal.
     *
     */

    fun compareVersion(mVersionString1: String?, mVersionString2: String?): Int {
        LogUtils.e("mVersionString1:$mVersionString1       mVersionString2:$mVersionString2")

        when {
            // A null version sorts before any non-null one, and two nulls are equal.
            mVersionString1 == null && mVersionString2 == null -> return 0
            mVersionString1 == null -> return -1
            mVersionString2 == null -> return 1
            else -> {
                // Any run of characters other than letters and digits separates segments, so
                // "1.2-3" and "1_2_3" both give 1, 2, 3.
                val strings1 = mVersionString1.split("[^a-zA-Z0-9]+".toRegex()).toTypedArray()
                val strings2 = mVersionString2.split("[^a-zA-Z0-9]+".toRegex()).toTypedArray()

                // compare the elements up to the length of the shorter version
                val min = minOf(strings1.size, strings2.size)
                // The range includes min so the loop reaches the shorter array's end, where the
                // size checks decide. For example, "1.2" against "1.2.0" returns -1.
                for (i in 0..min) {
                    when (i) {
                        strings1.size -> return if (i == strings2.size) 0 else -1
                        strings2.size -> return 1
                        else -> {
                        }
                    }

                    // A segment that isn't a plain integer becomes Int.MAX_VALUE and sorts after
                    // any number: "1a" against "2" gives MAX_VALUE minus 2, which is positive. Two
                    // non-numeric segments tie here and are ordered by string comparison.
                    var num1 = Int.MAX_VALUE
                    var num2 = Int.MAX_VALUE
                    try {
                        num1 = strings1[i].toInt()
                    } catch (e: Exception) {
                    }

                    try {
                        num2 = strings2[i].toInt()
                    } catch (e: Exception) {
                    }

                    if (num1 != num2)
                        return num1 - num2
                    // Equal numbers written differently, such as "01" and "1", still differ here.
                    val diff = strings1[i].compareTo(strings2[i])
                    if (diff != 0) {
                        return diff
                    }
                }
                return 0
            }
        }
    }

    /**
     * Prints 8, because the first segments 10 and 2 differ and their difference is returned.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val compareVersion = compareVersion("10.2.19", "2.1.21")
        println(compareVersion)
    }
}
