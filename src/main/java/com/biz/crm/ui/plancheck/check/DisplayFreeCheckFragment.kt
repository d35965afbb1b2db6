/*
 * Shows a store's free-display check as four photo sections (routine shelf, freezer, materials,
 * price tag) and submits them. When the screen opens it requests the record, then builds either
 * read-only photo lists or editable AddPhotoViewHolder sections, depending on the "editable"
 * extra. On confirm, new local photos from all sections go up in one batch upload. The returned
 * images are sorted back into their sections by file name and saved together with the existing
 * network images, and each image's picture metadata is saved afterwards. Camera results reach
 * whichever section last asked for a photo, and getMake supplies the watermark text for them.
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
import com.biz.crm.entity.FreeDisplayRecordEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1

class DisplayFreeCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {
    /**
     * Store coordinates taken from the intent as strings; getMake compares them with the cached
     * current location to compute the deviation.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    /**
     * Defaults to true, so a missing extra opens the editable form.
     */
    private var editable:Boolean = true
    private var checkId: String? = null
    private var storeId: String? = null
    /**
     * The section that last started an image pick; onActivityResult forwards camera results only
     * to this holder, and nothing is forwarded while it is null.
     */
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    private var mPhotoViewHolder1: AddPhotoViewHolder? = null
    private var mPhotoViewHolder2: AddPhotoViewHolder? = null
    private var mPhotoViewHolder3: AddPhotoViewHolder? = null
    private var mPhotoViewHolder4: AddPhotoViewHolder? = null

    /**
     * Read once from the intent on first use and copied into every section's PicMetaEntity as
     * funX.
     */
    private val mFunx : String? by lazy { intent?.getStringExtra("funX") }
    private var mCommonViewModel: CommonViewModel? = null
    /**
     * Both view models are created here, before initView, because initView observes and calls
     * mViewModel right away.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) = with(view){
        super.initView(view)
        setTitle("免费陈列")
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        // Registered before any save can be sent; a successful save dismisses progress, posts
        // RefreshDisplayEvent so other screens reload, and closes this screen.
        mViewModel.saveStoreDisplayCheck.observe(this@DisplayFreeCheckFragment, Observer {
            dismissProgressView()
            EventBus.getDefault().post(RefreshDisplayEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
        // Progress stays visible until the record observer below fires.
        showProgressView()
        mViewModel.getFreeDisplayInfo(checkId, storeId)
        mViewModel.mFreeDisplayRecord.observe(this@DisplayFreeCheckFragment, Observer {
            dismissProgressView()
            // A null record only dismisses progress and leaves the page empty, with no sections
            // and no confirm button.
            if (it != null) {
                if(editable){
                    createView(it)
                }else{
                    // The read-only branch uses the *ArrList fields and creates no holders or
                    // button, so nothing here can be submitted.
                    OneTextViewHolder.createView(mLinearLayout,"常规货架陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("正常销售状态的产品在店内同品类货架上陈列").setData(it.getRoutineArrList())
                    OneTextViewHolder.createView(mLinearLayout,"冰冻化陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("利用公司投放的冰冻设备或店方冷冻设备进行产品陈列").setData(it.getIceArrList())

                    OneTextViewHolder.createView(mLinearLayout,"物料陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("利用公司的物料配合进行产品陈列").setData(it.getMatArrList())

                    OneTextViewHolder.createView(mLinearLayout,"价格签", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("照片").setData(it.getPriceArrList())

                }
            }
        })
    }

    /**
     * Builds the four editable sections in a fixed order: routine, freezer, materials, price tag.
     * Each section gets a caption, a holder that is pre-filled with the record's existing image
     * URLs (an empty list when a field is null), a pick listener and metadata. The holder fields
     * are assigned here and read later with !!, so submit and onActivityResult rely on this having
     * run first.
     */
    fun createView(freeDisplayRecordEntity: FreeDisplayRecordEntity?) {
        freeDisplayRecordEntity?.let {
            OneTextViewHolder.createView(mLinearLayout,"常规货架陈列", R.color.color_666666)
            mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, freeDisplayRecordEntity.routineArr?.map { it.imgUrl } ?: Lists.newArrayList(), 5, 4)
            mPhotoViewHolder1!!.setText(com.biz.sfa.xpp.R.id.textView1, "正常销售状态的产品在店内同品类货架上陈列")
            // Each section's listener records itself as mPhotoViewHolder, so the next
            // onActivityResult is delivered to the section the user tapped.
            mPhotoViewHolder1!!.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
                override fun call(t: AddPhotoViewHolder?) {
                    mPhotoViewHolder = t
                }
            })
            // This metadata tags photos with funX and the section name; uploadPicMetaInfo later
            // reads the matching entries back through picData.
            mPhotoViewHolder1!!.setPicMetaInfo(PicMetaEntity().apply {
                funX = mFunx
                imgFunName = "常规货架陈列"
            })

            OneTextViewHolder.createView(mLinearLayout,"冰冻化陈列", R.color.color_666666)
            mPhotoViewHolder2 =  AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, freeDisplayRecordEntity.iceArr?.map { it.imgUrl } ?: Lists.newArrayList(), 5, 4)
            mPhotoViewHolder2!!.setText(com.biz.sfa.xpp.R.id.textView1, "利用公司投放的冰冻设备或店方冷冻设备进行产品陈列")
            mPhotoViewHolder2!!.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
                override fun call(t: AddPhotoViewHolder?) {
                    mPhotoViewHolder = t
                }
            })
            mPhotoViewHolder2!!.setPicMetaInfo(PicMetaEntity().apply {
                funX = mFunx
                imgFunName = "冰冻化陈列"
            })

            OneTextViewHolder.createView(mLinearLayout,"物料陈列", R.color.color_666666)
            mPhotoViewHolder3   =       AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, freeDisplayRecordEntity.matArr?.map { it.imgUrl }?: Lists.newArrayList(), 5, 4)
            mPhotoViewHolder3!!.setText(com.biz.sfa.xpp.R.id.textView1, "利用公司的物料配合进行产品陈列")
            mPhotoViewHolder3!!.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
                override fun call(t: AddPhotoViewHolder?) {
                    mPhotoViewHolder = t
                }
            })
            mPhotoViewHolder3!!.setPicMetaInfo(PicMetaEntity().apply {
                funX = mFunx
                imgFunName = "物料陈列"
            })

            OneTextViewHolder.createView(mLinearLayout,"价格签", R.color.color_666666)
            mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, freeDisplayRecordEntity.priceArr?.map { it.imgUrl }?: Lists.newArrayList(), 5, 4)
            mPhotoViewHolder4!!.setText(com.biz.sfa.xpp.R.id.textView1, "请拍摄照片")
            mPhotoViewHolder4!!.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
                override fun call(t: AddPhotoViewHolder?) {
                    mPhotoViewHolder = t
                }
            })
            mPhotoViewHolder4!!.setPicMetaInfo(PicMetaEntity().apply {
                funX = mFunx
                imgFunName = "价格签"
            })

            // One location query serves all four sections, and each one receives the same result
            // together with the same failure message.
            QueryLocUtil.getInstance(activity as Context).queryLoc { bdLocation ->
                mPhotoViewHolder1?.setDefalultLocation(bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
                mPhotoViewHolder2?.setDefalultLocation(bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
                mPhotoViewHolder3?.setDefalultLocation(bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
                mPhotoViewHolder4?.setDefalultLocation(bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            }

            // The button is added to mLlContent rather than mLinearLayout, so it is not part of
            // the photo list.
            OneButtonViewHolder.createView(mLlContent, "确定", Action1 {
                showProgressView()
                // localPaths collects the new local files of all sections for one upload, while
                // each nameList keeps its own section's file names for sorting the results.
                val localPaths   =  arrayListOf<String>()
                val nameList1 = arrayListOf<String>()
                val nameList2 = arrayListOf<String>()
                val nameList3 = arrayListOf<String>()
                val nameList4 = arrayListOf<String>()
                if(Lists.isNotEmpty(mPhotoViewHolder1?.getLocalImageOnly())){
                    localPaths.addAll(mPhotoViewHolder1!!.getLocalImageOnly())
                    nameList1.addAll(mPhotoViewHolder1!!.getLocalImageNameOnly())
                }
                if(Lists.isNotEmpty(mPhotoViewHolder2?.getLocalImageOnly())){
                    localPaths.addAll(mPhotoViewHolder2!!.getLocalImageOnly())
                    nameList2.addAll(mPhotoViewHolder2!!.getLocalImageNameOnly())
                }
                if(Lists.isNotEmpty(mPhotoViewHolder3?.getLocalImageOnly())){
                    localPaths.addAll(mPhotoViewHolder3!!.getLocalImageOnly())
                    nameList3.addAll(mPhotoViewHolder3!!.getLocalImageNameOnly())
                }
                if(Lists.isNotEmpty(mPhotoViewHolder4?.getLocalImageOnly())){
                    localPaths.addAll(mPhotoViewHolder4!!.getLocalImageOnly())
                    nameList4.addAll(mPhotoViewHolder4!!.getLocalImageNameOnly())
                }

                // Both timeout arguments are 120000.
                showProgressView()
                // The Action1 callback receives the uploaded ImageEntity list and rebuilds each
                // section as its kept network images followed by its newly uploaded ones.
                mCommonViewModel?.uploadFileWithTimeOut(localPaths, 120000L, 120000L, Action1 {
                    val imgsRoutine = arrayListOf<ImageEntity>()
                    val imgsIce = arrayListOf<ImageEntity>()
                    val imgsMat = arrayListOf<ImageEntity>()
                    val imgsPrice = arrayListOf<ImageEntity>()

                    // getNetImageOnly is given the record's original arrays, so images that
                    // already came from the server are resubmitted without uploading them again.
                    val olds1 =     mPhotoViewHolder1!!.getNetImageOnly(freeDisplayRecordEntity.routineArr)
                    val olds2 =     mPhotoViewHolder2!!.getNetImageOnly(freeDisplayRecordEntity.iceArr)
                    val olds3 =     mPhotoViewHolder3!!.getNetImageOnly(freeDisplayRecordEntity.matArr)
                    val olds4 =     mPhotoViewHolder4!!.getNetImageOnly(freeDisplayRecordEntity.priceArr)
                    if(Lists.isNotEmpty(olds1)){
                        imgsRoutine.addAll(olds1)
                    }
                    if(Lists.isNotEmpty(olds2)){
                        imgsIce.addAll(olds2)
                    }
                    if(Lists.isNotEmpty(olds3)){
                        imgsMat.addAll(olds3)
                    }
                    if(Lists.isNotEmpty(olds4)){
                        imgsPrice.addAll(olds4)
                    }
                    // Each uploaded image is routed by matching imgPath against the name lists,
                    // checked in order routine, freezer, materials, price tag. The first match
                    // wins, and an image that matches no list is dropped. For example, if
                    // nameList2 holds "b.jpg", the result with imgPath "b.jpg" goes to imgsIce.
                    if(Lists.isNotEmpty(it)) {
                        it.forEach {
                            if (nameList1.contains(it.imgPath)) {
                                imgsRoutine.add(it)
                            } else if (nameList2.contains(it.imgPath)) {
                                imgsIce.add(it)
                            } else if (nameList3.contains(it.imgPath)) {
                                imgsMat.add(it)
                            } else if (nameList4.contains(it.imgPath)) {
                                imgsPrice.add(it)
                            }
                        }
                    }
                    showProgressView()
                    // The arguments go in the order freezer, materials, price, routine, which
                    // differs from the display order. Null ids are sent as empty strings.
                    mViewModel.saveStoreFreeDisplayCheck(freeDisplayRecordEntity.id ?: "", storeId?:"", checkId?:"", imgsIce, imgsMat, imgsPrice, imgsRoutine)
                    // Metadata is saved only for non-empty sections, each matched against its own
                    // holder's picData.
                    if(Lists.isNotEmpty(imgsRoutine)){
                        uploadPicMetaInfo(imgsRoutine, mPhotoViewHolder1)
                    }
                    if(Lists.isNotEmpty(imgsIce)){
                        uploadPicMetaInfo(imgsIce, mPhotoViewHolder2)
                    }
                    if(Lists.isNotEmpty(imgsMat)){
                        uploadPicMetaInfo(imgsMat, mPhotoViewHolder3)
                    }
                    if(Lists.isNotEmpty(imgsPrice)){
                        uploadPicMetaInfo(imgsPrice, mPhotoViewHolder4)
                    }
                }, Action0 {
                    // The Action0 callback takes each section's uploadOffline result instead. The
                    // sections are checked in display order, and the first one whose
                    // Lists.equleSize check against the holder's data fails shows that section's
                    // error. It then returns before any later section is processed or anything is
                    // saved.
                    val uploaded1 = mPhotoViewHolder1!!.uploadOffline(freeDisplayRecordEntity.routineArr)
                    if(!Lists.equleSize(uploaded1, mPhotoViewHolder1?.data)){
                        dismissProgressView()
                        error("提交常规货架陈列图片失败")
                        return@Action0
                    }
                    val uploaded2 = mPhotoViewHolder2!!.uploadOffline(freeDisplayRecordEntity.iceArr)
                    if(!Lists.equleSize(uploaded2, mPhotoViewHolder2?.data)){
                        dismissProgressView()
                        error("提交冰冻化陈列图片失败")
                        return@Action0
                    }
                    val uploaded3 = mPhotoViewHolder3!!.uploadOffline(freeDisplayRecordEntity.matArr)
                    if(!Lists.equleSize(uploaded3, mPhotoViewHolder3?.data)){
                        dismissProgressView()
                        error("提交物料陈列图片失败")
                        return@Action0
                    }
                    val uploaded4 = mPhotoViewHolder4!!.uploadOffline(freeDisplayRecordEntity.priceArr)
                    if(!Lists.equleSize(uploaded4, mPhotoViewHolder4?.data)){
                        dismissProgressView()
                        error("提交价格签图片失败")
                        return@Action0
                    }
                    showProgressView()
                    // The argument order is the same as in the other save call: freezer,
                    // materials, price, routine.
                    mViewModel.saveStoreFreeDisplayCheck(freeDisplayRecordEntity.id ?: ""
                            , storeId?:"", checkId?:"", uploaded2, uploaded3, uploaded4, uploaded1)

                    if(Lists.isNotEmpty(uploaded1)){
                        uploadPicMetaInfo(uploaded1, mPhotoViewHolder1)
                    }
                    if(Lists.isNotEmpty(uploaded2)){
                        uploadPicMetaInfo(uploaded2, mPhotoViewHolder2)
                    }
                    if(Lists.isNotEmpty(uploaded3)){
                        uploadPicMetaInfo(uploaded3, mPhotoViewHolder3)
                    }
                    if(Lists.isNotEmpty(uploaded4)){
                        uploadPicMetaInfo(uploaded4, mPhotoViewHolder4)
                    }

                })
            })
        }
    }

    /**
     * 上传照片信息
     */
    private fun uploadPicMetaInfo(imgs: List<ImageEntity>, holder: AddPhotoViewHolder?) {
        // A null holder skips everything. Images whose fileName has no entry in picData are also
        // skipped, so only photos that carry metadata are saved.
        holder?.let {
            for(img in imgs){
                val imageInfo = holder.picData.get(img.fileName)
                if(imageInfo != null){
                    // The saved metadata points at the uploaded URL rather than the local file.
                    imageInfo.	filePath = img.imgUrl
                    mCommonViewModel?.savePicMetadata(imageInfo)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getMake() is evaluated on every result, even when mPhotoViewHolder is null and nothing
        // is forwarded.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, getMake())
    }

    /**
     * Builds the photo watermark. trimIndent removes the first and last blank lines and the shared
     * indentation, which leaves three lines: the user's real name with the current time, the
     * cached address, and the terminal name. A null address or terminal name becomes an empty
     * line.
     */
    fun getMake() : String {
        val signName = ("\n            ${Global.user!!.realName} ${TimeUtil.getCurrentTime()}\n            " +
                "${LocationCache.getInstance().locationInfo.address ?: ""}\n            " +
                "${intent?.getStringExtra("terminalName") ?: ""}\n            ").trimIndent()

        // Store coordinates that are missing, or a latitude of exactly the string "0.0", skip the
        // deviation line, and only the signature is returned.
        if (latitude != null && longitude != null && !TextUtils.equals(latitude, "0.0")) {
            // The distance runs from the store point to the cached current location and is
            // formatted by LocationUtil.getDistance. A coordinate that cannot be parsed becomes
            // 0.0.
            val distance = LocationUtil.getDistance(DistanceUtil.getDistance(
                    LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0),
                    LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())
            ))
            // The deviation is appended as a fourth line under the signature.
            val make = "$signName\n偏差$distance"
            // Every watermark that includes a deviation is also logged, with the store point,
            // terminal name, distance and this class's name.
            LocationLogger().logLocation(LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0), intent?.getStringExtra("terminalName") ?: "", distance, javaClass.name)
            return  make
        }
        return signName
    }

}
