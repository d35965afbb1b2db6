/*
 * Carries either filter key/value pairs or a reset flag as one event; putFilter replaces any
 * earlier value under the same key.
 */
package com.biz.event;

import java.util.HashMap;

public class FilterEvent {
    public boolean isReset = false;
    public HashMap<String, Object> filter = new HashMap<>();

    public FilterEvent() {
    }

    public FilterEvent(HashMap<String, Object> filter) {
        // The caller's map is kept by reference, not copied.
        this.filter = filter;
    }

    public FilterEvent(boolean isReset) {
        this.isReset = isReset;
    }

    public void putFilter(String key, Object value) {
        this.filter.put(key, value);
    }

}
