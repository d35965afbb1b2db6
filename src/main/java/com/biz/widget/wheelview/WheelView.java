/*
 * Vertical picker wheel showing five rows from an AbstractWheelTextAdapter, with the current item
 * in the middle between two lines. Dragging and flinging scroll the rows; when the wheel stops it
 * settles on the nearest item, which getCurrentItem then returns. Scrolling listeners are told
 * when a scroll starts and when the wheel has settled.
 */
package com.biz.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.biz.widget.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 200;

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Pixel shift of the rows from their rest position; positive moves them down, towards earlier
     * items. Kept within half a row around mCurrentItem.
     */
    private int mScrollOffset;
    private int mItemHeight;
    // Row views reused per slot around the centre row.
    private final View[] mSlotViews = new View[VISIBLE_ITEMS + 2];
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mScrolling;
    private boolean mAnimating;
    private boolean mJustifying;
    private int mLastScrollY;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataInvalidated();
        }

        @Override
        public void onInvalidated() {
            onDataInvalidated();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                mJustifying = false;
                mAnimating = true;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                        Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mAdapter;
    }

    /**
     * Shows the adapter's rows starting at its first item.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        Arrays.fill(mSlotViews, null);
        mCurrentItem = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    // The current item stays where it was unless the list got shorter than that.
    private void onDataInvalidated() {
        int count = itemsCount();
        mCurrentItem = count == 0 ? 0 : Math.min(mCurrentItem, count - 1);
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth();
        mItemHeight = 0;
        if (itemsCount() > 0) {
            int center = mSlotViews.length / 2;
            View sample = mAdapter.getItem(mCurrentItem, mSlotViews[center], null);
            mSlotViews[center] = sample;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int sampleWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
            sample.measure(sampleWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = sample.getMeasuredHeight();
            desiredWidth = Math.max(desiredWidth, sample.getMeasuredWidth());
        }
        if (mItemHeight <= 0) {
            mItemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int width = getWidth();
        int centerTop = (getHeight() - mItemHeight) / 2;
        if (count > 0) {
            int range = mSlotViews.length / 2;
            for (int k = -range; k <= range; k++) {
                int index = mCurrentItem + k;
                if (index < 0 || index >= count) {
                    continue;
                }
                View item = mAdapter.getItem(index, mSlotViews[k + range], null);
                mSlotViews[k + range] = item;
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, mItemHeight);
                canvas.save();
                canvas.translate(0, centerTop + k * mItemHeight + mScrollOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps an enclosing scroller or bottom sheet from taking the vertical drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mScroller.forceFinished(true);
            mAnimating = false;
            mJustifying = false;
        }
        mGestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mAnimating) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mAnimating) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (mScroller.isFinished()) {
            mAnimating = false;
            if (mJustifying) {
                mJustifying = false;
                mScrollOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        } else {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void doScroll(int dy) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        mScrollOffset += dy;
        int half = mItemHeight / 2;
        while (mScrollOffset > half && mCurrentItem > 0) {
            mCurrentItem--;
            mScrollOffset -= mItemHeight;
        }
        while (mScrollOffset < -half && mCurrentItem < count - 1) {
            mCurrentItem++;
            mScrollOffset += mItemHeight;
        }
        // No scrolling past the first or last item; a fling that reaches an end stops there.
        boolean clamped = false;
        if (mCurrentItem == 0 && mScrollOffset > 0) {
            mScrollOffset = 0;
            clamped = true;
        }
        if (mCurrentItem == count - 1 && mScrollOffset < 0) {
            mScrollOffset = 0;
            clamped = true;
        }
        if (clamped && !mJustifying) {
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    // Animates the rows back so the nearest item sits in the centre, or finishes if it already does.
    private void justify() {
        if (mScrollOffset == 0) {
            finishScrolling();
            return;
        }
        mJustifying = true;
        mAnimating = true;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, -mScrollOffset, JUSTIFY_DURATION);
        invalidate();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
