/*
 * Shows the current user's own travel requests as a paged list, with a toolbar button to create a
 * new one. Tapping a row opens TravelDetailFragment in applicant mode (status 0), keyed by the
 * request id. Pages arrive through travelPage: page 1 replaces the adapter data and later pages
 * append. An AddTravelEvent triggers a refresh, and a travel-deletion result removes that row.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.LeaveOrTravelEntity;
import com.biz.crm.event.AddTravelEvent;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

import org.greenrobot.eventbus.Subscribe;

public class TravelApplyFragment extends BaseLazyListFragment<AttendanceViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void initView() {

        setTitle("出差申请");
        setToolbarRightImageRes(R.drawable.vector_add_black_24dp);
        mSuperRefreshManager.getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<LeaveOrTravelEntity>(R.layout.item_attendance_apply_layout, (helper, item) -> {

                    helper.setText(com.biz.sfa.xpp.R.id.text_line_1_left, item.createName + "的出差申请")
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_date)
                            .setText(R.id.text_line_3_left, R.string.text_start_time)
                            .setText(R.id.text_line_4_left, R.string.text_end_time)
                            .setText(R.id.text_line_5_left, R.string.text_destination)
                            .setText(R.id.text_line_6_left, R.string.text_approver)
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.getStatus())
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.createDate)
                            .setText(R.id.text_line_3_right, item.beginTime)
                            .setText(R.id.text_line_4_right, item.endTime)
                            .setText(R.id.text_line_5_right, item.address)
                            .setText(R.id.text_line_6_right, item.approvalUserName)
                            .setTextColor(com.biz.sfa.xpp.R.id.text_line_1_right,getColor(item.getStatusColor()));

                    // The item's own id is passed as KEY_BUSINESS_ID, along with KEY_BOOLEAN true,
                    // for the detail screen to read.
                    RxUtil.click(helper.itemView)
                            .subscribe(o -> IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", item.id)
                                    .putExtra("KEY_BOOLEAN", true)
                                    .putExtra("status", 0)
                                    .startParentActivity(getActivity(), TravelDetailFragment.class));
                }));
        mSuperRefreshManager.addDefaultItemDecoration();
        // One observer serves both refresh and load-more, so both indicators are finished;
        // hasNextPage then decides whether more pages can be requested.
        mViewModel.travelPage.observe(this, attendancePaging -> {
            mSuperRefreshManager.finishLoadMore();
            mSuperRefreshManager.finishRefresh();
            if (currentPage == 1) {
                mAdapter.setNewData(attendancePaging.list);
            } else {
                mAdapter.addData(attendancePaging.list);
            }
            mSuperRefreshManager.setEnableLoadMore(attendancePaging.hasNextPage);
        });
        mSuperRefreshManager.autoRefresh();
        // The emitted integer is used as the adapter position to remove, so it must index the
        // current adapter data. The progress view is dismissed here as well.
        mViewModel.deleteTsTravelSuccess.observe(this, integer -> {
            dismissProgressView();
            mAdapter.remove(integer);
        });
    }

    @Override
    public void initData() {
        // currentPage is kept by the base list class; the result comes back through travelPage.
        mViewModel.findTsTravelList(currentPage);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTravelFragment.class);
    }

    /**
     * Refreshing reloads from page 1, so a newly added request shows up in the list.
     */
    @Subscribe
    public void onMessageEvent(AddTravelEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    /**
     * Loading is started by the autoRefresh call in initView, not here.
     */
    @Override
    public void lazyLoad() {

    }
}
