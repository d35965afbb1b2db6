/*
 * Shows one store-change approval request and lets the user approve, reject or cancel it. initView
 * reads status, KEY_ID and KEY_BUSINESS_ID from the intent and asks the view model for the
 * details. It builds the page in the storeDetailLiveData observer: the approval header rows, a
 * spacer, the key/value change rows, then a reason box and action buttons chosen by bpmStatus and
 * status. Button clicks go back through the view model. Its commitTsApprovalSuccess or
 * cancelTsLeaveLiveData signal ends in onFinish, which hides progress, posts an ApprovalEvent on
 * the default EventBus and closes the screen.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.KeyValueEntity
import com.biz.crm.event.ApprovalEvent
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.TwoButtonViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

class StoreChangeDetailFragment : BaseConfigFragment<StoreChangeDetailViewModel>() {
    /**
     * Holds the reason box when one is built and stays null otherwise, so the reject and accept
     * handlers then send an empty reason.
     */
    var mInputViewHolder: VerticalInputViewHolder? = null
    /**
     * Role read from the status extra, -1 when the extra is absent. A value of 1 gives the
     * editable reason box and the reject/accept buttons, and 0 gives the cancel button; both apply
     * only while bpmStatus is "0".
     */
    private var status: Int = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done in onAttach so mViewModel exists before initView uses it.
        initViewModel(StoreChangeDetailViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)

        setTitle("门店修改申请")
        showProgressView()

        status = intent.getIntExtra("status", -1)
        // The observer is attached right after the request; LiveData still delivers a value posted
        // in between once the observer is active.
        mViewModel.getAmendStoresDetails(intent.getStringExtra("KEY_BUSINESS_ID"), intent.getStringExtra("KEY_ID"))
        mViewModel.storeDetailLiveData.observe(viewLifecycleOwner, object : Observer<AuditStoreEntity<List<KeyValueEntity>>> {
            override fun onChanged(t: AuditStoreEntity<List<KeyValueEntity>>?) {
                dismissProgressView()
                if (t != null) {
                    val approvalRecord = t.approvalRecord
                    if (approvalRecord != null) {
                        TextViewHolder.createView(mLinearLayout, "申请人", approvalRecord.createName)
                        TextViewHolder.createView(mLinearLayout, "类型", approvalRecord.getBusinessTypeDesc())
                        TextViewHolder.createView(mLinearLayout, R.string.text_apply_date, approvalRecord.createDate)
                        TextViewHolder.createView(mLinearLayout, "当前审批人", approvalRecord.approvalUserName)
                        TextViewHolder.createView(mLinearLayout, R.string.text_approve_status, approvalRecord.status)
                    }

                    SpaceViewHolder.createView(mLinearLayout, 12f)

                    // Rows are appended in list order, and an entry whose key is "space" is a
                    // separator marker, not data.
                    t.obj?.let {
                        for (item in it) {
                            if (item.key == "space") {
                                SpaceViewHolder.createView(mLinearLayout, 12f)
                            } else {
                                TextViewHolder.createView(mLinearLayout, item.key, item.value).apply {
                                    // A row whose val contains " 调整为 " is drawn in red_light, and
                                    // every other row in color_191919.
                                    setTextColor(com.biz.http.R.id.text2, this@StoreChangeDetailFragment.getColor(if (item.getVal().contains(" 调整为 ")) R.color.red_light else R.color.color_191919))
                                }
                            }
                        }
                    }

                    // Inside run, status is qualified so it means the fragment's status, not the record's
                    approvalRecord?.run {
                        // Examples: status 1 with bpmStatus "0" gives an editable box with the
                        // reject hint. Status 0 with bpmStatus "1" or "2" gives a read-only box
                        // showing approvalContent. Status 0 with bpmStatus "0" gives no box.
                        if ("1".equals(bpmStatus) || "2".equals(bpmStatus) ||
                                ("0".equals(bpmStatus) && this@StoreChangeDetailFragment.status == 1)) {
                            mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                                    .setTitle(getString(R.string.text_reason_rejection))
                                    .setHint(if (this@StoreChangeDetailFragment.status == 1) getString(R.string.text_approval_reject_desc_hint) else "")
                                    .setFilterLength(100)
                                    .setInputText(approvalRecord.approvalContent)
                                    .setOnlyShow(this@StoreChangeDetailFragment.status != 1)
                        }

                        // Reject sends bpmStatus 2 and accept sends 1, each with the reason text
                        // as it is at the moment of the click.
                        if (this@StoreChangeDetailFragment.status == 1 && "0" == bpmStatus)
                            TwoButtonViewHolder.createView(mLlContent, R.string.text_reject, R.string.text_accept,
                                    View.OnClickListener {
                                        commitTsApproval(intent.getStringExtra("KEY_ID"),
                                                intent.getStringExtra("KEY_BUSINESS_ID"), 2, mInputViewHolder?.inputText
                                                ?: "")
                                    },
                                    View.OnClickListener {
                                        commitTsApproval(intent.getStringExtra("KEY_ID"), intent.getStringExtra("KEY_BUSINESS_ID"), 1, mInputViewHolder?.inputText
                                                ?: "")
                                    })

                        // The requester's own pending request (status 0, bpmStatus "0") gets a
                        // full-width red cancel button instead of the reviewer buttons.
                        if (this@StoreChangeDetailFragment.status == 0 && "0" == bpmStatus)
                            OneTextViewHolder.createView(mLlContent).apply {
                                setText("取消申请").setTextColorRes(R.color.white)
                                itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                                itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                                // Each click shows progress and fires a new cancel request;
                                // cancelTsLeaveLiveData later triggers the toast and onFinish.
                                RxUtil.click(itemView).subscribe {
                                    showProgressView()
                                    mViewModel.cancelStoreAudit(intent.getStringExtra("KEY_ID"), intent.getStringExtra("KEY_BUSINESS_ID"))
                                }
                            }
                    }
                }
            }
        })
        mViewModel.commitTsApprovalSuccess.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                onFinish()
            }
        })
        mViewModel.cancelTsLeaveLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                ToastUtils.showLong("取消申请成功")
                onFinish()
            }
        })
    }

    /**
     * The ApprovalEvent is posted before finish, so subscribers can refresh their lists while this
     * screen closes.
     */
    private fun onFinish() {
        dismissProgressView()
        EventBus.getDefault().post(ApprovalEvent())
        finish()
    }

    /**
     * Shows progress, then forwards the decision with business type 102; commitTsApprovalSuccess
     * then calls onFinish.
     */
    fun commitTsApproval(id: String, businessId: String, bpmStatus: Int, approvalContent: String) {
        showProgressView()
        mViewModel.commitTsApproval(id, businessId, bpmStatus, approvalContent, 102)
    }
}
