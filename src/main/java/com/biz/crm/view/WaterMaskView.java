/*
 * Caption strip stamped onto photos: white text on a translucent black band. setInfoText fixes
 * the strip to the photo's width and scales the text to it, so the caption reads the same on any
 * photo size once the view is drawn into a bitmap.
 */
package com.biz.crm.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class WaterMaskView extends AppCompatTextView {

    public WaterMaskView(Context context) {
        this(context, null);
    }

    public WaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }

    /**
     * @param width the photo's width in pixels; the text size is a 25th of it
     * @param text  the caption, may span several lines
     */
    public void setInfoText(int width, String text) {
        float textSize = width / 25f;
        int padding = Math.round(textSize / 2);
        setWidth(width);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setPadding(padding, padding, padding, padding);
        setText(text);
    }
}
