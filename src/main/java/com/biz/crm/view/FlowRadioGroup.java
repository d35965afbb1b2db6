/*
 * Lays out a RadioGroup's children in wrapping rows instead of a single line. onMeasure measures
 * every child and packs them greedily into Row objects stored in mRows, which onLayout then reads,
 * so layout depends on the preceding measure pass. The height is the sum of the row heights plus
 * vertical gaps, unless the parent fixes it exactly. When mIsDistributionWhiteSpacing is set,
 * every row except the last spreads its leftover width evenly over its children, widening them.
 */
package com.biz.crm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.biz.crm.R;

import java.util.ArrayList;
import java.util.List;

public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        this(context, null);
    }


    /**
     * Gaps are in pixels and default to 10dp each.
     */
    private int mHorizontalChildGap;
    private int mVerticalChildGap;
    /**
     * Filled by onMeasure, consumed by onLayout, and cleared at the start of every measure.
     */
    private List<Row> mRows = new ArrayList<>();

    private boolean mIsDistributionWhiteSpacing = true;//是否均分空白space

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
    }

    /**
     * 设置布局的默认属性
     *
     * @param context
     */
    private void initDefaultAttrs(Context context) {
        mHorizontalChildGap = dp2px(context, 10);//水平方向子view的间距
        mVerticalChildGap = dp2px(context, 10);//垂直方向子view的间距
    }


    /**
     * 解析自定义属性
     *
     * @param context
     * @param attrs
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            initCustomAttr(attr, a);
        }
        a.recycle();
    }


    /**
     * attr is an index within the styleable array, so 0 is the horizontal gap, 1 the spreading
     * flag and 2 the vertical gap. Any other index is ignored.
     */
    private void initCustomAttr(int attr, TypedArray a) {
        if (attr == 0) {//水平方向子view的间距
            mHorizontalChildGap = a.getDimensionPixelOffset(attr, mHorizontalChildGap);
        } else if (attr == 2) {//垂直方向子view的间距
            mVerticalChildGap = a.getDimensionPixelOffset(attr, mVerticalChildGap);
        } else if (attr == 1) {//是否均分空白space
            mIsDistributionWhiteSpacing = a.getBoolean(attr, mIsDistributionWhiteSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row width limit is the spec size regardless of the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = 0;
        int childCount = getChildCount();
        mRows.clear();
        Row row = new Row(width);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A false result means the child would overflow the current row, so that row is closed
            // and the child starts a new one.
            if (row.addChild(child)) {
            } else {
                mRows.add(row);
                row = new Row(width);
                row.addChild(child);
            }
        }
        // The row still being filled is appended after the loop. With no children, one empty row
        // of height 0 is added.
        if (!mRows.contains(row)) {
            mRows.add(row);
        }
        // Example: rows of height 40 and 30 with a 10px gap give 40 + 10 + 30 = 80, plus padding.
        int rowCount = mRows.size();
        for (int i = 0; i < rowCount; i++) {
            measuredHeight += mRows.get(i).mHeight;
            if (i != rowCount - 1) {
                measuredHeight += mVerticalChildGap;
            }
        }


        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(width,
                heightMode == MeasureSpec.EXACTLY ? height : measuredHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowCount = mRows.size();
        int top = getPaddingTop();
        for (int i = 0; i < rowCount; i++) {
            Row row = mRows.get(i);
            // The last row keeps the children's natural widths, so a partly filled final row is
            // not stretched.
            if (mIsDistributionWhiteSpacing && i != rowCount - 1) {//除去最后一行
                row.layout(true, top);
            } else {
                row.layout(false, top);
            }
            top = top + row.mHeight + mVerticalChildGap;
        }
    }

    private class Row {
        private List<View> mViews = new ArrayList<>();
        private int mWidth;
        private int mNewWidth;
        private int mHeight;
        private int mMaxWidth;

        /**
         * mMaxWidth is the content width, meaning the total width minus horizontal padding.
         */
        public Row(int maxWidth) {
            mMaxWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        }


        /**
         * On rejection the row is left unchanged. On success mWidth commits the mNewWidth just
         * computed by isOutOfMaxWidth, and mHeight becomes the tallest child.
         */
        public boolean addChild(View child) {
            int measuredWidth = child.getMeasuredWidth();
            if (isOutOfMaxWidth(measuredWidth)) {
                return false;
            }
            mViews.add(child);
            mWidth = mNewWidth;//更新宽度
            int measuredHeight = child.getMeasuredHeight();
            mHeight = mHeight >= measuredHeight ? mHeight : measuredHeight;//更新高度
            return true;
        }

        /**
         * Stores the candidate width in mNewWidth as a side effect that addChild relies on, adding
         * a gap only between children. Example: a limit of 300, a gap of 10 and two 100px children
         * give 210, which fits; a third gives 320 and is rejected.
         */
        private boolean isOutOfMaxWidth(int measuredWidth) {
            if (mViews.size() == 0) {
                mNewWidth = mWidth + measuredWidth;
            } else {
                mNewWidth = mWidth + mHorizontalChildGap + measuredWidth;
            }
            return mNewWidth > mMaxWidth && mViews.size() > 0;
        }

        /**
         * 当前行layout
         *
         * @param distributionSpace 是否均分空间
         * @param top               top
         */
        public void layout(boolean distributionSpace, int top) {
            if (mViews.size() == 0) {
                return;
            }
            int left = getPaddingLeft();
            int size = mViews.size();
            // Integer division drops the remainder. Example: (300 - 210) / 2 = 45 extra pixels per
            // child.
            int release = (mMaxWidth - mWidth) / size;//均分剩余空间
            for (int i = 0; i < size; i++) {
                View child = mViews.get(i);
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                if (distributionSpace) {
                    measuredWidth = measuredWidth + release;
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    // Writes the stretched width into the child's layout params. The child is
                    // re-measured at exact size only when there is positive space to share.
                    lp.width = measuredWidth;
                    if (release > 0) {
                        child.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                    }
                }
                // Centres the child vertically in the row and rounds half up. Example: a row
                // height of 40 and a child of 25 give 7.5 + 0.5, which becomes 8.
                int measureY = (int) (((mHeight - measuredHeight) / 2.0) + 0.5);//四舍五入
                int childTop = measureY + top;
                child.layout(left, childTop, left + measuredWidth, childTop + measuredHeight);
                left += measuredWidth + mHorizontalChildGap;
            }
        }
    }

    /**
     * The result is truncated toward zero by the int cast.
     */
    public static int dp2px(Context ctx, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, ctx.getResources().getDisplayMetrics());
    }
}
