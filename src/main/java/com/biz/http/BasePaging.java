/*
 * Holds one page of results, its number and size, and whether more follow.
 */
package com.biz.http;

import java.util.List;

public class BasePaging<T> {
    public List<T> list;
    public int pageNum;
    public int pageSize;
    public boolean hasNextPage;
    public String total;

    public BasePaging() {
    }
}
