/*
 * Lists the user's past clock-ins for a date range, page by page, and opens a web detail page for
 * a tapped entry. The base class supplies startTime, endTime and currentPage, and it calls search
 * to load. findHistoryWorkSign answers through attendancePage, where page 1 replaces the rows and
 * later pages append.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;

import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.base.BaseLazy2DateSearchListFragment;
import com.biz.crm.entity.AttendanceEntity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.util.Maps;
import com.biz.util.RxUtil;

import java.util.HashMap;

public class AttendanceHistoryFragment extends BaseLazy2DateSearchListFragment<AttendanceViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class);
    }

    @Override
    public void initView() {
        setTitle("考勤历史");
        // Only the date range filters this list, so the text search bar is hidden.
        setShowSearchLayout(false);
        mSuperRefreshManager
                .getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<AttendanceEntity>(R.layout.item_attendance_history, (helper, entity) -> {
                    helper.setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_clock_in_time)
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_clock_in_group)
                            .setText(R.id.text_line_3_left, R.string.text_clock_in_type)
                            .setText(R.id.text_line_4_left, R.string.text_clock_in_address)

                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.signDate)
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.freesignName)
                            .setText(R.id.text_line_3_right, entity.signType)
                            .setText(R.id.text_line_4_right, entity.addressIn)
                    ;
                    // The tapped record's id is the only parameter sent to the detail URL from
                    // url_attendanceDetail.
                    RxUtil.click(helper.itemView).subscribe(s -> {
                        HashMap<String, Object> map = Maps.newHashMap();
                        map.put("id", entity.id);
                        X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_attendanceDetail),map);
                    });
                }));

        mSuperRefreshManager.addDefaultItemDecoration();
        // Registered before autoRefresh below, so the result of the first page is handled here.
        mViewModel.attendancePage.observe(this, paging -> {
            mSuperRefreshManager.finishRefresh();
            mSuperRefreshManager.finishLoadMore();
            // Page 1 swaps in a fresh set of rows, for example after a new date range is chosen.
            // Later pages are appended.
            if (currentPage == 1)
                mAdapter.setNewData(paging.list);
            else
                mAdapter.addData(paging.list);

            mSuperRefreshManager.setEnableLoadMore(paging.hasNextPage);
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void search() {
        // All three values come from the base class, so the range chosen there drives this query.
        mViewModel.findHistoryWorkSign(startTime, endTime, currentPage);
    }

    @Override
    public void lazyLoad() {

    }
}
