/*
 * List factories and null-safe emptiness and size checks.
 */
package com.biz.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class Lists {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Size, 0 for null. */
    public static int getLength(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    /** True when both have the same size, a null list counting as size 0. */
    public static boolean equleSize(Collection<?> a, Collection<?> b) {
        return getLength(a) == getLength(b);
    }
}
