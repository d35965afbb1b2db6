/*
 * Lets the user confirm the repair amount for one device repair, using the id passed in the host
 * intent under "KEY_ID". initView builds a column of read-only label rows, registers observers on
 * the view model's two LiveData streams, then requests the repair record. When the record arrives,
 * it fills the rows and the photo viewer. The submit button sends the typed amount, and when that
 * call's LiveData emits, the fragment returns RESULT_OK to the calling activity and closes.
 */
package com.biz.crm.ui.device.fix

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IdsUtil
import com.blankj.utilcode.util.ToastUtils

//设备维修金额确认
class FixAmountConfirmFragment : BaseConfigFragment<DeviceViewModel>() {

    /**
     * Value rows for the device-info section, created in initView; they are lateinit, so they must
     * exist before fixInfoLiveData first emits.
     */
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
     * Province, city and district rows, which start hidden and are revealed only by the
     * fixInfoLiveData observer.
     */
    private lateinit var areaViewHolder2: TextViewHolder
    private lateinit var areaViewHolder3: TextViewHolder
    private lateinit var areaViewHolder4: TextViewHolder
    private lateinit var textViewHolder11: TextViewHolder
    /**
     * Despite its name, this is a read-only TextViewHolder that shows the fault description.
     */
    private lateinit var inputViewHolder : TextViewHolder
    private lateinit var textViewHolder12: TextViewHolder
    private lateinit var photoViewHolder: ShowPhotoViewHolder
    /**
     * The only editable field on the screen: the repair amount the user submits.
     */
    private lateinit var textViewHolder13: InputViewHolder

    /**
     * onAttach comes before the view is built in the fragment lifecycle, so mViewModel is set up
     * before initView observes it and sends requests.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        title = "设备维修金额确认"
        mConfirm.visibility = View.VISIBLE
        mConfirm.text = "提交"
        // A null or empty amount is rejected with a toast and nothing is sent; any non-empty text,
        // such as "0", passes this check.
        mConfirm.setOnClickListener {
            if (textViewHolder13.inputText.isNullOrEmpty()) {
                ToastUtils.showLong("请输入维修金额")
                return@setOnClickListener
            }
            showProgressView()
            // The amount is sent as the raw entered string with no parsing here; only the decimal
            // input type restricts what can be typed.
            mViewModel.sureRepairAmount(intent.getStringExtra("KEY_ID"),textViewHolder13.inputText)
        }
        OneTextViewHolder.createView(mLinearLayout, "设备基本信息", R.color.color_333333)
                .setBackgroundColor(R.color.gray)
        textViewHolder1 = TextViewHolder.createView(
                mLinearLayout,
                "资产号：",
                ""
        )
        textViewHolder2 = TextViewHolder.createView(mLinearLayout, "型号：", "")
        textViewHolder3 = TextViewHolder.createView(mLinearLayout, "设备厂家：", "")
        textViewHolder4 = TextViewHolder.createView(mLinearLayout, "生产日期：", "")
        textViewHolder5 = TextViewHolder.createView(mLinearLayout, "是否保内：", "")
        textViewHolder6 = TextViewHolder.createView(
                mLinearLayout,
                "经销商：",
                ""
        )
        textViewHolder7 = TextViewHolder.createView(
                mLinearLayout,
                "门店：",
                ""
        )
        textViewHolder8 = TextViewHolder.createView(
                mLinearLayout,
                "地址：",
                ""
        )
        textViewHolder9 = TextViewHolder.createView(
                mLinearLayout,
                "联系人：",
                ""
        )
        textViewHolder10 = TextViewHolder.createView(
                mLinearLayout, "联系电话：", ""
        )
        // The area rows are created up front but set to GONE right away, so records without a
        // province show no empty area lines.
        areaViewHolder2 = TextViewHolder.createView(
                mLinearLayout, "省：",
                ""
        )
        areaViewHolder2.setVisibility(View.GONE)
        areaViewHolder3 = TextViewHolder.createView(
                mLinearLayout, "市：",
                ""
        )
        areaViewHolder3.setVisibility(View.GONE)
        areaViewHolder4 = TextViewHolder.createView(
                mLinearLayout, "区：",
                ""
        )
        areaViewHolder4.setVisibility(View.GONE)
        OneTextViewHolder.createView(mLinearLayout, "故障信息", R.color.color_333333)
                .setBackgroundColor(R.color.gray)
        textViewHolder11 = TextViewHolder.createView(mLinearLayout, "故障类型：", "")
        inputViewHolder = TextViewHolder.createView(mLinearLayout, "故障说明：", "")
        textViewHolder12 = TextViewHolder.createView(mLinearLayout, "厂家报修电话：", "")
        photoViewHolder = ShowPhotoViewHolder.createPhotoView(requireActivity(), mLinearLayout).setTitle("拍照")
        // The apply block adds the "元" unit label, sets a decimal numeric keyboard and marks the
        // field as required.
        textViewHolder13 = InputViewHolder.createView(
                mLinearLayout,
                "维修金额：",
                ""
        ).apply {
            mText2.text = "元"
            setInputTypeNumberDecimal()
            setMust(true)
        }
        // Registered before getRepairInfo is called at the end of initView. A null emission is
        // ignored, so the progress view stays on screen.
        mViewModel.fixInfoLiveData.observe(this, Observer {
            if (it != null) {
                dismissProgressView()
                textViewHolder1.mText2.text = it.assetCode
                textViewHolder2.mText2.text = it.modelCode
                textViewHolder3.mText2.text = it.manufacturerName
                textViewHolder4.mText2.text = it.productDate
                textViewHolder5.mText2.text = it.repairFlag
                textViewHolder6.mText2.text = it.customerName
                textViewHolder7.mText2.text = it.terminalName
                textViewHolder8.mText2.text = it.address
                textViewHolder9.mText2.text = it.linkMan
                textViewHolder10.mText2.text = it.linkPhone
                // Only province decides visibility: if it is non-empty, all three rows appear,
                // even when city or area is empty. Once shown, the rows are never hidden again by
                // a later emission.
                if (!it.province.isNullOrEmpty()) {
                    areaViewHolder2.setVisibility(View.VISIBLE)
                    areaViewHolder3.setVisibility(View.VISIBLE)
                    areaViewHolder4.setVisibility(View.VISIBLE)
                    areaViewHolder2.mText2.text = it.province
                    areaViewHolder3.mText2.text = it.city
                    areaViewHolder4.mText2.text = it.area
                }
                textViewHolder11.mText2.text = it.faultType
                inputViewHolder.mText2.text = it.faultDesc
                textViewHolder12.mText2.text = it.servicerPhone
                Log.e("测试数据", it.imgUrl.toString())
                // The image field is passed through IdsUtil.getList to get the list the photo
                // viewer displays.
                photoViewHolder.setData(IdsUtil.getList(it.imgUrl))
            }
        })
        // Every emission counts as success, with no check of its value. The caller receives
        // RESULT_OK with an empty Intent, and the screen then closes.
        mViewModel.sureAmountLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("维修金额已确认")
            requireActivity().setResult(Activity.RESULT_OK, Intent())
            finish()
        })
        // Sent only after both observers are registered; the progress view shown next is dismissed
        // by the first non-null repair record.
        mViewModel.getRepairInfo(intent.getStringExtra("KEY_ID"))
        showProgressView()
    }
}
