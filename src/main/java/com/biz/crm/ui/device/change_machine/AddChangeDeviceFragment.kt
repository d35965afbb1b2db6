/*
 * Builds a form for submitting a device change request in which the user picks two assets, each
 * through ChangeSelectorFragment opened for a result. Request code 300 with KEY_BOOLEAN true fills
 * the "new" rows from the returned bean's from* fields. Request code 400 with KEY_BOOLEAN false
 * fills the "old" rows from its to* fields. Both picks are merged into one ChangeDeviceBean that
 * the submit button passes to DeviceViewModel.startChange. When changeResultLiveData emits, the
 * screen returns RESULT_OK to its caller and closes.
 */
package com.biz.crm.ui.device.change_machine

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ui.device.bean.ChangeDeviceBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils

class AddChangeDeviceFragment : BaseConfigFragment<DeviceViewModel>() {
    private lateinit var newCodeViewHolder: TextViewHolder
    private lateinit var newStoreViewHolder: TextViewHolder
    private lateinit var oldCodeViewHolder: TextViewHolder
    private lateinit var oldStoreViewHolder: TextViewHolder

    /**
     * Collects both selections across separate picker results; each result overwrites only its own
     * half, so picking one side again leaves the other side intact.
     */
    private var changeBean: ChangeDeviceBean = ChangeDeviceBean()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model must exist before initView runs, because the submit click and the result
        // observer both read mViewModel.
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("门店设备换机")
        mConfirm.visibility = View.VISIBLE
        mConfirm.text = "提交"

        // Validation checks the displayed asset codes rather than changeBean, which only works
        // because onActivityResult always sets the text and the bean fields together.
        mConfirm.setOnClickListener {
            if (newCodeViewHolder.mText2.text.isNullOrEmpty()) {
                ToastUtils.showLong("请选择需更换资产号")
                return@setOnClickListener
            }
            if (oldCodeViewHolder.mText2.text.isNullOrEmpty()) {
                ToastUtils.showLong("请选择被更换资产号")
                return@setOnClickListener
            }
            mViewModel.startChange(changeBean)
        }

        // Any emission counts as success whatever its value: the caller gets RESULT_OK with an
        // empty Intent and the screen finishes.
        mViewModel.changeResultLiveData.observe(this, Observer {
            ToastUtils.showLong("换机申请已提交")
            requireActivity().setResult(Activity.RESULT_OK, Intent())
            finish()
        })

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("请选择需更换资产号")
                .setBackgroundColor(R.color.white)

        // Opens the picker with request code 300 and KEY_BOOLEAN true; onActivityResult matches
        // 300 to fill this row and the from* fields.
        newCodeViewHolder = TextViewHolder.createSelectView(mLinearLayout, "资产号：") { _: View ->
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN",true).startParentActivity(activity, ChangeSelectorFragment::class.java, 300)
        }
        newStoreViewHolder = TextViewHolder.createView(mLinearLayout, "门店名称：", "")

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("请选择被更换资产号")
                .setBackgroundColor(R.color.white)

        // Opens the picker with request code 400 and KEY_BOOLEAN false; the answer fills this row
        // and the to* fields.
        oldCodeViewHolder = TextViewHolder.createSelectView(mLinearLayout, "资产号：") { _: View ->
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN",false).startParentActivity(activity, ChangeSelectorFragment::class.java, 400)
        }
        oldStoreViewHolder = TextViewHolder.createView(mLinearLayout, "经销商：", "")

    }

    /**
     * Both branches require RESULT_OK, so a cancelled picker or an unknown request code leaves the
     * form and changeBean unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            val bean = data?.getSerializableExtra("KEY_NAME") as ChangeDeviceBean

            newCodeViewHolder.mText2.text = bean.fromAssetCode
            newStoreViewHolder.mText2.text = bean.fromStoreName

            // Only these three from* fields are taken from the returned bean; any other fields it
            // carries are dropped.
            changeBean.fromAssetCode = bean.fromAssetCode;
            changeBean.fromStoreCode = bean.fromStoreCode;
            changeBean.fromStoreName = bean.fromStoreName;
            return
        }

        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            val bean = data?.getSerializableExtra("KEY_NAME") as ChangeDeviceBean

            oldCodeViewHolder.mText2.text = bean.toAssetCode
            oldStoreViewHolder.mText2.text = bean.toHolderName

            // Only the to* asset code and holder fields are copied, mirroring the 300 branch for
            // the other side.
            changeBean.toAssetCode = bean.toAssetCode
            changeBean.toHolderCode = bean.toHolderCode
            changeBean.toHolderName = bean.toHolderName
            return
        }
    }

}
