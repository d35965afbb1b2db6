/*
 * Builds a screen for checking one display-cost activity at a store, either read-only or as an
 * editable form, from the detail the view model loads using intent extras. The flow is: initView
 * reads the extras, registers observers and requests the detail. When the detail arrives,
 * createShowView or createEditView rebuilds the layout and keeps the entity in entityData. In edit
 * mode, the confirm button checks the inputs and uploads the local photos (falling back to an
 * offline path if that fails). submit then fills entityData and saves it. The save observer closes
 * the screen after posting RefreshDisplayEvent.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.config.Global
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckDetailParaStatusItemEntity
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
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

import rx.functions.Action0
import rx.functions.Action1

class DisplayCostCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {
    /**
     * Photo picker built in edit mode; the confirm flow and onActivityResult both go through it,
     * and stay inert while it is null.
     */
    internal var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * The entity being checked; createShowView or createEditView set it, and submit mutates and
     * saves this same object.
     */
    var entityData: DisplayCheckDetailEntity? = null
    private var remakeViewHolde: VerticalInputViewHolder? = null
    var mCommonViewModel: CommonViewModel? = null
    private var inputViewHolder: InputViewHolder? = null
    private var storeId: String? = null
    private var visitId: String? = null
    private var actCode: String? = null
    private var displayType: String? = null
    /**
     * Stays true when the "editable" extra is missing.
     */
    private var editable = true
    private var exeId: String? = null
    private var actTerminalId: String? = null
    private var styleId: String? = null
    private var brandCode: String? = null
    private var customerName: String? = null
    private var customerCode: String? = null
    /**
     * Holds the status options, sorted by orderNum; its current selection is what the confirm
     * button copies into entityData.
     */
    internal var statusViewHolder: TagSelectObjViewHolder<DisplayCheckDetailParaStatusItemEntity>? = null

    /**
     * The view models are created at attach, which comes before the fragment's view exists, so
     * both are set when initView registers observers and calls into them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this@DisplayCostCheckFragment)
    }

    /**
     * Copies every extra into fields first, because submit later writes these same values onto the
     * entity.
     */
    override fun initView(view: View) {
        super.initView(view)
        setTitle("陈列检查")
        exeId = intent?.getStringExtra("exeId")
        storeId = intent?.getStringExtra("storeId")
        displayType = intent?.getStringExtra("displayType")
        visitId = intent?.getStringExtra("visitId")
        actCode = intent?.getStringExtra("actCode")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        actTerminalId = intent?.getStringExtra("actTerminalId")
        styleId = intent?.getStringExtra("styleId")
        brandCode = intent?.getStringExtra("brandCode")
        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")
        // The detail observer reads this local copy, not the field; both default to true when the
        // extra is absent.
        val editable = intent?.getBooleanExtra("editable", true) ?: true
        // Fires after saveStoreDisplayCheck succeeds; it clears the progress view shown in submit
        // before leaving the screen.
        mViewModel.saveStoreDisplayCheck.observe(this@DisplayCostCheckFragment, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            EventBus.getDefault().post(RefreshDisplayEvent())
            finish()
        })
        // A null detail only hides the progress view and builds nothing. Otherwise the terminal
        // name is kept for make, and the mode picks which layout to build.
        mViewModel.storeDisplayCheckDetail.observe(this@DisplayCostCheckFragment, Observer {
            dismissProgressView()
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
        // Shown before the request so the detail observer's dismiss call pairs with it; missing
        // ids are sent as empty strings.
        showProgressView()
        mViewModel.storeDisplayCheckDetail(storeId ?: "", visitId ?: "", actCode ?: "", actTerminalId
                ?: "", styleId, customerCode, brandCode)
    }

    /**
     * Read-only layout: clears the container, then adds label rows, photo grids and a non-editable
     * description.
     */
    private fun createShowView(entity: DisplayCheckDetailEntity) {
        entityData = entity
        mLinearLayout.removeAllViews()
        // Sorted with Kotlin's sortedBy, so items with a null orderNum come first.
        entity.performStatusList = entity.performStatusList?.sortedBy { it.extendMap?.orderNum }
        setTitle(entity.actName)
        createLineView("费用名称", entity.actName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("终端名称", entity.terminalName)
        createLineView("费用类型", entity.costTypeName)
        createLineView("费用金额", entity.costAmount)
        createLineView("促销品项", entity.saleCatory)
        createLineView("陈列形式/规格/数量", entity.displayNum)
        createLineView("我司承担比例", entity.gsRatio)
        // Shows the description of each status whose dictCode equals performStatus; with no match
        // the list handed to IdsUtil is empty.
        createLineView("执行状态", IdsUtil.toString(entity.performStatusList?.filter { it.dictCode == entity.performStatus }?.map { it.dictDesc }))
        createLineView("核销比例(%)", entity.verificationRatio ?: "")
        ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("执行照片")
                .setData(entity.mtPics?.map { it.imgUrl })
        ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("活动拍照")
                .setData(entity.actPics?.map { it.imgUrl })
        VerticalInputViewHolder.createView(mLinearLayout).setTitle("执行描述").setInputText(entity.performDesc).setOnlyShow(true)
    }

    /**
     * Editable layout: builds the same label rows, then a status selector, a ratio input, photo
     * inputs and a description field, plus a confirm button below the container.
     */
    private fun createEditView(entity: DisplayCheckDetailEntity) {
        entityData = entity
        mLinearLayout.removeAllViews()
        setTitle(entity.actName)
        createLineView("费用名称", entity.actName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("终端名称", entity.terminalName)
        createLineView("费用类型", entity.costTypeName)
        createLineView("费用金额", entity.costAmount)

        createLineView("促销品项", entity.saleCatory)
        createLineView("陈列形式/规格/数量", entity.displayNum)
        createLineView("我司承担比例", entity.gsRatio)
        entityData?.performStatus = entity.performStatus
        entity.performStatusList = entity.performStatusList?.sortedBy { it.extendMap?.orderNum }
        statusViewHolder = TagSelectObjViewHolder.createTagViewHolder(mLinearLayout, "执行状态", entity.performStatusList)
        if (!entity.performStatus.isNullOrBlank()) {
            // indexOfFirst gives -1 when no code matches, and a null list also gives -1.
            val status = entity.performStatusList?.indexOfFirst { it.dictCode == entity.performStatus } ?: -1
            statusViewHolder?.selectPosition(status)
        }
        // "001" fills in our share ratio, "006" forces zero; other statuses leave the ratio editable
        statusViewHolder?.setOnCheckedChangeListener(Action1 { statusItem ->
            when (statusItem?.dictCode) {
                "006" -> inputViewHolder?.setInputText("0")?.setFoucsable(false)
                "003" -> inputViewHolder?.setInputText("")?.setFoucsable(true)
                "001" -> inputViewHolder?.setInputText(entity.gsRatio ?: "")?.setFoucsable(false)
                else -> inputViewHolder?.setInputText("")?.setFoucsable(true)
            }
        })
        // Created after the status listener is attached; the listener reaches it through the field
        // with a safe call, so it acts on this holder once it exists.
        inputViewHolder = InputViewHolder.createView(mLinearLayout, "核销比例(%)").setInputText(entity.verificationRatio ?: "")
        inputViewHolder!!.editText.hint = "请输入"
        inputViewHolder!!.setInputTypeNumberDecimal()
        ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("门头照")
                .setData(entity.mtPics?.map { it.imgUrl })
        val netImage = entity.actPics?.map { it.imgUrl }
        // Pre-filled with the activity photos already on the server, so a reopened check keeps
        // them.
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, netImage, 5, 4)
        mPhotoViewHolder!!.setText(R.id.textView1, "活动拍照")
        mPhotoViewHolder!!.setIsMust(true)
        // Asynchronous: the location reaches the photo holder when the query returns, together
        // with the message for a failed fix.
        QueryLocUtil.getInstance(activity).queryLoc(Action1<BDLocation> {
            mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
        })
        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout).setInputText(entity.performDesc
                ?: "")
        remakeViewHolde!!.setTitle("执行描述")
        remakeViewHolde!!.setHint("请输入")
        // Checks run in order: status, photos, then upload. The first failure shows an error and
        // stops. The status code and name both come from the current selection, so a status with
        // no selection and no stored name is rejected.
        OneButtonViewHolder.createView(mLlContent, "确定", Action1<View> { view ->
            val selectObject = statusViewHolder?.selectObject
            if (selectObject != null) {
                entityData?.performStatus = selectObject.dictCode
                entityData?.performStatusName = selectObject.dictDesc
            }
            if (TextUtils.isEmpty(entityData?.performStatus)) {
                error("请选择执行状态")
                return@Action1
            }
            if (TextUtils.isEmpty(entityData?.performStatusName)) {
                error("请选择执行状态")
                return@Action1
            }
            val data = mPhotoViewHolder!!.getData()
            if (Lists.isEmpty(data)) {
                error("请添加照片")
                return@Action1
            }
            showProgressView()
            // Only local images are uploaded. On success, the server images still kept are merged
            // with the uploaded ones and the count is compared with all the photos. For example, 2
            // kept plus 3 local gives 5; if only 2 uploads come back, 4 ≠ 5 and the submit stops.
            mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.getLocalImageOnly(), 120000L, 120000L, Action1 {
                val list = mutableListOf<ImageEntity>()
                val netImageOnly = mPhotoViewHolder!!.getNetImageOnly(entity.actPics)
                if (Lists.isNotEmpty(netImageOnly)) {
                    list.addAll(netImageOnly)
                }
                if (Lists.isNotEmpty(it)) {
                    list.addAll(it!!)
                }
                if (!Lists.equleSize(list, data)) {
                    dismissProgressView()
                    showToast("图片上传失败")
                    return@Action1
                }
                dismissProgressView()
                submit(list)
            }, Action0 {
                // Upload failure path: uses the holder's offline result instead, and submits only
                // if it is not empty.
                val uploadOffline = mPhotoViewHolder!!.uploadOffline(entity.actPics)
                if (Lists.isEmpty(uploadOffline)) {
                    error("请添加照片")
                    return@Action0
                }
                submit(uploadOffline)
            })
        })
    }

    /**
     * Reached from both upload paths. The ratio is checked here, not on the button, so an empty
     * ratio is caught after the photos are handled. actPics is replaced by the given list.
     */
    internal fun submit(imageData: List<ImageEntity>) {
        entityData?.verificationRatio = inputViewHolder?.getInputText()
        if (TextUtils.isEmpty(entityData?.verificationRatio)) {
            error("请填写核销比例")
            return
        }
        entityData?.exeId = exeId
        entityData?.terminalId = storeId
        entityData?.performDesc = remakeViewHolde?.getInputText()
        entityData?.actTerminalId = actTerminalId
        entityData?.styleId = styleId
        entityData?.displayType = displayType
        entityData?.visitId = visitId
        entityData?.actCode = actCode
        entityData?.customerName = customerName
        entityData?.customerCode = customerCode
        entityData?.actPics = imageData
        if (entityData != null) {
            showProgressView()
            mViewModel.saveStoreDisplayCheck(entityData!!)
        }
    }

    /**
     * A null value shows as an empty right-hand text.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    /**
     * Same row as createLineView, but with a click handler on its text view; the holder is
     * returned to the caller.
     */
    private fun createLineDialogView(left: String, right: String?, onClick: View.OnClickListener): TextViewHolder {
        val createLineView = TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
        createLineView.textView.setOnClickListener(onClick)
        return createLineView
    }

    /**
     * Passes results on to the photo holder together with make, the caption text built below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * Empty until the detail arrives, so make has a blank last line before then.
     */
    var terminalName = ""

    /**
     * Rebuilt on every read: the user's real name and the current time, then the cached address
     * (or empty), then the terminal name. trimIndent strips the shared indent and the blank first
     * and last lines. Global.user must be set, because `!!` throws otherwise.
     */
    val make: String
        get() = """
            ${Global.user!!.realName} ${TimeUtil.getCurrentTime()}
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            $terminalName
            """.trimIndent()
}
