/*
 * Signature pad: finger strokes are drawn in black onto a white bitmap the size of the view.
 * clear wipes the drawing, and getBitMap returns a copy of it, so a saved signature survives a
 * later clear.
 */
package com.biz.crm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LinePathView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;
    private float mLastX;
    private float mLastY;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // A resize keeps what was drawn so far, anchored at the top left.
        Bitmap old = mCacheBitmap;
        mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCacheBitmap.eraseColor(Color.WHITE);
        mCacheCanvas = new Canvas(mCacheBitmap);
        if (old != null) {
            mCacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheBitmap != null) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling or dialog parent from taking the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                if (mCacheCanvas != null) {
                    mCacheCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            default:
                return true;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        mPath.reset();
        if (mCacheBitmap != null) {
            mCacheBitmap.eraseColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * A copy of the signature; null before the view has been laid out.
     */
    public Bitmap getBitMap() {
        return mCacheBitmap == null ? null : mCacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
