/*
 * Shows the approvals the user has already handled as a paged list. The static KtxNew.TYPE picks
 * between two query modes. With 1 it calls findTsApprovalListNew with the "approved" state;
 * otherwise it calls findTsApprovalList with the type received by event. The same flag picks which
 * entity fields each row shows and where a tap leads. Keyword, type and general approval events
 * store their value and then trigger a refresh. Results arrive through approvalPage, where page 1
 * replaces the list and later pages append to it.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.config.KtxNew;
import com.biz.crm.entity.LeaveOrTravelEntity;
import com.biz.crm.event.ApprovalEvent;
import com.biz.crm.event.ApprovalKeyWordsEvent;
import com.biz.crm.event.ApprovalTypeEvent;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

import org.greenrobot.eventbus.Subscribe;

public class ApprovedListFragment extends BaseLazyListFragment<AttendanceViewModel> {

    /**
     * Search text from ApprovalKeyWordsEvent. It is null until the first event arrives, and both
     * queries receive it.
     */
    public String keyWords;
    /**
     * Type code from ApprovalTypeEvent, used only by the query for TYPE values other than 1.
     */
    private String approvalType;

    /**
     * The arguments bundle is empty because this fragment takes its filters from events, not from
     * arguments.
     */
    public static ApprovedListFragment newInstance() {
        Bundle args = new Bundle();
        ApprovedListFragment fragment = new ApprovedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void initView() {
        setTitle("审批");
        mSuperRefreshManager
                .getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<LeaveOrTravelEntity>(R.layout.item_attendance_approved,
                        (helper, entity) -> {
                            // KtxNew.TYPE is read at bind time, so rows bound after the flag
                            // changes use the other layout and tap target.
                            if (KtxNew.TYPE == 1) {
                                helper.setText(R.id.text_line_0, entity.flowTitle)
                                        .setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_type)
                                        .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_time)
                                        .setText(R.id.text_line_3_left, R.string.text_apply_person)
                                        .setText(R.id.text_line_4_left, R.string.text_approve_status)

                                        .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.approvalTypeName)
                                        .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.createDate)
                                        .setText(R.id.text_line_3_right, entity.createName)
                                        .setText(R.id.text_line_4_right, entity.approvalStateName)

                                        .setText(R.id.text_line_5_left, "当前审批人")
                                        .setText(R.id.text_line_5_right, entity.approvalBy)

                                ;
                                // setGone with false hides the view, so row 6 (channel) never
                                // shows in this mode.
                                helper.setGone(R.id.text_line_6_left, false);
                                helper.setGone(R.id.text_line_6_right, false);

                                // Opens the detail screen with requestId as KEY_ID and the type
                                // name as the title.
                                RxUtil.click(helper.itemView).subscribe(s -> {
                                    IntentBuilder.Builder()
                                            .putExtra("KEY_ID", entity.requestId)
                                            .putExtra("title", entity.approvalTypeName)

                                            .startParentActivity(getActivity(), StoreAddDetailNewFragment.class);
                                });
                            } else {
                                helper.setText(R.id.text_line_0, entity.getTitle())
                                        .setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_type)
                                        .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_time)
                                        .setText(R.id.text_line_3_left, R.string.text_apply_person)
                                        .setText(R.id.text_line_4_left, R.string.text_approve_status)
                                        .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.getBusinessTypeDesc())
                                        .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.createDate)
                                        .setText(R.id.text_line_3_right, entity.createName)
                                        .setText(R.id.text_line_4_right, entity.getStatus())
                                        .setText(R.id.text_line_5_left, "当前审批人")
                                        .setText(R.id.text_line_5_right, entity.approvalUserName)
                                ;
                                // The channel row shows only when channelName has text. The flag
                                // given to setGone is the visibility: true shows the row, false
                                // hides it.
                                if (!TextUtils.isEmpty(entity.channelName)) {
                                    helper.setGone(R.id.text_line_6_left, true);
                                    helper.setGone(R.id.text_line_6_right, true);
                                    helper.setText(R.id.text_line_6_left, "渠道");
                                    helper.setText(R.id.text_line_6_right, entity.channelName);
                                } else {
                                    helper.setGone(R.id.text_line_6_left, false);
                                    helper.setGone(R.id.text_line_6_right, false);
                                }
                                // Routes by businessType: 0 opens the leave detail, 1 the travel
                                // detail, 101 and 103 share StoreAddDetailFragment, and 102 opens
                                // the store-change detail. Any other value does nothing. Every
                                // detail screen receives status 2.
                                RxUtil.click(helper.itemView).subscribe(s -> {
                                    if (entity.businessType == 0) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                                .putExtra("KEY_ID", entity.id)
                                                .putExtra("status", 2)
                                                .startParentActivity(getActivity(), LeaveDetailFragment.class);
                                    } else if (entity.businessType == 1) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                                .putExtra("KEY_ID", entity.id)
                                                .putExtra("status", 2)
                                                .startParentActivity(getActivity(), TravelDetailFragment.class);
                                    } else if (entity.businessType == 101) {
                                        // 101 and 103 open the same screen. Only these two
                                        // branches pass type, which is the one extra that differs
                                        // between them.
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                                .putExtra("KEY_ID", entity.id)
                                                .putExtra("type", entity.businessType)
                                                .putExtra("status", 2)
                                                .startParentActivity(getActivity(), StoreAddDetailFragment.class);
                                    } else if (entity.businessType == 102) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                                .putExtra("KEY_ID", entity.id)
                                                .putExtra("status", 2)
                                                .startParentActivity(getActivity(), StoreChangeDetailFragment.class);
                                    } else if (entity.businessType == 103) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                                .putExtra("KEY_ID", entity.id)
                                                .putExtra("type", entity.businessType)
                                                .putExtra("status", 2)
                                                .startParentActivity(getActivity(), StoreAddDetailFragment.class);
                                    }
                                });
                            }
                        }));

        mSuperRefreshManager.addDefaultItemDecoration();
        // Loads the first page now, since lazyLoad does nothing.
        mSuperRefreshManager.autoRefresh();

        // Both indicators are stopped first, because a single result can answer either a
        // pull-to-refresh or a load-more.
        mViewModel.approvalPage.observe(this, paging -> {
            mSuperRefreshManager.finishLoadMore();
            mSuperRefreshManager.finishRefresh();
            // A null page or list turns off further paging and keeps the rows already shown.
            if (paging == null || paging.list == null) {
                mSuperRefreshManager.setEnableLoadMore(false);
                return;
            }

            // For example, with currentPage 1 the rows are replaced, and with 2 the new rows are
            // appended after page 1.
            if (currentPage == 1) mAdapter.setNewData(paging.list);
            else mAdapter.addData(paging.list);

            // Load-more stays on only while the result reports another page.
            mSuperRefreshManager.setEnableLoadMore(paging.hasNextPage);
        });
    }

    @Subscribe
    public void onMessageEvent(ApprovalEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onApprovalChangeEvent(ApprovalKeyWordsEvent event) {
        // The keyword is stored before the refresh so that initData reads the new value.
        keyWords = event.getKey();
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void initData() {
        // TYPE 1 filters by the fixed state "approved". Any other value sends 1 as the first
        // argument, together with approvalType, which stays null until an ApprovalTypeEvent
        // arrives.
        if (KtxNew.TYPE == 1)
            mViewModel.findTsApprovalListNew(currentPage, keyWords, "approved");
        else
            mViewModel.findTsApprovalList(1, currentPage, keyWords, approvalType);
    }

    @Subscribe
    public void onApprovalTypeEvent(ApprovalTypeEvent event) {
        // Same order as the keyword handler: store the type, then refresh.
        approvalType = event.getType();
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void lazyLoad() {

    }

}
