/*
 * Holds customer type and level options as lists of string-keyed maps.
 */
package com.biz.crm.entity;

import java.util.HashMap;
import java.util.List;

public class CustomerFilterMapEntity {

    public List<HashMap<String, String>> custType;
    public List<HashMap<String, String>> custLevel;
}
