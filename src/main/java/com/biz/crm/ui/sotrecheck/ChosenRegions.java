/*
 * Process-wide static lists that hold no values until some code assigns them.
 */
package com.biz.crm.ui.sotrecheck;

import java.util.List;

public class ChosenRegions {
    public static List<String> ARES;
    public static List<String> ARESCODES;
    public static List<String> TOWNS;
}
