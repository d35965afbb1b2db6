/*
 * Gson-mapped response envelope carrying a list in data or objList, a single obj, paging info, and
 * a code with messages; isOk looks only at the success flag and ignores code.
 */
package com.biz.http;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public final class ResponseJson<T> {

    @Expose
    public long ts;
    public int type;
    public long execTime;
    public boolean success;
    public BasePaging<T> pageInfo;
    @Expose
    public List<T> data;
    @Expose
    public List<T> objList;
    @Expose
    public T obj;

    @Expose
    public String code = "";
    public String msg;
    public String message;

    public ResponseJson() {
    }

    public ResponseJson(String msg, String code) {
        super();
        this.msg = msg;
        this.code = code;
    }

    public boolean isOk() {
        return success;
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
