/*
 * Shows a read-only view of one order. When the view is created, it requests the detail using the
 * "KEY_ID" and "visitId" intent extras, then builds label rows, goods rows and a remark into
 * mLinearLayout when the result arrives. The toolbar's right button is labeled only when editAble
 * is 1, and it opens OrderManageEditFragment with the loaded entity under "KEY_VALUE". A
 * FinishOrderDetailEvent closes the hosting activity.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.event.FinishOrderDetailEvent
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OrderManageViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IntentBuilder
import org.greenrobot.eventbus.Subscribe

/**
 *类描述:回单详情
 **/
class OrderManageDetailFragment : BaseConfigFragment<OrderManageDetailViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach so that mViewModel is set before initView uses it.
        initViewModel(OrderManageDetailViewModel::class.java)
    }

    /**
     * Closes the host activity when a FinishOrderDetailEvent is delivered through EventBus.
     */
    @Subscribe
    fun onFinishOrderDetailEvent(v: FinishOrderDetailEvent) {
        activity?.finish()
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        // The value is null until the detail has loaded, so a tap before then opens nothing.
        mViewModel.orderDetailLiveData.value?.apply {
            IntentBuilder.Builder()
                .putExtra("KEY_VALUE", this)
                .startParentActivity(baseActivity, OrderManageEditFragment::class.java)
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        setTitle("回单详情")

        showProgressView()
        // The request is started before observing; LiveData still delivers the latest value once
        // the observer attaches.
        mViewModel.getOrderDetail(intent.getStringExtra("KEY_ID"),intent.getStringExtra("visitId"))
        mViewModel.orderDetailLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.apply {
                TextViewHolder.createView(mLinearLayout, "回单编号", orderCode)

                // An empty storeName marks a dealer order. The name row then shows customerName,
                // and the separate dealer row below is skipped.
                if (!TextUtils.isEmpty(storeName)) {
                    TextViewHolder.createView(mLinearLayout, "门店名称", storeName)
                } else {
                    TextViewHolder.createView(mLinearLayout, "经销商名称", customerName)

                }

                TextViewHolder.createView(mLinearLayout, "下单时间", createDate)
                TextViewHolder.createView(mLinearLayout, "回单状态", status)
                if (!TextUtils.isEmpty(storeName)) {
                    TextViewHolder.createView(mLinearLayout, "经销商", customerName)
                }
                TextViewHolder.createView(mLinearLayout, "供货商", supplierName)
                SpaceViewHolder.createView(mLinearLayout, 12f)
                goodsList?.forEach {
                    OrderManageViewHolder.createView(mLinearLayout).apply {
                        itemOrderManageDetailTvTitle?.text = it.goodsName
                        itemOrderManageDetailTvName?.text = "商品编码:${it.goodsCode}"
                        itemOrderManageDetailTvNum?.text =
                            "数    量:${it.boxNum.toInt()}箱 + ${it.num}${it.unitName}"
                    }
                }
                // A null or blank comment is replaced by the placeholder text.
                InputViewHolder.createVeticalView(
                    mLinearLayout,
                    "备注",
                    if (this.comment.isNullOrBlank()) "暂无备注" else this.comment,
                    false
                )

                //是否可修改
                if (editAble == 1)
                    setToolbarRightText("修改")
            }
        })
    }

}
