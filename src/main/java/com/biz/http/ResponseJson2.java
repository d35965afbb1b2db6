/*
 * Gson-mapped response envelope like ResponseJson, except data holds one T rather than a list.
 */
package com.biz.http;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public final class ResponseJson2<T> {

    @Expose
    public long ts;
    public int type;
    public long execTime;
    public boolean success;
    public boolean flag;
    @Expose
    public T data;
    @Expose
    public List<T> objList;
    @Expose
    public T obj;

    @Expose
    public String code = "";
    public String msg;
    public String message;

    public ResponseJson2() {
    }

    public ResponseJson2(String msg, String code) {
        super();
        this.msg = msg;
        this.code = code;
    }

    /**
     * A reply counts as successful when the success flag is set or the code is exactly "200",
     * whichever field the server fills.
     */
    public boolean isOk() {
        return success || "200".equals(code);
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
