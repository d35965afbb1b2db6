/*
 * Converts between comma-separated id strings and lists, e.g. "a,b" <-> [a, b].
 */
package com.biz.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IdsUtil {
    private static final String SEPARATOR = ",";

    public static String toString(List<?> list) {
        return toString(list, SEPARATOR);
    }

    /** Joins the items with the separator; an empty or null list gives "". */
    public static String toString(List<?> list, String separator) {
        return StringUtils.join(list, separator);
    }

    /** Splits on commas, dropping empty parts; null or "" gives an empty list. */
    public static ArrayList<String> getList(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) return list;
        for (String s : ids.split(SEPARATOR)) {
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }
}
