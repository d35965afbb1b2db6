/*
 * Shows one store's activity execution record. When the record is editable, it lets the user enter
 * this visit's gift quantity, photos and a description, then submits them. initView reads the
 * launch extras, registers observers on DisplayCheckViewModel and requests the detail. The detail
 * observer then builds either a read-only or an editable form. On confirm, new local photos are
 * uploaded through CommonViewModel, or kept offline if the upload fails. Then submit copies the
 * form values and extras into the fetched entity and saves it. A successful save posts
 * RefreshDisplayEvent and finishes the screen.
 */
package com.biz.crm.ui.plancheck.check

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.config.Global
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.sfa.xpp.R
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.textWatcher
import org.greenrobot.eventbus.EventBus

/**
 * 终端活动执行：查看或填写执行详情
 */
class DisplayStoreCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {
    /**
     * Identifiers come from intent extras in initView. They are sent with the detail request and
     * copied into the entity again by submit.
     */
    private var checkId: String? = null
    private var storeId: String? = null
    private var actCode: String? = null
    private var actTerminalId: String? = null
    private var styleId: String? = null
    private var customerName: String? = null
    private var customerCode: String? = null
    /**
     * When false, the detail request gets 1 as its last argument; when true, it gets null.
     */
    private var fromCheck = false
    /**
     * Starts from the intent extra and is overwritten by the detail's terminalName once it
     * arrives. It is the last line of the text built by make.
     */
    var terminalName: String = ""

    /**
     * Only createEditView assigns this. In read-only mode it stays null, so the location callbacks
     * and onActivityResult do nothing.
     */
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    private var mCommonViewModel: CommonViewModel? = null
    /**
     * The fetched detail. Both form builders store it, and submit mutates it and sends it back.
     */
    private var entityData: DisplayCheckDetailEntity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both view models are set up here, before initView uses them.
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    @SuppressLint("CheckResult")
    override fun initView(view: View?) {
        super.initView(view)
        setTitle("费用执行")
        styleId = intent?.getStringExtra("styleId")
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?: false
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        actCode = intent?.getStringExtra("actCode")
        actTerminalId = intent?.getStringExtra("actTerminalId")
        // A result that arrives before the edit form exists is dropped by the ?. call;
        // createEditView queries the location again after creating the photo holder.
        QueryLocUtil.getInstance(activity).queryLoc {
            mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入进行拍照")
        }
        terminalName = intent?.getStringExtra("terminalName") ?: ""
        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")
        // A missing extra means editable.
        val editable = intent?.getBooleanExtra("editable", true) ?: true
        // Both observers are registered before the request below, so its result is handled.
        mViewModel.saveStoreDisplayCheck.observe(this, Observer {
            dismissProgressView()
            EventBus.getDefault().post(RefreshDisplayEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
        mViewModel.storeDisplayCheckDetail.observe(this, Observer {
            dismissProgressView()
            // A null detail leaves the page empty apart from the title.
            if (it == null) {
                return@Observer
            }
            terminalName = it.terminalName ?: ""
            if (editable) {
                createEditView(it)
            } else {
                createShowView(it)
            }
        })
        showProgressView()
        mViewModel.planDisplayCheckDetail(
            storeId ?: "", checkId ?: "", actCode ?: "", actTerminalId, styleId, customerCode,
            if (!fromCheck) 1 else null
        )
    }

    private var inputViewHolder: InputViewHolder? = null

    private var remakeViewHolde: VerticalInputViewHolder? = null
    private fun createShowView(it: DisplayCheckDetailEntity) {
        this.entityData = it
        setTitle(it.actName ?: "费用执行")
        createLineView("终端名称", it.terminalName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("执行方式", it.executionMode)
        createLineView("活动类型", it.actType)
        createLineView("赠送赠品", it.gift)
        createLineView("单点最大赠送量", it.maxiMum)
        createLineView("本店已赠送数量", it.storeAfterNum)
        createLineView("本店本次赠送数量", it.storeNowNum)

        val shVh = ShowPhotoViewHolder.createPhotoView(mLinearLayout)
            .setTitle("活动拍照")
        shVh.setData(it.actPics?.map { it.imgUrl } ?: Lists.newArrayList())

        // 执行描述（只读）
        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout)
        remakeViewHolde?.setTitle("执行描述")
        remakeViewHolde?.setHint("暂无描述")
        remakeViewHolde?.setInputText(it.performDesc)
        remakeViewHolde?.setIsMust(false)
        // TYPE_NULL stops keyboard input, so the description is display-only.
        remakeViewHolde?.inputView?.inputType = InputType.TYPE_NULL
    }

    private fun createEditView(it: DisplayCheckDetailEntity) {
        this.entityData = it
        setTitle(it.actName ?: "费用执行")
        createLineView("终端名称", it.terminalName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("执行方式", it.executionMode)
        createLineView("活动类型", it.actType)
        createLineView("赠送赠品", it.gift)
        createLineView("单点最大赠送量", it.maxiMum)
        createLineView("本店已赠送数量", it.storeAfterNum)
        // This local value shadows the field. It is assigned to the field just below so that
        // submit can read the quantity.
        val inputViewHolder = InputViewHolder.createView(mLinearLayout, "本店本次赠送数量")
        inputViewHolder.editText.setText(it.storeNowNum)
        this.inputViewHolder = inputViewHolder
        inputViewHolder.editText.setHint("请输入")

        inputViewHolder.editText.keyListener =
                DigitsKeyListener.getInstance("-.0123456789")
        inputViewHolder.editText.textWatcher {
            afterTextChanged { edit ->
                edit?.apply {
                    // 最多保留两位小数
                    val text = edit.toString()
                    // The text is cut to two decimals. For "12.345", the index is 2 and the length
                    // is 6, so decimal is 4 > 3 and delete(5, 6) leaves "12.34".
                    val index = text.indexOf(".")
                    if (index != -1) {
                        val decimal = text.length - index
                        if (decimal > 3) {
                            delete(index + 3, length)
                        }
                    }
                }
                // 不超过剩余可赠送量；未设置上限时不超过 1000000
                if (it.maxiMum?.isNotBlank() == true) {
                    // The cap is maxiMum minus storeAfterNum, floored at 0. For maxiMum "10" and
                    // storeAfterNum "4", typing 8 is replaced by "6.0". An unparseable maxiMum
                    // counts as 0, so any positive entry becomes "0.0".
                    var maxiMum = it.maxiMum?.toDoubleOrNull() ?: 0.0
                    val storeAfterNum = it.storeAfterNum?.toDoubleOrNull() ?: 0.0
                    maxiMum -= storeAfterNum
                    if (maxiMum < 0) {
                        maxiMum = 0.0
                    }
                    if ((edit?.toString()?.toDoubleOrNull() ?: 0.0) > maxiMum) {
                        val max = maxiMum.toString()
                        // setText runs the watcher again, but the new value equals the cap, so
                        // nothing more changes.
                        inputViewHolder.editText.setText(max)
                        inputViewHolder.editText.setSelection(max.length)
                    }
                } else {
                    // This runs when maxiMum is blank or null, and caps the entry at 1000000.
                    val preVal = edit?.toString()?.toDoubleOrNull() ?: 0.0
                    if (preVal > 1000000) {
                        val max = 1000000.toString()
                        inputViewHolder.editText.setText(max)
                        inputViewHolder.editText.setSelection(max.length)
                    }
                }
                // 负数不能小于本店已赠送数量的相反数
               if (edit != null) {
                   // The lower bound is the negative of storeAfterNum. With storeAfterNum 4,
                   // entering "-6" becomes "-4.0". A value that is zero, negative or unparseable
                   // sets no other bound.
                   if (edit.startsWith("-")) {
                       // A lone "-" parses to null, so a negative number still being typed is left
                       // alone.
                       val preVal = edit.toString().toDoubleOrNull()
                       if (preVal != null) {
                           val storeAfterNumStr = it.storeAfterNum?.toDoubleOrNull()
                           if (storeAfterNumStr != null) {
                               val maxVal = if (storeAfterNumStr > 0) -storeAfterNumStr else storeAfterNumStr
                               if (preVal < maxVal) {
                                   inputViewHolder.editText.setText(maxVal.toString())
                                   inputViewHolder.editText.setSelection(maxVal.toString().length)
                               }
                           }
                       }
                   }
                }
            }
        }
        // The holder starts with the URLs of the photos the detail already has.
        val photoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true,
            it.actPics?.map { it.imgUrl } ?: Lists.newArrayList(), 5, 4)
        mPhotoViewHolder = photoViewHolder
        photoViewHolder.setText(R.id.textView1, "活动拍照")
        // Queried again now that the photo holder exists, so its default location can be set.
        QueryLocUtil.getInstance(activity).queryLoc() {
            mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入进行拍照")
        }
        // 执行描述
        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout)
        remakeViewHolde!!.setTitle("执行描述")
        remakeViewHolde!!.setHint("请输入")
        remakeViewHolde?.setInputText(it.performDesc)
        remakeViewHolde?.setIsMust(false)
        // 确定
        OneButtonViewHolder.createView(mLlContent, "确定") { _ ->
            if (Lists.isEmpty(mPhotoViewHolder!!.data)) {
                // With no photos, submit(null) clears actPics on the entity.
                submit(null)
            } else {
                showProgressView()
                // Only local images are uploaded, with both timeouts set to 120 000 ms. On
                // success, the images from actPics that were already on the network are combined
                // with the new upload results.
                mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly,
                    120 * 1000.toLong(),
                    120 * 1000.toLong(), { list ->
                        val dataList = arrayListOf<ImageEntity>()
                        val netImage = mPhotoViewHolder!!.getNetImageOnly(it.actPics)
                        if (Lists.isNotEmpty(netImage)) {
                            dataList.addAll(netImage)
                        }
                        if (Lists.isNotEmpty(list)) {
                            dataList.addAll(list!!)
                        }
                        dismissProgressView()
                        submit(dataList)
                    }, {
                        // On upload failure, the images from uploadOffline are submitted. If there
                        // are none, an error is shown and nothing is saved.
                        val data = mPhotoViewHolder!!.uploadOffline(it.actPics)
                        if (Lists.isEmpty(data)) {
                            error("请添加活动照片")
                        } else {
                            submit(data)
                        }
                    })
            }
        }
    }

    /**
     * If entityData is null, storeNowNum reads as empty, so the method shows the quantity error
     * and returns without saving.
     */
    fun submit(imageData: List<ImageEntity>?) {
        if (entityData != null) {
            entityData?.storeNowNum = inputViewHolder?.getInputText()
        }
        if (TextUtils.isEmpty(entityData?.storeNowNum)) {
            error("请填写本店本次赠送数量")
            return
        }
        entityData?.visitId = checkId
        entityData?.actCode = actCode
        entityData?.terminalId = storeId
        entityData?.performDesc = remakeViewHolde?.getInputText()
        entityData?.actTerminalId = actTerminalId
        entityData?.styleId = styleId
        entityData?.customerName = customerName
        entityData?.customerCode = customerCode
        // actPics is replaced as a whole, so a null argument removes all photos from the record.
        entityData?.actPics = imageData
        showProgressView()
        entityData?.apply {
            mViewModel.saveStoreDisplayCheck(this)
        }
    }

    /**
     * A null right-hand value is shown as an empty string.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo results are handed to the holder together with the text built by make.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * Four lines: the current time, the user's realName, the cached location address or an empty
     * string, and terminalName. trimIndent removes the shared indentation. If Global.user is null,
     * the !! throws.
     */
    val make: String
        get() = """
            ${TimeUtil.getCurrentTime()}
            ${Global.user!!.realName}
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            $terminalName
        """.trimIndent()

}
