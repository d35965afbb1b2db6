/*
 * Runs the store-front photo check-in screen for one visit. initView reads the visit and store
 * from the intent, registers observers and then asks the view model for the visit data by checkId.
 * The first data emission builds the map, the photo picker, the submit button and the backlog
 * rows. Submit checks the photos and location first, then either saves directly or asks the server
 * to validate the position. Saving uploads local images, merges them with images already online,
 * stores their metadata and posts the visit. The isChange flag, the map holder's bdLocation and
 * mPhotoViewHolder are shared state that decides which path is taken and what is sent.
 */
package com.biz.crm.ui.plancheck.check

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.event.PlanVisitCancelEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.storemanage.StoreManageEditNewFragment
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.MapViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.functions.Action0
import rx.functions.Action1

class StoreInPhotoFragment : BaseConfigFragment<StoreInPhotoViewModel>() {

    /**
     * Created once on the first getInPhoto emission; the save and submit paths dereference it with
     * !!, so they must not run before that emission.
     */
    var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Created lazily in the getInPhoto observer; its bdLocation is the position that validation
     * and submit actually send.
     */
    var mapViewHolder: MapViewHolder? = null
    var mSubmitButton: OneButtonViewHolder? = null
    var scrollView: NestedScrollView? = null

    /**
     * Sent as visitId both when saving and to the store edit screen.
     */
    var checkId: String? = null
    /**
     * The visit's date from the "checkDate" extra, sent as visitDate.
     */
    var checkDate: String? = null
    /**
     * Sent under clientId in the save payload and in the edit intent, while the sign validation
     * uses clientId instead.
     */
    var storeId: String? = null
    var terminalName: String? = null
    var editable: Boolean = true
    private var custAddr: String? = null
    /**
     * Store coordinates from the intent, read only by make to work out the distance line.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    private var isBackLog: String? = null
    var clientId: String? = null
    /**
     * Read once from the "funX" extra and copied into the photo metadata on every data emission.
     */
    val mFunx by lazy { intent?.getStringExtra("funX") }
    /**
     * Becomes true when the user confirms relocation or when the loaded visit has no stored point.
     * When true, submit skips server validation and sends terminalAddress, latitude and longitude
     * as well.
     */
    var isChange = false
    /**
     * Keeps the backlog rows from being added again when getInPhoto emits more than once.
     */
    var isCreateView = false

    private lateinit var mCommonViewModel: CommonViewModel
    /**
     * Both view models are created here, before initView observes mViewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreInPhotoViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * Holds the single store marker, so a redraw can remove the previous one.
     */
    private var overlays: Overlay? = null

    /**
     * Clears the old marker first, so there is never more than one on the map. Blank input leaves
     * no marker and switches submit to the relocation path. A value that cannot be parsed becomes
     * 0.0, so ("31.2", "x") puts the marker at 31.2, 0.0. If the map is not yet available, the
     * method returns without drawing.
     */
    internal fun addLatLngPoint(lat: String?, lng: String?) {
        overlays?.remove()
        overlays = null
        if (lat.isNullOrBlank() || lng.isNullOrBlank()) {
            isChange = true
            return
        }

        val baiduMap = mapViewHolder?.mapView?.map
        if (baiduMap == null) return

        val markerop = MarkerOptions()
        markerop.anchor(0.5f, 0.5f)
        markerop.position(LatLng(lat.toDoubleOrNull() ?: 0.0, lng.toDoubleOrNull() ?: 0.0))

        // The view is not attached to the parent; it is inflated only to be turned into a bitmap
        // icon.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_location_icon_layout, mLinearLayout, false)
        val title = view.findViewById<TextView>(com.biz.sfa.xpp.R.id.title)
        title.visibility = View.GONE
        markerop.icon(BitmapDescriptorFactory.fromView(view))
        markerop.animateType(MarkerOptions.MarkerAnimateType.grow)
        val overlays = baiduMap.addOverlay(markerop)
        this.overlays = overlays
    }

    /**
     * Confirming moves the marker to the map's current fix, shows that address as the benchmark
     * label and marks the location as changed. Cancelling leaves all state untouched. The dialog
     * cannot be dismissed by back or outside touch, so one button must be chosen.
     */
    private fun showDialog() {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setPositiveButton("确定") { dialog, which ->
            isChange = true
            addLatLngPoint(mapViewHolder?.bdLocation?.latitude?.toString(), mapViewHolder?.bdLocation?.longitude?.toString())
            mapViewHolder?.tvAddress2?.text = "标杆位置: ${mapViewHolder?.bdLocation?.addrStr ?: ""}"
            mapViewHolder?.tvAddress2?.visibility = View.VISIBLE
        }
        dialog.setNegativeButton("取消") { dialog, which ->
            dialog.dismiss()
        }
        dialog.setMessage("是否需要修改门店定位")
        val mDialog = dialog.create()
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
    }

    /**
     * The toolbar's right button is the only entry to the relocation dialog.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        showDialog()
    }


    /**
     * The map holder appears only after data loads, so these lifecycle forwards may find it null
     * and do nothing.
     */
    override fun onResume() {
        super.onResume()
        mapViewHolder?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapViewHolder?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapViewHolder?.onStop()
    }


    private fun getLocation() {
        // The result is ignored here
        QueryLocUtil.getInstance(activity).queryLoc { location ->

        }
    }

    /**
     * Extras are read and observers registered before getInPhoto is requested, so the first result
     * is not missed.
     */
    override fun initView(view: View) {
        setTitle("门头照")
        getLocation()
        checkId = intent?.getStringExtra("checkId")
        checkDate = intent?.getStringExtra("checkDate")
        terminalName = intent?.getStringExtra("terminalName")
        storeId = intent?.getStringExtra("storeId")
        custAddr = intent?.getStringExtra("custAddr")
        editable = intent?.getBooleanExtra("editable", true) ?: true
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        isBackLog = intent?.getStringExtra("isBackLog") ?: ""
        clientId = intent?.getStringExtra("clientId") ?: ""

        scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)

        // Ends the flow after doXppSaveVisitInfo reports success.
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        // Each piece of UI is guarded by a null check or by isCreateView, so repeated emissions do
        // not duplicate views. The picture metadata, however, is re-applied on every emission.
        mViewModel.getInPhoto.observe(this, android.arch.lifecycle.Observer {
            dismissProgressView()

            if (mapViewHolder == null) {
                mapViewHolder = MapViewHolder.createView(activity, mLinearLayout, "当前位置: ")
                // While a finger is on the map, the scroll view is told not to intercept touches
                // so the map can pan. Releasing the finger (ACTION_UP) hands scrolling back.
                mapViewHolder?.mapView?.map?.setOnMapTouchListener {
                    if (it.action == MotionEvent.ACTION_UP) {
                        scrollView?.requestDisallowInterceptTouchEvent(false)
                    } else {
                        scrollView?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Every location fix from the map is passed to the photo holder as its default
                // location.
                mapViewHolder?.setLocationCallBack(Action1 {
                    mPhotoViewHolder?.setDefalultLocation(it, true)
                })
                // Prepares the benchmark address label from the loaded terminal address and hides
                // it.
                mapViewHolder?.tvAddress2?.text = "标杆位置: ${it?.terminalAddress}"
                mapViewHolder?.tvAddress2?.setTextColor(getColor(R.color.color_666666))
                mapViewHolder?.tvAddress2?.visibility = View.GONE
                addLatLngPoint(it?.latitude, it?.longitude)
            }


            if (mPhotoViewHolder == null) {
                mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, editable, it?.picList?.map { it.imgUrl }, 1, 4)
                mPhotoViewHolder!!.setText(com.biz.sfa.xpp.R.id.textView1, "门头照")
                // A red asterisk beside the photo title marks the photo as required.
                val textView = mPhotoViewHolder!!.getView(com.biz.sfa.xpp.R.id.textView2) as TextView?
                textView?.text = "*"
                textView?.setTextColor(Color.RED)
            }

            PicMetaEntity().apply {
                funX = mFunx
                imgFunName = "门头照"

            }.also {
                mPhotoViewHolder!!.setPicMetaInfo(it)
            }
            // The submit button exists only in editable mode and is built once.
            if (editable && mSubmitButton == null) {
                mSubmitButton = OneButtonViewHolder.createView(mLlContent, "签到", Action1 {
                    // Each click queries a fresh location, then checks in order: at least one
                    // photo, a usable query fix, and a usable map fix. Double.MIN_VALUE is treated
                    // as no fix.
                    QueryLocUtil.getInstance(activity).queryLoc { location ->
                        if (Lists.isEmpty(mPhotoViewHolder?.data)) {
                            error("请添加门头照")
                            return@queryLoc
                        }

                        if (location?.longitude == null || location.longitude == Double.MIN_VALUE) {
                            dismissProgressView()
                            ToastUtils.showLong("定位失败，请开启定位功能后重新定位")
                            return@queryLoc
                        }
                        // The map holder's fix is checked separately because it, not the query
                        // result, is what gets sent.
                        if (mapViewHolder?.bdLocation?.longitude != null && mapViewHolder?.bdLocation?.longitude != Double.MIN_VALUE) {
                            if (isChange) {
                                showProgressView()
                                saveData(mViewModel.getInPhoto.value)
                            } else {
                                showProgressView()
                                // The map fix is sent twice, under lng/lat and longitude/latitude,
                                // together with clientId. The result arrives in
                                // chechSignValidateSuccess.
                                mViewModel.chechSignValidate(mutableMapOf(
                                    "lng" to mapViewHolder?.bdLocation?.longitude,
                                    "lat" to mapViewHolder?.bdLocation?.latitude,
                                    "longitude" to mapViewHolder?.bdLocation?.longitude,
                                    "latitude" to mapViewHolder?.bdLocation?.latitude,
                                    "clientId" to clientId))
                            }

                        } else {
                            dismissProgressView()
                            ToastUtils.showLong("定位失败，请开启定位功能后重新定位")
                        }

                    }
                })
            }

            if (editable && !isCreateView) {
                isCreateView = true

                if (!it?.ownBackLogList.isNullOrEmpty()) {
                    OneTextViewHolder.createView(mLinearLayout, "上次待办事项", R.color.color_666666)
                    it?.ownBackLogList?.forEachIndexed { index, entity ->
                        OneTextViewHolder.createView(mLinearLayout, "事项${index + 1}:${entity.backlogDescribe ?: ""}", R.color.color_999999)
                        OneTextViewHolder.createView(mLinearLayout, "类型:${entity.dictName}", R.color.color_999999)

                    }
                    // The divider follows only the own backlog list.
                    LineViewHolder.createView(mLinearLayout, 10)
                }

                if (!it?.upBackLogList.isNullOrEmpty()) {
                    OneTextViewHolder.createView(mLinearLayout, "管理人员售点整改要求", R.color.color_666666)
                    it?.upBackLogList?.forEachIndexed { index, entity ->
                        OneTextViewHolder.createView(mLinearLayout, "事项${index + 1}:${entity.backlogDescribe ?: ""}", R.color.color_999999)
                        OneTextViewHolder.createView(mLinearLayout, "类型:${entity.dictName}", R.color.color_999999)
                    }
                }
            }

        })
        // The progress view shown here is dismissed in the getInPhoto observer.
        showProgressView()
        mViewModel.getInPhoto(checkId)

        mViewModel.unitListLiveData.observe(viewLifecycleOwner, Observer {
            val entity = it?.getOrNull(0) ?: return@Observer
        })

        // A successful validation saves directly. Otherwise a dialog shows the server message and
        // offers two choices: modify, which opens the store edit screen, or sign in anyway, which
        // saves.
        mViewModel.chechSignValidateSuccess.observe(this, Observer {
            dismissProgressView()
            if (it != null && it.success) {
                saveData(mViewModel.getInPhoto.value)
            } else {
                DialogUtil.createDialogView(activity, "提示", it?.msg,
                    { dialog, which ->
                        dialog.dismiss()
                        // The edit screen receives the visit and store ids plus the images split
                        // into already-online ones and local files.
                        IntentBuilder.Builder()
                            .putExtra("modify", true)
                            .putExtra("visitId", checkId ?: "")
                            .putExtra("clientId", storeId ?: "")
                            .putExtra("KEY_ID", this.storeId ?: "")
                            .putParcelableArrayListExtra("netImages", mPhotoViewHolder!!.getNetImageOnly(mViewModel.getInPhoto.value?.picList) as java.util.ArrayList<ImageEntity?>?)
                            .putStringArrayListExtra("localImage", mPhotoViewHolder!!.localImageOnly as java.util.ArrayList<String?>?)
                            .putExtra("visitDate ", checkDate ?: "")
                            .startParentActivity(activity, StoreManageEditNewFragment::class.java)
                    }, R.string.btn_modify,
                    { dialog, which ->
                        dialog.dismiss()
                        saveData(mViewModel.getInPhoto.value)
                    }, R.string.text_signin)
            }
        })

    }

    /**
     * The local images are uploaded with two 120000 ms (2 * 60 * 1000) timeout arguments. The
     * first callback merges the entity's online images with the freshly uploaded ones, records
     * their metadata and submits. The second callback builds the list with uploadOffline instead
     * and stops with an error if that list is empty.
     */
    internal fun saveData(entity: PlanInEntity?) {
        showProgressView()

        mCommonViewModel.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly, 2 * 60 * 1000, 2 * 60 * 1000, Action1<kotlin.collections.MutableList<ImageEntity>> { imgs ->
            val imageEntity: MutableList<ImageEntity> = arrayListOf()
            val types = mPhotoViewHolder!!.getNetImageOnly(entity?.picList)
            // The existing online images come first in the list, followed by the newly uploaded
            // ones.
            if (Lists.isNotEmpty(types)) imageEntity.addAll(types)
            if (Lists.isNotEmpty(imgs)) imageEntity.addAll(imgs)
            uploadPicMetaInfo(imageEntity)
            dismissProgressView()
            submit(imageEntity)
        }, Action0 {
            val imgs = mPhotoViewHolder!!.uploadOffline(entity?.picList)
            if (Lists.isEmpty(imgs)) {
                error("请添加门头照")
                return@Action0
            }
            uploadPicMetaInfo(imgs)
            submit(imgs)
        })
    }

    /**
     * Each image is matched by fileName to the metadata collected by the photo holder; images
     * without a match are skipped. filePath is set to the image's URL before the metadata is
     * saved.
     */
    private fun uploadPicMetaInfo(imgs: List<ImageEntity>) {
        imgs.forEach {
            val picMetaData = mPhotoViewHolder!!.picData[it.fileName]
            if (picMetaData != null) {
                picMetaData.filePath = it.imgUrl
                mCommonViewModel.savePicMetadata(picMetaData)
            }
        }
    }

    /**
     * Both branches send the same visit fields and picture list. The isChange branch also sends
     * the current map address as terminalAddress and the fix under latitude/longitude as well as
     * lat/lng.
     */
    private fun submit(imageData: List<ImageEntity>) {
        showProgressView()
        if (isChange) {
            mViewModel.doXppSaveVisitInfo(
                mapOf(
                    "visitId" to (checkId ?: ""),
                    "visitAction" to "1",
                    "visitType" to "02",
                    "visitDate" to (checkDate ?: ""),
                    "clientId" to (storeId ?: ""),
                    "terminalAddress" to mapViewHolder?.bdLocation?.addrStr,
                    "address" to mapViewHolder?.bdLocation?.addrStr,
                    "latitude" to mapViewHolder?.bdLocation?.latitude,
                    "longitude" to mapViewHolder?.bdLocation?.longitude,
                    "lat" to mapViewHolder?.bdLocation?.latitude,
                    "lng" to mapViewHolder?.bdLocation?.longitude,
                    "picList" to imageData))
        } else {
            mViewModel.doXppSaveVisitInfo(
                mapOf(
                    "visitId" to (checkId ?: ""),
                    "visitAction" to "1",
                    "visitType" to "02",
                    "address" to mapViewHolder?.bdLocation?.addrStr,
                    "lat" to mapViewHolder?.bdLocation?.latitude,
                    "lng" to mapViewHolder?.bdLocation?.longitude,
                    "visitDate" to (checkDate ?: ""),
                    "clientId" to (storeId ?: ""),
                    "picList" to imageData
                ))
        }


    }


    /**
     * The photo holder receives the result together with the text built by make.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)

    }

    /**
     * Builds three lines: the user's name with the current time, the cached address, and
     * terminalName. A distance line is added only when both store coordinates exist and latitude
     * is not "0.0". For example, latitude "0.0" or a null longitude returns just the three lines.
     */
    val make: String
        get() {
            val realName = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
            val locationInfo = LocationCache.getInstance().locationInfo
            // trimIndent removes the shared indentation and the blank first and last lines,
            // leaving exactly the three text lines.
            val msg = """
            $realName
            ${locationInfo.address ?: ""}
            $terminalName
            """.trimIndent()
            return if (latitude != null && longitude != null && !TextUtils.equals(latitude, "0.0")) {
                val storeLatLng: LatLng = LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0)
                // Measures from the store point to the cached current position and formats the
                // result through LocationUtil.getDistance; the same distance is also logged.
                val distance = LocationUtil.getDistance(DistanceUtil.getDistance(storeLatLng, LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())))
                val result = "$msg\n偏差$distance"
                LocationLogger().logLocation(LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0), terminalName, distance, javaClass.name)
                result
            } else msg
        }

    /**
     * Releases the map together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewHolder?.onDestroy()
    }

    /**
     * Closes the screen on the main thread when a PlanVisitCancelEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(plan: PlanVisitCancelEvent) {
        finish()
    }

}
