/*
 * Renders the menu tiles as a four-column grid in a nested RecyclerView with nested scrolling
 * turned off, so the grid moves with the outer home list.
 */
package com.biz.crm.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.sfa.xpp.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rx.functions.Action1;

public class HomeGridViewHolder extends BaseViewHolder {

    Action1<String> mAction1;
    public RecyclerView mRecyclerView;
    HomeMenuAdapter mMainMenuAdapter;

    public HomeGridViewHolder(View view) {
        super(view);
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 4));
    }

    public void bindData(List<HomeAndMyMenuEntity> mList) {
        // Each call builds a fresh HomeMenuAdapter and gives it the action stored at that moment,
        // so setOnItemClickAction must come first to take effect.
        mRecyclerView.setAdapter(mMainMenuAdapter = new HomeMenuAdapter(mList, com.biz.crm.R.layout.item_section_content));
        mMainMenuAdapter.setOnItemClickAction(mAction1);
    }

    public HomeGridViewHolder setOnItemClickAction(Action1<String> mAction1) {
        this.mAction1 = mAction1;
        return this;
    }
}
