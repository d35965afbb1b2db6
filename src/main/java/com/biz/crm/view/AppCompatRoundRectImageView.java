/*
 * Clips the image's drawing to a rounded rectangle covering the whole view. The corner radius is
 * the fixed roundSize from layout attributes or, when that is not positive, roundRatio times the
 * longer side. The clip path is built once on the first draw and then reused.
 */
package com.biz.crm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.biz.crm.R;

/**
 * 圆角ImageView
 */

public class AppCompatRoundRectImageView extends AppCompatImageView {

    private float roundRatio = 16 ;//圆角比例

    private float roundSize = 0;//圆角尺寸(px)

    private Path path ;

    public AppCompatRoundRectImageView(Context context) {
        super(context);
    }

    public AppCompatRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppCompatRoundRectImageView, 0, 0);
        try {
            // Indices 0 and 1 are positions within the AppCompatRoundRectImageView styleable
            // array, so they follow the order its attributes are declared in.
            roundRatio = a.getFloat(0,roundRatio);
            roundSize = a.getDimension(1,roundSize);
        } finally {
            a.recycle();
        }
    }

    /**
     * Takes effect only if called before the first draw, because onDraw caches the path.
     */
    public void setRoundRatio(float mRoundRatio){
        this.roundRatio = mRoundRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(path == null){
            path = new Path() ;
            float rx = roundSize ;
            // The negated test also treats zero, negative and NaN sizes as unset. Example: ratio
            // 0.1 on a 200x100 view gives rx = 0.1 * 200 = 20.
            if(!(roundSize > 0)){
                rx = roundRatio * (getWidth()>getHeight() ? getWidth() : getHeight()) ;
            }
            path.addRoundRect(new RectF(0,0,getWidth(),getHeight()),rx,rx, Path.Direction.CW);
        }
        // Saving and restoring keeps the clip from leaking into drawing that later uses the same
        // canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas) ;
        canvas.restore();
    }
}
