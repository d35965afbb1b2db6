/*
 * History list of submitted work summaries. initView binds each WorkSummaryEntity to a four-row
 * item, observes workSummaryPage and calls autoRefresh. search() asks
 * WorkSummaryViewModel.findHistoryList for the current search key and page. Each page posted back
 * is passed to handlePageData.
 */
package com.biz.crm.ui.workconclusion;

import android.content.Context;

import com.biz.base.BaseLazySearchListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.WorkSummaryEntity;

/**
 * 工作总结历史记录
 */
public class WorkSummaryFragment extends BaseLazySearchListFragment<WorkSummaryViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(WorkSummaryViewModel.class,getClass().getCanonicalName());
    }

    @Override
    public void initView() {

        setTitle("历史记录");

        mSuperRefreshManager.getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<WorkSummaryEntity>(R.layout.item_line4, (helper, item) -> {
                    helper
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_left,"提报人")
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left,"类型")
                            .setText(R.id.text_line_3_left,"提报日期")
                            .setText(R.id.text_line_4_left,"总结")
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.createName)
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.getSummaryTypeStr())
                            .setText(R.id.text_line_3_right, item.createDate)
                            .setText(R.id.text_line_4_right, item.currentContent);
                }));



        mSuperRefreshManager.addDefaultItemDecoration();
        // Every page posted by findHistoryList goes through handlePageData, whether it is the
        // first page or a later one.
        mViewModel.workSummaryPage.observe(this,data ->
                handlePageData(data));
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void search() {
        mViewModel.findHistoryList(searchKey, currentPage);
    }
    /**
     * Empty by design: in this class the only calls that start loading are autoRefresh in initView
     * and search.
     */
    @Override
    public void lazyLoad() {

    }
}
