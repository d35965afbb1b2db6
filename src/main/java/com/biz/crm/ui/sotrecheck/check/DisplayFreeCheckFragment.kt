/*
 * Shows the free-display check for one store visit. It loads the record through
 * DisplayCheckViewModel, then shows four photo sections that are either read-only or editable,
 * depending on the "editable" intent extra. On submit, local photos from the four pickers go up in
 * one CommonViewModel upload. Each returned image is sent back to its section by matching its
 * imgPath against that picker's local names, then joined with the section's existing network
 * images and saved. The second callback builds the same lists with uploadOffline instead. The
 * saveStoreDisplayCheck observer posts RefreshDisplayEvent and closes the screen.
 */
package com.biz.crm.ui.sotrecheck.check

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
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1
import kotlin.text.toDoubleOrNull

class DisplayFreeCheckFragment: BaseConfigFragment<DisplayCheckViewModel>() {

    var mCommonViewModel: CommonViewModel? = null

    var storeId: String? = null
    var visitId: String? = null
    private var editable = true
    /**
     * Read lazily on first access, which happens in createView once the intent is available; the
     * value is copied into every picker's PicMetaEntity.
     */
    private val mFunx: String? by lazy { intent?.getStringExtra("funX") }
    /**
     * Store coordinates passed as strings in the intent; make compares them with the current
     * cached location to add a deviation line.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    /**
     * Both view models are created here so that initView, which runs later, can observe mViewModel
     * and createView can upload through mCommonViewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        title = "免费陈列"

        storeId = intent?.getStringExtra("storeId")
        visitId = intent?.getStringExtra("visitId")
        // A missing extra or a null intent both fall back to editable mode.
        editable = intent?.getBooleanExtra("editable", true) ?: true
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")

        // Registered before any submit can happen; it is the only place that ends a successful
        // save, so the screen stays open until this LiveData emits.
        mViewModel.saveStoreDisplayCheck.observe(this@DisplayFreeCheckFragment, Observer {
            dismissProgressView()
            EventBus.getDefault().post(RefreshDisplayEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })

        // The progress view is dismissed by the mFreeDisplayRecord observer below; null ids are
        // sent as empty strings.
        showProgressView()
        mViewModel.getCheckFreeDisplayInfo(storeId?:"", visitId?:"")
        mViewModel.mFreeDisplayRecord.observe(this, Observer {
            dismissProgressView()
            dismissProgressView()
            // A null record leaves the page empty, with no photo sections and no submit button.
            if (it != null) {
                if (editable)
                    createView(it)
                else {
                    // Read-only branch: ShowPhotoViewHolder only displays the lists, so no pickers
                    // are created and the mPhotoViewHolder fields stay null.
                    OneTextViewHolder.createView(mLinearLayout, "常规货架陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("正常销售状态的产品在店内同品类货架上陈列").setData(it.getRoutineArrList())

                    OneTextViewHolder.createView(mLinearLayout, "冰冻化陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("利用公司投放的冰冻设备或店方冷冻设备进行产品陈列").setData(it.getIceArrList())

                    OneTextViewHolder.createView(mLinearLayout, "物料陈列", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("利用公司的物料配合进行产品陈列").setData(it.getMatArrList())

                    OneTextViewHolder.createView(mLinearLayout, "价格签", R.color.color_666666)
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("照片").setData(it.getPriceArrList())
                }
            }
        })
    }

    var mPhotoViewHolder1: AddPhotoViewHolder? = null
    /**
     * Set by each picker's add-image listener, so it always points at the section tapped last;
     * onActivityResult forwards results only to it and drops them while it is null.
     */
    private var mPhotoViewHolder:AddPhotoViewHolder? = null
    var mPhotoViewHolder2: AddPhotoViewHolder? = null
    var mPhotoViewHolder3: AddPhotoViewHolder? = null
    var mPhotoViewHolder4: AddPhotoViewHolder? = null

    /**
     * Builds the four editable sections in a fixed order (routine shelf, frozen, material, price
     * tag). Each picker gets the record's own list plus a PicMetaEntity naming its section, so
     * metadata saved later can be told apart by imgFunName.
     */
    private fun createView(item: FreeDisplayRecordEntity) {
        OneTextViewHolder.createView(mLinearLayout, "常规货架陈列", R.color.color_666666)
        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, item.getRoutineArrList(), 5, 4)
        mPhotoViewHolder1!!.setText(com.biz.sfa.xpp.R.id.textView1, "正常销售状态的产品在店内同品类货架上陈列")
        mPhotoViewHolder1!!.setAddImageOnClickListener { mPhotoViewHolder = it }
        mPhotoViewHolder1!!.setPicMetaInfo(PicMetaEntity().apply {
            funX = mFunx
            imgFunName = "常规货架陈列"
        })

        OneTextViewHolder.createView(mLinearLayout, "冰冻化陈列", R.color.color_666666)
        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, item.getIceArrList(), 5, 4)
        mPhotoViewHolder2!!.setText(com.biz.sfa.xpp.R.id.textView1, "利用公司投放的冰冻设备或店方冷冻设备进行产品陈列")
        mPhotoViewHolder2!!.setAddImageOnClickListener { mPhotoViewHolder = it }
        mPhotoViewHolder2!!.setPicMetaInfo(PicMetaEntity().apply {
            funX = mFunx
            imgFunName = "冰冻化陈列"
        })

        OneTextViewHolder.createView(mLinearLayout, "物料陈列", R.color.color_666666)
        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, item.getMatArrList(), 5, 4)
        mPhotoViewHolder3!!.setText(com.biz.sfa.xpp.R.id.textView1, "利用公司的物料配合进行产品陈列")
        mPhotoViewHolder3!!.setAddImageOnClickListener { mPhotoViewHolder = it }
        mPhotoViewHolder3!!.setPicMetaInfo(PicMetaEntity().apply {
            funX = mFunx
            imgFunName = "物料陈列"
        })

        OneTextViewHolder.createView(mLinearLayout, "价格签", R.color.color_666666)
        mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, item.getPriceArrList(), 5, 4)
        mPhotoViewHolder4!!.setText(com.biz.sfa.xpp.R.id.textView1, "请拍摄照片")
        mPhotoViewHolder4!!.setAddImageOnClickListener { mPhotoViewHolder = it }
        mPhotoViewHolder4!!.setPicMetaInfo(PicMetaEntity().apply {
            funX = mFunx
            imgFunName = "价格签"
        })

        // One location query sets the default location on all four pickers, each with the same
        // message shown when location cannot be obtained.
        QueryLocUtil.getInstance(activity).queryLoc {
            mPhotoViewHolder1?.setDefalultLocation(it, true,
                    "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder2?.setDefalultLocation(it, true,
                    "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder3?.setDefalultLocation(it, true,
                    "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder4?.setDefalultLocation(it, true,
                    "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
        }

        // The submit button goes into mLlContent, not mLinearLayout where the sections are.
        OneButtonViewHolder.createView(mLlContent, "确定") {
            showProgressView()
            // paths collects the local files of all sections for a single upload, while
            // localImagesN keeps each section's local names so uploaded results can be routed
            // back.
            val paths = ArrayList<String>()
            // 排除网络图片和文件
            val localImages1 = ArrayList<String>()
            val localImages2 = ArrayList<String>()
            val localImages3 = ArrayList<String>()
            val localImages4 = ArrayList<String>()

            if (Lists.isNotEmpty(mPhotoViewHolder1?.localImageOnly)) {
                paths.addAll(mPhotoViewHolder1!!.localImageOnly)
                localImages1.addAll(mPhotoViewHolder1!!.localImageNameOnly)
            }

            if (Lists.isNotEmpty(mPhotoViewHolder2?.localImageOnly)) {
                paths.addAll(mPhotoViewHolder2!!.localImageOnly)
                localImages2.addAll(mPhotoViewHolder2!!.localImageNameOnly)
            }

            if (Lists.isNotEmpty(mPhotoViewHolder3?.localImageOnly)) {
                paths.addAll(mPhotoViewHolder3!!.localImageOnly)
                localImages3.addAll(mPhotoViewHolder3!!.localImageNameOnly)
            }

            if (Lists.isNotEmpty(mPhotoViewHolder4?.localImageOnly)) {
                paths.addAll(mPhotoViewHolder4!!.localImageOnly)
                localImages4.addAll(mPhotoViewHolder4!!.localImageNameOnly)
            }

            showProgressView()
            // Uploads with 120000 ms passed for both timeouts. The Action1 receives the uploaded
            // images; the Action0 builds the lists with uploadOffline instead.
            mCommonViewModel?.uploadFileWithTimeOut(paths, 120000L, 120000L, Action1<List<ImageEntity>> {
                val uploadFiles1 = ArrayList<ImageEntity>()
                val uploadFiles2 = ArrayList<ImageEntity>()
                val uploadFiles3 = ArrayList<ImageEntity>()
                val uploadFiles4 = ArrayList<ImageEntity>()

                // getNetImageOnly is given the record's original arrays so images already on the
                // server are kept without being uploaded again.
                val netImage1 = mPhotoViewHolder1!!.getNetImageOnly(item.routineArr)
                val netImage2 = mPhotoViewHolder2!!.getNetImageOnly(item.iceArr)
                val netImage3 = mPhotoViewHolder3!!.getNetImageOnly(item.matArr)
                val netImage4 = mPhotoViewHolder4!!.getNetImageOnly(item.priceArr)
                if (Lists.isNotEmpty(netImage1)) uploadFiles1.addAll(netImage1)
                if (Lists.isNotEmpty(netImage2)) uploadFiles2.addAll(netImage2)
                if (Lists.isNotEmpty(netImage3)) uploadFiles3.addAll(netImage3)
                if (Lists.isNotEmpty(netImage4)) uploadFiles4.addAll(netImage4)

                // Routing example: local names localImages1=[a] and localImages3=[b,c], with
                // results whose imgPath is a, b and c, give uploadFiles1=net1+[a] and
                // uploadFiles3=net3+[b,c]. The first matching section wins, and a result matching
                // no section is dropped.
                if (Lists.isNotEmpty(it)) {
                    it.forEach {
                        if (localImages1.contains(it.imgPath)) {
                            uploadFiles1.add(it)
                        } else if (localImages2.contains(it.imgPath)) {
                            uploadFiles2.add(it)
                        } else if (localImages3.contains(it.imgPath)) {
                            uploadFiles3.add(it)
                        } else if (localImages4.contains(it.imgPath)) {
                            uploadFiles4.add(it)
                        }
                    }
                }

                showProgressView()
                // The save is issued before metadata is written; the metadata calls run right
                // after and are not tied to the save result.
                mViewModel.saveStoreFreeDisplayCheck(item.id?:"", storeId?:"", visitId?:"", uploadFiles1, uploadFiles2, uploadFiles3, uploadFiles4)
                if (Lists.isNotEmpty(uploadFiles1)) uploadPicMetaInfo(uploadFiles1, mPhotoViewHolder1)
                if (Lists.isNotEmpty(uploadFiles2)) uploadPicMetaInfo(uploadFiles2, mPhotoViewHolder2)
                if (Lists.isNotEmpty(uploadFiles3)) uploadPicMetaInfo(uploadFiles3, mPhotoViewHolder3)
                if (Lists.isNotEmpty(uploadFiles4)) uploadPicMetaInfo(uploadFiles4, mPhotoViewHolder4)
            }, Action0 {
                // Sections are checked in order. If uploadOffline returns a different count than
                // the picker's data, for example 2 results for 3 photos, the callback stops before
                // saving anything.
                val uploadFiles1 = mPhotoViewHolder1!!.uploadOffline(item.routineArr)
                if (!Lists.equleSize(uploadFiles1, mPhotoViewHolder1?.data)) {
                    dismissProgressView()
                    error("提交常规货架陈列图片失败")
                    return@Action0
                }

                val uploadFiles2 = mPhotoViewHolder2!!.uploadOffline(item.iceArr)
                if (!Lists.equleSize(uploadFiles2, mPhotoViewHolder2?.data)) {
                    dismissProgressView()
                    error("提交冰冻化陈列图片失败")
                    return@Action0
                }

                val uploadFiles3 = mPhotoViewHolder3!!.uploadOffline(item.matArr)
                if (!Lists.equleSize(uploadFiles3, mPhotoViewHolder3?.data)) {
                    dismissProgressView()
                    error("提交物料陈列图片失败")
                    return@Action0
                }

                val uploadFiles4 = mPhotoViewHolder4!!.uploadOffline(item.priceArr)
                if (!Lists.equleSize(uploadFiles4, mPhotoViewHolder4?.data)) {
                    dismissProgressView()
                    error("提交价格签图片失败")
                    return@Action0
                }

                // Same save and metadata steps as the upload branch, with the offline lists.
                showProgressView()
                mViewModel.saveStoreFreeDisplayCheck(item.id?:"", storeId?:"", visitId?:"",
                        uploadFiles1, uploadFiles2, uploadFiles3, uploadFiles4)

                if (Lists.isNotEmpty(uploadFiles1)) uploadPicMetaInfo(uploadFiles1, mPhotoViewHolder1)
                if (Lists.isNotEmpty(uploadFiles2)) uploadPicMetaInfo(uploadFiles2, mPhotoViewHolder2)
                if (Lists.isNotEmpty(uploadFiles3)) uploadPicMetaInfo(uploadFiles3, mPhotoViewHolder3)
                if (Lists.isNotEmpty(uploadFiles4)) uploadPicMetaInfo(uploadFiles4, mPhotoViewHolder4)

            })
        }
    }

    /**
     * Each image is looked up in the picker's picData by fileName. A hit gets its filePath set to
     * the image's imgUrl and is saved; images with no entry are skipped, and a null holder does
     * nothing.
     */
    fun uploadPicMetaInfo(imgs: List<ImageEntity>, addPhotoViewHolder: AddPhotoViewHolder?) {
        addPhotoViewHolder?.let {
            imgs.forEach {
                val savePhotoMeta = addPhotoViewHolder.picData[it.fileName]
                if (savePhotoMeta != null) {
                    savePhotoMeta.filePath = it.imgUrl
                    mCommonViewModel?.savePicMetadata(savePhotoMeta)
                }
            }
        }
    }

    /**
     * Temp pictures are removed for each picker that exists; in read-only mode all four are null,
     * so nothing is deleted.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPhotoViewHolder1?.deleteTempPic()
        mPhotoViewHolder2?.deleteTempPic()
        mPhotoViewHolder3?.deleteTempPic()
        mPhotoViewHolder4?.deleteTempPic()
    }

    /**
     * A null right-hand value is shown as an empty string.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }

    /**
     * Same row as createLineView but returns the holder with the click listener set on its
     * textView.
     */
    private fun createLineDialogView(left: String, right: String?, onClick: View.OnClickListener): TextViewHolder {
        return TextViewHolder.createLineView(mLinearLayout, left, right ?: "").apply {
            textView.setOnClickListener(onClick)
        }
    }

    /**
     * Passes make as the extra text, so the text is built fresh at the moment each result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * Recomputed on every read. The lines are the current time, the user's real name (Global.user
     * must be non-null), the cached address or an empty line, and the terminalName extra;
     * trimIndent strips the shared indentation of the template.
     */
    val make: String
        get() {
            var time = TimeUtil.getCurrentTime()
            var s = """
            $time
            ${Global.user!!.realName}
            ${LocationCache.getInstance().locationInfo.address ?:""}
            ${intent.getStringExtra("terminalName")}
            """.trimIndent()
            // The deviation line is added only when both coordinates exist and latitude is not the
            // text "0.0". A coordinate that does not parse becomes 0.0, so longitude "abc" with
            // latitude "31.2" is measured from longitude 0.0.
            if (latitude != null && longitude != null && !TextUtils.equals(latitude, "0.0")) {
                var distance = LocationUtil.getDistance(DistanceUtil.getDistance(LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0),
                        LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())))
                s = "$s\n偏差$distance"

                // The same store point, terminal name, formatted distance and class name are
                // logged each time the deviation is computed.
                LocationLogger().logLocation(LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0),
                        intent.getStringExtra("terminalName"), distance, this.javaClass.name)
            }
            return s
        }
}
