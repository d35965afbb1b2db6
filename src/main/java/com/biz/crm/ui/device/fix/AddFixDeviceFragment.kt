/*
 * Builds a device repair request form. The user scans or types an asset number, and the view model
 * looks up that device; its observer fills the read-only rows, prefills the contact fields, sets
 * mAutoFlag and loads the fault types. When autoFlag is 0, province, city and district rows appear
 * and are filled through a chain of getFactoryArea calls, with currentArea telling the shared
 * areaBeanLiveData observer which list each reply belongs to. On submit the fields are checked,
 * uploadAndSave uploads the photos, passes their joined URLs to saveRepairApply, and the
 * saveFixLiveData observer returns RESULT_OK and closes the screen.
 */
package com.biz.crm.ui.device.fix

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ui.device.bean.AreaBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.DialogUtil
import com.biz.util.Lists
import com.biz.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

/**
 * 添加维修申请
 */
class AddFixDeviceFragment : BaseConfigFragment<DeviceViewModel>() {

    /**
     * Holds the asset number, set either by the scan result in onActivityResult or by manual
     * entry; its inputText is what getDeviceInfo and saveRepairApply receive.
     */
    internal lateinit var textViewHolder1: TextViewHolder//资产号
    internal lateinit var textViewHolder2: TextViewHolder//型号
    internal lateinit var textViewHolder3: TextViewHolder//设备厂家
    internal lateinit var textViewHolder4: TextViewHolder//生产日期
    internal lateinit var textViewHolder5: TextViewHolder//是否在保
    internal lateinit var textViewHolder6: TextViewHolder//经销商
    internal lateinit var textViewHolder7: TextViewHolder//门店
    /**
     * These three input rows are prefilled from the device lookup but stay editable, and submit
     * requires each to be non-empty.
     */
    internal lateinit var textViewHolder8: InputViewHolder//地址
    internal lateinit var textViewHolder9: InputViewHolder//联系人
    internal lateinit var textViewHolder10: InputViewHolder//联系电话
    internal lateinit var textViewHolder11: TextViewHolder//故障类型
    /**
     * A hint banner that is shown and hidden together with the province, city and district rows.
     */
    internal lateinit var areaViewHolder1: OneTextViewHolder
    internal lateinit var areaViewHolder2: TextViewHolder//省
    internal lateinit var areaViewHolder3: TextViewHolder//市
    internal lateinit var areaViewHolder4: TextViewHolder//区
    internal lateinit var textViewHolder12: TextViewHolder//厂家报修电话
    internal lateinit var inputViewHolder: InputViewHolder //故障描述
    internal lateinit var photoViewHolder: AddPhotoViewHolder//照片
    /**
     * PROVINCE, CITY and AREA are the only values of currentArea. currentArea must be set before
     * each getFactoryArea call, because the area observer routes the next reply by this value and
     * not by the request that produced it.
     */
    private val PROVINCE = 0
    internal val CITY = 1
    internal val AREA = 2
    internal var currentArea = PROVINCE

    /**
     * Each list is emptied and refilled whenever a reply arrives for its level, and tapping a
     * picker whose list is empty does nothing.
     */
    internal var provinceList = ArrayList<AreaBean>()
    internal var cityList = ArrayList<AreaBean>()
    internal var areaList = ArrayList<AreaBean>()

    //故障类型
    internal var faultList = ArrayList<String>()

    /**
     * Stays 1 until a device lookup returns, so the area checks on submit are skipped before any
     * lookup.
     */
    internal var mAutoFlag = 1//是否可以自动对接厂家 1 可以 0 不可以

    /**
     * The view model is created here, before initView runs, because initView calls mViewModel and
     * registers its observers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("设备维修申请")
        mConfirm.visibility = View.VISIBLE
        mConfirm.text = "提交"
        // Checks run in screen order and stop at the first failure, so only one toast is shown per
        // tap.
        mConfirm.setOnClickListener {
            val address = textViewHolder8.inputText
            if (address.isNullOrEmpty()) {
                ToastUtils.showLong("地址不能为空！")
                return@setOnClickListener
            }
            val linkman = textViewHolder9.inputText
            if (linkman.isNullOrEmpty()) {
                ToastUtils.showLong("联系人不能为空！")
                return@setOnClickListener
            }
            val linkphone = textViewHolder10.inputText
            if (linkphone.isNullOrEmpty()) {
                ToastUtils.showLong("联系电话不能为空！")
                return@setOnClickListener
            }
            // Province, city and district are required only when mAutoFlag is 0, which is the only
            // case in which those rows are shown.
            if (mAutoFlag == 0) {
                val province = areaViewHolder2.mText2.text
                if (province.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择完整的省市区！")
                    return@setOnClickListener
                }

                val city = areaViewHolder3.mText2.text
                if (city.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择完整的省市区！")
                    return@setOnClickListener
                }

                val area = areaViewHolder4.mText2.text
                if (area.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择完整的省市区！")
                    return@setOnClickListener
                }
            }
            val faultType = textViewHolder11.mText2.text
            if (faultType.isNullOrEmpty()) {
                ToastUtils.showLong("请选择故障类型！")
                return@setOnClickListener
            }
            val des = inputViewHolder.inputText
            if (des.isNullOrEmpty()) {
                ToastUtils.showLong("请选择故障说明！")
                return@setOnClickListener
            }
            // At least one photo must be present in photoViewHolder before anything is uploaded.
            if (photoViewHolder.photoData.size <= 0) {
                ToastUtils.showLong("请上传故障设备照片！")
                return@setOnClickListener
            }
            // When mAutoFlag is non-zero, the user must confirm a one-button dialog showing the
            // phone number from textViewHolder12 before uploadAndSave runs. Otherwise the upload
            // starts at once.
            if (mAutoFlag != 0) {
                DialogUtil.createSingleDialogView(
                    requireContext(),
                    "该设备无法自动联系厂家，请拨打电话${textViewHolder12.mText2.text}联系报修",
                    "确定"
                ) {
                    uploadAndSave()
                }
            } else {
                uploadAndSave()
            }
        }
        OneTextViewHolder.createView(mLinearLayout, "设备基本信息", R.color.color_333333)
            .setBackgroundColor(R.color.gray)
        // The first action opens the scanner with request code 1, which onActivityResult matches.
        // The second action queries the device, and the progress view it shows is dismissed by the
        // fixDeviceInfoLiveData observer.
        textViewHolder1 = TextViewHolder.createSelectViewScan(mLinearLayout,
            "资产号：", Action1 {
                val intent = Intent(context, ScanZXActivity::class.java)
                startActivityForResult(intent, 1)
            }, Action1 {
                // An empty asset number blocks the query, so no progress view is left open.
                if (textViewHolder1.inputText.isEmpty()) {
                    ToastUtils.showLong("请扫描或者手动输入资产号")
                    return@Action1
                }
                showProgressView()
                mViewModel.getDeviceInfo(
                    textViewHolder1.inputText
                )
            })
        textViewHolder2 = TextViewHolder.createView(mLinearLayout, "型号：", "")
        textViewHolder3 = TextViewHolder.createView(mLinearLayout, "设备厂家：", "")
        textViewHolder4 = TextViewHolder.createView(mLinearLayout, "生产日期：", "")
        textViewHolder5 = TextViewHolder.createView(mLinearLayout, "是否保内：", "")
        textViewHolder6 = TextViewHolder.createView(mLinearLayout, "经销商：", "")
        textViewHolder7 = TextViewHolder.createView(mLinearLayout, "门店：", "")
        textViewHolder8 = InputViewHolder.createView(mLinearLayout, "地址：", "")
            .also {
                it.mText2.visibility = View.GONE
                it.setMust(true)
            }
        textViewHolder9 = InputViewHolder.createView(mLinearLayout, "联系人：", "")
            .also {
                it.mText2.visibility = View.GONE
                it.setMust(true)
            }
        textViewHolder10 = InputViewHolder.createView(mLinearLayout, "联系电话：", "")
            .also {
                it.mText2.visibility = View.GONE
                it.setMust(true)
            }

        areaViewHolder1 = OneTextViewHolder.createView(
            mLinearLayout, "自动对接的厂家请选择省市区",
            R.color.red_light
        ).also {
            it.setVisibility(View.GONE)
        }
        // Picking a province writes its name, moves currentArea to CITY and requests the areas
        // under that province's code for the manufacturer shown in textViewHolder3, so the reply
        // fills cityList.
        areaViewHolder2 = TextViewHolder.createSelectView(
            mLinearLayout, "省：",
            Action1<TextViewHolder> {
                if (provinceList.isEmpty()) return@Action1
                DialogUtil.createListDialog(baseActivity, "选择省份", provinceList as List<AreaBean>
                ) { item, position ->
                    if (item is AreaBean) {
                        areaViewHolder2.mText2.text = item.name
                        areaViewHolder3.mText2.text = ""
                        areaViewHolder4.mText2.text = ""
                        cityList.clear()
                        areaList.clear()
                        currentArea = CITY
                        mViewModel.getFactoryArea(textViewHolder3.mText2.text.toString(), item.code)
                    }
                }
            })
            .also {
                it.setMust(true)
                it.setVisibility(View.GONE)
            }
        // Picking a city works the same way one level down: currentArea becomes AREA, and the
        // reply fills areaList.
        areaViewHolder3 = TextViewHolder.createSelectView(
            mLinearLayout, "市：",
            Action1<TextViewHolder> {
                if (cityList.isEmpty()) return@Action1
                DialogUtil.createListDialog(baseActivity, "选择市", cityList as List<AreaBean>
                ) { item, position ->
                    if (item is AreaBean) {
                        areaViewHolder3.mText2.text = item.name
                        areaViewHolder4.mText2.text = ""
                        areaList.clear()
                        currentArea = AREA
                        mViewModel.getFactoryArea(textViewHolder3.mText2.text.toString(), item.code)
                    }
                }
            })
            .also {
                it.setMust(true)
                it.setVisibility(View.GONE)
            }
        // Picking a district only writes its name, which ends the chain without another request.
        areaViewHolder4 = TextViewHolder.createSelectView(
            mLinearLayout, "区：",
            Action1<TextViewHolder> {
                if (areaList.isEmpty()) return@Action1
                DialogUtil.createListDialog(baseActivity, "选择区", areaList as List<AreaBean>
                ) { item, position ->
                    if (item is AreaBean) {
                        areaViewHolder4.mText2.text = item.name
                    }
                }
            })
            .also {
                it.setMust(true)
                it.setVisibility(View.GONE)
            }

        OneTextViewHolder.createView(mLinearLayout, "故障信息", R.color.color_333333)
            .setBackgroundColor(R.color.gray)
        // The fault type picker draws from faultList, so it stays inert until a device lookup has
        // returned.
        textViewHolder11 = TextViewHolder.createSelectView(
            mLinearLayout, "故障类型：",
            Action1<TextViewHolder> {
                if (faultList.isEmpty()) return@Action1
                DialogUtil.createStringListDialog(
                    baseActivity as AppCompatActivity,
                    "选择故障类型", faultList as List<String>
                ) { item, i ->
                    textViewHolder11.mText2.text = item
                }
            })
            .also {
                it.setMust(true)
            }
        inputViewHolder = InputViewHolder.createView(mLinearLayout, "故障说明：", "")
            .also {
                it.mText2.visibility = View.GONE
                it.setMust(true)
            }
        textViewHolder12 = TextViewHolder.createView(mLinearLayout, "厂家报修电话：", "")

        // The photo row starts with this empty list as its initial photos.
        val testList = Lists.newArrayList<String>()
        photoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity,
            mLinearLayout,
            true,
            3,
            testList,
            5,
            4, false
        )
            .setTitle("拍照")
            .setIsMust(true)

        // The progress view is dismissed even when the result is null, but the fields change only
        // for a non-null device.
        mViewModel.fixDeviceInfoLiveData.observe(this, Observer {
            dismissProgressView()
            if (it != null) {
                textViewHolder2.mText2.text = it.modelCode//型号
                textViewHolder3.mText2.text = it.manufacturerName//设备厂家
                textViewHolder4.mText2.text = it.productDate//生产日期
                textViewHolder5.mText2.text = it.repairFlag//是否保内
                textViewHolder6.mText2.text = it.customerName//经销商
                textViewHolder7.mText2.text = it.terminalName//门店
                textViewHolder8.inputText = it.address //地址
                textViewHolder9.inputText = it.linkMan//联系人
                textViewHolder10.inputText = it.linkPhone//联系电话
                mAutoFlag = it.autoFlag//是否可以自动对接厂家 1 可以 0 不可以
                areaViewHolder2.mText2.text = ""
                areaViewHolder3.mText2.text = ""
                areaViewHolder4.mText2.text = ""
                cityList.clear()
                areaList.clear()
                textViewHolder11.mText2.text = ""
                // With autoFlag 0, the area rows are shown and currentArea is reset to PROVINCE
                // before requesting top-level areas with an empty code, so the reply fills
                // provinceList.
                if (it.autoFlag == 0) {
                    areaViewHolder1.setVisibility(View.VISIBLE)
                    areaViewHolder2.setVisibility(View.VISIBLE)
                    areaViewHolder3.setVisibility(View.VISIBLE)
                    areaViewHolder4.setVisibility(View.VISIBLE)
                    currentArea = PROVINCE
                    mViewModel.getFactoryArea(it.manufacturerName, "")
                } else {
                    areaViewHolder1.setVisibility(View.GONE)
                    areaViewHolder2.setVisibility(View.GONE)
                    areaViewHolder3.setVisibility(View.GONE)
                    areaViewHolder4.setVisibility(View.GONE)
                }
                // Clearing first means a second lookup replaces the fault types instead of adding
                // to them.
                faultList.clear()
                faultList.addAll(it.faultType.split(","))
                textViewHolder12.mText2.text = it.servicerPhone//厂家报修电话
            }
        })
        // A null reply is ignored. The list that a non-null reply replaces depends on currentArea
        // at the moment the reply arrives.
        mViewModel.areaBeanLiveData.observe(this, Observer {
            when (currentArea) {
                PROVINCE -> {
                    if (it == null) return@Observer
                    provinceList.clear()
                    provinceList.addAll(it)
                }
                CITY -> {
                    if (it == null) return@Observer
                    cityList.clear()
                    cityList.addAll(it)
                }
                AREA -> {
                    if (it == null) return@Observer
                    areaList.clear()
                    areaList.addAll(it)
                }
            }
        })
        // Every emission is treated as a successful save: the progress view closes, a toast is
        // shown, and the host activity gets RESULT_OK before the screen finishes.
        mViewModel.saveFixLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("维修申请已提交")
            val intent = Intent()
            requireActivity().setResult(Activity.RESULT_OK, intent)
            finish()
        })

    }

    /**
     * Request code 1 is the scanner: only a RESULT_OK result is used, and its RESULT_CODE extra
     * goes through fixCode. A blank value shows a retry toast. Codes 2081 and 2082 are passed on
     * to the photo holder, which handles its own results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val resultCode = fixCode(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
                if (!resultCode.isNullOrBlank()) {
                    // Writes the scanned value into the etEquipmentId view of the asset row, which
                    // is the value later read through inputText.
                    textViewHolder1.setText(R.id.etEquipmentId, resultCode)
                } else {
                    ToastUtils.showLong("扫码错误，请重试")
                }
            }
        } else if (requestCode == 2081 || requestCode == 2082) {
            photoViewHolder.onActivityResultNew(requestCode, resultCode, data)
        }
    }

    /**
     * Shows progress and uploads photoViewHolder.data, and the callback receives the uploaded
     * entities. When that list is non-empty, their imgUrl values are collected and comma-joined,
     * so two URLs u1 and u2 become "u1,u2", and the save request is sent. An empty list sends no
     * save request.
     */
    internal fun uploadAndSave() {
        showProgressView()
        mViewModel.fileUpload(
            photoViewHolder.data, Action1 {
                if (it.size > 0) {
                    // Logs the local path and the remote URL of the first uploaded image.
                    Log.e("测试上传1", it[0].imgPath)
                    Log.e("测试上传2", it[0].imgUrl)
                    //获取图片地址
                    var groupPhoto = ArrayList<String>()
                    for (entity in it) {
                        groupPhoto.add(entity.imgUrl)
                    }

                    // The three area texts are always sent. Each device lookup empties them, so
                    // with the area rows hidden they are sent empty.
                    mViewModel.saveRepairApply(
                        textViewHolder1.inputText,//资产号String
                        inputViewHolder.inputText,//故障说明String
                        textViewHolder11.mText2.text.toString() ,//故障类型String
                        StringUtils.join(groupPhoto, ","),//故障照片String
                        areaViewHolder2.mText2.text.toString(),//省份String
                        areaViewHolder3.mText2.text.toString(),//城市String
                        areaViewHolder4.mText2.text.toString(),//地区String
                        textViewHolder8.inputText,//地址String
                        textViewHolder9.inputText,//联系人String
                        textViewHolder10.inputText//联系电话String
                    )
                }
            })
    }

}
