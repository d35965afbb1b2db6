/*
 * Shows the approved-approval list and opens a detail screen for the tapped item. The adapter, the
 * list request in initData and the detail target all branch on KtxNew.TYPE: when it is 1 the flow
 * fields and a single detail screen are used, otherwise the business fields and a per-businessType
 * screen. Keyword and type filters come from EventBus events that store a value and trigger a
 * refresh. The view model's approvalPage LiveData feeds each loaded page to handlePageData.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.KtxNew
import com.biz.crm.entity.LeaveOrTravelEntity
import com.biz.crm.event.ApprovalEvent
import com.biz.crm.event.ApprovalKeyWordsEvent
import com.biz.crm.event.ApprovalTypeEvent
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

/**
 * 已审批列表
 */
class SubmitApprovedListFragment : BaseLazyListFragment<AttendanceViewModel>() {

    /**
     * Type filter from ApprovalTypeEvent; initData only sends it when KtxNew.TYPE is not 1.
     */
    private var approvalType: String? = ""
    /**
     * Search keyword from ApprovalKeyWordsEvent; nullable because the event's key is assigned as
     * is and passed through to both list requests.
     */
    var keyWords: String? = ""

    companion object {
        @JvmStatic
        fun newInstance(): SubmitApprovedListFragment {
            // The Bundle stays empty; nothing in this class reads arguments.
            val args = Bundle()
            val instance = SubmitApprovedListFragment()
            instance.arguments = args
            return instance
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Created at attach time, which comes before the view callbacks, so mViewModel exists when
        // initView observes it and initData requests pages.
        initViewModel(AttendanceViewModel::class.java, javaClass.canonicalName)
    }

    override fun initView() {
        setTitle("审批")
        mAdapter = CommonAdapter(R.layout.item_attendance_approved, object : CommonAdapter.OnItemConvertable<LeaveOrTravelEntity> {
            override fun convert(helper: BaseViewHolder, entity: LeaveOrTravelEntity) {
                // The same flag as initData, so rows are filled from the same kind of entity
                // fields that the chosen request returns.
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

                    // Row 6 is hidden explicitly on every bind so a recycled view that showed a
                    // channel line for another item does not keep it.
                    helper.setGone(R.id.text_line_6_left, false)
                    helper.setGone(R.id.text_line_6_right, false)
                    // In this mode every item opens StoreAddDetailNewFragment, keyed by requestId,
                    // whatever its approval type.
                    RxUtil.click(helper.itemView).subscribe {
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", entity.requestId)
                                .putExtra("title", entity.approvalTypeName)
                                .startParentActivity(activity, StoreAddDetailNewFragment::class.java)
                    }
                } else {
                    helper.setText(R.id.text_line_0, entity.title)
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_left, R.string.text_type)
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, R.string.text_apply_time)
                            .setText(R.id.text_line_3_left, R.string.text_apply_person)
                            .setText(R.id.text_line_4_left, R.string.text_approve_status)
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.businessTypeDesc)
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.createDate)
                            .setText(R.id.text_line_3_right, entity.createName)
                            .setText(R.id.text_line_4_right, entity.status)
                            .setText(R.id.text_line_5_left, "当前审批人")
                            .setText(R.id.text_line_5_right, entity.approvalUserName)

                    // The channel row appears only for a non-blank channelName; null, empty or
                    // whitespace hides both cells, again set on every bind because views are
                    // recycled.
                    if (!entity.channelName.isNullOrBlank()) {
                        helper.setGone(R.id.text_line_6_left, true)
                                .setGone(R.id.text_line_6_right, true)
                                .setText(R.id.text_line_6_left, "渠道")
                                .setText(R.id.text_line_6_right, entity.channelName)
                    } else {
                        helper.setGone(R.id.text_line_6_left, false)
                        helper.setGone(R.id.text_line_6_right, false)
                    }

                    RxUtil.click(helper.itemView).subscribe {
                        // Routes by businessType, always with status 0; any value other than 0, 1,
                        // 101, 102 or 103 makes the tap do nothing.
                        if (entity.businessType == 0) {//请假
                            IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                    .putExtra("status", 0)
                                    .startParentActivity(activity, LeaveDetailFragment::class.java)
                        } else if (entity.businessType == 1) { //出差
                            IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                    .putExtra("status", 0)
                                    .startParentActivity(activity, TravelDetailFragment::class.java)
                        } else if (entity.businessType == 101) {//新增门店
                            // 101 and 103 open the same StoreAddDetailFragment, and the extra
                            // "type" carrying businessType is the only thing that tells the two
                            // apart there.
                            IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                    .putExtra("KEY_ID", entity.id)
                                    .putExtra("status", 0)
                                    .putExtra("type", entity.businessType)
                                    .startParentActivity(activity, StoreAddDetailFragment::class.java)
                        } else if (entity.businessType == 102) {
                            // 102 opens the change-detail screen with the same ids as the add case
                            // but without a "type" extra.
                            IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                    .putExtra("KEY_ID", entity.id)
                                    .putExtra("status", 0)
                                    .startParentActivity(activity, StoreChangeDetailFragment::class.java)
                        } else if (entity.businessType == 103) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY_BUSINESS_ID", entity.businessId)
                                    .putExtra("KEY_ID", entity.id)
                                    .putExtra("status", 0)
                                    .putExtra("type", entity.businessType)
                                    .startParentActivity(activity, StoreAddDetailFragment::class.java)
                        }
                    }

                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.autoRefresh()
        // Each posted page is passed to handlePageData, which takes care of filling or appending
        // the list.
        mViewModel.approvalPage.observe(this, Observer { paging -> handlePageData(paging) })
    }

    @Subscribe
    fun onMessageEvent(b: ApprovalEvent?) {
        // Any ApprovalEvent, including a null one, just reloads the list with the current filters.
        mSuperRefreshManager.autoRefresh()
    }

    @Subscribe
    fun onApprovalChangeEvent(b: ApprovalKeyWordsEvent) {
        // The key is stored before refreshing so the reload made by initData sees the new keyword;
        // a null key is kept as null.
        keyWords = b.key
        mSuperRefreshManager.autoRefresh()
    }

    @Subscribe
    fun onApprovalTypeEvent(b: ApprovalTypeEvent) {
        // Stored before the refresh for the same reason; with KtxNew.TYPE equal to 1 the value is
        // stored but has no effect on the request.
        approvalType = b.type
        mSuperRefreshManager.autoRefresh()
    }

    override fun initData() {
        if (KtxNew.TYPE == 1) {
            // The new-style request receives an empty string in place of approvalType.
            mViewModel.findTsApprovalListNew(currentPage, keyWords, "")
        } else {
            // The older request receives the fixed 9, the page, the keyword and the selected type.
            mViewModel.findTsApprovalList(9, currentPage, keyWords, approvalType)
        }
    }

    override fun lazyLoad() {

    }
}
