/*
 * Shows one device change request as read-only rows, covering its flow number, the from* asset and
 * store, and the to* asset and holder. initView builds the empty rows and registers an observer on
 * changeDetailLiveData that fills them. It then asks the view model for the detail, using the
 * KEY_ID extra of the host intent. Tapping the flow number row opens the approval flow page in a
 * web view, but only after a non-empty request id has arrived.
 */
package com.biz.crm.ui.device.change_machine

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.deviceHtmlBaseUrl
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import java.util.HashMap

class ChangeDetailFragment : BaseConfigFragment<DeviceViewModel>() {
    private lateinit var flowViewHolder: TextViewHolder
    private lateinit var newCodeViewHolder: TextViewHolder
    private lateinit var newStoreViewHolder: TextViewHolder
    private lateinit var oldCodeViewHolder: TextViewHolder
    private lateinit var oldStoreViewHolder: TextViewHolder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model must exist before initView, which observes it and triggers the detail
        // fetch.
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("设备换机查看")

        // Until the detail has loaded a non-empty requestid, a tap does nothing. Once it has, the
        // tap opens deviceHtmlBaseUrl in X5WebViewActivity with requestId as a parameter.
        flowViewHolder = TextViewHolder.createViewProxy1(mLinearLayout, "流程编号：", "", "点击查看审批流程") {
            if (!TextUtils.isEmpty(flowViewHolder.mText2.text)) {
                val map = HashMap<String, Any>()
                // The value stored is the text view's CharSequence as it stands, not a converted
                // String.
                map["requestId"] = flowViewHolder.mText2.text
                X5WebViewActivity.startWebView(activity!!, deviceHtmlBaseUrl, map, "审批流程")
            }
        }

        SpaceViewHolder.createView(mLinearLayout, 8f)

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("需更换的设备")
                .setBackgroundColor(R.color.white)

        newCodeViewHolder = TextViewHolder.createView(mLinearLayout, "资产号：", "")
        newStoreViewHolder = TextViewHolder.createView(mLinearLayout, "门店名称：", "")

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("被更换的设备")
                .setBackgroundColor(R.color.white)

        oldCodeViewHolder = TextViewHolder.createView(mLinearLayout, "资产号：", "")
        oldStoreViewHolder = TextViewHolder.createView(mLinearLayout, "经销商：", "")


        mViewModel.changeDetailLiveData.observe(this, Observer {
            // A null emission is ignored, so the rows keep whatever values they showed before.
            it?.let {
                flowViewHolder.mText2.text = it.requestid
                newCodeViewHolder.mText2.text = it.fromAssetCode
                newStoreViewHolder.mText2.text = it.fromStoreName

                oldCodeViewHolder.mText2.text = it.toAssetCode
                oldStoreViewHolder.mText2.text = it.toHolderName
            }
        })


        // The id is passed as-is and may be null if the intent lacks KEY_ID or is absent. The
        // observer above receives the result.
        mViewModel.getChangeDetail(intent?.getStringExtra("KEY_ID"))
    }


}
