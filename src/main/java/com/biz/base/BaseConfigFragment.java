/*
 * Base for fragments that show a fixed linear-layout screen with confirm and cancel buttons and
 * let subclasses build the content in initView. onViewCreated finds the views, empties the main
 * container and sets the soft-input mode, then calls initView, so subclasses start with found
 * views and an empty layout.
 */
package com.biz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.biz.http.R;
import com.biz.util.Lists;
import com.biz.viewholder.CommonViewHolder;

import java.util.List;

public abstract class BaseConfigFragment<T extends BaseViewModel> extends BaseLiveDataFragment<T> {

    public LinearLayout mLlContent;
    public LinearLayout mLinearLayout;
    public Button mConfirm;
    public Button mCancel;
    protected Space btnSpace;

    /**
     * Starts empty; addHolder appends in call order and allows duplicates, and getHolders returns
     * this same list.
     */
    protected List<CommonViewHolder> mHolders = Lists.newArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_layout, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLinearLayout = view.findViewById(R.id.linear_layout);
        mLlContent = view.findViewById(R.id.ll_content);
        mConfirm = view.findViewById(R.id.confirm);
        mCancel = view.findViewById(R.id.cancel);
        btnSpace = view.findViewById(R.id.btnSpace);

        // Cleared before initView so subclasses add their rows to an empty container.
        mLinearLayout.removeAllViews();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initView(view);
    }

    protected void initView(View view) {
    }

    protected List<CommonViewHolder> getHolders() {
        return mHolders;
    }

    protected void addHolder(CommonViewHolder holder) {
        mHolders.add(holder);
    }

    @Override
    public void error(String e) {
        super.error(e);
        // Runs after the parent's handling, so any error hides the progress indicator.
        setProgressVisible(false);
    }
}
