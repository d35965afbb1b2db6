/*
 * Shows a paged list of approvals waiting on the current user, and opens the matching detail
 * screen when an item is tapped. KtxNew.TYPE picks both the query (findTsApprovalListNew with
 * "approving" versus findTsApprovalList) and how each row is bound. Results arrive through
 * approvalPage; page 1 replaces the adapter data and later pages append. Keyword, type-filter and
 * completed-approval events each store any new filter and call autoRefresh, so the next initData
 * query uses the current keyWords and approvalType.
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

public class PendingApprovalListFragment extends BaseLazyListFragment<AttendanceViewModel> {

    /**
     * Starts null and is set only by ApprovalKeyWordsEvent; it is passed as-is to both queries.
     */
    public String keyWords;
    /**
     * Set only by ApprovalTypeEvent, and used only in the query when KtxNew.TYPE is not 1.
     */
    private String approvalType;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it in the shown code.
     */
    public static PendingApprovalListFragment newInstance() {
        final Bundle args = new Bundle();
        final PendingApprovalListFragment fragment = new PendingApprovalListFragment();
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
        mSuperRefreshManager.getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<LeaveOrTravelEntity>(R.layout.item_attendance_approved, (helper, item) -> {
                    // TYPE is checked on every bind, so both branches must keep filling the same
                    // row ids from different item fields.
                    if (KtxNew.TYPE == 1) {
                        helper.setText(R.id.text_line_0, item.flowTitle)
                                .setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_type)
                                .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_time)
                                .setText(R.id.text_line_3_left, R.string.text_apply_person)
                                .setText(R.id.text_line_4_left, R.string.text_approve_status)
                                .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.approvalTypeName)
                                .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.createDate)
                                .setText(R.id.text_line_3_right, item.createName)
                                .setText(R.id.text_line_4_right, item.approvalStateName)
                                .setText(R.id.text_line_5_left,"当前审批人")
                                .setText(R.id.text_line_5_right,item.approvalBy);

                            // setGone with false hides row 6 in this mode. Rows are recycled, so
                            // the hide must be explicit, or a channel row left over from the other
                            // branch could remain.
                            helper.setGone(R.id.text_line_6_left,false);
                            helper.setGone(R.id.text_line_6_right,false);

                        // In this mode every item opens StoreAddDetailNewFragment, keyed by
                        // requestId, with the type name as its title.
                        RxUtil.click(helper.itemView)
                                .subscribe(o -> IntentBuilder.Builder()
                                        .putExtra("KEY_ID", item.requestId)
                                        .putExtra("title", item.approvalTypeName)
                                        .startParentActivity(getActivity(), StoreAddDetailNewFragment.class));

                    } else {
                        helper.setText(R.id.text_line_0, item.getTitle())
                                .setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_type)
                                .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_time)
                                .setText(R.id.text_line_3_left, R.string.text_apply_person)
                                .setText(R.id.text_line_4_left, R.string.text_approve_status)
                                .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.getBusinessTypeDesc())
                                .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.createDate)
                                .setText(R.id.text_line_3_right, item.createName)
                                .setText(R.id.text_line_4_right, item.getStatus())
                                .setText(R.id.text_line_5_left,"当前审批人")
                                .setText(R.id.text_line_5_right,item.approvalUserName);

                        // Row 6 shows the channel only when there is one. The else branch hides it
                        // again because the row view may be reused from an item that had a
                        // channel.
                        if(!TextUtils.isEmpty(item.channelName)){
                            helper.setGone(R.id.text_line_6_left,true);
                            helper.setGone(R.id.text_line_6_right,true);

                            helper.setText(R.id.text_line_6_left,"渠道");
                            helper.setText(R.id.text_line_6_right,item.channelName);

                        }else {
                            helper.setGone(R.id.text_line_6_left,false);
                            helper.setGone(R.id.text_line_6_right,false);
                        }

                        RxUtil.click(helper.itemView)
                                .subscribe(o -> {
                                    // Each businessType opens its own detail screen, and all of
                                    // them pass status 1, so the detail screen shows approver
                                    // actions. Types 101 and 103 share StoreAddDetailFragment and
                                    // pass "type" to tell them apart. Any other type does nothing
                                    // when tapped.
                                    if (item.businessType == 0) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", item.businessId)
                                                .putExtra("KEY_ID", item.id)
                                                .putExtra("status", 1)
                                                .startParentActivity(getActivity(), LeaveDetailFragment.class);
                                    } else if (item.businessType == 1) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", item.businessId)
                                                .putExtra("KEY_ID", item.id)
                                                .putExtra("status", 1)
                                                .startParentActivity(getActivity(), TravelDetailFragment.class);
                                    } else if (item.businessType == 101) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", item.businessId)
                                                .putExtra("KEY_ID", item.id)
                                                .putExtra("status", 1)
                                                .putExtra("type",item.businessType)
                                                .startParentActivity(getActivity(), StoreAddDetailFragment.class);
                                    } else if (item.businessType == 102) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", item.businessId)
                                                .putExtra("KEY_ID", item.id)
                                                .putExtra("status", 1)
                                                .startParentActivity(getActivity(), StoreChangeDetailFragment.class);
                                    } else if (item.businessType == 103) {
                                        IntentBuilder.Builder()
                                                .putExtra("KEY_BUSINESS_ID", item.businessId)
                                                .putExtra("KEY_ID", item.id)
                                                .putExtra("status", 1)
                                                .putExtra("type",item.businessType)
                                                .startParentActivity(getActivity(), StoreAddDetailFragment.class);
                                    }
                                });
                    }
                }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.autoRefresh();
        // Both indicators are finished because the same observer serves pull-to-refresh and
        // load-more. A null page or list leaves the adapter as it was and disables further
        // loading.
        mViewModel.approvalPage.observe(this, attendancePaging -> {
            mSuperRefreshManager.finishLoadMore();
            mSuperRefreshManager.finishRefresh();
            if (null != attendancePaging && null != attendancePaging.list) {
                // currentPage comes from the base list class; 1 means a fresh load, so the data is
                // replaced rather than appended.
                if (currentPage == 1) {
                    mAdapter.setNewData(attendancePaging.list);
                } else {
                    mAdapter.addData(attendancePaging.list);
                }
                mSuperRefreshManager.setEnableLoadMore(attendancePaging.hasNextPage);
            } else {
                mSuperRefreshManager.setEnableLoadMore(false);
            }
        });
    }

    /**
     * Loading is driven by autoRefresh and initData instead.
     */
    @Override
    public void lazyLoad() {

    }

    /**
     * LeaveDetailFragment posts this after an approve, reject or cancel, so the handled item drops
     * out of this list.
     */
    @Subscribe
    public void onMessageEvent(ApprovalEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onApprovalChangeEvent(ApprovalKeyWordsEvent event) {
        keyWords = event.getKey();
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void initData() {
        // The TYPE 1 query ignores approvalType. The other query passes 0 first, followed by the
        // page, keyword and type.
        if(KtxNew.TYPE == 1){
            mViewModel.findTsApprovalListNew(currentPage, keyWords,"approving");
        }else {
            mViewModel.findTsApprovalList(0, currentPage, keyWords, approvalType);
        }
    }

    @Subscribe
    public void onApprovalTypeEvent(ApprovalTypeEvent event) {
        // The type is stored before the refresh so that initData picks it up.
        approvalType = event.getType();
        mSuperRefreshManager.autoRefresh();
    }
}
