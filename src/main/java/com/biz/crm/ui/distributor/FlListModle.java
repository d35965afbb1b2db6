/*
 * Serializable page of items: total is the overall count and list holds the rows, each with string
 * fields and a selection flag.
 */
package com.biz.crm.ui.distributor;

import java.io.Serializable;
import java.util.List;

public class FlListModle implements Serializable {

    public int total;
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public String id;
        public String flCode;
        public String flName;
        public String rows;
        public String flUnit;
        public String num;
        public String page;
        public String usgtypT;

        /**
         * Starts false, so every row begins unselected.
         */
        public Boolean isSelect = false;
    }
}
