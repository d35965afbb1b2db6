/*
 * Swipeable pager of items built on a horizontal RecyclerView that snaps to one full page at a
 * time. setPages supplies the page layout and holders (CBViewHolderCreator) with the data list,
 * setFirstItemPos jumps to a page, and the OnPageChangeListener gets the RecyclerView's scroll
 * callbacks plus onPageSelected once a swipe settles on a different page.
 */
package com.biz.widget.convenientbanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.biz.widget.convenientbanner.holder.CBViewHolderCreator;
import com.biz.widget.convenientbanner.holder.Holder;
import com.biz.widget.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final PageAdapter mAdapter = new PageAdapter();
    private CBViewHolderCreator mCreator;
    private List<T> mData;
    private OnPageChangeListener mOnPageChangeListener;
    private int mCurrentItem;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        int position = mLayoutManager.getPosition(snapView);
                        if (position != mCurrentItem) {
                            // Updated first, so getCurrentItem already gives the new page.
                            mCurrentItem = position;
                            if (mOnPageChangeListener != null) {
                                mOnPageChangeListener.onPageSelected(position);
                            }
                        }
                    }
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pages; the list is used as given, not copied.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        mCreator = holderCreator;
        mData = data;
        mAdapter.notifyDataSetChanged();
        if (mCurrentItem >= mAdapter.getItemCount()) {
            mCurrentItem = Math.max(0, mAdapter.getItemCount() - 1);
        }
        return this;
    }

    /**
     * Shows the page at position without notifying the listener; a position outside the pages
     * (e.g. -1) is clamped to the first or last page.
     */
    public ConvenientBanner<T> setFirstItemPos(int position) {
        int count = mAdapter.getItemCount();
        mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        mLayoutManager.scrollToPositionWithOffset(mCurrentItem, 0);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(mCreator.getLayoutId(), parent, false);
            return mCreator.createHolder(itemView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.updateUI(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mCreator == null || mData == null ? 0 : mData.size();
        }
    }
}
