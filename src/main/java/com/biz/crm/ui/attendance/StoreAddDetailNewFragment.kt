/*
 * Builds a read-only approval detail screen for a store request: it asks the view model for the
 * record by the id from the intent, shows a progress view, and waits for the result on
 * storeDetailLiveDataNew. When the record arrives, its rows are appended to mLinearLayout top to
 * bottom: approval header, store fields, one block per linked contact, photos, then the remarks
 * box. Store fields whose value holds the marker text are flagged by the row holder, so the reader
 * can tell changed values from unchanged ones.
 */
package com.biz.crm.ui.attendance

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder

class StoreAddDetailNewFragment : BaseConfigFragment<StoreAddDetailViewModel>() {

    var mInputViewHolder: VerticalInputViewHolder? = null

    /**
     * The view model must exist before initView reads mViewModel, and onAttach runs before the
     * view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreAddDetailViewModel::class.java)
    }


    override fun initView(view: View) {
        super.initView(view)
        setTitle("审批详情")
        // The progress view stays up until the observer below gets a value.
        showProgressView()
        // The request goes out before the observer is registered, but this is safe because
        // LiveData hands its latest value to an observer that subscribes later. A missing KEY_ID
        // extra is passed on as null.
        mViewModel.getAddStoresDetailsNew(intent.getStringExtra("KEY_ID"))
        // Tied to the view lifecycle, so no rows are added after the view is destroyed. Every
        // value posted appends another full set of rows.
        mViewModel.storeDetailLiveDataNew.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            // A null value only hides the progress view and adds nothing.
            it?.let { userModel ->
                userModel.terminalApprovalApiVo?.let {
                    TextViewHolder.createView(mLinearLayout, "申请人:", it.createName)
                    TextViewHolder.createView(mLinearLayout, "类型:", it.approvalTypeName)
                    TextViewHolder.createView(mLinearLayout, "申请日期:", it.createDate)
                    TextViewHolder.createView(mLinearLayout, "当前审批人:", it.approvalBy)
                    TextViewHolder.createView(mLinearLayout, "审批状态:", it.approvalStateName)
                }
                // Inside apply, the bare names resolve to fields of userModel.
                userModel.apply {
                    // A 12f spacer separates the header from the store fields.
                    SpaceViewHolder.createView(mLinearLayout, 12f)
                    // Values containing the adjustment marker are shown with a tag
                    TextViewHolder.createView(mLinearLayout, "门店编码:", terminalCode).apply {
                        // The `== true` turns a null field into false. For example, "A调整为B" is
                        // tagged, while "A" and null are not.
                        if (terminalCode?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "门店名称:", terminalName).apply {
                        if (terminalName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "门店联系人:", linkman).apply {
                        if (linkman?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "门店联系方式:", linkmanPhone).apply {
                        if (linkmanPhone?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "省:", province).apply {
                        if (province?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "市:", city).apply {
                        if (city?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "区/县:", area).apply {
                        if (area?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "乡镇:", town).apply {
                        if (town?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "详细地址:", address).apply {
                        if (address?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "参考位置:", referenceLocation).apply {
                        if (referenceLocation?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "渠道组:", channelGroupName).apply {
                        if (channelGroupName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "子渠道:", channelName).apply {
                        if (channelName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "POS编码:", posCode).apply {
                        if (posCode?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "条系:", customerOrgName).apply {
                        if (customerOrgName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "学校名称:", schoolName).apply {
                        if (schoolName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    TextViewHolder.createView(mLinearLayout, "区位属性:", sitePropertyName).apply {
                        if (sitePropertyName?.contains("调整为") == true) {
                            setContentTextTag()
                        }
                    }
                    // A null list adds nothing. Each entry gets its own spacer and seven rows, so
                    // two entries give two blocks in list order.
                    relationStoreCusList?.forEach {
                        SpaceViewHolder.createView(mLinearLayout, 12f)
                        TextViewHolder.createView(mLinearLayout, "对接人:", it.dockingPeopleFullName)
                        TextViewHolder.createView(mLinearLayout, "对接职位:", it.dockingPeoplePositionName)
                        TextViewHolder.createView(mLinearLayout, "拜访频次:", it.visitFrequency)
                        TextViewHolder.createView(mLinearLayout, "拜访日:", it.visitDate)
                        TextViewHolder.createView(mLinearLayout, "拜访顺序:", it.visitSequence)
                        TextViewHolder.createView(mLinearLayout, "经销商:", it.customerName)
                        TextViewHolder.createView(mLinearLayout, "供货商:", it.supplierName)
                    }
                }
                // The photo section appears only when picList is non-null. An empty list still
                // shows its title with no images.
                userModel.picList?.run {
                    // The map keeps list order, so the images appear in the same order as picList.
                    ShowPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout)
                            .setTitle("门店照片:")
                            .setData(map {  it.imgUrl })
                }
                // The remarks box is always added and set to display only. Its text is null when
                // there is no approval object.
                VerticalInputViewHolder.createView(mLinearLayout)
                        .setTitle("意见")
                        .setInputText(userModel.terminalApprovalApiVo?.remarks)
                        .setOnlyShow(true)
            }
        })
    }

}
