/*
 * Stamps a watermark bitmap onto a copy of a photo, and renders a view off screen into a bitmap
 * so it can serve as such a watermark.
 */
package com.biz.crm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class WaterMaskUtil {

    /**
     * Draws the watermark at the bottom left of a copy of src.
     *
     * @param paddingLeft   gap to the left edge in dp
     * @param paddingBottom gap to the bottom edge in dp
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark,
                                                   int paddingLeft, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        float left = paddingLeft * density;
        float top = src.getHeight() - watermark.getHeight() - paddingBottom * density;
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = src.copy(config, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, left, top, null);
        return result;
    }

    /**
     * Measures the view at its natural size, lays it out and draws it into a new bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
