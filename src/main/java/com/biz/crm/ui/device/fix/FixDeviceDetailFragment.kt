/*
 * Shows a read-only repair record for one device. initView stacks labelled rows, section headings,
 * a spacer and a photo strip into mLinearLayout, then observes fixInfoLiveData and copies each
 * loaded field into the second text of its row. The load starts only at the end of initView, after
 * the observer is registered, so the first result always reaches the rows. The row holders are
 * created once in initView and reused by the observer and by the flow row's click handler.
 * onAttach sets up the view model before initView needs it.
 */
package com.biz.crm.ui.device.fix

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.deviceHtmlBaseUrl
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IdsUtil

class FixDeviceDetailFragment : BaseConfigFragment<DeviceViewModel>() {

    /**
     * Its second text holds the request id written by the observer, and the click handler reads
     * the id back from this view.
     */
    private lateinit var flowViewHolder: TextViewHolder
    private lateinit var textViewHolder1: TextViewHolder
    private lateinit var textViewHolder2: TextViewHolder
    private lateinit var textViewHolder3: TextViewHolder
    private lateinit var textViewHolder4: TextViewHolder
    private lateinit var textViewHolder5: TextViewHolder
    private lateinit var textViewHolder6: TextViewHolder
    private lateinit var textViewHolder7: TextViewHolder
    private lateinit var textViewHolder8: TextViewHolder
    private lateinit var textViewHolder9: TextViewHolder
    private lateinit var textViewHolder10: TextViewHolder
    /**
     * These start GONE and are shown only when a record with a non-empty province arrives; no code
     * here hides them again.
     */
    private lateinit var areaViewHolder2: TextViewHolder
    private lateinit var areaViewHolder3: TextViewHolder
    private lateinit var areaViewHolder4: TextViewHolder
    private lateinit var textViewHolder11: TextViewHolder
    private lateinit var photoViewHolder: ShowPhotoViewHolder
    private lateinit var inputViewHolder: TextViewHolder
    private lateinit var textViewHolder12: TextViewHolder
    private lateinit var textViewHolder13: TextViewHolder

    /**
     * mViewModel must exist before initView reads fixInfoLiveData and calls getRepairInfo, so it
     * is created here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("设备维修详情")
        // Until the observer fills in a request id, the text is empty and the click does nothing;
        // afterwards it opens deviceHtmlBaseUrl in the web activity with that id as the requestId
        // parameter.
        flowViewHolder = TextViewHolder.createViewProxy1(mLinearLayout, "流程编号：", "", "点击查看审批流程", object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(flowViewHolder.mText2.text)) {
                    X5WebViewActivity.startWebView(activity!!, deviceHtmlBaseUrl,
                            hashMapOf("requestId" to flowViewHolder.mText2.text), "审批流程")
                }
            }
        })


        // An 8f gap separates the flow row from the device information section.
        SpaceViewHolder.createView(mLinearLayout, 8f)

        OneTextViewHolder.createView(mLinearLayout, "设备基本信息", R.color.color_333333)
                .setBackgroundColor(R.color.gray)
        textViewHolder1 = TextViewHolder.createView(mLinearLayout, "资产号：", "")
        textViewHolder2 = TextViewHolder.createView(mLinearLayout, "型号：", "")
        textViewHolder3 = TextViewHolder.createView(mLinearLayout, "设备厂家：", "")
        textViewHolder4 = TextViewHolder.createView(mLinearLayout, "生产日期：", "")
        textViewHolder5 = TextViewHolder.createView(mLinearLayout, "是否保内：", "")
        textViewHolder6 = TextViewHolder.createView(mLinearLayout, "经销商：", "")
        textViewHolder7 = TextViewHolder.createView(mLinearLayout, "门店：", "")
        textViewHolder8 = TextViewHolder.createView(mLinearLayout, "地址：", "")
        textViewHolder9 = TextViewHolder.createView(mLinearLayout, "联系人：", "")
        textViewHolder10 = TextViewHolder.createView(mLinearLayout, "联系电话：", "")
        // Area rows stay hidden until the loaded data carries a province
        areaViewHolder2 = TextViewHolder.createView(mLinearLayout, "省：", "").apply { setVisibility(View.GONE) }
        areaViewHolder3 = TextViewHolder.createView(mLinearLayout, "市：", "").apply { setVisibility(View.GONE) }
        areaViewHolder4 = TextViewHolder.createView(mLinearLayout, "区：", "").apply { setVisibility(View.GONE) }

        OneTextViewHolder.createView(mLinearLayout, "故障信息", R.color.color_333333)
                .setBackgroundColor(R.color.gray)
        textViewHolder11 = TextViewHolder.createView(mLinearLayout, "故障类型：", "")
        inputViewHolder = TextViewHolder.createView(mLinearLayout, "故障说明：", "")
        textViewHolder12 = TextViewHolder.createView(mLinearLayout, "厂家报修电话：", "")
        photoViewHolder = ShowPhotoViewHolder.createPhotoView(requireActivity(), mLinearLayout).setTitle("拍照")
        textViewHolder13 = TextViewHolder.createView(mLinearLayout, "维修金额：", "")

        // The observer is bound to the fragment's lifecycle and ignores null values. Each new
        // record overwrites every row, so a later emission fully replaces an earlier one.
        mViewModel.fixInfoLiveData.observe(this, Observer {
            t ->
            t ?: return@Observer
            flowViewHolder.mText2.text = t.requestid
            textViewHolder1.mText2.text = t.assetCode
            textViewHolder2.mText2.text = t.modelCode
            textViewHolder3.mText2.text = t.manufacturerName
            textViewHolder4.mText2.text = t.productDate
            textViewHolder5.mText2.text = t.repairFlag
            textViewHolder6.mText2.text = t.customerName
            textViewHolder7.mText2.text = t.terminalName
            textViewHolder8.mText2.text = t.address
            textViewHolder9.mText2.text = t.linkMan
            textViewHolder10.mText2.text = t.linkPhone

            // Only province decides visibility for all three rows, so a record with province set
            // and city or area null still shows those rows, with their null values as text.
            if (!t.province.isNullOrEmpty()) {
                areaViewHolder2.setVisibility(View.VISIBLE)
                areaViewHolder3.setVisibility(View.VISIBLE)
                areaViewHolder4.setVisibility(View.VISIBLE)
                areaViewHolder2.mText2.text = t.province
                areaViewHolder3.mText2.text = t.city
                areaViewHolder4.mText2.text = t.area
            }
            textViewHolder11.mText2.text = t.faultType
            inputViewHolder.mText2.text = t.faultDesc
            textViewHolder12.mText2.text = t.servicerPhone
            Log.e("测试数据", t.imgUrl.toString())
            // The photo strip gets the list that IdsUtil.getList builds from imgUrl, replacing any
            // photos shown before.
            photoViewHolder.setData(IdsUtil.getList(t.imgUrl))
            // The amount is concatenated as text with the unit appended, so an amount whose
            // toString is 120.5 shows as "120.5元".
            textViewHolder13.mText2.text = t.repairAmount.toString() + "元"
        })

        // getStringExtra returns null when the extra is absent, and that null goes straight to
        // getRepairInfo.
        val id = intent.getStringExtra("KEY_ID")
        mViewModel.getRepairInfo(id)
    }

}
