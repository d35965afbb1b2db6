/*
 * Records a new device inventory entry for a terminal and submits it through DeviceViewModel.
 * initView builds three input rows (an asset number field with a scan button, a model picker
 * filled from the equipmentBean LiveData, and a photo grid) and wires the confirm button. On
 * confirm, the photos are uploaded through CommonViewModel, their metadata is saved, and a
 * parameter map goes to customerInventoryNew or shopEuipInventoryNew depending on the intent's
 * KEY_TYPE. The info observer then posts InventoryChangeEvent and closes the screen. onAttach must
 * run before initView, because initView and the upload path depend on the view models it
 * registers.
 */
package com.biz.crm.ui.device.inventory

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PicMetaEntity
import com.biz.crm.event.InventoryChangeEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class AddInventoryFragment : BaseConfigFragment<DeviceViewModel>() {
    /**
     * Read lazily from the host intent on first access. It stays null when there is no intent or
     * no "funX" extra, and it is only used in the photo metadata.
     */
    internal val mFunx: String? by lazy {
        intent?.getStringExtra("funX")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers both view models here so that mViewModel and mCommonViewModel already exist
        // when initView attaches observers and when the confirm handler calls them.
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * The callback is empty, so nothing here uses the query result. getMake reads the position
     * from LocationCache instead.
     */
    private fun getLocation() {
        //位置封装
        QueryLocUtil.getInstance(activity).queryLoc { }
    }

    override fun initView(view: View?) {
        super.initView(view)
        title = "设备盈亏"
        //获取位置
        getLocation()

        //终端名称
        terminalName = intent?.getStringExtra("clientName")
        //门店的经纬度
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")

        // Fires after equipmentMode returns. The names are added in list order, so a dialog
        // position maps back to the same index in it.list.
        mViewModel.equipmentBean.observe(this, Observer {
            setProgressVisible(false)
            val list = mutableListOf<String?>().also { mutableList ->
                it?.list?.forEach {
                    mutableList.add(it.name)
                }
            }

            BottomSheetDialogHolder.createDialog(
                requireContext(),
                0,
                list,
                BottomSheetDialogHolder.OnItemClickListener { adapter, itemView, position ->
                    mTextViewHolder?.setText(com.biz.http.R.id.text2, it?.list?.get(position)?.name)
                    // The model goes into the tag and is sent later as equipmentModel, while the
                    // visible name is sent as equipmentName. A missing manufacturer becomes "".
                    mTextViewHolder?.setTag(it?.list?.get(position)?.model)
                    equipmentFactory = it?.list?.get(position)?.manufacturerName ?: ""
                })
        })

        // Any emission counts as success. It notifies listeners through EventBus before finish, so
        // list screens can refresh.
        mViewModel.info.observe(this, Observer {
            showToast("新增成功")
            EventBus.getDefault().post(InventoryChangeEvent())
            finish()
        })

        mConfirm.visibility = View.VISIBLE
        mConfirm.setOnClickListener {
            // Checks run in this order: asset code, then model, then photos. The first failure
            // shows a toast and stops the handler without starting progress.
            if (TextUtils.isEmpty(mScanCode)) {
                showToast("请扫码或输入资产号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mTextViewHolder?.text)) {
                showToast("请选择设备型号")
                return@setOnClickListener
            }

            // mCurrentPhotoHolder is assigned only when the photo holder's action fires, so this
            // reads that holder's data.
            if (Lists.isEmpty(mCurrentPhotoHolder?.data)) {
                showToast("请上传盘点图片")
                return@setOnClickListener
            }
            showProgressView()
            mCommonViewModel?.fileUpload(mCurrentPhotoHolder?.data, Action1<List<ImageEntity>> { imgs ->
                uploadPicMetaInfo(imgs)
                // Joins the URLs with commas and no trailing comma. For example, the URLs a, b and
                // c become "a,b,c".
                val stringBuilder = StringBuilder()
                imgs.forEachIndexed { index, imageEntity ->
                    if (index == imgs.size - 1) {
                        stringBuilder.append(imageEntity.imgUrl)
                    } else {
                        stringBuilder.append(imageEntity.imgUrl + ",")
                    }
                }

                // Defaults to 0, and only the value 2 selects the customer branch.
                val key_type = intent.getIntExtra("KEY_TYPE", 0)

                if (key_type == 2) {
                    mViewModel.customerInventoryNew(
                        mutableMapOf<String, Any?>().apply {
                            // The StringBuilder object itself goes into the map, not its String
                            // value.
                            put("imgUrl", stringBuilder)
                            put("inventoryType", "1")
                            put("equipmentName", mTextViewHolder?.text)
                            put("terminalCode", intent.getStringExtra("clientCode"))
                            put("equipmentModel", mTextViewHolder?.tag)
                            put("missDistance", intent.getStringExtra("missDistance"))
                            put("scanLocation", intent.getStringExtra("scanLocation"))
                            put("storeLongitude", intent.getStringExtra("longitude"))
                            put("terminalName", intent.getStringExtra("clientName"))
                            // Sends the field's current text; mScanCode follows it, so a cleared
                            // field has already failed validation.
                            put("scanAssetCode", mInputViewHolderScan1?.inputText ?: "")
                            put("inventoryResult", "4")
                            put("storeLatitude", intent.getStringExtra("latitude"))
                            put("equipmentFactory", equipmentFactory)
                            put("customerCode", intent.getStringExtra("clientCode"))
                        } as Map<String, Any>
                    )
                } else {
                    // Compared with the customer branch, this one sends inventoryType "0" and
                    // leaves out equipmentFactory and customerCode.
                    mViewModel.shopEuipInventoryNew(
                        mutableMapOf<String, Any?>().apply {
                            put("imgUrl", stringBuilder)
                            put("inventoryType", "0")
                            put("equipmentName", mTextViewHolder?.text)
                            put("terminalCode", intent.getStringExtra("clientCode"))
                            put("equipmentModel", mTextViewHolder?.tag)
                            put("missDistance", intent.getStringExtra("missDistance"))
                            put("scanLocation", intent.getStringExtra("scanLocation"))
                            put("storeLongitude", intent.getStringExtra("longitude"))
                            put("terminalName", intent.getStringExtra("clientName"))
                            put("scanAssetCode", mInputViewHolderScan1?.inputText ?: "")
                            put("inventoryResult", "4")
                            put("storeLatitude", intent.getStringExtra("latitude"))
                        } as Map<String, Any>
                    )
                }
            })
        }

        mInputViewHolderScan1 = TextViewHolder.createSelectViewScan(
            mLinearLayout, "资产号：",
            Action1 {
                val intent = Intent(context, ScanZXActivity::class.java)
                // Request code 1 is matched in onActivityResult, which passes the scanned text to
                // qrCodeResult.
                startActivityForResult(intent, 1)
            }
        ).apply {
            setMust(true)
            this.mEtEquipmentId.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Blank text empties mScanCode, so a cleared field fails the confirm check.
                    mScanCode = if (s.isNullOrBlank()) "" else s.toString()
                }
            })
        }

        mTextViewHolder =
                TextViewHolder.createSelectView(mLinearLayout, "设备型号:",
                    Action1 {
                        showProgressView()
                        // The model list is requested with an empty parameter map. The reply
                        // arrives through the equipmentBean observer above.
                        val mutableMapOf = mutableMapOf<String, Any>().apply {
                        }

                        mViewModel.equipmentMode(mutableMapOf)
                    }).also {
                        it.setMust(true)
                    }
        OneTextViewHolder.createViewLB14(mLinearLayout).setText("拍照：").setBackgroundColor(R.color.white)

        val photoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout, true,
            Lists.newArrayList(), 5, 4
        )
        // Each time the action fires, this holder becomes the current photo source and gets
        // metadata carrying mFunx and a fixed function name.
        photoViewHolder.setAction(Action1 { mCurrentPhotoHolder = photoViewHolder
            photoViewHolder.setPicMetaInfo(
                PicMetaEntity().apply {
                    funX = mFunx
                    imgFunName = "设备盘盈"
                }
            )
        })
    }

    internal fun uploadPicMetaInfo(imgs: List<ImageEntity>) {
        // Finds each uploaded image's local metadata by fileName and skips images with no entry.
        // It swaps in the remote URL as filePath, then saves. The !! relies on onAttach having set
        // mCommonViewModel.
        imgs.forEach { imageEntity ->
            mCurrentPhotoHolder?.picData?.get(imageEntity.fileName)?.run {
                filePath = imageEntity.imgUrl
                mCommonViewModel!!.savePicMetadata(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for this request code go to the current photo holder, along with the text built
        // by getMake.
        if (requestCode == 2082) {
            mCurrentPhotoHolder?.onActivityResult(requestCode, resultCode, data, getMake())
        }
        if (requestCode == 1) {
            // A cancelled scan is ignored, so the field keeps its previous value.
            if (resultCode == Activity.RESULT_OK) {
                qrCodeResult(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
            }
        }
    }

    /**
     * 拍照获取位置信息
     */
    fun getMake(): String {
        val currentTime = TimeUtil.getCurrentTime()
        // Global.user must be set, or the !! throws. The first line of the mark is the user's real
        // name followed by the current time.
        val realName = Global.user!!.realName + " " + currentTime
        // Builds the mark as three lines: the name and time, then the cached address or an empty
        // line, then the terminal name.
        var mark = """
            $realName
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            $terminalName
            """.trimIndent()
        if (latitude != null && longitude != null) {
            if (!TextUtils.equals(latitude, "0.0")) {
                val offset = LocationUtil.getDistance(
                    DistanceUtil.getDistance(
                        LatLng(
                            latitude?.toDouble() ?: 0.0,
                            longitude?.toDouble() ?: 0.0
                        ),
                        LatLng(
                            LocationCache.getInstance().lat(),
                            LocationCache.getInstance().lon()
                        )
                    )
                )
                // Adds the formatted store-to-current distance as a fourth line. The same value is
                // logged together with the store position and this class name.
                mark += "\n偏差$offset"
                LocationLogger().logLocation(
                    LatLng(
                        latitude?.toDouble() ?: 0.0,
                        longitude?.toDouble() ?: 0.0
                    ), terminalName, offset, this@AddInventoryFragment.javaClass.name
                )
            }
        }
        return mark
    }

    private fun qrCodeResult(resultCode: String?) {
        // If fixCode returns an empty value, both the field and mScanCode keep their earlier
        // contents.
        val fixCode = fixCode(resultCode)
        if (!TextUtils.isEmpty(fixCode)) {
            mInputViewHolderScan1?.setText(R.id.etEquipmentId, fixCode)
            mScanCode = fixCode.toString()
        }
    }

    internal var mTextViewHolder: TextViewHolder? = null
    internal var mCommonViewModel: CommonViewModel? = null
    internal var mInputViewHolderScan1: TextViewHolder? = null
    internal var mCurrentPhotoHolder: AddPhotoViewHolder? = null
    /**
     * Starts empty, which fails the first confirm check until a scan or a non-blank entry sets it.
     */
    var mScanCode: String = ""
    private var terminalName: String? = null
    private var longitude: String? = null
    private var latitude: String? = null
    /**
     * Set only by the model picker, and sent only in the KEY_TYPE 2 branch.
     */
    var equipmentFactory = ""
}
