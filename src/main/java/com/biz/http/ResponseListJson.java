/*
 * Gson-mapped response whose data is a single BasePaging page, so list replies come with their
 * paging info.
 */
package com.biz.http;

import android.text.TextUtils;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

public final class ResponseListJson<T> {

    @Expose
    public long ts;
    @Expose
    public BasePaging<T> data;

    @Expose
    public String code = "";
    public String msg;

    public ResponseListJson() {
    }

    public ResponseListJson(String message, String code) {
        super();
        this.msg = message;
        this.code = code;
    }

    /**
     * Success is decided by code alone, matching either HttpResponseCode.SUCCESS_CODE or the
     * literal "200".
     */
    public boolean isOk() {
        return TextUtils.equals(code, HttpResponseCode.SUCCESS_CODE.code)
                ||
                TextUtils.equals(code, "200");
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
