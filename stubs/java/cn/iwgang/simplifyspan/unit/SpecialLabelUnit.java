/*
 * Stand-in for SimplifySpan (cn.iwgang.simplifyspan), a small version written from the app's
 * calls: draws its text as a label, a rounded box with an optional fill (bgColor 0 leaves it
 * clear) and border, with its own text colour and size in pixels. Gravity places the box against
 * the line's text: 1 top, 2 centre, 3 bottom.
 */
package cn.iwgang.simplifyspan.unit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class SpecialLabelUnit extends BaseSpecialUnit {
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_CENTER = 2;

    private final int textColor;
    private final float textSize;
    private final int bgColor;
    private int borderColor;
    private float borderSize;
    private float radius;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int gravity = 3;

    public SpecialLabelUnit(String text, int textColor, float textSize, int bgColor) {
        super(text);
        this.textColor = textColor;
        this.textSize = textSize;
        this.bgColor = bgColor;
    }

    public SpecialLabelUnit(String text, int textColor, int textSize, int bgColor) {
        this(text, textColor, (float) textSize, bgColor);
    }

    public SpecialLabelUnit showBorder(int borderColor, float borderSize) {
        this.borderColor = borderColor;
        this.borderSize = borderSize;
        return this;
    }

    public SpecialLabelUnit setLabelBgRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public SpecialLabelUnit setLabelBgRadius(int radius) {
        return setLabelBgRadius((float) radius);
    }

    public SpecialLabelUnit setPadding(int padding) {
        paddingLeft = paddingTop = paddingRight = paddingBottom = padding;
        return this;
    }

    public SpecialLabelUnit setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public SpecialLabelUnit setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public SpecialLabelUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public Object createSpan() {
        return new LabelSpan();
    }

    private class LabelSpan extends ReplacementSpan {
        private Paint labelPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(textSize);
            return p;
        }

        private float labelHeight(Paint labelPaint) {
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            return fm.descent - fm.ascent + paddingTop + paddingBottom;
        }

        @Override
        public int getSize(Paint paint, CharSequence s, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = labelPaint(paint);
            if (fm != null) {
                // Grows the line when the label is taller than the surrounding text.
                paint.getFontMetricsInt(fm);
                int extra = (int) Math.ceil(labelHeight(p)) - (fm.descent - fm.ascent);
                if (extra > 0) {
                    fm.ascent -= extra / 2;
                    fm.descent += extra - extra / 2;
                    fm.top = Math.min(fm.top, fm.ascent);
                    fm.bottom = Math.max(fm.bottom, fm.descent);
                }
            }
            return Math.round(paddingLeft + p.measureText(text) + paddingRight);
        }

        @Override
        public void draw(Canvas canvas, CharSequence s, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint p = labelPaint(paint);
            float height = labelHeight(p);
            float lineTop = y + paint.ascent();
            float lineBottom = y + paint.descent();
            float boxTop;
            if (gravity == GRAVITY_TOP) {
                boxTop = lineTop;
            } else if (gravity == GRAVITY_CENTER) {
                boxTop = (lineTop + lineBottom - height) / 2;
            } else {
                boxTop = lineBottom - height;
            }
            RectF box = new RectF(x, boxTop, x + paddingLeft + p.measureText(text) + paddingRight, boxTop + height);
            if (bgColor != 0) {
                p.setStyle(Paint.Style.FILL);
                p.setColor(bgColor);
                canvas.drawRoundRect(box, radius, radius, p);
            }
            if (borderSize > 0) {
                p.setStyle(Paint.Style.STROKE);
                p.setColor(borderColor);
                p.setStrokeWidth(borderSize);
                RectF border = new RectF(box);
                border.inset(borderSize / 2, borderSize / 2);
                canvas.drawRoundRect(border, radius, radius, p);
            }
            p.setStyle(Paint.Style.FILL);
            p.setColor(textColor);
            canvas.drawText(text, x + paddingLeft, boxTop + paddingTop - p.getFontMetrics().ascent, p);
        }
    }
}
