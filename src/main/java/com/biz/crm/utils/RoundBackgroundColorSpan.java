/*
 * Draws its text over a rounded rectangle in its own colours. getSize reserves the text width plus
 * 16dp, and draw fills that same width, inset 3dp from the top and 1dp from the bottom, with a 4dp
 * corner radius. The text is then drawn 8dp in, which leaves equal margins on both sides.
 */
package com.biz.crm.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.biz.util.Utils;

/**
 * 圆角背景色的文字 span
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
  private int bgColor;
  private int textColor;

  public RoundBackgroundColorSpan(int bgColor, int textColor) {
    super();
    this.bgColor = bgColor;
    this.textColor = textColor;
  }

  @Override
  public int getSize(
      Paint paint,
      CharSequence text,
      int start,
      int end,
      Paint.FontMetricsInt fontMetricsInt) {
    // getSize and draw compute the width the same way. Changing the 16dp in only one of them would
    // misalign the background with the reserved space.
    return (int) paint.measureText(text, start, end) + Utils.dip2px(16);
  }

  @Override
  public void draw(
      Canvas canvas,
      CharSequence charSequence,
      int start,
      int end,
      float x,
      int top,
      int y,
      int bottom,
      Paint paint) {
    // The paint is shared with the rest of the line, so its colour is saved here and restored at
    // the end.
    int color = paint.getColor();
    paint.setColor(bgColor);
    RectF rect =
        new RectF(
            x,
            top + Utils.dip2px(3),
            (int) paint.measureText(charSequence, start, end) + Utils.dip2px(16) + x,
            bottom - Utils.dip2px(1));
    canvas.drawRoundRect(rect, Utils.dip2px(4), Utils.dip2px(4), paint);
    paint.setColor(textColor);
    canvas.drawText(charSequence, start, end, x + Utils.dip2px(8), y, paint);
    paint.setColor(color);
  }
}
