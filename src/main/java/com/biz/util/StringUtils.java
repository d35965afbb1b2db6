/*
 * String joining.
 */
package com.biz.util;

public class StringUtils {
    /** Joins the items' text with the separator; null items give "" and a null list gives "". */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items == null) return "";
        boolean first = true;
        for (Object o : items) {
            if (!first) sb.append(separator);
            sb.append(o == null ? "" : o);
            first = false;
        }
        return sb.toString();
    }
}
