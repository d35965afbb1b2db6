/*
 * Shows one store audit record as a read-only form and, depending on the launch extras, offers
 * approve and reject or cancel actions. initView reads "type" and "status" from the intent, asks
 * the view model for the detail by business id and id, then builds rows into mLinearLayout and
 * action buttons into mLlContent when the detail arrives. Approve, reject and cancel go back
 * through the view model. Its success LiveData both end in onFinish, which posts an ApprovalEvent
 * and closes the screen. The view model must exist before initView runs, which onAttach ensures.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import android.support.v4.content.ContextCompat
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.AuditStoreEntity
import com.biz.crm.entity.StoreListEntity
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

class StoreAddDetailFragment : BaseConfigFragment<StoreAddDetailViewModel>() {
    /**
     * Set only when the rejection-reason box is built; the approve and reject handlers read its
     * text and fall back to an empty string when it is null.
     */
    var mInputViewHolder: VerticalInputViewHolder? = null
    /**
     * Taken from the intent: 101 selects the store-addition title and any other value the
     * deactivation title, and 103 adds the read-only deactivation reason.
     */
    private var type = 0
    /**
     * Launch status from the intent, -1 when absent: 1 enables approve and reject, 0 enables
     * cancel, and with -1 neither appears and the reason box stays read-only.
     */
    private var status = -1
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done here rather than in initView because Android attaches a fragment before creating
        // its view, so mViewModel is ready when initView first uses it.
        initViewModel(StoreAddDetailViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
       type = if (intent!=null){
            intent.getIntExtra("type", 0)
        }else{
            0
        }

        if (type==101){
            setTitle("门店新增申请")
        }else{
            setTitle("门店停用申请")
        }
        // Stays visible until the detail observer below fires and dismisses it.
        showProgressView()
        status = intent.getIntExtra("status", -1)
        // Requested before observing; LiveData hands its latest value to a new observer, so a fast
        // response is still delivered.
        mViewModel.getAddStoresDetails(intent.getStringExtra("KEY_BUSINESS_ID"), intent.getStringExtra("KEY_ID"))
        mViewModel.storeDetailLiveData.observe(viewLifecycleOwner, Observer<AuditStoreEntity<StoreListEntity>> {
            dismissProgressView()
            // A null detail only clears the progress view and builds no rows.
            it?.let { auditStoreEntity ->
                auditStoreEntity.approvalRecord?.run {
                    TextViewHolder.createView(mLinearLayout,"申请人",createName)
                    TextViewHolder.createView(mLinearLayout,"类型",businessTypeDesc)
                    TextViewHolder.createView(mLinearLayout,R.string.text_apply_date,createDate)
                    TextViewHolder.createView(mLinearLayout,"当前审批人",approvalUserName)
                    TextViewHolder.createView(mLinearLayout,R.string.text_approve_status,status)
                }

                auditStoreEntity.obj?.let { obj->
                    SpaceViewHolder.createView(mLinearLayout,12f)
                    //门店编码
                    TextViewHolder.createView(mLinearLayout, "门店编码:", obj.terminalCode)
                    //门店名称
                    TextViewHolder.createView(mLinearLayout, "门店名称:", obj.terminalName)
                    //联系人
                    TextViewHolder.createView(mLinearLayout, "门店联系人:", obj.linkman)
                    //联系人电话
                    TextViewHolder.createView(mLinearLayout, "门店联系方式:", obj.linkmanPhone)
                    //省
                    TextViewHolder.createView(mLinearLayout, "省:", obj.province)
                    //市
                    TextViewHolder.createView(mLinearLayout, "市:", obj.city)
                    //区
                    TextViewHolder.createView(mLinearLayout, "区/县:", obj.area)
                    //乡镇
                    TextViewHolder.createView(mLinearLayout, "乡镇:", obj.town)
                    //地址
                    TextViewHolder.createView(mLinearLayout, "详细地址:", obj.address)
                    //参考位置
                    TextViewHolder.createView(mLinearLayout, "参考位置:",obj.referenceLocation)
                    //渠道组
                    TextViewHolder.createView(mLinearLayout, "渠道组:", obj.channelGroupName)
                    //子渠道
                    TextViewHolder.createView(mLinearLayout, "子渠道:", obj.channelName)
                    //pos编码
                    TextViewHolder.createView(mLinearLayout, "POS编码:", obj.posCode)
                    //条系
                    TextViewHolder.createView(mLinearLayout, "条系:", obj.customerOrgName)
                    //学校名称
                    TextViewHolder.createView(mLinearLayout, "学校名称:", obj.schoolName)
                    //区位属性
                    TextViewHolder.createView(mLinearLayout, "区位属性:", obj.sitePropertyName)

                    // Each linked docking entry adds a spacer and its own block of rows; a null
                    // list adds none.
                    obj.relationStoreCusList?.forEach { params->
                        SpaceViewHolder.createView(mLinearLayout,12f)
                        //对接人
                        TextViewHolder.createView(mLinearLayout, "对接人:", params.dockingPeopleFullName)
                        //对接职位
                        TextViewHolder.createView(mLinearLayout, "对接职位:", params.dockingPeoplePositionName)

                        //拜访频次
                        TextViewHolder.createView(mLinearLayout, "拜访频次:", params.visitFrequency)

                        //拜访日
                        TextViewHolder.createView(mLinearLayout, "拜访日:", params.visitDate)
                        //拜访顺序
                        TextViewHolder.createView(mLinearLayout, "拜访顺序:", params.visitSequence)

                        //经销商
                        TextViewHolder.createView(mLinearLayout, "经销商:", params.customerName)
                        //供货商
                        TextViewHolder.createView(mLinearLayout, "供货商:", params.supplierName)
                    }

                }

                auditStoreEntity.approvalRecord?.run {
                    // Inside run, unqualified names resolve against the approval record first, so
                    // the fragment's type and status are read through the labelled this.
                    if (this@StoreAddDetailFragment.type==103){
                        VerticalInputViewHolder.createView(mLinearLayout)
                                .setTitle("停用原因")
                                .setInputText(mViewModel.storeDetailLiveData.value?.obj?.remark)
                                .setOnlyShow(true)
                    }


                    //判断审批
                    if ("1" == bpmStatus || "2" == bpmStatus || "0" == bpmStatus && this@StoreAddDetailFragment.status == 1) {
                        // Because && binds tighter than ||, the box appears for bpmStatus "1" or
                        // "2" in any case, and for "0" only when status is 1. It is editable and
                        // limited to 100 characters only when status is 1.
                        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                                .setTitle(getString(R.string.text_reason_rejection))
                                .setHint(if (this@StoreAddDetailFragment.status == 1) getString(R.string.text_approval_reject_desc_hint) else "")
                                .setFilterLength(100)
                                .setInputText(approvalContent)
                                .setOnlyShow(this@StoreAddDetailFragment.status != 1)
                    }
                    if (this@StoreAddDetailFragment.status == 1 && "0" == bpmStatus) {
                        // Reject sends 2 and accept sends 1 as the bpmStatus argument, each with
                        // the typed reason or "".
                        TwoButtonViewHolder.createView(mLlContent,
                                R.string.text_reject,
                                R.string.text_accept,
                                View.OnClickListener { commitTsApproval(intent.getStringExtra("KEY_ID"), intent.getStringExtra("KEY_BUSINESS_ID"), 2, mInputViewHolder?.inputText?:"") },
                                View.OnClickListener { commitTsApproval(intent.getStringExtra("KEY_ID"), intent.getStringExtra("KEY_BUSINESS_ID"), 1, mInputViewHolder?.inputText?:"") })
                    }

                    // The cancel bar appears only for status 0 with bpmStatus "0", so it never
                    // shows alongside the approve and reject buttons.
                    if (this@StoreAddDetailFragment.status == 0 && "0" == bpmStatus) {
                        OneTextViewHolder.createView(mLlContent)
                                .setText("取消申请")
                                .setTextColorRes(R.color.white).also {
                                    it.itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                                    it.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))

                                    // Each click shows progress and requests cancellation; the
                                    // outcome arrives through the cancel LiveData observed below.
                                    RxUtil.click(it.itemView).subscribe {
                                        showProgressView()
                                        mViewModel.cancelStoreAudit(intent.getStringExtra("KEY_ID"),intent.getStringExtra("KEY_BUSINESS_ID"))
                                    }
                        }
                    }
                }
            }

        })

        // The Boolean is ignored: any emission closes the screen. This observer is tied to the
        // fragment itself, while the others use viewLifecycleOwner.
        mViewModel.commitTsApprovalSuccess.observe(this, Observer<Boolean> { aBoolean->
            onFinish()
        })

        mViewModel.cancelTsLeaveLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            ToastUtils.showLong("取消申请成功")
            onFinish()
        })
    }

    /**
     * Shared by the approval and cancel success paths. The event is posted before finish, so
     * EventBus subscribers are told of the change before the screen closes.
     */
    private fun onFinish() {
        dismissProgressView()
        EventBus.getDefault().post(ApprovalEvent())
        finish()
    }

    internal fun commitTsApproval(id: String, businessId: String, bpmStatus: Int, approvalContent: String) {
        showProgressView()
        // The fragment's type is forwarded so that the view model receives the launch type along
        // with the decision.
        mViewModel.commitTsApproval(id, businessId, bpmStatus, approvalContent, type)
    }
}
