/*
 * Edits an existing store record and, in one mode, also saves a visit for it. onViewCreated reads
 * intent extras, asks the view model for the store detail and builds a RecyclerView: the header
 * holds the store form, the list rows are StoreAddParamEntity items, and the footers hold an
 * add-row button and a photo picker. LiveData replies (several handled by observer classes that
 * receive this fragment), EventBus events and onActivityResult all write into the shared
 * currentStoreListEntity or the selected currentStoreAddParamEntity and refresh the matching
 * views. submit validates the form, uploads photos and requests the modification. When the
 * "modify" extra is set, a successful modification leads on to saveData, then submit(imageData),
 * and then the saveSuccess observer finishes the screen.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.CustomerOrgEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.entity.StoreAddParamEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.event.PlanVisitCancelEvent
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.ext.dp2px
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.DialogUtils
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.isVisible
import com.zz.framework.core.ext.onClick

import extension.visibleOrGone

import java.util.Calendar
import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.functions.Action0
import rx.functions.Action1

/**
 * Most view fields are nullable and filled only in onViewCreated, so every write to them uses safe
 * calls and does nothing before the view exists.
 */
class StoreManageEditNewFragment : BaseLiveDataFragment<StoreManageEditViewModel>() {

    /**
     * Both view models are created on attach so they exist before onViewCreated registers its
     * observers and before submit calls mCommonViewModel.fileUpload, which needs the lateinit
     * field set.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreManageEditViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    var planInEntity: PlanInEntity? = null
    /**
     * Read from the "modify" intent extra in onViewCreated. The submitLiveData observer uses it to
     * choose between chaining into saveData and finishing at once.
     */
    var isModifySinge: Boolean = false
    lateinit var mCommonViewModel: CommonViewModel

    //当前选中的
    var currentStoreAddParamEntity: StoreAddParamEntity? = null

    /**
     * The store being edited, which the observers, pickers and submit all read and write. While it
     * is null, every assignment through it does nothing.
     */
    var currentStoreListEntity: StoreListEntity? = null

    /**
     * Only the second button of the confirmation dialog starts relocation. The first button's
     * callback is empty, so it just closes the dialog.
     */
    override fun onToolbarRightClicked() {

        DialogUtils.showTwoButtonDialog(baseActivity, "提示",
            "您好，获取定位后，门店详细地址及门店定位将同步更新，确认无误请点击是，点击否则取消"
            , "否", "是", {}, {
                getLocation()
            })

    }

    /**
     * Takes one location fix. A non-null fix overwrites the address text and the entity's lat/lng
     * as strings. Either way it then asks for area codes using the names held in LocationCache;
     * the mAreaWithCodeEntity observer receives the reply and dismisses the second progress view.
     */
    fun getLocation() {
        showProgressView()
        QueryLocUtil.getInstance(activity).queryLoc { baiduLocation: BDLocation? ->
            dismissProgressView()
            if (baiduLocation != null) {
                locationDesc?.setText("${baiduLocation.city ?: ""}${baiduLocation.district ?: ""}${baiduLocation.town ?: ""}${baiduLocation.locationDescribe ?: ""}")
                currentStoreListEntity?.lat = baiduLocation.latitude.toString()
                currentStoreListEntity?.lng = baiduLocation.longitude.toString()
            }
            // The first progress view was dismissed above, so it is shown again here to cover the
            // area-code request.
            showProgressView()
            mViewModel.getAreaCodeByName(
                LocationCache.getInstance().provinceName(),
                LocationCache.getInstance().cityName(),
                LocationCache.getInstance().areaName(),
                LocationCache.getInstance().townName()
            )
        }
    }

    /**
     * Only a bare RecyclerView layout is inflated; the whole form is attached later as adapter
     * header and footers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店修改")
        setToolbarRightText("获取定位")
        // These coordinates are kept only for getMake, which measures how far the current cached
        // location is from them.
        longitude = getIntent()?.getStringExtra("longitude")
        latitude = getIntent()?.getStringExtra("latitude")

        terminalName = getIntent()?.getStringExtra("terminalName")
        // With ADJUST_PAN the window slides up to keep the focused field above the keyboard
        // instead of resizing the list.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The store detail is requested only when a KEY_ID extra exists. The last argument is "1"
        // when fromCheck is 0 or missing, and "2" for any other value.
        intent?.getStringExtra("KEY_ID")?.let {
            val fromCheck = getIntent()?.getIntExtra("fromCheck", 0) ?: 0
            showProgressView()
            mViewModel.queryStoreDetail(it, getIntent()?.getStringExtra("visitId"), if (fromCheck == 0) "1" else "2")
        }

        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        // Fills all four area levels, both codes and names, from one reply. Missing values become
        // empty strings, so a null reply clears every level, and submit then stops at its town
        // check.
        mViewModel.mAreaWithCodeEntity.observe(this, Observer<AreaWithCodeEntity?> {
            dismissProgressView()
            currentStoreListEntity?.provinceCode = it?.provinceCode ?: ""
            currentStoreListEntity?.province = it?.provinceName ?: ""
            province?.text = it?.provinceName ?: ""

            currentStoreListEntity?.cityCode = it?.cityCode ?: ""
            currentStoreListEntity?.city = it?.cityName ?: ""
            city?.text = it?.cityName ?: ""

            currentStoreListEntity?.areaCode = it?.areaCode ?: ""
            currentStoreListEntity?.area = it?.areaName ?: ""
            area?.text = it?.areaName ?: ""

            currentStoreListEntity?.townCode = it?.townCode ?: ""
            currentStoreListEntity?.town = it?.townName ?: ""
            tvTown?.text = it?.townName ?: ""
        })
        // Nested scrolling is turned off on the list.
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = LinearLayoutManager(requireContext())
        // The RecyclerView is passed as parent only to get correct layout params. attachToRoot is
        // false because the adapter attaches the header itself.
        val headerView = layoutInflater.inflate(R.layout.fragment_store_manage_edit_item, requireView().findViewById<RecyclerView>(R.id.rv), false)
        province = headerView.findViewById<TextView>(R.id.province)
        city = headerView.findViewById<TextView>(R.id.city)
        area = headerView.findViewById<TextView>(R.id.area)
        tvTown = headerView.findViewById<TextView>(R.id.town)

        storeName = headerView.findViewById<EditText>(com.biz.sfa.xpp.R.id.storeName)
        contactName = headerView.findViewById<EditText>(R.id.contactName)
        contactPhone = headerView.findViewById<EditText>(R.id.contactPhone)
        phone = headerView.findViewById<EditText>(R.id.phone)
        village = headerView.findViewById<EditText>(R.id.village)
        road = headerView.findViewById<EditText>(R.id.road)
        houseNum = headerView.findViewById<EditText>(R.id.houseNum)
        locationDesc = headerView.findViewById<TextView>(R.id.locationDesc)
        relocation = headerView.findViewById<TextView>(R.id.relocation)
        reference = headerView.findViewById<EditText>(R.id.reference)
        channelGroup = headerView.findViewById<TextView>(R.id.channelGroup)
        subChannel = headerView.findViewById<TextView>(R.id.subChannel)
        pos = headerView.findViewById<EditText>(R.id.pos)
        operating = headerView.findViewById<TextView>(R.id.operating)
        system = headerView.findViewById<TextView>(R.id.system)
        schoolName = headerView.findViewById<TextView>(R.id.schoolName)
        schoolLocation = headerView.findViewById<TextView>(R.id.schoolLocation)
        attribute = headerView.findViewById<TextView>(R.id.attribute)

        // These required markers do more than display. submit treats a visible marker as the rule
        // that its field must be filled.
        operatingMust = headerView.findViewById<TextView>(R.id.operatingMust)
        systemMust = headerView.findViewById<TextView>(R.id.systemMust)
        schoolNameMust = headerView.findViewById<TextView>(R.id.schoolNameMust)
        posMust = headerView.findViewById<TextView>(R.id.posmust)

        attributeMust = headerView.findViewById<TextView>(R.id.attributeMust)

        // These rows hold the channel-dependent fields that the channelConfigNew observer and
        // hiddenChannelConfig show and hide.
        operatingLl = headerView.findViewById<LinearLayout>(R.id.operatingLl)
        systemLl = headerView.findViewById<LinearLayout>(R.id.systemLl)
        schoolNameLl = headerView.findViewById<LinearLayout>(R.id.schoolNameLl)
        attributeLl = headerView.findViewById<LinearLayout>(R.id.attributeLl)
        posll = headerView.findViewById<LinearLayout>(R.id.posll)

        adapter = StoreAddParamAdapter(this, R.layout.fragment_store_manege_edit_item_content)

        adapter?.addHeaderView(headerView)

        // The first footer appends a blank StoreAddParamEntity marked with operationType "add" to
        // the end of the adapter data.
        adapter?.apply {
            val textView = TextView(context)
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40.dp2px())
            layoutParams.topMargin = 12.dp2px()
            textView.layoutParams = layoutParams
            textView.text = "添加一行"
            textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.white))
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_red))
            textView.gravity = Gravity.CENTER
            textView.onClick {
                val newItem = StoreAddParamEntity().apply { operationType = "add" }
                adapter?.addData(newItem)
            }
            addFooterView(textView)
        }
        adapter?.apply {
            val linearLayout = LinearLayout(context)
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = 12.dp2px()
            linearLayout.layoutParams = layoutParams
            linearLayout.setBackgroundColor(ContextCompat.getColor(linearLayout.context, R.color.white))

            // The click listener records this holder as imagePhotoViewHolder, so onActivityResult
            // later routes picked images to it.
            addPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, linearLayout, true, Lists.newArrayList(), 5, 4)
            addPhotoViewHolder?.setAddImageOnClickListener(AddPhotoViewHolder.AddImageOnClickListener {
                imagePhotoViewHolder = addPhotoViewHolder
            })
            addFooterView(linearLayout)
        }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // With exactly one candidate, that person is assigned to the selected row straight away.
        // With more than one, SelectPositionFragment opens. The
        // onMessageEvent(ChildUserByPositionEntity) handler applies the same four fields when that
        // event arrives. An empty or null list changes nothing.
        mViewModel.queryChildUserByPositionLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.let {
                if (it.size == 1) {
                    currentStoreAddParamEntity?.dockingPeopleFullName = it[0].fullName
                    currentStoreAddParamEntity?.dockingPeoplePositionName = it[0].positionName
                    currentStoreAddParamEntity?.dockingPeoplePositionId = it[0].positionId
                    currentStoreAddParamEntity?.orgId = it[0].orgId
                    adapter?.notifyDataSetChanged()
                } else if (it.size > 1) {
                    IntentBuilder.Builder().startParentActivity(activity, SelectPositionFragment::class.java)
                }
            }
        })

        mViewModel.supplierListLiveData.observe(viewLifecycleOwner, SupplierObserver(this))

        mViewModel.storeDetailLiveData.observe(viewLifecycleOwner, StoreEntityObserver(this))

        mViewModel.customerListLiveData.observe(viewLifecycleOwner, CustomerListObserver(this))

        mViewModel.brandLiveData.observe(viewLifecycleOwner, BrandListObserver(this))

        // A null reply becomes an empty list, so a bottom sheet is still created. The same list
        // goes to AttributeItemClickListener, so a tapped position maps back to its DictTypeEntity.
        mViewModel.mLocationAttributLiveData.observe(this, Observer<List<DictTypeEntity>?> {
            dismissProgressView()
            val locationAttributData = mutableListOf<DictTypeEntity>()
            if (it != null) {
                locationAttributData.addAll(it)
            }
            BottomSheetDialogHolder.createDialog(requireContext(), 0, locationAttributData.map { it.dictValue }, AttributeItemClickListener(this, locationAttributData))
        })

        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, DictTypeObserver(this))

        mViewModel.schoolListEntityLiveData.observe(viewLifecycleOwner, SchoolListObserver(this))

        mViewModel.visitGroupListLiveData.observe(viewLifecycleOwner, VisitGroupListObserver(this))

        isModifySinge = intent.getBooleanExtra("modify", false)
        //修改单显示响应事件统一处理
        mViewModel.submitLiveData.observe(viewLifecycleOwner, Observer<Any> {
            dismissProgressView()
            EventBus.getDefault().post(StoreAddEvent())
            if (isModifySinge) {
                saveData()
            } else {
                ToastUtils.showLong("修改门店成功")
                finish()
            }
        })

        // This is the last step of the modify chain: saveData leads to submit(imageData), and its
        // reply lands here and closes the screen.
        mViewModel.saveSuccess.observe(this, Observer<Boolean?> {
            dismissProgressView()
            ToastUtils.showLong("修改门店成功")
            EventBus.getDefault().post(PlanVisitCancelEvent())
            finish()
        })

        mViewModel.areaListLiveData.observe(viewLifecycleOwner, AreaListObserver(this))
        // For each flag, "0" shows the row together with its required marker, "1" shows the row as
        // optional, and any other value or null hides both. For example, posRequired "1" shows
        // posll and hides posMust, so submit does not require posCode. The operating row is always
        // hidden.
        mViewModel.channelConfigNew.observe(this, Observer<ChannelConfigNewEntity?> {
            dismissProgressView()
            canconfig = it
            operatingLl?.gone()
            systemLl?.visibleOrGone(TextUtils.equals(it?.lineageRequired, "0") || TextUtils.equals(it?.lineageRequired, "1"))
            schoolNameLl?.visibleOrGone(TextUtils.equals(it?.schoolRequired, "0") || TextUtils.equals(it?.schoolRequired, "1"))
            attributeLl?.visibleOrGone(TextUtils.equals(it?.zoneRequired, "0") || TextUtils.equals(it?.zoneRequired, "1"))
            posll?.visibleOrGone(TextUtils.equals(it?.posRequired, "0") || TextUtils.equals(it?.posRequired, "1"))
            systemMust?.visibleOrGone(TextUtils.equals(it?.lineageRequired, "0"))
            schoolNameMust?.visibleOrGone(TextUtils.equals(it?.schoolRequired, "0"))
            attributeMust?.visibleOrGone(TextUtils.equals(it?.zoneRequired, "0"))
            posMust?.visibleOrGone(TextUtils.equals(it?.posRequired, "0"))
        })

        mViewModel.channelConfigFirst.observe(this, ChannelConfigFirstObserver(this))
    }

    var canconfig: ChannelConfigNewEntity? = null

    /**
     * Runs block for a non-null item, unless the user's position level is "A01" and the row
     * already has a docking position that differs from the user's postId. In that case it shows a
     * toast and returns without running block. Because the function is inline, the return at the
     * toast leaves checkModify itself. A null item runs nothing.
     */
    inline fun checkModify(item: StoreAddParamEntity?, block: () -> Unit) {
        item?.let {
            if (TextUtils.equals(Global.user?.currentPositionLevel, "A01")) {
                if (!TextUtils.isEmpty(item.dockingPeoplePositionId) && !TextUtils.equals(item.dockingPeoplePositionId, Global.user?.postId)) {
                    ToastUtils.showLong("操作失败，无法修改他人对接关系")
                    return
                }
            }
            block()
        }
    }

    val mHashSet = HashSet<StoreAddParamEntity>()
    /**
     * Holds the area level currently being picked (0, 1 or 2); clearOther clears every level below
     * it.
     */
    var currentChoose = -1
    var adapter: BaseQuickAdapter<StoreAddParamEntity, BaseViewHolder>? = null
    var province: TextView? = null
    var city: TextView? = null
    var area: TextView? = null
    var tvTown: TextView? = null
    var storeName: EditText? = null
    var contactName: EditText? = null
    var contactPhone: EditText? = null
    var phone: EditText? = null
    var village: EditText? = null
    var road: EditText? = null
    var houseNum: EditText? = null
    var locationDesc: TextView? = null
    var relocation: TextView? = null
    var reference: EditText? = null
    var channelGroup: TextView? = null
    var subChannel: TextView? = null
    var pos: EditText? = null
    var operating: TextView? = null
    var system: TextView? = null
    var schoolName: TextView? = null
    var schoolLocation: TextView? = null
    var attribute: TextView? = null

    var operatingMust: TextView? = null
    var systemMust: TextView? = null
    var schoolNameMust: TextView? = null
    var attributeMust: TextView? = null
    var posMust: TextView? = null

    var operatingLl: LinearLayout? = null
    var systemLl: LinearLayout? = null
    var schoolNameLl: LinearLayout? = null
    var attributeLl: LinearLayout? = null
    var posll: LinearLayout? = null
    /**
     * Holds the "localImage" paths read in saveData.
     */
    var localImages: MutableList<String>? = null

    /**
     * submit requires this holder's photos, when the holder is set, and uploads its data.
     */
    var mPhotoViewHolder1: AddPhotoViewHolder? = null
    var addPhotoViewHolder: AddPhotoViewHolder? = null
    var imagePhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * Picking a sub-channel sets the channel name and type, then clears every channel-dependent
     * field before requesting the config for the new code. The channelConfigNew observer receives
     * that config and shows the right rows again.
     */
    @Subscribe
    fun onMessageEvent(entity: DictTypeEntity) {
        subChannel?.text = entity.dictValue
        currentStoreListEntity?.channelName = entity.dictValue
        currentStoreListEntity?.channelType = entity.dictCode
        hiddenChannelConfig(true)
        showProgressView()
        mViewModel.getDataByChildChannelCodeNew(entity.dictCode)
    }

    /**
     * Nulls the POS, school, customer-org and site-property values and hides all dependent rows
     * and markers. Because submit keys its required checks on marker visibility, none of these
     * fields is required until a new config shows the markers again.
     */
    fun hiddenChannelConfig(isClear: Boolean) {
        currentStoreListEntity?.posCode = null
        currentStoreListEntity?.schoolCode = null
        currentStoreListEntity?.schoolName = null
        currentStoreListEntity?.customerOrgCode = null
        currentStoreListEntity?.customerOrgName = null
        currentStoreListEntity?.customerName = null
        currentStoreListEntity?.sitePropertyName = null
        currentStoreListEntity?.sitePropertyCode = null
        pos?.setText("")
        attribute?.setText("")
        schoolName?.setText("")
        system?.setText("")
        systemLl?.gone()
        posll?.gone()
        schoolNameLl?.gone()
        attributeLl?.gone()
        operatingLl?.gone()
        systemMust?.gone()
        posMust?.gone()
        schoolNameMust?.gone()
        attributeMust?.gone()
    }

    /**
     * Applies a chosen docking person to the selected row, just as the single-result branch of the
     * queryChildUserByPositionLiveData observer does.
     */
    @Subscribe
    fun onMessageEvent(entity: ChildUserByPositionEntity) {
        currentStoreAddParamEntity?.dockingPeopleFullName = entity.fullName
        currentStoreAddParamEntity?.dockingPeoplePositionName = entity.positionName
        currentStoreAddParamEntity?.dockingPeoplePositionId = entity.positionId
        currentStoreAddParamEntity?.orgId = entity.orgId
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only requestCode 100 together with resultCode 200 is read as a customer-org pick from the
     * "data" extra. Every other result goes to the last-clicked photo holder, with getMake() as
     * the caption text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            data?.getParcelableExtra<CustomerOrgEntity>("data")?.let {
                system?.text = it.customerOrgName
                currentStoreListEntity?.customerOrgName = it.customerOrgName
                currentStoreListEntity?.customerOrgCode = it.id
            }
        } else {
            imagePhotoViewHolder?.onActivityResult(requestCode, resultCode, data, getMake())
        }
    }

    /**
     * Clears the levels below the one being picked so that stale children are not kept. For
     * example, currentChoose 1 (the city level) clears area and town; 0 also clears city; any
     * other value clears nothing.
     */
    fun clearOther() {
        if (currentChoose == 0) {
            city?.text = ""
            currentStoreListEntity?.city = null
            currentStoreListEntity?.cityCode = null
            area?.text = ""
            currentStoreListEntity?.area = null
            currentStoreListEntity?.areaCode = null
            tvTown?.text = ""
            currentStoreListEntity?.town = null
            currentStoreListEntity?.townCode = null
        } else if (currentChoose == 1) {
            area?.text = ""
            currentStoreListEntity?.area = null
            currentStoreListEntity?.areaCode = null
            tvTown?.text = ""
            currentStoreListEntity?.town = null
            currentStoreListEntity?.townCode = null
        } else if (currentChoose == 2) {
            tvTown?.text = ""
            currentStoreListEntity?.town = null
            currentStoreListEntity?.townCode = null
        }
    }

    /**
     * Stores the chosen school's name and code on the store; the schoolCode is what submit checks.
     */
    @Subscribe
    fun onMessageEvent(it: SchoolListEntity) {
        schoolName?.setText(it.schoolName)
        currentStoreListEntity?.schoolName = it.schoolName
        currentStoreListEntity?.schoolCode = it.schoolCode
    }


    /**
     * Sends the level and parent id as a map. The reply arrives at the AreaListObserver registered
     * in onViewCreated.
     */
    fun findChildrenBusinessAreaList(areaLevel: Int, id: String = "") {
        mViewModel.findChildrenBusinessAreaList(mapOf("areaLevel" to areaLevel, "id" to id))
    }


    /**
     * Builds a two-line caption: the user's real name with the current time, then the cached
     * address, with the indentation removed by trimIndent. It throws if Global.user is null. When
     * the reference latitude and longitude from the intent exist and latitude is not "0.0", it
     * adds a line with the distance to the cached location and logs that distance. An unparseable
     * coordinate is treated as 0.0.
     */
    fun getMake(): String {
        val user = Global.user!!
        var description = """
            ${user.realName} ${TimeUtil.getCurrentTime()}
            ${LocationCache.getInstance().locationInfo.address ?: ""}
            """.trimIndent()
        if (latitude != null && longitude != null && !TextUtils.equals(latitude, "0.0")) {
            val currentLatlng = LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0)
            val destLatLng = LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())
            val distance = DistanceUtil.getDistance(currentLatlng, destLatLng)
            val hint = LocationUtil.getDistance(distance)
            description += "\n偏差${hint}"
            LocationLogger().logLocation(LatLng(latitude?.toDoubleOrNull() ?: 0.0, longitude?.toDoubleOrNull() ?: 0.0), terminalName, hint, javaClass.name)
        }
        return description
    }

    private var longitude: String? = null
    private var latitude: String? = null
    private var terminalName: String? = null

    private var pvTime: TimePickerView? = null
    /**
     * Kept across openings so the picker starts on the last accepted date.
     */
    var selectedDate = Calendar.getInstance()

    /**
     * Months are zero-based, so the range runs from 2010-01-01 to 2100-12-31. setType shows only
     * year, month and day.
     */
    fun showTimeDialog() {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2010, 0, 1)
        endDate.set(2100, 11, 31)
        pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            val calendar = Calendar.getInstance().apply {
                timeInMillis = date.time
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // Only days before today are rejected; today itself is accepted. For example, picking
            // yesterday shows the toast and leaves firstVisitDate unchanged.
            if (calendar.timeInMillis < Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis) {
                ToastUtils.showLong("请选择大于当前时间的时间")
                return@OnTimeSelectListener
            }
            selectedDate.apply {
                timeInMillis = date.time
            }
            // The accepted day is written to the selected row as yyyy-MM-dd, and the list is
            // redrawn to show it.
            currentStoreAddParamEntity?.firstVisitDate = TimeUtil.format(date.time, "yyyy-MM-dd")
            adapter?.notifyDataSetChanged()
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
        pvTime?.show()
    }

    /**
     * Each check shows a toast and returns at the first failure, so nothing uploads until all
     * pass. A null phone skips the length check, and any other value must be 5 to 12 characters
     * long.
     */
    fun submit() {
        currentStoreListEntity?.apply {
            linkmanPhone?.run {
                if (length < 5 || length > 12) {
                    ToastUtils.showLong("门店联系方式为5~12位数字")
                    return
                }
            }
        }
        // Trimming first means leading and trailing spaces are removed rather than rejected. Only
        // inner whitespace or quotes fail the regex below.
        currentStoreListEntity?.terminalName = currentStoreListEntity?.terminalName?.trim()
        // Matches any whitespace, the ASCII single and double quotes, and the four curly quote
        // characters.
        val regex = "[\\s\\u0027\\u201C\\u201D\\u2018\\u2019\\u0022]".toRegex()
        val result = regex.find(currentStoreListEntity?.terminalName ?: "")

        if (result != null) {
            ToastUtils.showLong("门店名称不能有空格、单引号、双引号")
            return
        }

        // Each required check applies only while its marker is visible, and the channel config
        // controls that.
        if (TextUtils.isEmpty(currentStoreListEntity?.posCode) && posMust?.isVisible == true) {
            ToastUtils.showLong("请输入POS编码")
            return
        }

        if (TextUtils.isEmpty(currentStoreListEntity?.customerOrgCode) && systemMust?.isVisible == true) {
            showToast("请选择条系")
            return
        }
        if (TextUtils.isEmpty(currentStoreListEntity?.schoolCode) && schoolNameMust?.isVisible == true) {
            ToastUtils.showLong("请选择学校名称")
            return
        }
        if (TextUtils.isEmpty(currentStoreListEntity?.sitePropertyCode) && attributeMust?.isVisible == true) {
            ToastUtils.showLong("请选择区位属性")
            return
        }
        // The town name and code are both required whatever the channel config says.
        if (currentStoreListEntity?.town.isNullOrEmpty() || currentStoreListEntity?.townCode.isNullOrEmpty()) {
            ToastUtils.showLong("乡镇不存在请重新选择")
            return
        }
        // This check runs only when the holder exists. A null photoData does not count as empty.
        mPhotoViewHolder1?.let {
            if (it.photoData?.isEmpty() == true) {
                ToastUtils.showLong("请上传门头照")
                return
            }
        }
        showProgressView()
        // The uploaded images become picList. The modification request then answers through
        // submitLiveData, whose observer dismisses this progress view.
        mCommonViewModel.fileUpload(mPhotoViewHolder1?.data, Action1<List<ImageEntity>> {
            currentStoreListEntity?.picList = it
            mViewModel.modifyStore(currentStoreListEntity)
        })
    }

    /**
     * Each timeout argument is 2 * 60 * 1000 = 120000 ms. On success the images from "netImages"
     * come first, followed by the newly uploaded ones. On failure only a retry toast is shown, and
     * the screen stays open.
     */
    private fun saveData() {
        showProgressView()
        localImages = intent.getStringArrayListExtra("localImage")
        mViewModel.uploadFileWithTimeOut(localImages, 2 * 60 * 1000L, 2 * 60 * 1000L, Action1 {
            val images = mutableListOf<ImageEntity>()
            val netImages = intent.getParcelableArrayListExtra<ImageEntity>("netImages")
            if (Lists.isNotEmpty(netImages)) images.addAll(netImages)
            if (Lists.isNotEmpty(it)) images.addAll(it)
            dismissProgressView()
            submit(images)
        }, Action0 {
            dismissProgressView()
            ToastUtils.showShort("请点击重试")
        })
    }

    /**
     * Missing visitId, checkDate or clientId extras are sent as empty strings. The address is
     * taken from the text currently shown, and the coordinates are sent under both the
     * latitude/longitude and lat/lng keys. The reply arrives at the saveSuccess observer.
     */
    private fun submit(imageData: List<ImageEntity>) {
        showProgressView()
        val visitId = intent.getStringExtra("visitId")
        val checkDate = intent.getStringExtra("checkDate")
        val clientId = intent.getStringExtra("clientId")
        val address = locationDesc?.text?.toString()
        mViewModel.doXppSaveVisitInfo(mapOf<String, Any?>(
                "visitId" to (visitId ?: ""),
                "visitAction" to "1",
                "visitType" to "02",
                "visitDate" to (checkDate ?: ""),
                "clientId" to (clientId ?: ""),
                "terminalAddress" to address,
                "address" to address,
                "latitude" to currentStoreListEntity?.lat,
                "longitude" to currentStoreListEntity?.lng,
                "lat" to currentStoreListEntity?.lat,
                "lng" to currentStoreListEntity?.lng,
                "picList" to imageData))
    }
}
