/*
 * Shows a paged list of leave applications. initData requests the current page through
 * AttendanceViewModel, and the leavePage observer replaces or appends rows depending on whether
 * that page is the first. Tapping a row opens LeaveDetailFragment for that application, and the
 * toolbar action opens AddLeaveFragment. An AddLeaveEvent or a lazy load triggers a fresh refresh.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.LeaveOrTravelEntity;
import com.biz.crm.event.AddLeaveEvent;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

import org.greenrobot.eventbus.Subscribe;

public class LeaveApplyListFragment extends BaseLazyListFragment<AttendanceViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class);
    }

    @Override
    protected void initView() {
        setTitle("请假申请");
        setToolbarRightImageRes(R.drawable.vector_add_black_24dp);

        mSuperRefreshManager.getRecyclerView().setAdapter(
                mAdapter = new CommonAdapter<LeaveOrTravelEntity>(R.layout.item_attendance_apply_layout, (holder, entity) -> {
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, entity.createName + "的请假申请")
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_date)
                            .setText(R.id.text_line_3_left, R.string.text_start_time)
                            .setText(R.id.text_line_4_left, R.string.text_end_time)
                            .setText(R.id.text_line_5_left, R.string.text_leave_type)
                            .setText(R.id.text_line_6_left, R.string.text_approver)

                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.getStatus())
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.createDate)
                            .setText(R.id.text_line_3_right, entity.beginTime)
                            .setText(R.id.text_line_4_right, entity.endTime)
                            .setText(R.id.text_line_5_right, entity.leaveType)
                            .setText(R.id.text_line_6_right, entity.approvelUserName)
                            .setTextColor(com.biz.sfa.xpp.R.id.text_line_1_right, getColor(entity.getStatusColor()));

                    RxUtil.click(holder.itemView)
                            .subscribe(view -> {
                                // The detail screen gets the application id, true under
                                // KEY_BOOLEAN and status 0.
                                IntentBuilder.Builder()
                                        .putExtra("KEY_BUSINESS_ID", entity.id)
                                        .putExtra("KEY_BOOLEAN", true)
                                        .putExtra("status", 0)
                                        .startParentActivity(getActivity(), LeaveDetailFragment.class);
                            });
                })
        );

        mSuperRefreshManager.addDefaultItemDecoration();

        ((AttendanceViewModel) mViewModel)
                .leavePage
                .observe(this, leaveOrTravelEntityBasePaging -> {
                    mSuperRefreshManager.finishRefresh();
                    mSuperRefreshManager.finishLoadMore();
                    // Load-more stays enabled only while the server reports another page.
                    mSuperRefreshManager.setEnableLoadMore(leaveOrTravelEntityBasePaging.hasNextPage);

                    // The same currentPage decides how rows are merged. With page 1 the list is
                    // replaced; with page 2 the 20 rows already shown stay and the new rows are
                    // appended.
                    if (currentPage == 1) {
                        mAdapter.setNewData(leaveOrTravelEntityBasePaging.list);
                    } else {
                        mAdapter.addData(leaveOrTravelEntityBasePaging.list);
                    }
                });

        mSuperRefreshManager.autoRefresh();

        ((AttendanceViewModel) mViewModel)
                .delTsLeaveSuccess
                .observe(this, position -> {
                    dismissProgressView();
                    mAdapter.remove(position);
                });
    }

    @Subscribe
    public void onMessageEvent(AddLeaveEvent event) {
        // A leave added elsewhere triggers a refresh so it shows here.
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void initData() {
        // Requests whatever page currentPage holds, so it must not change before the leavePage
        // response arrives.
        mViewModel.findTsLeaveList(currentPage);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getActivity(), AddLeaveFragment.class);
    }

    @Override
    public void lazyLoad() {
        mSuperRefreshManager.autoRefresh();
    }
}
