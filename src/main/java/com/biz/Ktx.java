/*
 * Holds the id of the home menu entry last tapped; web pages opened from it send it as menuCode.
 */
package com.biz;

public class Ktx {
    public static String CURRENT_ID = "";
}
