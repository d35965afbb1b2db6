/*
 * Shows the details of one leave request and, depending on who is viewing it, lets the user
 * approve, reject or cancel it. The request is loaded by the business id passed in the intent.
 * When the data arrives, read-only rows are built into mLinearLayout, and any action controls go
 * into mLlContent. The "status" extra picks the mode: 1 is the approver view (passed by
 * PendingApprovalListFragment), 0 is the applicant view, and any other value shows details only. A
 * successful approval or cancellation goes through onSuccess, which notifies listening lists and
 * closes the screen.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.event.ApprovalEvent;
import com.biz.crm.viewholder.OneTextViewHolder;
import com.biz.crm.viewholder.SpaceViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.TwoButtonViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LeaveDetailFragment extends BaseConfigFragment<AttendanceViewModel> {

    private VerticalInputViewHolder mInputViewHolder;

    /**
     * -1 is the value when the intent has no "status" extra; it matches neither 0 nor 1, so no
     * action controls are ever built.
     */
    private int status = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by this class's canonical name, so it is not shared with other
        // fragments using AttendanceViewModel under different keys.
        initViewModel(AttendanceViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void initView(View rootView) {

        setTitle("请假详情");
        // The spinner stays up until leaveOrTravelEntity emits; the observer dismisses it even
        // when the value is null, in which case nothing is drawn.
        showProgressView();
        mViewModel.findTsLeaveInfo(getIntent().getStringExtra("KEY_BUSINESS_ID"));
        status = getIntent().getIntExtra("status", -1);
        mViewModel.leaveOrTravelEntity.observe(this, leaveOrTravelEntity -> {
            dismissProgressView();
            if (leaveOrTravelEntity != null) {
                TextViewHolder.createView(mLinearLayout, "申请人", leaveOrTravelEntity.createName);
                TextViewHolder.createView(mLinearLayout, "类型", leaveOrTravelEntity.getBusinessTypeDesc());
                TextViewHolder.createView(mLinearLayout, R.string.text_apply_date, leaveOrTravelEntity.createDate);
                TextViewHolder.createView(mLinearLayout, "当前审批人", leaveOrTravelEntity.approvelUserName);
                TextViewHolder.createView(mLinearLayout, R.string.text_approve_status, leaveOrTravelEntity.getStatus());
                TextViewHolder.createView(mLinearLayout, R.string.text_start_and_end_date, leaveOrTravelEntity.beginTime + "至" + leaveOrTravelEntity.endTime);
                SpaceViewHolder.createView(mLinearLayout, 8);
                TextViewHolder.createView(mLinearLayout, "请假类型", leaveOrTravelEntity.leaveType);
                TextViewHolder.createView(mLinearLayout, R.string.text_leave_reason, leaveOrTravelEntity.leaveReason);
                // The reason box appears for bpmStatus "1" or "2", or for "0" when the approver is
                // viewing. Only the approver can edit it. For example, bpmStatus "2" with status 0
                // shows approvalContent read-only, while "0" with status 0 shows no box at all.
                if ("1".equals(leaveOrTravelEntity.bpmStatus)||"2".equals(leaveOrTravelEntity.bpmStatus)||("0".equals(leaveOrTravelEntity.bpmStatus) && status==1)) {
                    mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                            .setTitle(getString(R.string.text_reason_rejection))
                            .setHint(status==1?getString(R.string.text_approval_reject_desc_hint):"")
                            .setFilterLength(100)
                            .setInputText(leaveOrTravelEntity.approvalContent)
                            .setOnlyShow(status!=1);
                }

                if (status == 1 && "0".equals(leaveOrTravelEntity.bpmStatus)) {
                    TwoButtonViewHolder.createView(mLlContent,
                            R.string.text_reject,
                            R.string.text_accept,
                            v -> commitTsApproval(getIntent().getStringExtra("KEY_ID"), getIntent().getStringExtra("KEY_BUSINESS_ID"), 2, mInputViewHolder.getInputText()),
                            v -> commitTsApproval(getIntent().getStringExtra("KEY_ID"), getIntent().getStringExtra("KEY_BUSINESS_ID"), 1, mInputViewHolder.getInputText()));
                }
                // Only the applicant, and only while bpmStatus is still "0", gets the red cancel
                // bar.
                if (status == 0 && "0".equals(leaveOrTravelEntity.bpmStatus)) {
                    OneTextViewHolder oneTextViewHolder = OneTextViewHolder.createView(mLlContent)
                            .setText("取消申请").setTextColorRes(R.color.white);
                    oneTextViewHolder.itemView.setPadding(0, Utils.dip2px(12), 0, Utils.dip2px(12));
                    oneTextViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red));
                    // The spinner shown here is dismissed by onSuccess once cancelTsLeaveLiveData
                    // emits.
                    RxUtil.click(oneTextViewHolder.itemView).subscribe(o -> {
                        showProgressView();
                        mViewModel.cancelTsLeave(getIntent().getStringExtra("KEY_BUSINESS_ID"));
                    });
                }
            }
        });
        // Any emission counts as success: a toast is shown, then the shared success path runs.
        mViewModel.cancelTsLeaveLiveData.observe(getViewLifecycleOwner(),it->{
            ToastUtils.showLong("取消申请成功");
            onSuccess();
        });
        // The emitted value is ignored; any emission counts as a completed approval.
        mViewModel.commitTsApprovalSuccess.observe(this, toMonth -> onSuccess());
    }

    /**
     * Posting ApprovalEvent makes PendingApprovalListFragment refresh before this screen closes.
     */
    private void onSuccess(){
        dismissProgressView();
        EventBus.getDefault().post(new ApprovalEvent());
        finish();
    }

    /**
     * The status parameter shadows the field and carries the decision code (1 accept, 2 reject),
     * not the viewer mode.
     */
    private void commitTsApproval(String id, String businessId, int status, String content) {
        showProgressView();
        mViewModel.commitTsApproval(id, businessId, status, content, 0);
    }

}
