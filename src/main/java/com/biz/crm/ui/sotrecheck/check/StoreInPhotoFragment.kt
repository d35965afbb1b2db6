/*
 * Runs the storefront-photo check-in screen: it loads a terminal's record, shows a map with a
 * marker at the stored benchmark position, collects photos and submits them with the device's
 * location. initView wires everything: the terminal-info observer builds the map, photo and button
 * views, and the sign-in button routes into one of two save paths chosen by isChange. When
 * isChange is false the location is first validated through chechSignValidate, and its observer
 * calls saveData. Both paths upload the photos through mCommonViewModel, save the record through
 * mViewModel and then store per-photo metadata with uploadPicMetaInfo. mapViewHolder and
 * mPhotoViewHolder only exist after terminal info has arrived, and later steps depend on that.
 */
package com.biz.crm.ui.sotrecheck.check

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.baidu.location.BDLocation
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
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.MapViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.DialogUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils

import rx.functions.Action1

/**
 * mViewModel is created in onAttach, so it is ready before initView registers observers on it.
 */
class StoreInPhotoFragment : BaseConfigFragment<StoreInPhotoViewModel>() {
    lateinit var mCommonViewModel: CommonViewModel

    internal var mapViewHolder: MapViewHolder? = null
    /**
     * Holds the one marker currently drawn; addLatLngPoint removes it before drawing another, so
     * at most one benchmark marker is shown.
     */
    var overlays: Overlay? = null

    /**
     * True once the benchmark position is to be replaced by the current one, either because the
     * user confirmed the refresh dialog or because the terminal had no stored coordinates. It
     * picks the save path in the sign-in handler.
     */
    var isChange: Boolean = false

    internal var scrollView: NestedScrollView? = null

    /**
     * Store coordinates taken from the intent as strings; make uses them to measure the distance
     * to the cached current location.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    internal var custId: String? = null
    internal var id: String? = null
    private var clientName: String? = null
    private var custAddr: String? = null
    internal var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * When false the photo view is read-only, the address tap is disabled and no sign-in button is
     * added.
     */
    internal var editable = true
    internal val mFunx: String? by lazy { intent?.getStringExtra("funX") }

    /**
     * Creating the view model here means mViewModel is in place before initView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreInPhotoViewModel::class.java)
    }

    /**
     * The dialog can't be dismissed by back or outside taps, so one of the two buttons must be
     * chosen. Confirming sets isChange, then moves the marker and the benchmark address text to
     * the map's current fix.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setPositiveButton("确定") { di, i ->
            isChange = true
            // If bdLocation is null, null is passed on, so addLatLngPoint draws no marker.
            addLatLngPoint(mapViewHolder?.bdLocation?.latitude?.toString(), mapViewHolder?.bdLocation?.longitude?.toString())
            mapViewHolder?.tvAddress2?.text = "标杆位置: ${mapViewHolder?.bdLocation?.addrStr ?: ""}"
            mapViewHolder?.tvAddress2?.visibility = View.VISIBLE
        }
        builder.setNegativeButton("取消") { di, i ->
            di.dismiss()
        }
        builder.setMessage("是否需要刷新当前定后可能造成当前位置与门店标杆位置有差异")
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        showDialog()
    }

    private fun getLocation() {
        QueryLocUtil.getInstance(activity).queryLoc(object : Action1<BDLocation> {
            override fun call(t: BDLocation?) {

            }
        })
    }

    override fun initView(view: View) {
        setTitle("门头照")
        getLocation()
        scrollView = view.findViewById(R.id.scrollView)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
        custId = intent?.getStringExtra("custId")
        id = intent?.getStringExtra("id")
        clientName = intent?.getStringExtra("terminalName")
        custAddr = intent?.getStringExtra("custAddr")
        // The extra defaults to true, and so does a missing intent.
        editable = intent?.getBooleanExtra("editable", true) ?: true

        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")

        // Observed with the fragment as owner. A successful save closes the screen.
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        showProgressView()
        // The "0" type argument is passed to the lookup as is; the result arrives through
        // terminalInfoTypeLiveData below.
        mViewModel.getTerminalInfoByType(id, "0")
        mViewModel.terminalInfoTypeLiveData.observe(viewLifecycleOwner, Observer { it ->
            dismissProgressView()
            if (it != null) {
                // The map view and the photo view are both built inside this callback, so anything
                // later that uses mPhotoViewHolder!! relies on this having run with non-null data.
                mapViewHolder = MapViewHolder.createView(activity, mLinearLayout, "当前位置: ")
                // Keep the outer scroll view from stealing touches while the map is dragged
                mapViewHolder?.mapView?.map?.setOnMapTouchListener {
                    if (it.action == MotionEvent.ACTION_UP) {
                        scrollView?.requestDisallowInterceptTouchEvent(false)

                    } else {
                        scrollView?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Existing picture URLs are passed in so previously saved photos appear in the
                // photo view.
                val list: List<String?>? = it.pictureList?.map { it.imgUrl }
                mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, editable, list, 1, 4)
                mPhotoViewHolder!!.setText(com.biz.sfa.xpp.R.id.textView1, "门头照")
                val textView2 = mPhotoViewHolder!!.getView(com.biz.sfa.xpp.R.id.textView2) as TextView?
                textView2?.text = "*"
                // -0x10000 as an Int is 0xFFFF0000 in ARGB, a fully opaque red for the
                // required-field asterisk.
                textView2?.setTextColor(-0x10000)


                // This metadata template carries the funX extra and the photo label into the photo
                // view for each picture it records.
                val entity = PicMetaEntity()
                entity.funX = mFunx
                entity.imgFunName = "门头照"

                mPhotoViewHolder!!.setPicMetaInfo(entity)

                mapViewHolder?.mTvAddress?.setTextColor(getColor(R.color.color_666666))
                mapViewHolder?.tvAddress2?.text = "标杆位置: " + it.terminalAddress
                mapViewHolder?.tvAddress2?.setTextColor(getColor(R.color.color_666666));
                // The benchmark address line is hidden at first, even though showDialog later
                // rewrites its text.
                mapViewHolder?.tvAddress2?.visibility = View.GONE
                // Each new map fix is handed to the photo view as its default location.
                mapViewHolder?.setLocationCallBack(object : Action1<BDLocation> {
                    override fun call(t: BDLocation?) {
                        mPhotoViewHolder?.setDefalultLocation(t, true)
                    }

                })
                // Blank stored coordinates draw no marker and set isChange, so a later sign-in
                // takes the path that saves the current position as the new benchmark.
                addLatLngPoint(it.latitude, it.longitude)

                if (editable) {
                    mViewModel.getDataDicByDictType()
                } else {
                    mapViewHolder?.mTvAddress?.setCompoundDrawables(null, null, null, null)
                    mapViewHolder?.mTvAddress?.setOnClickListener { }
                }
                if (editable) {
                    OneButtonViewHolder.createView(mLlContent, "签到", object : Action1<View> {
                        override fun call(t: View?) {
                            val data: List<String> = mPhotoViewHolder!!.data
                            // At least one photo is required; with none, nothing is uploaded and
                            // no location query is made.
                            if (Lists.isEmpty(data)) {
                                error("请添加照片")
                                return
                            }
                            showProgressView()
                            QueryLocUtil.getInstance(activity).queryLoc(object : Action1<BDLocation> {
                                override fun call(t: BDLocation?) {
                                    // A fresh fix is requested first. A null fix, or a longitude
                                    // equal to Double.MIN_VALUE, is treated as failed. The elvis
                                    // operator binds tighter than ==, so the check reads as
                                    // (longitude ?: MIN_VALUE) == MIN_VALUE.
                                    if (t == null || (t?.longitude ?: Double.MIN_VALUE == Double.MIN_VALUE)) {
                                        dismissProgressView()
                                        ToastUtils.showLong("定位失败，请开启定位功能后重新定位")
                                        return
                                    }
                                    val bdLocation = mapViewHolder?.bdLocation
                                    // The values saved are taken from the map's own fix, not from
                                    // the fresh query, so that one must also be valid.
                                    if (bdLocation == null || bdLocation.longitude == Double.MIN_VALUE) {
                                        dismissProgressView()
                                        ToastUtils.showLong("定位失败，请开启定位功能后重新定位")
                                        return
                                    }
                                    // After a benchmark refresh, validation is skipped. The
                                    // current position fills both coordinate pairs of the save,
                                    // whereas saveData passes null for the first pair.
                                    if (isChange) {
                                        mCommonViewModel.fileUpload(data, object : Action1<List<ImageEntity>> {
                                            override fun call(imgs: List<ImageEntity>) {
                                                mViewModel.saveStoreInPhoto(
                                                        TimeUtil.getCurrentDate(),
                                                        id,
                                                        intent.getStringExtra("storeId"),
                                                        "0",
                                                        imgs,
                                                        mapViewHolder?.bdLocation?.latitude.toString(),
                                                        mapViewHolder?.bdLocation?.longitude.toString(),
                                                        mapViewHolder?.bdLocation?.latitude.toString(),
                                                        mapViewHolder?.bdLocation?.longitude.toString(),
                                                        mapViewHolder?.bdLocation?.addrStr ?: ""
                                                )
                                                uploadPicMetaInfo(imgs)
                                            }
                                        })
                                    } else {
                                        showProgressView()
                                        // The validation result arrives through
                                        // chechSignValidateSuccess, and its observer decides
                                        // whether saveData runs.
                                        mViewModel.chechSignValidate(mutableMapOf(
                                                "lng" to mapViewHolder?.bdLocation?.longitude,
                                                "lat" to mapViewHolder?.bdLocation?.latitude,
                                                "longitude" to mapViewHolder?.bdLocation?.longitude,
                                                "latitude" to mapViewHolder?.bdLocation?.latitude,
                                                "clientId" to custId
                                        ))
                                    }
                                }
                            })
                        }
                    })
                }
            }
        })

        (mViewModel as StoreInPhotoViewModel).unitListLiveData.observe(viewLifecycleOwner, Observer {
            it?.getOrNull(0)
        })

        // On success the save proceeds directly. Otherwise the server message is shown, with one
        // button that cancels and another that calls saveData anyway.
        mViewModel.chechSignValidateSuccess.observe(this, Observer { successJson ->
            dismissProgressView()
            if (successJson != null && successJson.success) {
                saveData(mPhotoViewHolder!!.data)
            } else {
                DialogUtil.createDialogView(activity, "提示",
                        successJson?.msg,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        }, R.string.btn_cancel, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    saveData(mPhotoViewHolder!!.data)
                }, R.string.text_signin)
            }
        })
    }

    /**
     * Uploads the photos, then saves the record with only the second coordinate pair and the
     * address from the map's fix. The first pair is left null, so the benchmark position is not
     * replaced on this path.
     */
    internal fun saveData(data: List<String>) {
        showProgressView()
        mCommonViewModel.fileUpload(data, object : Action1<List<ImageEntity>> {
            override fun call(imgs: List<ImageEntity>) {
                mViewModel.saveStoreInPhoto(
                        TimeUtil.getCurrentDate(),
                        id,
                        intent.getStringExtra("storeId"),
                        "0",
                        imgs,
                        null,
                        null,
                        mapViewHolder?.bdLocation?.latitude.toString(),
                        mapViewHolder?.bdLocation?.longitude.toString(),
                        mapViewHolder?.bdLocation?.addrStr ?: ""
                )
                // Metadata is saved right after the save request is made, not after saveSuccess
                // arrives.
                uploadPicMetaInfo(imgs)
            }
        })
    }

    /**
     * Clears any previous marker before the blank check, so a blank input also removes the old
     * marker.
     */
    internal fun addLatLngPoint(lat: String?, lng: String?) {
        overlays?.remove()
        overlays = null
        if (lat.isNullOrBlank() || lng.isNullOrBlank()) {
            // 经纬度为空，不描点
            isChange = true
            return
        }
        mapViewHolder?.mapView?.map?.let {
            // 添加点
            val options = MarkerOptions()
            options.anchor(0.5f, 0.5f)
            // Text that does not parse falls back to 0.0. For example, "abc" and "121.5" place the
            // marker at latitude 0.0, longitude 121.5.
            val latlng = LatLng(lat?.toDoubleOrNull() ?: 0.0, lng?.toDoubleOrNull() ?: 0.0)
            options.position(latlng)
            var view: View? = null
            val mInflater = LayoutInflater.from(requireContext())
            // The marker's look comes from an inflated layout with its title hidden; fromView
            // turns that view into the marker bitmap.
            view = mInflater.inflate(R.layout.item_location_icon_layout, mLinearLayout, false)
            if (view != null) {
                view.findViewById<TextView>(com.biz.sfa.xpp.R.id.title).visibility = View.GONE
            }
            options.icon(BitmapDescriptorFactory.fromView(view))
            options.animateType(MarkerOptions.MarkerAnimateType.grow)
            overlays = it.addOverlay(options)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo view receives the camera or picker result together with the text built by
        // make.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, make)
    }

    /**
     * Builds the photo caption: the user's real name and the current time on the first line, then
     * the cached address and the client name. A null address becomes an empty line, and a null
     * client name prints as "null".
     */
    val make: String
        get() {
            var sb = "${Global.user!!.realName} ${TimeUtil.getCurrentTime()}"
            sb = """
            $sb
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            ${clientName}
            """.trimIndent()
            // The distance line is added only when both store coordinates exist and the latitude
            // is not the text "0.0". The distance is from the store's intent coordinates to the
            // cached current location, in metres from DistanceUtil.
            if (latitude != null && longitude != null && !TextUtils.equals(latitude, "0.0")) {
                val distance = DistanceUtil.getDistance(LatLng(
                        latitude?.toDoubleOrNull() ?: 0.0,
                        longitude?.toDoubleOrNull() ?: 0.0
                ), LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon()))
                // LocationUtil formats the raw distance before it is appended after a newline and
                // also logged together with the store point and client name.
                val distance1 = LocationUtil.getDistance(distance)
                sb += "\n偏差$distance1"
                LocationLogger().logLocation(LatLng(
                        latitude?.toDoubleOrNull() ?: 0.0,
                        longitude?.toDoubleOrNull() ?: 0.0
                ), clientName, distance1, this.javaClass.name)
            }
            return sb
        }

    /**
     * The map view is given the fragment's lifecycle events so it can pause, resume and release
     * its resources.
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

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is destroyed together with the view, while mapViewHolder still references it
        // until a new one is created.
        mapViewHolder?.onDestroy()
    }

    /**
     * Matches each uploaded image to its recorded metadata by file name and stores the uploaded
     * URL as filePath before saving. Images with no metadata entry are skipped.
     */
    internal fun uploadPicMetaInfo(imgs: List<ImageEntity>) {
        for (img in imgs) {
            val picMetaEntity = mPhotoViewHolder!!.picData[img.fileName]
            if (picMetaEntity != null) {
                picMetaEntity.filePath = img.imgUrl
                mCommonViewModel.savePicMetadata(picMetaEntity)
            }
        }
    }
}
