/*
 * Shows one travel request as read-only rows and, depending on the caller's "status" extra and the
 * record's bpmStatus, adds either an approve/reject bar with a comment box or a cancel button.
 * initView asks the view model for the record by KEY_BUSINESS_ID, and everything is built inside
 * the leaveOrTravelEntity observer once the record arrives. Approve, reject and cancel all go back
 * through AttendanceViewModel. A commitTsApprovalSuccess emission posts ApprovalEvent on EventBus
 * and closes the screen; a cancelTsLeaveLiveData emission also has the travel list reload.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.event.AddTravelEvent;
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

public class TravelDetailFragment extends BaseConfigFragment<AttendanceViewModel> {

    /**
     * Read from the intent in initView and -1 when the extra is absent, in which case neither the
     * button bar nor the cancel button is added.
     */
    private int status = -1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void initView(View view) {

        setTitle("出差详情");
        // The progress view stays up until the entity observer fires, and that observer dismisses
        // it even when the entity is null.
        showProgressView();
        mViewModel.findTsTravelInfo(getIntent().getStringExtra("KEY_BUSINESS_ID"));
        status = getIntent().getIntExtra("status", -1);

        ((AttendanceViewModel)mViewModel).leaveOrTravelEntity.observe(this, entity -> {
            dismissProgressView();
            // A null entity leaves the page empty apart from the title.
            if (entity != null) {

                TextViewHolder.createView(mLinearLayout, "申请人", entity.createName);
                TextViewHolder.createView(mLinearLayout, "类型", entity.getBusinessTypeDesc());
                TextViewHolder.createView(mLinearLayout, R.string.text_apply_date, entity.createDate);
                TextViewHolder.createView(mLinearLayout, "当前审批人", entity.approvalUserName);
                TextViewHolder.createView(mLinearLayout, R.string.text_approve_status, entity.getStatus());

                TextViewHolder.createView(mLinearLayout, R.string.text_start_and_end_date,
                        entity.beginTime + "至" + entity.endTime);
                SpaceViewHolder.createView(mLinearLayout, 8f);
                TextViewHolder.createView(mLinearLayout, R.string.text_location_address, entity.gpsAddress);

                TextViewHolder.createView(mLinearLayout, R.string.text_travel_address, entity.address);
                // Only isStay 0 reads as no; any other value, not just 1, shows yes.
                TextViewHolder.createView(mLinearLayout, R.string.text_whether_accommodation,entity.isStay == 0 ? "否" : "是");
                TextViewHolder.createView(mLinearLayout, R.string.text_travel_purpose, entity.travelObjective);

                // The comment box appears read-only for bpmStatus "1" or "2". For "0" it appears
                // only when status is 1, and then it is editable with a hint and a 100-character
                // limit. Because of this, mInputViewHolder is always set before the buttons below
                // read it.
                if ("1".equals(entity.bpmStatus) || "2".equals(entity.bpmStatus) || ("0".equals(entity.bpmStatus) && status == 1)) {
                    mInputViewHolder = com.biz.crm.viewholder.VerticalInputViewHolder.createView(mLinearLayout)
                            .setTitle(getString(R.string.text_reason_rejection))
                            .setHint(status == 1 ? getString(R.string.text_approval_reject_desc_hint) : "")
                            .setFilterLength(100)
                            .setInputText(entity.approvalContent)
                            .setOnlyShow(status == 1 ? false : true);
                }

                // Reject sends approvalStatus 2 and accept sends 1, both with the text typed into
                // the comment box.
                if (status == 1 && "0".equals(entity.bpmStatus)) {
                    TwoButtonViewHolder.createView(mLlContent, R.string.text_reject, R.string.text_accept, v -> {
                        commitTsApproval(getIntent().getStringExtra("KEY_ID"),getIntent().getStringExtra("KEY_BUSINESS_ID"), 2,mInputViewHolder.getInputText());

                    }, v -> {
                        commitTsApproval(getIntent().getStringExtra("KEY_ID"),getIntent().getStringExtra("KEY_BUSINESS_ID"), 1,mInputViewHolder.getInputText());

                    });


                }
                // With status 0 on a record still at bpmStatus "0", a grey button with 12dp
                // vertical padding cancels the request by its business id.
                if (status == 0 && "0".equals(entity.bpmStatus)) {
                    OneTextViewHolder holder = OneTextViewHolder.createView(mLlContent)
                            .setText("取消申请")
                            .setTextColorRes(R.color.white);

                    holder.itemView.setPadding(0, Utils.dip2px(12), 0, Utils.dip2px(12));
                    holder.itemView.setBackgroundColor(Color.parseColor("#666666"));

                    RxUtil.click(holder.itemView).subscribe(v -> {
                        showProgressView();
                        ((AttendanceViewModel)mViewModel).cancelTsLeave(getIntent().getStringExtra("KEY_BUSINESS_ID"));

                    });

                }
            }
        });

        // A cancelled request is told, the lists reload and the screen closes, as the leave detail does.
        ((AttendanceViewModel)mViewModel).cancelTsLeaveLiveData.observe(this, aBoolean -> {
            ToastUtils.showLong("取消申请成功");
            dismissProgressView();
            EventBus.getDefault().post(new ApprovalEvent());
            EventBus.getDefault().post(new AddTravelEvent());
            finish();
        });

        ((AttendanceViewModel)mViewModel).commitTsApprovalSuccess.observe(this, aBoolean -> {

            dismissProgressView();
            EventBus.getDefault().post(new ApprovalEvent());
            finish();

        });

    }

    /**
     * Null unless the comment box was created for the current record.
     */
    VerticalInputViewHolder mInputViewHolder;
    /**
     * Shows the progress view and forwards to the view model; the commitTsApprovalSuccess observer
     * later dismisses it and finishes.
     */
    private void commitTsApproval(String id,String businessId,
                                    int approvalStatus,String content) {
        showProgressView();
        mViewModel.commitTsApproval(id,businessId, approvalStatus,
                content,1);
    }

}
