/*
 * Makes the rounded image view square by shrinking both measured sides to the smaller of the two
 * the parent class produced.
 */
package com.biz.crm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角正方形的ImageView
 */

public class RoundAngleSquareImageView extends RoundAngleImageView {

    public RoundAngleSquareImageView(Context context) {
        super(context);
    }

    public RoundAngleSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 300x200 measurement becomes 200x200.
        int width = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredHeight() : getMeasuredWidth() ;
        setMeasuredDimension(width,width);
    }
}
