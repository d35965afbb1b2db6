/*
 * Shows and edits a store display check. initView reads the launch intent into fields and asks
 * DisplayCheckViewModel for the check detail. The detail observer then builds either a read-only
 * page (createShowView) or an editable form (createEditView), chosen by the editable flag. In the
 * form, tag selector holders are built and preselected from codes on the loaded entity. The
 * confirm button uploads local photos through CommonViewModel, merges them with photos already on
 * the server, and passes them to submit, which copies selections and intent values into entityData
 * and saves it; the save observer posts RefreshDisplayEvent and closes the page.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayStyleEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagMuiltSelectObjViewHolder
import com.biz.viewholder.TagSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.visible
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.isVisible

import com.biz.base.PdfViewFragment
import com.biz.crm.entity.FileEntity
import com.biz.crm.viewholder.BottomSheetSelectableDialogHolder

import org.greenrobot.eventbus.EventBus

/**
 * 终端陈列
 *
 */
class DisplayZXCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {


    /**
     * Read from the intent once, on first access, and only used as the function tag on the photo
     * metadata built in createEditView.
     */
    private val mFunx: String? by lazy {
        intent?.getStringExtra("funX")
    }

    private var checkId: String? = null
    /**
     * Decides the last argument of planDisplayCheckDetail: 1 when false, null when true.
     */
    private var fromCheck = false
    private var storeId: String? = null
    private var actCode: String? = null
    private var actTerminalId: String? = null
    private var styleId: String? = null
    private var customerName: String? = null
    private var customerCode: String? = null
    private var brandCode: String? = null
    /**
     * Defaults to true when the extra is absent, so the editable form is built unless the caller
     * passes false.
     */
    private var editable = true
    private var longitude: String? = null
    private var latitude: String? = null

    /**
     * All selector holders stay null until createEditView builds them. Holders for sections hidden
     * by the brand rules stay null, and submit skips them through the null-safe calls.
     */
    var mLivelyPerformViewHolder: TagMuiltSelectObjViewHolder<DictTypeEntity>? = null
    var mDisplayPositionViewHolder: TagSelectObjViewHolder<DictTypeEntity>? = null
    var mFreezeDisplayViewHolder: TagMuiltSelectObjViewHolder<DisplayStyleEntity>? = null
    var mMultipleDisplayViewHolder: TagMuiltSelectObjViewHolder<DisplayStyleEntity>? = null
    var mProductDisplayViewHolder: TagMuiltSelectObjViewHolder<DisplayStyleEntity>? = null
    var mMultipleDisplayProdViewHolder: TagSelectObjViewHolder<DisplayStyleEntity>? = null
    var mTagSelectObjViewHolder: TagMuiltSelectObjViewHolder<DisplayStyleEntity>? = null
    /**
     * Set by whichever view builder ran. In edit mode it is the same object later passed to
     * saveStoreDisplayCheck, so submit's writes through entityData land on the saved entity.
     */
    private var entityData: DisplayCheckDetailEntity? = null
    /**
     * The photo holder whose add-image button was tapped last; onActivityResult forwards camera or
     * picker results only to this holder.
     */
    private var mCurrentPhotoViewHolder: AddPhotoViewHolder? = null
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    private var remakeViewHolde: VerticalInputViewHolder? = null


    /**
     * Used for photo upload and picture metadata saving, separately from the page's own
     * DisplayCheckViewModel.
     */
    internal var mCommonViewModel: CommonViewModel? = null

    /**
     * Both view models are created here, before initView runs, because initView observes
     * mViewModel right away.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        intent?.getStringExtra("title")?.let { title ->
            setTitle(title)
        }
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?: false
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        actCode = intent?.getStringExtra("actCode")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        actTerminalId = intent?.getStringExtra("actTerminalId")
        styleId = intent?.getStringExtra("styleId")
        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")
        brandCode = intent?.getStringExtra("brandCode")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        // Any emission closes the page: progress is hidden, list screens are told to refresh
        // through RefreshDisplayEvent, a toast is shown and the host finishes.
        mViewModel.saveStoreDisplayCheck.observe(this, Observer {
            dismissProgressView()
            EventBus.getDefault().post(RefreshDisplayEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
        mViewModel.storeDisplayCheckDetail.observe(this, Observer { entity ->
            dismissProgressView()
            // A null detail leaves the page empty apart from the title; the progress view is
            // already dismissed.
            if (entity == null) return@Observer
            if (editable) {
                createEditView(entity)
            } else {
                createShowView(entity)
            }
        })
        // The progress view shown here is dismissed by the storeDisplayCheckDetail observer.
        // Missing storeId, checkId and actCode are sent as empty strings, while the other ids may
        // be sent as null.
        showProgressView()
        mViewModel.planDisplayCheckDetail(
            storeId ?: "",
            checkId ?: "",
            actCode ?: "",
            actTerminalId,
            styleId,
            customerCode,
            if (!fromCheck) 1 else null
        )

    }

    /**
     * Read-only layout. It shows the same sections as the edit form, using display names already
     * stored on the entity.
     */
    private fun createShowView(entity: DisplayCheckDetailEntity) {
        this.entityData = entity
        OneTextViewHolder.createView(mLinearLayout, "执行信息", R.color.color_666666)
        createLineView("活动名称", entity.actName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("品牌", entity.brandName)
        // Brand rules shared with the edit form and submit: every brand except BRAND_CODE_LFY
        // shows the position and style rows, and only BRAND_CODE_MG and BRAND_CODE_LFY show the
        // multiple-point and freeze rows.
        if (brandCode != BRAND_CODE_LFY) {
            createLineView("C位陈列", entity.displayPositionName)
        }
        // The photo grid is added only when the entity already has pictures; otherwise no photo
        // section appears.
        if (!Lists.isEmpty(entity.actPics)) {
            val createPhotoView = ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                .setTitle("C位照片")
            val mSelectedMarkerInfoList = (entity.actPics?.map { it.imgUrl }) ?: Lists.newArrayList()
            createPhotoView.setData(mSelectedMarkerInfoList)
        }
        if (brandCode != BRAND_CODE_LFY) {
            createLineView("C位陈列形式", entity.styleName)
        }
        createLineView("货架陈列", entity.shelfDisplay)
        when(brandCode){
            BRAND_CODE_MG,BRAND_CODE_LFY->{
                createLineView("多点陈列(二次陈列)", entity.multipleDisplay)
                createLineView("多点陈列产品", entity.multipleProdDisplay)
                createLineView("冰冻化陈列", entity.freezeDisplay)
            }
        }
        createLineView("生动化陈列", entity.livelyPerformName)

        // Remark is shown as a non-editable input so it keeps the same look as the edit form.
        VerticalInputViewHolder.createView(mLinearLayout)
            .setTitle("备注")
            .setInputText(entity.remark)
            .setOnlyShow(true)
            .setIsMust(false)
    }

    /**
     * 终端陈列
     */
    private fun createEditView(entity: DisplayCheckDetailEntity) {
        // Builds the form top to bottom in display order. Each selector is created and then
        // preselected from the codes saved on the entity, so a reopened check shows its earlier
        // answers.
        this.entityData = entity
        OneTextViewHolder.createView(mLinearLayout, "执行信息", R.color.color_666666)
        createLineView("活动名称", entity.actName)
        if (!customerName.isNullOrBlank()) {
            createLineView("经销商名称", customerName)
        }
        createLineView("品牌", entity.brandName)
        if (brandCode != BRAND_CODE_LFY) {
            mDisplayPositionViewHolder = TagSelectObjViewHolder.createTagViewHolder(
                mLinearLayout,
                "C位陈列",
                entity.displayPositionList
            )
        }
        // The photo holder starts with the URLs of pictures already saved on the check. The tap
        // callback records which holder started a capture for onActivityResult.
        mPhotoViewHolder =
            AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, (entity.actPics?.map { it.imgUrl }) ?: Lists.newArrayList(), 5, 4)
                .setAddImageOnClickListener { currentPhotoViewHolder -> mCurrentPhotoViewHolder = currentPhotoViewHolder }
                .setTitle("陈列照片")

        // Metadata template attached to every photo taken in this holder; uploadPicMetaInfo later
        // fills in each picture's server path.
        val entity2 = PicMetaEntity()
        entity2.funX = mFunx
        entity2.imgFunName = "陈列拍照"

        mPhotoViewHolder?.setPicMetaInfo(entity2)
        if (brandCode != BRAND_CODE_LFY) {
            // With a saved code, the matching entry is selected. Without one, the first entry
            // whose extendMap has dictDesc equal to "1" becomes the default. indexOfFirst yields
            // -1 when nothing matches, and a null list also gives -1.
            val position = if (!entity.displayPositionCode.isNullOrBlank()) {
                entity.displayPositionList?.indexOfFirst { it.dictCode == entity.displayPositionCode } ?: -1
            } else {
                entity.displayPositionList?.indexOfFirst { it.extendMap?.get("dictDesc") == "1" } ?: -1
            }
            mDisplayPositionViewHolder?.selectPosition(position)
        }
        if (brandCode != BRAND_CODE_LFY) {
            mTagSelectObjViewHolder = TagMuiltSelectObjViewHolder.createTagViewHolder(
                mLinearLayout,
                "C位陈列形式",
                entity.styleList
            )
            // Multi-select preselection matches each code in the stored comma-separated string. For
            // example, a styleCode of "A1,B2" selects entries whose styleCode is "A1" or "B2".
            if (!entity.styleCode.isNullOrBlank()) {
                entity.styleList?.forEachIndexed { index, displayStyleEntity ->
                    if (!TextUtils.isEmpty(displayStyleEntity.styleCode)) {
                        // Entries with an empty styleCode are skipped above, so the non-null
                        // assertion here only sees non-empty codes.
                        if (entity.styleCode?.split(",")?.map { it.trim() }?.contains(displayStyleEntity.styleCode!!) == true) mTagSelectObjViewHolder?.selectPosition(index)
                    }
                }

            }

        }
        mProductDisplayViewHolder =
            TagMuiltSelectObjViewHolder.createTagViewHolder(mLinearLayout, "货架陈列", entity.shelfDisplayList)
        // Shelf display matches each code in its stored comma-separated string and is shown for
        // every brand.
        if (!entity.shelfDisplayCode.isNullOrBlank()) {
            entity.shelfDisplayList?.forEachIndexed { index, displayStyleEntity ->
                if (!TextUtils.isEmpty(displayStyleEntity.styleCode)) {
                    if (entity.shelfDisplayCode?.split(",")?.map { it.trim() }?.contains(displayStyleEntity.styleCode!!) == true) mProductDisplayViewHolder?.selectPosition(index)
                }
            }

        }

        // These three sections exist only for BRAND_CODE_LFY and BRAND_CODE_MG. submit reads them
        // under the same condition.
        if (brandCode == BRAND_CODE_LFY || brandCode == BRAND_CODE_MG) {
            mMultipleDisplayViewHolder = TagMuiltSelectObjViewHolder.createTagViewHolder(
                mLinearLayout,
                "多点陈列(二次陈列)",
                entity.multipleDisplayList
            )

            if (!entity.multipleDisplayCode.isNullOrBlank()) {
                entity.multipleDisplayList?.forEachIndexed { index, displayStyleEntity ->
                    if (!TextUtils.isEmpty(displayStyleEntity.styleCode)) {
                        if (entity.multipleDisplayCode?.split(",")?.map { it.trim() }?.contains(displayStyleEntity.styleCode!!) == true) mMultipleDisplayViewHolder?.selectPosition(
                            index
                        )
                    }
                }
            }
            mMultipleDisplayProdViewHolder = TagSelectObjViewHolder.createTagViewHolder(
                mLinearLayout,
                "多点陈列产品",
                entity.multipleProdDisplayList
            )
            // This selector is single-choice, so it needs an exact styleCode match rather than the
            // substring test used by the multi-select sections.
            if (!entity.multipleProdDisplayCode.isNullOrBlank()) {
                val position =
                    entity.multipleProdDisplayList?.indexOfFirst { it.styleCode == entity.multipleProdDisplayCode } ?: -1
                mMultipleDisplayProdViewHolder?.selectPosition(position)
            }
            mFreezeDisplayViewHolder =
                TagMuiltSelectObjViewHolder.createTagViewHolder(mLinearLayout, "冰冻化陈列", entity.freezeDisplayList)
            if (!entity.freezeDisplayCode.isNullOrBlank()) {
                entity.freezeDisplayList?.forEachIndexed { index, displayStyleEntity ->
                    if (!TextUtils.isEmpty(displayStyleEntity.styleCode)) {
                        if (entity.freezeDisplayCode?.split(",")?.map { it.trim() }?.contains(displayStyleEntity.styleCode!!) == true) mFreezeDisplayViewHolder?.selectPosition(
                            index
                        )
                    }
                }
            }
        }
        mLivelyPerformViewHolder =
            TagMuiltSelectObjViewHolder.createTagViewHolder(mLinearLayout, "生动化陈列", entity.livelyPerformList)

        // Lively-perform entries are dictionary items, so they are matched by dictCode against the
        // livelyPerform string. A null livelyPerform selects nothing.
        entity.livelyPerformList?.forEachIndexed { index, livelyPerformEntity ->
            if (!TextUtils.isEmpty(livelyPerformEntity.dictCode)) {
                if (entity.livelyPerform?.split(",")?.map { it.trim() }?.contains(livelyPerformEntity.dictCode!!) == true) mLivelyPerformViewHolder?.selectPosition(
                    index
                )
            }
        }
        // The "more" link exists only when the style selector was built, meaning brands other than
        // BRAND_CODE_LFY.
        mTagSelectObjViewHolder?.tvMore?.let { view ->
            view.visible()
            view.onClick {
                // With several files the user picks one from a bottom sheet, and only FileEntity
                // items open as PDF. A single file opens directly. A null or empty list makes the
                // click do nothing.
                entity.fileList?.let { fileList ->
                    if(fileList.size>1){
                        BottomSheetSelectableDialogHolder.createDialog(
                            activity!!, 0, fileList
                        ) { adapter, _, position ->
                            adapter.getItem(position).also {
                                if (it is FileEntity) {
                                    PdfViewFragment.start(activity, it.urlPath)
                                }
                            }
                        }
                    }else if(fileList.size == 1){
                        PdfViewFragment.start(activity, fileList[0].urlPath)
                    }
                }
            }
        }
        // Asynchronously gives the photo holder the current location, along with the prompt text
        // it uses when location could not be obtained.
        QueryLocUtil.getInstance(activity).queryLoc { location ->
            mPhotoViewHolder?.let {
                it.setDefalultLocation(
                    location,
                    true,
                    "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照"
                )
            }
        }

        // Kept in a field because submit reads the remark text from it.
        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout).apply {
            setTitle("备注")
            setInputText(entity.remark)
            setHint("请输入")
            setIsMust(false)
        }

        // The progress view is shown here. On the upload callback it is dismissed, and submit
        // shows it again until the save observer hides it.
        OneButtonViewHolder.createView(mLlContent, "确定") {
            showProgressView()
            mCommonViewModel?.uploadFileWithTimeOut(
                if (mPhotoViewHolder != null && mPhotoViewHolder!!.itemView != null && !mPhotoViewHolder!!.itemView.isVisible) {
                    Lists.newArrayList()
                } else {
                    mPhotoViewHolder!!.localImageOnly
                },
                120 * 1000.toLong(),
                120 * 1000.toLong(),
                { list ->
                    val mList = ArrayList<ImageEntity>()
                    // Pictures already on the server that are still kept in the holder go first,
                    // followed by the newly uploaded ones; this merged list replaces actPics in
                    // submit.
                    val netList = mPhotoViewHolder!!.getNetImageOnly(entity.actPics)
                    if (Lists.isNotEmpty(netList)) {
                        mList.addAll(netList)
                    }
                    if (Lists.isNotEmpty(list)) {
                        mList.addAll(list)
                    }
                    dismissProgressView()
                    // The check is submitted before metadata is saved. uploadPicMetaInfo needs the
                    // final list because it matches pictures by fileName.
                    submit(entity, mList)
                    uploadPicMetaInfo(mList, mPhotoViewHolder)
                }
            ) {
                // The second callback takes its list from the holder's uploadOffline. An empty
                // result stops here without submitting or saving metadata.
                val list = mPhotoViewHolder!!.uploadOffline(entity.actPics)
                if (Lists.isEmpty(list)) {
                    dismissProgressView()
                    return@uploadFileWithTimeOut
                }
                submit(entity, list)
                uploadPicMetaInfo(list, mPhotoViewHolder)
            }
        }
    }

    /**
     * For each picture with captured metadata in the holder, the metadata is given the picture's
     * URL as filePath and saved. Pictures without a picData entry, such as ones loaded from the
     * server, are skipped.
     */
    internal fun uploadPicMetaInfo(imgs: List<ImageEntity>, addPhotoViewHolder: AddPhotoViewHolder?) {
        if (addPhotoViewHolder != null) for (entity in imgs) {
            val mData = addPhotoViewHolder.picData[entity.fileName]
            if (mData != null) {
                mData.filePath = entity.imgUrl
                mCommonViewModel?.savePicMetadata(mData)
            }
        }
    }

    /**
     * Copies the form state into entityData and saves it. Multi-select sections overwrite their
     * code and name only when something is selected, so clearing every tag keeps the previously
     * stored values.
     */
    internal fun submit(entity: DisplayCheckDetailEntity, imageData: List<ImageEntity>) {
        entityData?.remark = remakeViewHolde?.inputText
        if (brandCode != BRAND_CODE_LFY) {
            // Single-choice selection is copied only when one exists; otherwise the loaded code
            // and name stay as they were.
            mDisplayPositionViewHolder?.selectObject?.let { selectObject->
                entityData?.displayPositionCode = selectObject.dictCode
                entityData?.displayPositionName = selectObject.dictValue
            }
        }
        mTagSelectObjViewHolder?.selectorTag?.let { selectorTag ->
            if (selectorTag.isNotEmpty()) {
                // Codes and names are joined through IdsUtil in the same tag order, so the two
                // strings stay aligned. An empty string is stored if IdsUtil returns null.
                entityData?.styleCode = IdsUtil.toString(selectorTag.map { item -> item.styleCode }) ?: ""
                entityData?.styleName = IdsUtil.toString(selectorTag.map { item -> item.styleName }) ?: ""
            }
        }
        mProductDisplayViewHolder?.selectorTag?.let { selectorTag ->
            if (selectorTag.isNotEmpty()) {
                entityData?.shelfDisplayCode = IdsUtil.toString(selectorTag.map { item -> item.styleCode }) ?: ""
                entityData?.shelfDisplay = IdsUtil.toString(selectorTag.map { item -> item.styleName }) ?: ""
            }
        }
        // Same brand condition as in createEditView, so holders created there are the ones read
        // here.
        if (brandCode == BRAND_CODE_LFY || brandCode == BRAND_CODE_MG) {
            mMultipleDisplayViewHolder?.selectorTag?.let { selectorTag ->
                if (selectorTag.isNotEmpty()) {
                    entityData?.multipleDisplayCode = IdsUtil.toString(selectorTag.map { item -> item.styleCode }) ?: ""
                    entityData?.multipleDisplay = IdsUtil.toString(selectorTag.map { item -> item.styleName }) ?: ""
                }
            }
            mMultipleDisplayProdViewHolder?.selectObject?.let { selectObject->
                entityData?.multipleProdDisplayCode = selectObject.styleCode
                entityData?.multipleProdDisplay = selectObject.styleName
            }
            mFreezeDisplayViewHolder?.selectorTag?.let { selectorTag ->
                if (selectorTag.isNotEmpty()) {
                    entityData?.freezeDisplayCode = IdsUtil.toString(selectorTag.map { item -> item.styleCode }) ?: ""
                    entityData?.freezeDisplay = IdsUtil.toString(selectorTag.map { item -> item.styleName }) ?: ""
                }
            }

        }
        // Unlike the other multi-select sections, lively perform is written even when the
        // selection is empty, which clears the stored value.
        mLivelyPerformViewHolder?.selectorTag?.let { selectorTag ->
            entityData?.livelyPerform = IdsUtil.toString(selectorTag.map { item -> item.dictCode }) ?: ""
            entityData?.livelyPerformName = IdsUtil.toString(selectorTag.map { item -> item.dictValue }) ?: ""
        }

        // Intent-supplied ids overwrite whatever the loaded entity held, so the save is tied to
        // this visit and terminal.
        showProgressView()
        entityData?.visitId = checkId
        entityData?.terminalId = storeId
        entityData?.actPics = imageData
        entityData?.actTerminalId = actTerminalId
        entityData?.styleId = styleId
        entityData?.customerName = customerName
        entityData?.customerCode = customerCode
        mViewModel.saveStoreDisplayCheck(entity)
    }

    /**
     * Null values on the right are shown as empty text rather than the word null.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes temporary pictures the photo holder created, once the view goes away.
        mPhotoViewHolder?.deleteTempPic()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the holder that started the capture, together with the watermark text
        // from make.
        mCurrentPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, this.make)
    }

    /**
     * Watermark text, rebuilt on each read: current time, user real name, cached address and
     * terminal name, one per line.
     */
    val make get() = """
            ${TimeUtil.getCurrentTime()}
            ${Global.user!!.realName}
            ${LocationCache.getInstance().getLocationInfo().address ?: ""}
            ${intent.getStringExtra("terminalName")}
            """.trimIndent()
        .let { str ->
            if (latitude != null && longitude != null) {
                // The distance line is added only when both coordinates came from the intent and
                // latitude is not exactly the text "0.0". Unparseable coordinates count as 0.0 in
                // the calculation.
                if (!TextUtils.equals(latitude, "0.0")) {
                    // Straight-line distance between the terminal position from the intent and the
                    // cached current position, formatted by LocationUtil.
                    val margins = LocationUtil.getDistance(
                        DistanceUtil.getDistance(
                            LatLng(
                                latitude?.toDoubleOrNull() ?: 0.0,
                                longitude?.toDoubleOrNull() ?: 0.0
                            ), LatLng(
                                LocationCache.getInstance().lat(),
                                LocationCache.getInstance().lon()
                            )
                        )
                    )

                    // Appended as a new line after the four watermark lines. The same distance is
                    // also logged with the terminal name and this class name.
                    val marginStr = "${str}\n偏差$margins"
                    LocationLogger().logLocation(
                        LatLng(
                            latitude?.toDoubleOrNull() ?: 0.0,
                            longitude?.toDoubleOrNull() ?: 0.0
                        ), intent.getStringExtra("terminalName"), margins,this.javaClass.name
                    )
                    return@let marginStr
                }
            }
            // Without usable terminal coordinates, the watermark is just the four base lines.
            str
        }


    /**
     * brandCode from the intent is compared with these codes to decide which sections are built,
     * shown and submitted.
     */
    companion object {
        const val BRAND_CODE_XPP = "X"
        const val BRAND_CODE_MG = "G"
        const val BRAND_CODE_LFY = "L"
    }
}
