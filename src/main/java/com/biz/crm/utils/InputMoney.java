/*
 * Filters each edit to a money field against the current text, returning either the accepted input
 * or the replaced span, which leaves the text unchanged. Input may contain only digits and dots. A
 * dot can't be typed into empty text or be added a second time. A lone "0" may be followed only by
 * a dot, and results above Integer.MAX_VALUE are refused.
 */
package com.biz.crm.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入金额控制，小数位不能大于2位，小数点之前的不能为0，且为整数超过int的最大值限制
 */
public class InputMoney implements InputFilter {

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    private static final String ZERO = "0";
    //正则表达式

    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceString = source.subSequence(start, end).toString();//输入的字符串
        String destString = dest.toString();//原始字符串
        //对插入的字符进行过滤处理
        if (TextUtils.isEmpty(sourceString)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(sourceString);
        //考虑小数点问题
        if (destString.contains(POINTER)) {
            //如果为特殊字符，则不允许输入
            if (!matcher.matches()) {
                return "";
            } else {
                //已有小数点时不允许再输入小数点
                if (POINTER.equals(source.toString())) {
                    return "";
                }
                //如果小数位已经有两位了，则不允许再次输入了
                int index = destString.indexOf(POINTER);
                // This counts characters from the dot to the edit point. For dest "1.23", typing
                // at the end gives 4 - 1 = 3, which is over the limit, so the edit is refused. For
                // "1.2" it gives 2, and the digit is accepted.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {//如果是特殊字符，则不允许用输入
                return "";
                //如果0开头 且.之前无字符的情况下不可输入其他字符
            } else if ((POINTER.equals(source.toString())) && (TextUtils.isEmpty(destString))) {
                return "";
            } else if (!(POINTER.equals(source.toString())) && ZERO.equals(destString)) {
                return "";
            }
        }
        //控制最大值问题
        double sumText;
        try {
            sumText = Double.parseDouble(destString + sourceString);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return sourceString;
    }

}
