/*
 * Shows a read-only detail page for one store: it builds nine labelled rows with empty values,
 * asks StoreAddViewModel for the store identified by the KEY_ID extra, and fills the rows when
 * storeDetailsLiveData emits. The view model must be created in onAttach before initView runs,
 * because initView calls mViewModel right away.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import android.view.WindowManager
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R

class StoreDetailsPandianFragment : BaseConfigFragment<StoreAddViewModel>() {
    /**
     * Store id read from the KEY_ID intent extra in initView and passed to queryStoreDetails.
     */
    var id: String = ""

    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null
    var nameInputHolder: TextViewHolder? = null
    var locationTextViewHolder: TextViewHolder? = null
    var channelGroupTextViewHolder: TextViewHolder? = null
    var subChannelTextViewHolder: TextViewHolder? = null
    var jingxiaoshangTextViewHolder: TextViewHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreAddViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        id = intent.getStringExtra("KEY_ID")
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        setTitle("详情")

        // Rows are added to mLinearLayout in this order, which is the order they appear on screen;
        // each starts with an empty value and is filled later through its R.id.text2 view.
        provinceTextViewHolder = TextViewHolder.createView(mLinearLayout, "省", "")
        cityTextViewHolder = TextViewHolder.createView(mLinearLayout, "市", "")
        areaTextViewHolder = TextViewHolder.createView(mLinearLayout, "区/县", "")
        townTextViewHolder = TextViewHolder.createView(mLinearLayout, "乡镇街道", "")
        nameInputHolder = TextViewHolder.createView(mLinearLayout, "门店名称", "")
        locationTextViewHolder = TextViewHolder.createView(mLinearLayout, "详细地址", "")
        channelGroupTextViewHolder = TextViewHolder.createView(mLinearLayout, "渠道组", "")
        subChannelTextViewHolder = TextViewHolder.createView(mLinearLayout, "子渠道", "")
        jingxiaoshangTextViewHolder = TextViewHolder.createView(mLinearLayout, "经销商", "")

        showProgressView()
        mViewModel.queryStoreDetails(id)

        // The progress view is dismissed on the first emission even when it is null; a null value
        // returns early and leaves every row empty.
        mViewModel.storeDetailsLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it ?: return@Observer
            provinceTextViewHolder?.setText(R.id.text2, it?.province)
            cityTextViewHolder?.setText(R.id.text2, it?.city)
            areaTextViewHolder?.setText(R.id.text2, it?.area)
            // Only town falls back to an empty string when absent; the other fields are passed
            // through as they come.
            townTextViewHolder?.setText(R.id.text2, it?.town ?: "")
            nameInputHolder?.setText(R.id.text2, it.terminalName)
            locationTextViewHolder?.setText(R.id.text2, it.address)
            channelGroupTextViewHolder?.setText(R.id.text2, it.channelGroupName)
            subChannelTextViewHolder?.setText(R.id.text2, it.channelName)
            jingxiaoshangTextViewHolder?.setText(R.id.text2, it.customerName)

        })
    }
}
