/*
 * Builds a tabbed screen from a shared layout holding a tab strip, a non-swiping pager, a search
 * field and select labels. The subclass fills the title and fragment lists in initPage. Only after
 * that are the lists handed to a FragmentAdapter and the tabs bound to the pager. So whatever
 * initPage adds decides the pages and their labels.
 */
package com.biz.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.http.R;
import com.biz.util.Lists;
import com.biz.widget.NoSwipeViewPager;

import java.util.List;

public abstract class BaseTabFragment extends BaseFragment {
    protected List<Fragment> mFragments;
    protected List<String> mTitles;
    protected TabLayout mTabLayout;
    protected EditText editSearch;
    protected NoSwipeViewPager mViewPager;
    protected TextView tabLayoutTvSelect, tabLayoutTvSelectRight;
    protected RelativeLayout tabLayoutRl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        mTabLayout = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewpager);
        editSearch = view.findViewById(R.id.edit_search);
        tabLayoutTvSelect = view.findViewById(R.id.tabLayoutTvSelect);
        tabLayoutTvSelectRight = view.findViewById(R.id.tabLayoutTvSelectRight);
        tabLayoutRl = view.findViewById(R.id.tabLayoutRl);
        // Both lists are created anew each time the view is created, so initPage always starts
        // from empty lists and must run after this and before the adapter is built.
        mTitles = Lists.newArrayList();
        mFragments = Lists.newArrayList();
        initPage();
        // The child fragment manager keeps the page fragments scoped to this fragment;
        // setupWithViewPager then builds one tab per adapter page, labelled from the adapter's
        // page titles.
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles));
        mTabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    /**
     * Runs once per onCreateView; add matching entries to mFragments and mTitles here, since the
     * adapter is created right after it returns.
     */
    protected abstract void initPage();
}
