/*
 * Appends parameters to a url as an encoded query string.
 */
package com.biz.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    /** e.g. ("http://h/p", {a=1}) gives "http://h/p?a=1"; a url with "?" gets "&a=1". */
    public static String getUrlParam(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                sb.append(hasQuery ? '&' : '?').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                if (e.getValue() != null) sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                hasQuery = true;
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
