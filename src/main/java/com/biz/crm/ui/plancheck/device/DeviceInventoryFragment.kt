/*
 * Runs an on-site equipment inventory screen for one store: it shows the store location, the
 * current location and a distance figure, above a list that merges today's submitted records with
 * the store's equipment rows. Loading is chained: initData requests today's records, that observer
 * fills todayList and then requests the equipment list, whose observer merges both lists for the
 * base pager. Rows are edited in place on their InventoryListBean, and scan and photo results
 * return through onActivityResult to the positions saved earlier. Confirming a row validates it,
 * runs a sign-in check, uploads its photos and posts the bean as JSON, then reloads the list.
 */
package com.biz.crm.ui.plancheck.device

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.event.InventoryChangeEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.bean.InventoryListBean
import com.biz.crm.ui.device.inventory.AddInventoryFragment
import com.biz.crm.ui.device.inventory.InventoryHistoryListFragment
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.location.QueryLocUtil
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.Utils
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.ui.storemanage.StoreManageEditNewFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1
import java.text.SimpleDateFormat

/**
 * Holds two coordinate pairs: lat/lng are the store's coordinates from the intent, while
 * latitude/longitude are the device's current position. Both pairs go into the sign-in check, and
 * only the current pair goes into scanLocation.
 */
class DeviceInventoryFragment : BaseLazyListFragment<DeviceViewModel>() {

    /**
     * Used only to upload a row's photos before the inventory result is posted.
     */
    var mCommonViewModel: CommonViewModel? = null

    /**
     * Current device position, filled by getLocationAddress. It stays 0.0 until the location
     * callback delivers a value, so an early submit sends "0.0,0.0" as scanLocation.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Header row for the distance text; its text is later copied into missDistance for both the
     * add flow and each submitted row.
     */
    var mTextViewHolder: TextViewHolder? = null
    /**
     * Photo holder of the row whose photo picker was opened last; onActivityResult forwards the
     * result to it and attaches it to the row's bean.
     */
    var mCurrentPhotoHolder: AddPhotoViewHolder? = null
    private var mCurAddress: TextViewHolder? = null
    /**
     * Terminal code from the intent's clientCode, used as terminalCode in both list queries and as
     * clientId in the sign-in check.
     */
    var clientId = ""

    var lat = 0.0
    var lng = 0.0
    var storeId: String? = null
    var checkId: String? = null
    /**
     * Adapter positions saved before leaving the screen: mOptPhoto for the photo result and
     * mOptConfirm for the row awaiting sign-in validation and upload.
     */
    var mOptPhoto = 0
    var mOptConfirm = 0

    /**
     * todayList is reset only on page 1 and is always placed ahead of historyList when allList is
     * rebuilt.
     */
    private var todayList = ArrayList<InventoryListBean>()//初始化今日列表数据
    private var historyList = ArrayList<InventoryListBean>()//历史列表数据
    private var allList = ArrayList<InventoryListBean>()//今日和历史合并后的列表数据

    /**
     * Both view models are created here, before initView and initData use mViewModel and
     * mCommonViewModel.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * Opens the history list for the same clientCode; the KEY_TYPE value is passed through
     * unchanged.
     */
    override fun onToolbarRightClicked() {
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", 2)
                .putExtra("clientCode", intent?.getStringExtra("clientCode"))
                .startParentActivity(activity, InventoryHistoryListFragment::class.java)
    }

    /**获取当前位置信息 */
    private fun getLocationAddress() {
        // Builds the header text from city, district, town and location description joined without
        // separators. It also records the coordinates used later for scanLocation and the sign-in
        // check; a null result leaves both unchanged.
        QueryLocUtil.getInstance(activity).queryLoc {
            if (it != null) {
                mCurAddress?.setText(com.biz.http.R.id.text2, "${it.city ?: ""}${it.district ?: ""}${it.town ?: ""}${it.locationDescribe ?: ""}")
                longitude = it.longitude
                latitude = it.latitude
            }
        }
    }

    /** 获取今日盘点记录 */
    override fun initData() {
        // Today's records are filtered by terminal, by the logged-in user's username and by
        // today's date formatted as yyyy-MM-dd. This call only starts the chain; the list shows
        // nothing until the equipment query that follows has also returned.
        var map = HashMap<String, Any>().apply {
            this["terminalCode"] = clientId
            this["creator"] = Global.user!!.username
            this["bizDate"] = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
        }
        mViewModel.equipSearchToday(currentPage, map)
    }

    override fun initView() {
        setTitle("设备盘点")
        setToolbarRightText("历史查看")

        // The distance is read once from the intent, not from the live location. For example
        // "1.2km" becomes 1.2, while a missing extra falls back to "0.0km" and text that does not
        // parse also gives 0.0. This value alone decides whether the 500 m warning appears on
        // confirm.
        val disNumStr = intent?.getStringExtra("disNumStr")
                ?: "0.0km"
        val dis: Double = disNumStr.replace("km", "").toDoubleOrNull() ?: 0.0
        LogUtils.e(dis)

        /**头部信息*/
        val topLayout = findViewById<LinearLayout>(R.id.topLayout)
        clientId = intent?.getStringExtra("clientCode") ?: ""
        checkId = intent?.getStringExtra("checkId")

        storeId = intent?.getStringExtra("storeId")

        // Store coordinates arrive as strings; a missing or unparsable value becomes 0.0.
        lng = intent?.getStringExtra("longitude")?.toDoubleOrNull() ?: 0.0
        lat = intent?.getStringExtra("latitude")?.toDoubleOrNull() ?: 0.0
        TextViewHolder.createView(topLayout, "门店定位:", intent?.getStringExtra("custAddr"))
        mCurAddress = TextViewHolder.createView(topLayout, "当前定位:", "")
        // The distance row shows the raw disNumStr text, and its text is what missDistance later
        // carries.
        mTextViewHolder = TextViewHolder.createView(topLayout, "定位偏差:", "")
                ?.apply {
                    setText(com.biz.http.R.id.text2, intent?.getStringExtra("disNumStr"))
                }

        // Opens the stock-gain form with the store's coordinates, the current position as
        // "longitude,latitude" and the displayed distance. The position is read at click time, so
        // it is 0.0,0.0 if no location has arrived yet.
        OneButtonViewHolder.createView2(topLayout, "+设备盘盈") {
            /** 盘盈 */
            IntentBuilder.Builder()
                    .putExtra("clientCode", intent?.getStringExtra("clientCode"))
                    .putExtra("clientName", intent?.getStringExtra("clientName"))
                    .putExtra("longitude", intent?.getStringExtra("longitude"))
                    .putExtra("latitude", intent?.getStringExtra("latitude"))
                    .putExtra("scanLocation", "" + longitude + "," + latitude)
                    .putExtra("missDistance", mTextViewHolder?.text)
                    .putExtra("funX", intent?.getStringExtra("funX"))
                    .startParentActivity(activity, AddInventoryFragment::class.java)
        }
        // Starts the location request after mCurAddress exists, so the callback has a view to
        // write into.
        getLocationAddress()

        // First step of each load: page 1 clears todayList and later pages append. The equipment
        // query is issued from here, so the history observer below always runs after today's rows
        // are stored.
        mViewModel.inventoryTodayListBean.observe(this, Observer {
            when (currentPage) {
                1 -> {
                    todayList.clear()
                }
            }
            if (it != null) {
                it.list?.let { list ->
                    for (b in list) {
                        // isHistory=false selects the read-only "today" layout in convert.
                        b.isHistory = false
                    }
                    todayList.addAll(list)
                }
            }
            /**查询设备列表*/
            mViewModel.equipSearch(currentPage, HashMap<String, Any>().apply {
                this["terminalCode"] = clientId
            })
        })
        /**盘点结果*/
        mViewModel.info.observe(this, Observer {
            dismissProgressView()
            showToast(it)
            mSuperRefreshManager.autoRefresh()
        })
        /**签到信息*/
        mViewModel.chechSignValidateSuccess.observe(this, Observer {
            dismissProgressView()
            if (it == null || !it.success) {
                DialogUtil.createDialogView(activity, "提示",
                        it?.msg, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    IntentBuilder.Builder()
                            .putExtra("modify", true)
                            .startParentActivity(activity, StoreManageEditNewFragment::class.java)

                }, R.string.btn_modify,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        }, R.string.confirm)
                return@Observer
            }
            // mOptConfirm was set when the row was confirmed, so this is the row that passed the
            // field checks.
            var bean = mAdapter!!.getItem(mOptConfirm) as InventoryListBean
            showProgressView()
            // Uploads the row's photos and builds imgUrl from the returned URLs: entries are
            // joined with commas and no comma follows the last, so [a, b, c] becomes "a,b,c".
            mCommonViewModel?.fileUpload(bean.addPhotoViewHolder?.data, object : Action1<List<ImageEntity>?> {
                override fun call(list: List<ImageEntity>?) {
                    val append = StringBuilder()
                    for (i in list?.indices!!) {
                        if (i == (list?.size!! - 1)) {
                            append.append(list?.get(i)?.imgUrl)
                        } else {
                            append.append(list?.get(i)?.imgUrl + ",")
                        }
                    }
                    // sourceType defaults to 2 when the extra is absent and is stored as text,
                    // e.g. "2".
                    bean.sourceType = intent?.getIntExtra("sourceType", 2).toString()
                    bean.visitId = intent?.getStringExtra("visitId") ?: ""
                    bean.missDistance
                    bean.imgUrl = append.getNonNullString()
                    // Fills the bean from screen state: inventoryType "0", the current position as
                    // "longitude,latitude" and the header distance text, and then posts the whole
                    // bean as JSON.
                    bean.inventoryType = "0"
                    bean.scanLocation = "" + longitude + "," + latitude
                    bean.missDistance = mTextViewHolder?.text.getNonNullString()
                    mViewModel?.shopEuipInventory(Gson().toJson(bean))

                }
            })

        })
        /**列表数据*/
        mAdapter = CommonAdapter<InventoryListBean>(R.layout.item_inventory, object : CommonAdapter.OnItemConvertable<InventoryListBean> {
            // Binds one row from its bean; isHistory chooses between the editable equipment layout
            // and the read-only today layout.
            override fun convert(helper: BaseViewHolder, t: InventoryListBean) {
                // Keeps each holder tied to one row, so the photo views and text watchers added
                // here stay with that row's bean.
                helper.setIsRecyclable(false)
                if (t.isHistory) {
                    helper.getView<ConstraintLayout>(R.id.ii_today).visibility = View.GONE
                    helper.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "资产编号：")
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "厂家：")
                            .setText(R.id.text_line_3_left, "型号：")
                            .setText(R.id.text_line_4_left, "月均销量（3个月）:")
                            .setText(R.id.text_line_5_left, "协议约定陈列占比：")
                            .setText(R.id.text_line_6_left, "实际陈列占比：")
                            .setText(R.id.text_line_7_left, "资产号确认：")
                            .setText(R.id.text_line_8_left, "盘点结果：")
                            .setText(R.id.text_line_9_left, "是否通电：")
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, t.equipmentCode.getNonNullString())
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, t.equipmentFactory.getNonNullString())
                            .setText(R.id.text_line_3_right, t.equipmentModel.getNonNullString())
                            .setText(R.id.text_line_4_right, t.averageMonthSale.getNonNullString())
                            .setText(R.id.text_right, t.inventoryStatus.getNonNullString())

                    // The agreed ratio and the actual ratio are filled from the bean, with the
                    // cursor placed at the end of the actual ratio.
                    val editDis = helper.getView<EditText>(R.id.edit1)
                    editDis.setText(Editable.Factory.getInstance().newEditable(t.displayRatio.getNonNullString()))//协议约定陈列占比

                    val editActual = helper.getView<EditText>(R.id.edit2)
                    editActual.setText(Editable.Factory.getInstance().newEditable(t.actualDisplayRatio.getNonNullString()))//实际陈列占比
                    editActual.setSelection(t.actualDisplayRatio.getNonNullString().length)

                    // The scan field shows scanAssetCode, which is set either by typing or by
                    // qrCodeResult followed by a rebind.
                    val editScan = helper.getView<EditText>(R.id.edit3)
                    editScan.setText(t.scanAssetCode.getNonNullString())
                    editScan.setSelection(t.scanAssetCode.getNonNullString().length)


                    //盘点结果和是否通电
                    val radioTicket = helper.getView<RadioGroup>(R.id.group1)
                    // Derives the result from the scan code: blank leaves the group untouched, a
                    // match with equipmentCode checks radio1 and a mismatch checks radio2. In both
                    // cases radio3 cannot be clicked. Example: equipmentCode "A100" with a scan of
                    // "A100" checks radio1, and "A101" checks radio2.
                    if (editScan.text.isNullOrBlank()) {

                    } else if (editScan?.text?.toString() == t.equipmentCode) {
                        radioTicket?.check(R.id.radio1)
                        helper.getView<RadioButton>(R.id.radio3).isClickable = false
                    } else if (editScan?.text?.toString() != t.equipmentCode) {
                        radioTicket?.check(R.id.radio2)
                        helper.getView<RadioButton>(R.id.radio3).isClickable = false
                    } else {
                        helper.getView<RadioButton>(R.id.radio3).isClickable = true
                    }

                    // A saved inventoryResult ("1", "2" or "3") is applied after the scan-derived
                    // choice, so the stored answer wins when the row is bound again.
                    val radioTickettwo = helper.getView<RadioGroup>(R.id.group2)
                    if (!TextUtils.isEmpty(t.inventoryResult)) {
                        when (t.inventoryResult) {
                            "1" -> radioTicket?.check(R.id.radio1)
                            "2" -> radioTicket?.check(R.id.radio2)
                            "3" -> radioTicket?.check(R.id.radio3)
                        }
                    }
                    // isElectrify "1" checks radio4 and "0" checks radio5; any other value leaves
                    // the group as it is.
                    if (!TextUtils.isEmpty(t.isElectrify)) {
                        when {
                            t.isElectrify == "1" -> radioTickettwo?.check(R.id.radio4)
                            t.isElectrify == "0" -> radioTickettwo?.check(R.id.radio5)
                        }
                    }
                    // The listeners are attached after the saved choices are restored, so
                    // restoring them does not go through this bind's listeners. A user pick writes
                    // the code back to the bean and sets isAdd.
                    radioTicket?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.radio1 -> {
                                t.inventoryResult = "1"
                            }
                            R.id.radio2 -> {
                                t.inventoryResult = "2"
                            }
                            R.id.radio3 -> {
                                t.inventoryResult = "3"
                            }
                        }
                        t.isAdd = true
                    })
                    // radio4 stores "1" and radio5 stores "0", mirroring the restore step above.
                    radioTickettwo?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.radio4 -> {
                                t.isElectrify = "1"
                            }
                            R.id.radio5 -> {
                                t.isElectrify = "0"
                            }
                        }
                        t.isAdd = true
                    })

                    // A row with no result, power answer, ratio, scan code or prior edit gets an
                    // empty photo picker. Its holder is not stored on the bean here; that happens
                    // in onActivityResult after a photo is taken. The childCount check keeps
                    // rebinds from adding a second picker.
                    if (TextUtils.isEmpty(t.inventoryResult) && TextUtils.isEmpty(t.isElectrify) && !t.isAdd
                            && TextUtils.isEmpty(t.actualDisplayRatio) && TextUtils.isEmpty(t.scanAssetCode)) {//初始化自增图片框
                        val layout = helper.getView<LinearLayout>(R.id.ll_photo)
                        if (layout.childCount < 1) {
                            val viewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, helper.getView<ViewGroup>(R.id.ll_photo),
                                    true, Lists.newArrayList(), 5, 4)
                            viewHolder?.setAction(object : Action1<String> {
                                override fun call(type: String?) {
                                    // Saves which row and holder opened the picker, because the
                                    // photo result comes back through the fragment's
                                    // onActivityResult.
                                    mOptPhoto = helper.adapterPosition
                                    mCurrentPhotoHolder = viewHolder
                                }
                            })
                        }
                    } else if (t.inventoryStatus == "已盘点" && !t.isAdd) {
                        val photos = Lists.newArrayList<String>()
                        if (!TextUtils.isEmpty(t.imgUrl)) {
                            val split = t.imgUrl.split(",")
                            for (data in split) {
                                if (!TextUtils.isEmpty(data)) {
                                    photos.add(data)
                                }
                            }
                        }
                        val layout = helper.getView<LinearLayout>(R.id.ll_photo)
                        if (layout.childCount < 1) {
                            val viewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, helper.getView<ViewGroup>(R.id.ll_photo),
                                    true, photos, 5, 4)
                            t.addPhotoViewHolder = viewHolder
                            t.isAdd = true
                            viewHolder?.setAction(object : Action1<String> {
                                override fun call(type: String?) {
                                    mOptPhoto = helper.adapterPosition
                                    mCurrentPhotoHolder = viewHolder
                                }
                            })
                        }
                    }


                    // Scan and confirm clicks are routed to onItemChildClick with the row
                    // position.
                    helper.addOnClickListener(R.id.imageScan)//设备扫描
                    helper.addOnClickListener(R.id.btnConfirm)
                    //实际陈列占比
                    helper.getView<EditText>(R.id.edit2).addTextChangedListener(
                            object : TextWatcher {
                                // Only non-empty text that differs from the bean is written.
                                // Clearing the field therefore leaves the previous ratio on the
                                // bean.
                                override fun afterTextChanged(s: Editable?) {
                                    if (!TextUtils.isEmpty(s) && t.actualDisplayRatio != s.getNonNullString()) {
                                        t.actualDisplayRatio = s.getNonNullString()
                                    }
                                }

                                override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                ) {
                                }
                            }
                    )
                    //资产号实际监听
                    helper.getView<EditText>(R.id.edit3).addTextChangedListener(object : TextWatcher {
                        // A new non-empty scan code is stored and re-derives radio1 or radio2
                        // exactly as at bind time. Empty text, or text equal to the stored code,
                        // makes radio3 clickable again and clears the result choice.
                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s) && t.scanAssetCode != s.getNonNullString()) {
                                t.scanAssetCode = s.getNonNullString()
                                if (s?.toString() == t.equipmentCode) {
                                    radioTicket?.check(R.id.radio1)
                                    helper.getView<RadioButton>(R.id.radio3).isClickable = false
                                } else if (s?.toString() != t.equipmentCode) {
                                    radioTicket?.check(R.id.radio2)
                                    helper.getView<RadioButton>(R.id.radio3).isClickable = false
                                }
                            } else {
                                helper.getView<RadioButton>(R.id.radio3).isClickable = true
                                radioTicket?.clearCheck()
                                if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(t.scanAssetCode)) {
                                    // An erased scanned code drops the result derived from it.
                                    t.scanAssetCode = ""
                                    t.inventoryResult = ""
                                }
                            }
                        }

                        override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }

                    })
                } else {
                    // Today's records are read-only: code, model and saved photos, with imgUrl
                    // split and filtered the same way as above.
                    helper.getView<ConstraintLayout>(R.id.ii_history).visibility = View.GONE
                    helper.setText(R.id.text_line_1_left_today, "资产编号：")
                            .setText(R.id.text_line_2_left_today, "设备型号：")
                            .setText(R.id.text_line_1_right_today, t.equipmentCode.getNonNullString())
                            .setText(R.id.text_line_2_right_today, t.equipmentModel.getNonNullString())

                    var photos = Lists.newArrayList<String>()
                    if (!TextUtils.isEmpty(t.imgUrl)) {
                        val split = t.imgUrl.split(",")
                        for (data in split) {
                            if (!TextUtils.isEmpty(data)) {
                                photos.add(data)
                            }
                        }
                    }
                    val layout = helper.getView<LinearLayout>(R.id.ll_photo_today)
                    // The photo strip is created only once per holder.
                    if (layout.childCount < 1) {
                        ShowPhotoViewHolder.createPhotoView(helper.getView<ViewGroup>(R.id.ll_photo_today)).setTitle("拍照").setData(photos)
                    }
                }
            }
        })
        // Rows are separated by a 10dp divider in the background color, and a divider is also
        // drawn after the last row.
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(R.color.background_color)
                        .size(Utils.dip2px(10f))
                        .showLastDivider()
                        .build())

        // Final step of each load. Equipment rows are marked isHistory=true, so they use the
        // editable layout. allList is rebuilt as all of todayList followed by all of historyList,
        // and the whole list is handed to handlePageDataAll. A null response adds nothing.
        mViewModel.inventoryListBean.observe(this, Observer {
            when (currentPage) {
                1 -> {
                    historyList.clear()
                    allList.clear()
                }
            }
            it?.list?.let { list ->
                for (b in list) {
                    b.isHistory = true
                }
            }
            historyList.addAll(it?.list ?: ArrayList())
            //今日和历史合并
            allList.clear()
            allList.addAll(todayList)
            allList.addAll(historyList)

            handlePageDataAll(allList)
            mSuperRefreshManager.finishRefresh()
        })

        // Starts the first load once all observers and the adapter are in place.
        mSuperRefreshManager.autoRefresh()
        /**确认 与扫码*/
        mAdapter!!.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Both actions act on the bean at the clicked position.
                var bean = adapter.getItem(position) as InventoryListBean
                when (view.id) {
                    R.id.imageScan -> {
                        // Saves the row position for the scan result, which arrives with request
                        // code 1.
                        mOperationPos = position
                        val star = Intent(context, ScanZXActivity::class.java)
                        startActivityForResult(star, 1)
                    }
                    R.id.btnConfirm -> {
                        // Confirm checks run in order: actual ratio present and within 0..100,
                        // result chosen, power chosen, at least one photo held by the row's photo
                        // holder. For example "85" passes the range check and "120" shows the
                        // 0-100 message. Only the first failing check shows a message.
                        if (TextUtils.isEmpty(bean.actualDisplayRatio)) {
                            showToast("请输入实际陈列占比")
                        } else {
                            val toInt = bean.actualDisplayRatio.toInt()
                            if (toInt in 0..100) {
                                if (TextUtils.isEmpty(bean.inventoryResult)) {
                                    showToast("请选择盘点结果")
                                } else if (TextUtils.isEmpty(bean.isElectrify)) {
                                    showToast("请选择是否通电")
                                } else if (Lists.isEmpty(bean.addPhotoViewHolder?.data)) {
                                    showToast("请上传盘点图片")
                                } else {
                                    // Stored before the dialog or the sign-in check, because the
                                    // validation observer reads the row from this position.
                                    mOptConfirm = position
                                    //上报门店距离500米 盘点
                                    if (dis >= 0.5) {
                                        DialogUtil.createDialogView(activity, "提示", "当前定位与门店定位存在偏差大于500m，是否修改门店定位。",
                                                DialogInterface.OnClickListener { dialog, which ->
                                                    dialog.dismiss()
                                                    IntentBuilder.Builder()
                                                            .putExtra("modify", true)
                                                            .putExtra("visitId", checkId ?: "")
                                                            .putExtra("clientId", storeId ?: "")
                                                            .putExtra("KEY_ID", storeId ?: "")
                                                            .startParentActivity(activity, StoreManageEditNewFragment::class.java)
                                                    /**签到校验*/
                                                    mViewModel?.chechSignValidate(
                                                            mutableMapOf("lng" to lng, "lat" to lat, "longitude" to longitude,
                                                                    "latitude" to latitude, "clientId" to clientId))
                                                }, R.string.btn_modify,
                                                DialogInterface.OnClickListener { dialog, which ->
                                                    dialog.dismiss()
                                                    showProgressView()
                                                    /**签到校验*/
                                                    mViewModel?.chechSignValidate(
                                                            mutableMapOf("lng" to lng, "lat" to lat, "longitude" to longitude,
                                                                    "latitude" to latitude, "clientId" to clientId))
                                                }, R.string.text_pandian)
                                        // Skips the direct sign-in call below, because the dialog
                                        // buttons make that call themselves.
                                        return
                                    }
                                    showProgressView()
                                    /**签到校验*/
                                    mViewModel?.chechSignValidate(
                                            mutableMapOf("lng" to lng, "lat" to lat, "longitude" to longitude,
                                                    "latitude" to latitude, "clientId" to clientId))
                                }
                            } else {
                                showToast("实际陈列占比要求0-100")
                            }
                        }
                    }
                }
            }
        }
    }

    //拍照与扫码回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo results are forwarded to the holder that opened the picker. That holder is stored
        // on the row at mOptPhoto and the row is marked edited, so the rebind skips the
        // empty-picker branch.
        if (requestCode == 2082) {
            mCurrentPhotoHolder?.onActivityResult(requestCode, resultCode, data)
            var bean = mAdapter!!.getItem(mOptPhoto) as InventoryListBean
            bean.addPhotoViewHolder = mCurrentPhotoHolder!!
            bean.isAdd = true
            mAdapter!!.notifyItemChanged(mOptPhoto, bean)
        }
        // Only a successful scan with request code 1 is applied; a cancelled scan changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val str = data?.getStringExtra(ScanZXActivity.RESULT_CODE)
                qrCodeResult(str)
            }
        }
    }

    /**
     * Row position saved by the scan click and read by qrCodeResult.
     */
    private var mOperationPos = 0

    private fun qrCodeResult(resultCode: String?) {
        // The raw scan is passed through fixCode, and only a non-empty result is written to the
        // row's scanAssetCode. The rebind then shows it in the scan field and re-derives the
        // inventory result.
        val str = fixCode(resultCode)
        if (!TextUtils.isEmpty(str)) {
            var item = mAdapter!!.getItem(mOperationPos) as InventoryListBean
            item.scanAssetCode = str.getNonNullString()
            mAdapter!!.notifyItemChanged(mOperationPos, item)
        }
    }

    /**
     * Empty; the first load is started from initView through autoRefresh.
     */
    override fun lazyLoad() {
    }

    /**
     * A DeviceAddEvent reloads the list, so rows added elsewhere appear here.
     */
    @Subscribe
    fun onMessageEvent(b: DeviceAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * An InventoryChangeEvent reloads the list in the same way.
     */
    @Subscribe
    fun inventoryChange(b: InventoryChangeEvent) {
        mSuperRefreshManager.autoRefresh()
    }
}
