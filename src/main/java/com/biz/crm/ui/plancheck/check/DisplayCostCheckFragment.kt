/*
 * Shows one display-cost execution record and, when editable, lets the user set its execution
 * status, verification ratio, activity photos and description, then submits it. initView reads the
 * launch extras, registers observers on DisplayCheckViewModel and requests the detail; the detail
 * observer builds either a read-only or an editable form. In edit mode the "确定" button uploads new
 * local photos through CommonViewModel, merges them with the photos already online and calls
 * submit. submit copies form values into the loaded entity and saves it; the save observer
 * refreshes listeners through EventBus and closes the screen.
 */
package com.biz.crm.ui.plancheck.check

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckDetailParaStatusItemEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.textWatcher
import org.greenrobot.eventbus.EventBus

/**
 *   @Desc:计划核销
 */
class DisplayCostCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {
    /**
     * Kept so submit can read the chosen status; it is only set in edit mode.
     */
    private var statusViewHolder: TagSelectObjViewHolder<DisplayCheckDetailParaStatusItemEntity>? = null
    private var remakeViewHolde: VerticalInputViewHolder? = null
    /**
     * The verification-ratio input. The status listener prefills and locks it, and submit reads
     * it, so it must be assigned before any status change fires.
     */
    private var inputViewHolder: InputViewHolder ? = null

    private var actCode: String? = null
    private var actTerminalId: String? = null
    private var styleId: String? = null
    private var signStatus: String? = null
    private var signStatusText: String? = ""

    private var customerName: String? = null
    private var customerCode: String? = null

    private var checkId: String? = null
    var mPhotoViewHolder: AddPhotoViewHolder? = null
    var mCommonViewModel: CommonViewModel? = null
    private var fromCheck = false
    /**
     * The same object that createEditView receives, so submit's writes through entityData also
     * change the entity it saves.
     */
    private var entityData: DisplayCheckDetailEntity?= null

    private var storeId : String?= null
    /**
     * Starts from the launch extra and is replaced by the server value once the detail loads; the
     * photo watermark in make uses it.
     */
    var terminalName = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        // Only used to upload photos before submit.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("费用执行")
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?: false
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        actCode = intent?.getStringExtra("actCode")
        actTerminalId = intent?.getStringExtra("actTerminalId")
        styleId = intent?.getStringExtra("styleId")
        terminalName = intent?.getStringExtra("terminalName")?:""

        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")

        signStatus = intent?.getStringExtra("signStatus")
        signStatusText = intent?.getStringExtra("signStatusText")

        // Defaults to true, so the editable form is shown unless the caller passes false.
        val editable = intent?.getBooleanExtra("editable", true) ?: true

        // A successful save hides the progress view, posts RefreshDisplayEvent so other screens
        // reload, shows a toast and closes this screen.
        mViewModel.saveStoreDisplayCheck.observe(this) {
            dismissProgressView()
            EventBus.getDefault().post(RefreshDisplayEvent())
            ToastUtils.showLong("提交成功")
            finish()
        }
        mViewModel.storeDisplayCheckDetail.observe(this) {
            dismissProgressView()

            // A null detail leaves the page empty and builds no form.
            if (it == null)
                return@observe

            terminalName = it.terminalName ?: ""

            if (editable) {
                createEditView(it)
            } else {
                createShowView(it)
            }
        }

        showProgressView()
        // Missing ids are sent as empty strings. The last argument is 1 only when not opened with
        // fromCheck, and null otherwise.
        mViewModel.planDisplayCheckDetail(storeId ?: "", checkId ?: "", actCode
                ?: "", actTerminalId, styleId, customerCode, if (!fromCheck) 1 else null)

        // This can run before the photo holder exists, so the safe call may do nothing;
        // createEditView repeats the query after creating the holder.
        QueryLocUtil.getInstance(activity).queryLoc {
            mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入进行拍照")
        }
    }

    /**
     * Read-only layout: every value is plain text or photos, and the remark is display-only.
     */
    private fun createShowView(entity: DisplayCheckDetailEntity) {
        setTitle(entity.actName ?: "费用执行")

        createLineView("费用名称", entity.costName)
        if (!customerName.isNullOrBlank())
            createLineView("经销商名称", customerName)
        createLineView("终端名称", entity.terminalName)
        createLineView("费用类型", entity.costTypeName)
        createLineView("费用金额", entity.costAmount)

        createLineView("促销品项", entity.saleCatory)
        createLineView("陈列形式/规格/数量", entity.displayNum)

        createLineView("我司承担比例", entity.gsRatio)

        /*创建签约状态*/
        TextViewHolder.createChooseView(mLinearLayout, "签约状态", signStatusText) {
            val map = HashMap<String, Any>()
            map["actTerminalId"] = actTerminalId ?: ""
            X5WebViewActivity.startWebView(requireActivity(), disPlayFreeUrl + getString(R.string.url_singleFeeDetail), map)
        }
        createLineView("执行状态", entity.performStatusName)
        createLineView("核销比例(%)", entity.verificationRatio)
        val mtPicHolder = ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("门头照")
        mtPicHolder.setData(entity.mtPics?.map { it.imgUrl } ?: Lists.newArrayList())

        val actPicHolder = ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("活动拍照")
        actPicHolder.setData(entity.actPics?.map { it.imgUrl } ?: Lists.newArrayList())

        VerticalInputViewHolder.createView(mLinearLayout).setTitle("备注").setInputText(entity.performDesc).setOnlyShow(true)
    }

    private fun createEditView(entity: DisplayCheckDetailEntity) {
        entityData = entity
        setTitle(entity.actName ?: "费用执行")

        createLineView("费用名称", entity.costName)
        if (!customerName.isNullOrBlank())
            createLineView("经销商名称", customerName)
        createLineView("终端名称", entity.terminalName)
        createLineView("费用类型", entity.costTypeName)
        createLineView("费用金额", entity.costAmount)

        createLineView("促销品项", entity.saleCatory)
        createLineView("陈列形式/规格/数量", entity.displayNum)
        createLineView("我司承担比例", entity.gsRatio)

        /*创建签约状态*/
        TextViewHolder.createChooseView(mLinearLayout, "签约状态", signStatusText) {
            val map = HashMap<String, Any>()
            map["actTerminalId"] = actTerminalId ?: ""
            X5WebViewActivity.startWebView(requireActivity(), disPlayFreeUrl + getString(R.string.url_singleFeeDetail), map)
        }

        // Orders the status tags by extendMap.orderNum. Kotlin's sortedBy places entries with a
        // null orderNum first.
        entity.performStatusList = entity.performStatusList?.sortedBy { it.extendMap?.orderNum }
        val statusHolder = TagSelectObjViewHolder.createTagViewHolder(mLinearLayout, "执行状态", entity.performStatusList)
        if (!entity.performStatus.isNullOrBlank()) {
            // Preselects the saved status. indexOfFirst yields -1 when no tag matches the stored
            // code.
            statusHolder.selectPosition(entity.performStatusList?.indexOfFirst { it.dictCode == entity.performStatus }
                    ?: -1)
        }

        statusViewHolder = statusHolder.setOnCheckedChangeListener{
            // Each status code drives the ratio field. "001" copies gsRatio and locks the field,
            // "006" forces "0" and locks it, and "003" and any other code clear it and unlock it
            // for typing.
            when(it?.dictCode) {
                "001" -> {
                    inputViewHolder?.setInputText(entity.gsRatio ?: "")
                    inputViewHolder?.setFoucsable(false)
                }
                "003" -> {
                    inputViewHolder?.setInputText("")
                    inputViewHolder?.setFoucsable(true)
                }
                "006" -> {
                    inputViewHolder?.setInputText("0")
                    inputViewHolder?.setFoucsable(false)
                }
                else -> {
                    inputViewHolder?.setInputText("")
                    inputViewHolder?.setFoucsable(true)
                    inputViewHolder?.setHint(R.id.edit, "请输入")
                }
            }
        }

        val ratioHolder = InputViewHolder.createView(mLinearLayout, "核销比例(%)")
        // The field starts locked and is only unlocked when the user picks a status that allows
        // typing.
        ratioHolder?.setFoucsable(false)
        ratioHolder?.setHint(R.id.edit, "")
        ratioHolder?.editText?.setText(entity.verificationRatio)

        val editText = ratioHolder?.editText
        editText?.run {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            textWatcher {
                afterTextChanged {
                    // Text that does not parse counts as 0.0, so a lone "." or an empty field is
                    // never clamped.
                    val number = it?.toString()?.toDoubleOrNull() ?: 0.0
                    // Caps the ratio at 100. For example, typing 150 becomes "100" with the cursor
                    // at index 3, the end of the text. The setText call fires this watcher again,
                    // but 100 is not greater than 100, so it stops there.
                    if (number > 100.0) {
                        ratioHolder!!.editText.setText("100")
                        ratioHolder.editText.setSelection(3)
                    }
                }
            }
        }
        inputViewHolder = ratioHolder

        val mtPicHolder = ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("门头照")
        mtPicHolder.setData(entity.mtPics?.map { it.imgUrl } ?: Lists.newArrayList())

        // Seeds the picker with the existing activity photo URLs. Photos are optional here.
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, entity.actPics?.map { it.imgUrl }?: Lists.newArrayList(), 5, 4)
                .setIsMust(false)
                .setTitle("活动拍照")
        QueryLocUtil.getInstance(activity).queryLoc {
            mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
        }

        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout)?.apply {
            setTitle("执行描述")
            setHint("请输入")
            setIsMust(false)
            setInputText(entity.performDesc)
        }

        // Submit flow. With no photos at all it submits with null pictures; otherwise it uploads
        // only the local photos before submitting.
        OneButtonViewHolder.createView(mLlContent, "确定") {
            val data = mPhotoViewHolder!!.data
            showProgressView()
            if (Lists.isEmpty(data)) { //如果是空的
                submit(entity, null)
            } else {
                // The two 120000 arguments are passed through to the upload. The first lambda
                // handles a finished upload and the second handles a timeout.
                mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly, 120000, 120000, {
                    val list = ArrayList<ImageEntity>()
                    val netImageOnly = mPhotoViewHolder!!.getNetImageOnly(entity.actPics)
                    if (Lists.isNotEmpty(netImageOnly)) {
                        list.addAll(netImageOnly)
                    }
                    if (Lists.isNotEmpty(it)) {
                        list.addAll(it)
                    }
                    // Every displayed photo must be accounted for. For example, with 3 photos
                    // shown, 1 already online and 2 local, an upload that returns 1 gives 2 ≠ 3,
                    // and the toast aborts the save.
                    if (!Lists.equleSize(list, data)) {
                        dismissProgressView()
                        showToast("图片上传失败")
                        return@uploadFileWithTimeOut
                    }
                    dismissProgressView()
                    submit(entity, list)
                }, { //timeout
                    // On timeout the photo holder builds the image list itself, and submit only
                    // goes ahead if that list is non-empty.
                    val list = mPhotoViewHolder!!.uploadOffline(entity.actPics)
                    if (Lists.isEmpty(list)) error("请添加活动照片")
                    else submit(entity, list)
                })


            }
        }
    }



    /**
     * Validation runs in order: ratio, then status code, then status name. The first failure shows
     * an error and returns before the progress view and the save.
     */
    fun submit(entity: DisplayCheckDetailEntity, imageData: List<ImageEntity>?) {

        entityData?.visitId = checkId
        entityData?.actCode = actCode
        entityData?.terminalId = storeId
        // The ratio is taken from the input text, trimmed, so a field holding only spaces fails
        // the check below.
        entityData?.verificationRatio = inputViewHolder?.inputText?.trim()


        if(TextUtils.isEmpty(entityData?.verificationRatio)){
            error("请填写核销比例")
            return
        }

        // If no tag is selected, the status loaded from the server stays in place and is still
        // validated.
        statusViewHolder?.selectObject?.let {
            entityData?.performStatus = it.dictCode
            entityData?.performStatusName = it.dictDesc
        }
        if(TextUtils.isEmpty(entityData?.performStatus)){
            error("请填写执行状态")
            return
        }
        if(TextUtils.isEmpty(entityData?.performStatusName)){
            error("请填写执行状态名称")
            return
        }
        entityData?.performDesc = remakeViewHolde?.inputText


        showProgressView()
        // Replaces the entity's photos completely; a null imageData clears them.
        entityData?.actPics = imageData
        entityData?.actTerminalId = actTerminalId
        entityData?.styleId = styleId

        entityData?.customerName = customerName
        entityData?.customerCode = customerCode

        // Because entity and entityData are the same object, the values written above are included
        // in the save.
        mViewModel.saveStoreDisplayCheck(entity)
    }


    private fun createLineView(left: String, right: String?): TextViewHolder {
        return TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    /**
     * Like createLineView, but the value text is clickable.
     */
    private fun createLineDialogView(left: String, right: String?, onClick: View.OnClickListener): TextViewHolder {
        val holder = TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
        holder.textView.setOnClickListener(onClick)
        return holder
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes temporary photo files the picker created when the view is destroyed.
        mPhotoViewHolder?.deleteTempPic()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes camera and gallery results to the photo holder together with the watermark text.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * 拍照签字时间水印内容
     */
    val make get() = """
            ${TimeUtil.getCurrentTime()}
            ${Global.user!!.realName}
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            $terminalName
            """.trimIndent()
}
