/*
 * Sets up the approval screen with a search box and three tabs for the submitted, pending and
 * approved lists. Each text change posts ApprovalKeyWordsEvent with the full text. After setup it
 * sets the shared static KtxNew.TYPE to 2 and posts ApprovalTypeEvent with type "01". List pages
 * such as ApprovedListFragment read these to choose their query and row layout.
 */
package com.biz.crm.ui.attendance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.biz.base.BaseTabFragment;
import com.biz.crm.config.KtxNew;
import com.biz.crm.event.ApprovalKeyWordsEvent;
import com.biz.crm.event.ApprovalTypeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApprovalFragment extends BaseTabFragment {

    @Override
    protected void initPage() {
        setTitle("审批");
        editSearch.setHint("请输入门店名称、申请人");
        editSearch.setVisibility(View.VISIBLE);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit, including when the box is cleared, and then an empty
                // keyword is posted.
                EventBus.getDefault().post(new ApprovalKeyWordsEvent(s.toString()));
            }
        });
        tabLayoutRl.setVisibility(View.VISIBLE);
        tabLayoutTvSelect.setText("分类管理");
        tabLayoutTvSelectRight.setText("考勤管理");
        tabLayoutTvSelectRight.setCompoundDrawables(null, null, null, null);
        List<String> someList = new ArrayList<>();
        someList.add("考勤管理");
        // The order of the fragments must match the titles added below: submitted, pending,
        // approved.
        mFragments.add(SubmitApprovedListFragment.newInstance());
        mFragments.add(PendingApprovalListFragment.newInstance());
        mFragments.add(ApprovedListFragment.newInstance());
        // A limit of 2 with three pages keeps every page created while another is shown.
        mViewPager.setOffscreenPageLimit(2);
        mTitles.add("已提交");
        mTitles.add("待审批");
        mTitles.add("已审批");

        // Deferred with post, so it runs after initPage returns and the pager has been set up, not
        // during setup.
        mViewPager.post(() -> {
            KtxNew.TYPE = 2;
            EventBus.getDefault().post(new ApprovalTypeEvent("01"));
        });
    }

}
