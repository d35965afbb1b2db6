/*
 * Builds a display-check screen from intent extras and saves the checker's verdict on it. initView
 * reads the extras, subscribes to the view model's detail and save results, then asks for the
 * detail. The detail arrives as one entity, which is rendered read-only or as an edit form
 * depending on the editable flag. In edit mode, the confirm button uploads the activity photos
 * through CommonViewModel. submit then copies the form state and intent values onto that same
 * entity and hands it to the save call, whose observer posts a refresh event and closes the
 * screen.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.CheckBoxViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.util.Maps
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagSelectObjViewHolder
import com.biz.viewholder.TagViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1

class DisplayZXCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {

    private var mTagViewHolder: TagViewHolder? = null
    private var mOneTextViewHolder: OneTextViewHolder? = null
    private var mCheckBoxViewHolder: CheckBoxViewHolder? = null
    /**
     * The detail entity currently rendered; submit writes the verdict, reasons, photos and intent
     * values into it before saving, so it must be set by one of the create methods first.
     */
    private var entityData:DisplayCheckDetailEntity? = null

    /**
     * Read lazily from the intent on first use and copied into the photo metadata of the edit
     * form.
     */
    private val mFunx: String? by lazy { intent?.getStringExtra("funX") }
    private var exeId: String? = null
    private var displayType: String? = null
    private var storeId: String? = null
    private var visitId: String? = null
    private var actCode: String? = null
    /**
     * Public and non-null because the make getter puts it on the last line of its text.
     */
    var terminalName: String = ""
    private var actTerminalId: String? = null
    /**
     * Defaults to true both when the extra is absent and when there is no intent, so the edit form
     * is the fallback.
     */
    private var editable: Boolean = true
    private var styleId: String? = null
    private var customerName: String? = null
    private var customerCode: String? = null
    var brandCode: String? = null


    override fun initView(view: View) {
        super.initView(view)
        title = "陈列检查"
        exeId = intent?.getStringExtra("exeId")
        displayType = intent?.getStringExtra("displayType")
        storeId = intent?.getStringExtra("storeId")
        visitId = intent?.getStringExtra("visitId")
        actCode = intent?.getStringExtra("actCode")
        terminalName = intent?.getStringExtra("terminalName") ?: ""
        actTerminalId = intent?.getStringExtra("actTerminalId")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        styleId = intent?.getStringExtra("styleId")
        brandCode = intent?.getStringExtra("brandCode")
        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")

        // Both observers are registered before the request on the last lines of this method, so
        // its result is delivered to them.
        mViewModel.saveStoreDisplayCheck.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            EventBus.getDefault().post(RefreshDisplayEvent())
            finish()
        })

        mViewModel.storeDisplayCheckDetail.observe(this, Observer {
            dismissProgressView()
            // A null detail only clears the progress view and builds nothing.
            if (null == it) return@Observer
            if (editable) {
                createEditView(it)
            } else {
                createShowView(it)
            }
        })
        showProgressView()
        // The first four ids fall back to an empty string, while styleId, customerCode and
        // brandCode go through as they are, possibly null.
        mViewModel.storeDisplayCheckDetail(storeId
            ?: "", visitId ?: "", actCode
            ?: "", actTerminalId ?: "", styleId, customerCode, brandCode)
    }

    private var mDisplayPositionViewHolder: TagSelectObjViewHolder<DictTypeEntity>? = null
    private var remakeViewHolde: VerticalInputViewHolder? = null

    /**
     * Read-only rendering: every value becomes a label row, and the stored reason codes are
     * translated to their descriptions.
     */
    private fun createShowView(entity: DisplayCheckDetailEntity) {
        this.entityData = entity
        OneTextViewHolder.createView(mLinearLayout, "执行信息", R.color.color_666666)
        title = entity.actName
        createLineView("活动名称", entity.actName)
        if (!customerName.isNullOrBlank()) createLineView("经销商名称", customerName)
        createLineView("品牌", entity.brandName)
        // Brand "L" hides the C-position rows; every other brand, including a null one, shows
        // them.
        val isNotBSE="L" != brandCode
        if (isNotBSE) {
            createLineView("C位陈列", entity.displayPositionName ?: "")
            createLineView("C位陈列形式", entity.styleName)
        }

        createLineView("货架陈列", entity.shelfDisplay ?: "")
        // Only brands "G" and "L" get the multi-point, multi-point product and frozen rows.
        when (brandCode) {
            "G", "L" -> {
                createLineView("多点陈列(二次陈列)", entity.multipleDisplay ?: "")
                createLineView("多点陈列产品", entity.multipleProdDisplay ?: "")
                createLineView("冰冻化陈列", entity.freezeDisplay ?: "")
            }
        }
        createLineView("生动化陈列", entity.livelyPerformName ?: "")
        val showPhotoViewHolder = ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                .setTitle("陈列照片")
        showPhotoViewHolder.setData(entity.cpPics?.map { it.imgUrl })

        createLineView("核销信息", "")
        createLineView("C位检查", entity.cpDisplayName ?: "")
        val list = Lists.newArrayList<String>()
        entity.unFitReasonList?.let {
            it.forEach {
                // A reason description is kept when the stored reason string contains that
                // reason's code, so several codes stored together list several descriptions.
                if (IdsUtil.getList(entity.unQualifiedReason).contains(it.dictCode.getNonNullString())) {
                    list.add(it.dictDesc.getNonNullString())
                }
            }
        }
        // Only "1" reads as 是; "0", null or any other value show 否, but the reasons row appears
        // only for exactly "0".
        createLineView("是否合格", if (TextUtils.equals(entity.isQualified, "1")) "是" else "否")
        if (TextUtils.equals(entity.isQualified, "0")) {
            createLineView("不合格原因", IdsUtil.toString(list))
        }

        val showPhotoViewHolder1 = ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                .setTitle("活动拍照")
        showPhotoViewHolder1.setData(entity.actPics?.map { it.imgUrl })
        VerticalInputViewHolder.createView(mLinearLayout).setOnlyShow(true).setInputText(entity.performDesc).setTitle("执行描述")
    }

    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    var mCommonViewModel: CommonViewModel? = null
    /**
     * Both view models are created here, before initView runs and uses mViewModel;
     * mCommonViewModel is later used only for the photo upload.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    fun getMDisplayPositionViewHolder(): TagSelectObjViewHolder<DictTypeEntity>? {
        return mDisplayPositionViewHolder
    }

    fun setMDisplayPositionViewHolder(mDisplayPositionViewHolder: TagSelectObjViewHolder<DictTypeEntity>?) {
        this.mDisplayPositionViewHolder = mDisplayPositionViewHolder
    }

    /**
     * Builds the same info rows as createShowView, then the editable part: C-position picker,
     * qualified tags, reason checkboxes, activity photos, description and confirm button.
     */
    private fun createEditView(entity: DisplayCheckDetailEntity) {
        this.entityData = entity
        OneTextViewHolder.createView(mLinearLayout, "执行信息", R.color.color_666666)
        title = entity.actName
        createLineView("活动名称", entity.actName)
        if (!customerName.isNullOrBlank()) createLineView("经销商名称", customerName)
        createLineView("品牌", entity.brandName)
        val isNotBSE="L" != brandCode
        if (isNotBSE) {
            createLineView("C位陈列", entity.displayPositionName ?: "")
            createLineView("C位陈列形式", entity.styleName)
        }

        createLineView("货架陈列", entity.shelfDisplay ?: "")
        when (brandCode) {
            "G", "L" -> {
                createLineView("多点陈列(二次陈列)", entity.multipleDisplay?: "")
                createLineView("多点陈列产品", entity.multipleProdDisplay ?: "")
                createLineView("冰冻化陈列", entity.freezeDisplay ?: "")
            }
        }
        createLineView("生动化陈列", entity.livelyPerformName ?: "")
        val showPhotoViewHolder = ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                .setTitle("陈列照片")
        showPhotoViewHolder.setData(entity.cpPics?.map { it.imgUrl })

        OneTextViewHolder.createView(mLinearLayout, "核销信息", R.color.color_666666)
        // With no checked position yet, the planned position is copied in, so the picker below can
        // preselect what was planned.
        if (entity.cpDisplayCode == null) {
            entity.cpDisplayCode = entity.displayPositionCode
            entity.cpDisplayName = entity.displayPositionName
        }
        if (isNotBSE) {
            val tagSelectObjViewHolder = TagSelectObjViewHolder
                    .createTagViewHolder(mLinearLayout, "C位检查", entity.displayPositionList)

            if(entity.displayPositionCode.isNullOrBlank()){
                // no display position yet: preselect the first option marked as default
                var index=-1
                // return@forEachIndexed only skips to the next item, so the index == -1 guard
                // keeps the first match; options [x, y(dictDesc "1"), z(dictDesc "1")] give index
                // 1, and no match leaves -1.
                entity.displayPositionList?.forEachIndexed { i, it ->
                    if(index == -1 && it.extendMap?.containsKey("dictDesc") == true){
                        if(it.extendMap?.get("dictDesc")=="1"){
                            index=i
                            return@forEachIndexed
                        }
                    }
                }
                tagSelectObjViewHolder.selectPosition(index)
            }else{
                // Same first-match search, here by dictCode against cpDisplayCode; it is usually
                // the planned code copied in above.
                var i = -1;
                entity.displayPositionList?.forEachIndexed { index, it ->
                    if (i == -1 && it.dictCode == entity.cpDisplayCode) {
                        i = index
                        return@forEachIndexed
                    }
                }
                tagSelectObjViewHolder.selectPosition(i)
            }
            mDisplayPositionViewHolder = tagSelectObjViewHolder
        }
        val map = Maps.newLinkedHashMap<String, Any>()
        map["是"] = "1"
        map["否"] = "0"
        // The map keeps insertion order, so 是→"1" is position 0 and 否→"0" is position 1; picking
        // "1" hides the reason header and checkboxes, and picking anything else shows them.
        mTagViewHolder = TagViewHolder
                .createConfigTagViewHolder(mLinearLayout, "是否合格", map, Action1 {
                    run {
                        if(it is String){
                            val boolean =it
                            mCheckBoxViewHolder?.itemView?.visibility = if (boolean == "1") View.GONE else View.VISIBLE
                            mOneTextViewHolder?.itemView?.visibility = if (boolean == "1") View.GONE else View.VISIBLE
                        }

                    }
                }).setIsMust(true)
                .selectPosition(if (TextUtils.equals(entity.isQualified, "0")) 1 else 0)

        mOneTextViewHolder = OneTextViewHolder.createView(mLinearLayout, "不合格原因", R.color.color_666666, true)
                .setBackgroundColor(R.color.white)
        val list = Lists.newArrayList<String>()
        val checkedChangeListener = Lists.newArrayList<CompoundButton.OnCheckedChangeListener>()
        // The labels and listeners are built in the same order as unFitReasonList, so each
        // checkbox toggles isSelected on its own reason entity, and submit reads that flag.
        entity.unFitReasonList?.forEach {
            list.add(it.dictDesc ?: "")
            checkedChangeListener.add(CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> it.isSelected = isChecked })
        }
        mCheckBoxViewHolder = CheckBoxViewHolder.createViewCheck(mLinearLayout, list, checkedChangeListener)

        mCheckBoxViewHolder?.checkBox?.forEachIndexed { index, it ->
            // Initial ticks come from matching each checkbox's reason code against the entries
            // parsed from unQualifiedReason.
            it.isChecked = IdsUtil.getList(entity.unQualifiedReason).contains(entity.unFitReasonList?.getOrNull(index)?.dictCode)
        }

        // The reason views start hidden and are shown only for "0", which matches the tag
        // preselected above; from then on the tag callback drives them.
        mCheckBoxViewHolder?.itemView?.visibility = View.GONE
        mOneTextViewHolder?.itemView?.visibility = View.GONE
        if (TextUtils.equals(entity.isQualified, "0")) {
            mCheckBoxViewHolder?.itemView?.visibility = View.VISIBLE
            mOneTextViewHolder?.itemView?.visibility = View.VISIBLE
        }


        // Existing activity photos are passed in by URL so they show again and count toward the
        // total checked on submit.
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, entity.actPics?.map { it.imgUrl }, 5, 4)
        mPhotoViewHolder!!.setText(com.biz.sfa.xpp.R.id.textView1, "活动拍照")
        mPhotoViewHolder!!.setIsMust(true)

        val picMetaEntity = PicMetaEntity()
        picMetaEntity.funX = mFunx
        picMetaEntity.imgFunName = "活动拍照"
        mPhotoViewHolder?.setPicMetaInfo(picMetaEntity)

        // The location result is handed to the photo holder together with the message to show when
        // locating fails.
        QueryLocUtil.getInstance(activity).queryLoc(Action1 {
                    run {
                        mPhotoViewHolder?.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
                    }
        })

        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout)
        remakeViewHolde?.let {
            remakeViewHolde?.setTitle("执行描述")
            remakeViewHolde?.setHint("请输入")
            it.setText(R.id.edit1, entity.performDesc)
        }

        OneButtonViewHolder.createView(mLlContent, "确定", Action1 {
            run {
                // For brands other than "L", the picker choice becomes the checked position; with
                // no selection, the copied planned values stay.
                if ("L" != brandCode) {
                    mDisplayPositionViewHolder?.selectObject?.let {
                        entityData?.cpDisplayCode = it.dictCode
                        entityData?.cpDisplayName = it.dictValue
                    }
                }

                val allImgs = mPhotoViewHolder!!.data
                if (Lists.isEmpty(allImgs)) {
                    error("请添加照片")
                } else {
                    showProgressView()
                    // Only local images are uploaded, with 120000 for both timeouts. In the
                    // success callback, the already-uploaded images plus the newly uploaded ones
                    // must add up to the count in allImgs: for example, 2 existing and 3 new give
                    // 5 of 5 and submit, while only 2 returned give 4 of 5 and a toast without
                    // submitting.
                    mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly, 120000, 120000, Action1 {
                        val imageData: MutableList<ImageEntity> = ArrayList()
                        val netImageOnly = mPhotoViewHolder!!.getNetImageOnly(entity.actPics)
                        if (Lists.isNotEmpty(netImageOnly)) {
                            imageData.addAll(netImageOnly)
                        }
                        if (Lists.isNotEmpty(it)) {
                            imageData.addAll(it)
                        }
                        if (!Lists.equleSize(imageData, allImgs)) {
                            dismissProgressView()
                            showToast("图片上传失败")
                        } else {
                            dismissProgressView()
                            submit(entity, imageData)
                        }
                    }, Action0 {
                        // The second callback takes the offline path: it builds the image list
                        // through uploadOffline and submits it if the list is not empty.
                        val imageData = mPhotoViewHolder!!.uploadOffline(entity.actPics)
                        if (Lists.isEmpty(imageData)) {
                            error("请添加照片")
                        } else {
                            submit(entity, imageData)
                        }
                    })
                }
            }

        })
    }

    /**
     * Turns the form state into the entity to save; it returns early with a toast when the
     * qualified tag is unset, or when the entity is unqualified and has no reasons.
     */
    fun submit(entity: DisplayCheckDetailEntity, imageData: List<ImageEntity>) {
        if (null != mTagViewHolder) {
            // The tag's value is the map value, "1" or "0"; a missing or non-String selection
            // becomes null and stops the submit.
            val selectObject = mTagViewHolder?.selectObject as? String?
            entityData?.isQualified = selectObject
            if (null == entityData?.isQualified) {
                showToast("是否合格为必选")
                return
            }
        }
        if (null != entityData?.unFitReasonList) {
            val list: MutableList<String> = Lists.newArrayList()
            // entity and entityData are the same object when called from createEditView, so the
            // selected flags come from the checkbox listeners.
            entity.unFitReasonList!!.forEach {
                if (it.isSelected) {
                    list.add(it.dictCode ?: "")
                }
            }
            // Selected codes are joined with commas; reasons A and C ticked give "A,C", and none
            // ticked give whatever IdsUtil.toString returns for an empty list.
            entityData?.unQualifiedReason = IdsUtil.toString(list, ",")
        }
        // A qualified result always clears the reasons, even if boxes are still ticked while
        // hidden.
        if (TextUtils.equals(entityData?.isQualified, "1")) {
            entityData?.unQualifiedReason = ""
        } else {
            if (TextUtils.isEmpty(entityData?.unQualifiedReason)) {
                showToast("不合格原因必填")
                return
            }
        }

        // The ids come from the intent rather than the server detail, so what is saved matches the
        // screen's launch arguments.
        entityData?.visitId = visitId
        entityData?.exeId = exeId
        entityData?.terminalId = storeId
        entityData?.styleId = styleId
        entityData?.actTerminalId=actTerminalId
        entityData?.displayType=displayType
        entityData?.performDesc = remakeViewHolde?.getInputText()
        entityData?.customerName = customerName
        entityData?.customerCode = customerCode
        // The photo list replaces the one loaded with the detail and holds both the kept and the
        // newly uploaded images.
        entityData?.actPics = imageData

        entityData?.let {
            showProgressView()
            mViewModel.saveStoreDisplayCheck(it)
        }
    }

    /**
     * Null values show as empty text rather than failing.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //删除缓存的本地照片
        mPhotoViewHolder?.deleteTempPic()
    }

    private fun createLineDialogView(left: String, right: String?, onClick: View.OnClickListener): TextViewHolder {
        return TextViewHolder.createSelectView(mLinearLayout, left, right ?: "", onClick)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The make text is built fresh for every result, so the time and cached address are those
        // at the moment the photo returns.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * Three lines: the user's real name with the current time, the cached location address or an
     * empty string, and terminalName; getUser() must not be null here.
     */
    val make: String
        get() {
            val time = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
            val address: String = LocationCache.getInstance().locationInfo.address ?: ""
            return """
            $time
            $address
            $terminalName
            """.trimIndent()
        }
}
