/*
 * Android form fragment for adding a store, which submits a region, name, address, location,
 * channel and optional dealer through StoreAddViewModel. The province, city, district and town
 * rows form a cascade. Each row's click records its level in currentChoose and asks the view model
 * for child areas. The areaListLiveData observer then fills the row that currentChoose names. A
 * location query stores the BDLocation and looks the four area codes up by name once. Sub-channel
 * and dealer are picked in other screens and come back through EventBus subscribers. submitData
 * validates every row, then posts one flat map and finishes when addJXSLiveData emits.
 */
package com.biz.crm.ui.storemanage

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.JXSListModle
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.utils.DialogUtils
import com.biz.crm.view.MyPopupWindowDPD
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.functions.Action1

/**
 * 新增 盘点门店
 */
class StoreAddPandianFragment : BaseConfigFragment<StoreAddViewModel>() {

    /**
     * Each region holder keeps the display name as its text and the area id or code string as its
     * tag. The tag is read back as the parent id for the next level's query and is sent as the
     * matching Code field on submit.
     */
    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null //乡镇
    var nameInputHolder: InputViewHolder? = null //门店名称
    /**
     * Its tag holds the BDLocation from the latest location query; submitData reads lat and lng
     * from it and sends "" when no location has been stored.
     */
    var locationTextViewHolder: InputViewHolder? = null
    /**
     * The tag holds the chosen dictCode, which is sent as channelGroupCode. The key holds the
     * entity id, which is passed to the sub-channel screen as channelId.
     */
    var channelGroupTextViewHolder: TextViewHolder? = null
    var subChannelTextViewHolder: TextViewHolder? = null
    /**
     * Optional row; its text and tag are set only by onJXSEvent and are sent as customerName and
     * customerCode, or "" when no dealer was chosen.
     */
    var jingxiaoshangTextViewHolder: TextViewHolder? = null

    /**
     * Set once mAreaWithCodeEntity emits, so later location queries no longer request codes and no
     * longer overwrite region rows the user has picked by hand.
     */
    var isGetAreaCodeByName = false //是否定位后获取过地址的Code

    /**
     * 记录操作选择的地址
     * 0:省
     * 1:市
     * 2:区
     * 3:乡镇
     * 4:门店
     */
    var currentChoose = -1

    /**
     * Built on first access from the name watcher. Picking a suggestion writes its terminalName
     * into the name field and puts the cursor at the end, or at 0 when the name is null. Writing
     * that text runs the watcher again, which queries with the full name.
     */
    val popupWindow: MyPopupWindowDPD by lazy {
        MyPopupWindowDPD(requireActivity()).apply {
            // 0 is a fully transparent colour, so only the popup's own content draws a background.
            setBackgroundColor(0)
            //            设置popwindow的位置
            setPopupGravity(Gravity.BOTTOM)
            popupWindow.isFocusable = false
            block = {
                nameInputHolder?.setInputText(it.terminalName)
                nameInputHolder?.editText?.setSelection(it.terminalName?.length ?: 0)
            }

        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is created here so mViewModel exists before initView registers observers
        // and getLocation calls into it.
        initViewModel(StoreAddViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        // Only the "是" button runs getLocation(true), which overwrites the detailed address with
        // the located one. The "否" callback does nothing.
        DialogUtils.showTwoButtonDialog(baseActivity as AppCompatActivity?, "提示",
                "您好，获取定位后，门店详细地址及门店定位将同步更新，确认无误请点击是，点击否则取消", "否", "是",
                {

                }, {
            getLocation(true)
        })
    }

    @SuppressLint("WrongConstant")
    private fun getLocation(isShowDetailAddress: Boolean = false) {
        // The callback always stores the result as the address row's tag, so a later submit sends
        // its coordinates even when the address text is not rewritten.
        QueryLocUtil.getInstance(activity).queryLoc(Action1<BDLocation> {
            locationTextViewHolder?.setTag(it)
            if (isShowDetailAddress && it != null) {
                // Builds the address by joining city, district, town and locationDescribe with no
                // separators, e.g. "A市" + "B区" + "C镇" + "near D" gives "A市B区C镇near D".
                locationTextViewHolder?.setText(R.id.edit, "${it.city ?: ""}${it.district ?: ""}${it.town ?: ""}${it.locationDescribe ?: ""}")
            }
            // The lookup uses the names held by LocationCache, not the fields of this BDLocation.
            // The progress view shown here is dismissed by the mAreaWithCodeEntity observer.
            if (!isGetAreaCodeByName) {
                showProgressView()
                mViewModel.getAreaCodeByName(LocationCache.getInstance().provinceName(),
                        LocationCache.getInstance().cityName(),
                        LocationCache.getInstance().areaName(),
                        LocationCache.getInstance().townName())
            }
        })
    }

    @SuppressLint("WrongConstant")
    override fun initView(view: View) {
        super.initView(view)
        // Rows are added to mLinearLayout in creation order, so the order of the createSelectView
        // and createView calls below is the on-screen order.
        setToolbarRightText("获取定位")
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle("新增")

        // Level 1 has no parent, so the id defaults to "". currentChoose = 0 makes the area
        // observer fill the province row.
        provinceTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "省", { _: TextViewHolder ->
            currentChoose = 0
            showProgressView()
            findChildrenBusinessAreaList(1)
        }).apply { setMust(true) }

        cityTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "市", { _: TextViewHolder ->
            currentChoose = 1
            // currentChoose is set just above, so each gate applies only up to this row's own
            // level; here a city list is refused until a province name exists.
            if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择省")
                return@createSelectView
            }
            if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择市")
                return@createSelectView
            }
            if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择区/县")
                return@createSelectView
            }
            showProgressView()
            // Level 2 children are requested with the province tag as parent id, or "" if the tag
            // is not a String.
            findChildrenBusinessAreaList(2, provinceTextViewHolder?.tag as? String ?: "")
        }).apply { setMust(true) }

        areaTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "区/县", { _: TextViewHolder ->
            currentChoose = 2
            if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择省")
                return@createSelectView
            }
            if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择市")
                return@createSelectView
            }
            if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择区/县")
                return@createSelectView
            }
            showProgressView()
            // Level 3 uses the city tag as parent; currentChoose = 2 routes the answer to the
            // district row.
            findChildrenBusinessAreaList(3, cityTextViewHolder?.tag as? String ?: "")
        }).apply { setMust(true) }

        townTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "乡镇街道", { _: TextViewHolder ->
            currentChoose = 3
            if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择省")
                return@createSelectView
            }
            if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择市")
                return@createSelectView
            }
            if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                ToastUtils.showLong("请先选择区/县")
                return@createSelectView
            }
            showProgressView()
            // Level 4 uses the district tag as parent. The row is not marked required, but
            // submitData still rejects a blank town code.
            findChildrenBusinessAreaList(4, areaTextViewHolder?.tag as? String ?: "")
        })

        // The first query passes false, so it stores the location and may fill the region rows
        // without touching the detailed address.
        getLocation()

        nameInputHolder = InputViewHolder.createView(mLinearLayout, "门店名称").setMust(true)
        nameInputHolder?.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit hides old suggestions first; new ones appear only if the query returns
                // a non-empty list.
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                // Level 4 makes checkData require province, city and district before searching. If
                // a gate fails, the field is cleared, which fires this watcher again with empty
                // text and skips the query.
                currentChoose = 4
                if (!s.isNullOrEmpty()) {
                    checkData(errorBlock = {
                        nameInputHolder?.editText?.setText("")
                    }, block = {
                        mViewModel.queryStoreList(mapOf("page" to 1,
                                "province" to (provinceTextViewHolder?.text ?: ""),
                                "city" to (cityTextViewHolder?.text ?: ""),
                                "area" to (areaTextViewHolder?.text ?: ""),
                                "terminalName" to s.toString()))
                    })
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        locationTextViewHolder = InputViewHolder.createView(mLinearLayout, "详细地址").setMust(true)
        // Hides the holder's text2 view, leaving only the editable address field in this row.
        locationTextViewHolder?.setGone(com.biz.http.R.id.text2, false)

        channelGroupTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "渠道组", { _: TextViewHolder ->
            showProgressView()
            // The answer arrives on dictTypeLiveData as a pair whose first value is this path,
            // "channel".
            mViewModel.getDataDicByDictTypePath("channel")
        }).apply { setMust(true) }

        subChannelTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "子渠道", { _: TextViewHolder ->
            // A sub-channel belongs to a channel group, so the picker opens only after a group is
            // chosen. The choice returns through onMessageEvent.
            if (channelGroupTextViewHolder?.text.isNullOrEmpty()) {
                ToastUtils.showLong("请选择渠道组")
                return@createSelectView
            }
            IntentBuilder.Builder().putExtra("channelId", channelGroupTextViewHolder?.key ?: "")
                    .startParentActivity(activity, SelectSubChannelFragment::class.java)
        }).apply { setMust(true) }

        jingxiaoshangTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "经销商", { _: TextViewHolder ->
            // Passes the chosen province name, province code and city name to ChoseCoustFragment.
            // The selected dealer returns through onJXSEvent.
            IntentBuilder.Builder().putExtra("province", provinceTextViewHolder?.text ?: "")
                    .putExtra("provinceCode", provinceTextViewHolder?.tag as? String ?: "")
                    .putExtra("city", cityTextViewHolder?.text ?: "")
                    .startParentActivity(activity, ChoseCoustFragment::class.java)
        }).apply { setMust(false) }

        OneTextViewHolder.createView(mLlContent)
                .setText("提交")
                .setTextColorRes(R.color.white).apply {
                    // Sets 12dp of vertical padding, converted to pixels by Utils.dip2px.
                    itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                    itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color
                            .color_red))
                    RxUtil.click(itemView).subscribe {
                        submitData()
                    }
                }

        // Store suggestions from the name search. An empty or null list leaves the popup hidden,
        // since the watcher already dismissed it.
        mViewModel.storeListLiveData.observe(viewLifecycleOwner, Observer { paging ->
            if (paging != null) {
                nameInputHolder?.let { holder ->
                    if (!paging.list.isNullOrEmpty()) {
                        popupWindow.mAdapter?.setNewData(paging.list)
                        popupWindow.showPopupWindow(holder.editText)
                    }
                }
            }
        })

        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            pair?.let {
                val second = it.second
                // The sheet lists dictValue strings built by map over second in the same order, so
                // the clicked position indexes second directly.
                BottomSheetDialogHolder.createDialog(requireContext(), 0, second.map { entity -> entity.dictValue }, object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        (adapter?.data?.get(position) as? String)?.let { text ->
                            if (pair.first == "channel") {
                                channelGroupTextViewHolder?.apply {
                                    setText(com.biz.http.R.id.text2, text)
                                    tag = second[position].dictCode
                                    key = second[position].id
                                }
                            }
                            if (pair.first == "channel") {
                                // A new channel group clears the sub-channel text and tag, so a
                                // sub-channel from an earlier group cannot be submitted.
                                // submitData then rejects the empty sub-channel.
                                subChannelTextViewHolder?.apply {
                                    setText(com.biz.http.R.id.text2, "")
                                    tag = null
                                }
                            }
                        }
                    }
                })
            }
        })

        // currentChoose, set by the row click, decides which row this list fills. For example,
        // picking a new city with currentChoose 1 makes clearOther wipe the district and town
        // rows, then writes the city text and id.
        mViewModel.areaListLiveData.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            list?.let { areas ->
                BottomSheetDialogHolder.createDialog(requireContext(), 0, areas.map { area -> area.name }, object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                        (adapter?.data?.get(i) as? String)?.let { text ->
                            clearOther()
                            when (currentChoose) {
                                0 -> {
                                    provinceTextViewHolder?.apply {
                                        setText(com.biz.http.R.id.text2, text)
                                        // The stored id becomes the parent id for the next level's
                                        // request and the code sent on submit.
                                        tag = areas[i].id
                                    }
                                }
                                1 -> {
                                    cityTextViewHolder?.apply {
                                        setText(com.biz.http.R.id.text2, text)
                                        tag = areas[i].id
                                    }
                                }
                                2 -> {
                                    areaTextViewHolder?.apply {
                                        setText(com.biz.http.R.id.text2, text)
                                        tag = areas[i].id
                                    }
                                }
                                3 -> {
                                    townTextViewHolder?.apply {
                                        setText(com.biz.http.R.id.text2, text)
                                        tag = areas[i].id
                                    }
                                }
                                else -> {}
                            }
                        }

                    }
                })
            }
        })

        // Fills all four region rows from the name lookup. A null entity writes null text and tag
        // into every row. The flag set here stops getLocation from repeating the lookup.
        mViewModel.mAreaWithCodeEntity.observe(this, Observer {
            dismissProgressView()
            isGetAreaCodeByName = true
            provinceTextViewHolder?.apply {
                setText(com.biz.http.R.id.text2, it?.provinceName)
                tag = it?.provinceCode
            }
            cityTextViewHolder?.apply {
                setText(com.biz.http.R.id.text2, it?.cityName)
                tag = it?.cityCode
            }
            areaTextViewHolder?.apply {
                setText(com.biz.http.R.id.text2, it?.areaName)
                tag = it?.areaCode
            }
            townTextViewHolder?.apply {
                setText(com.biz.http.R.id.text2, it?.townName)
                tag = it?.townCode
            }
        })

        mViewModel.addJXSLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加成功")
            // Any emission is handled as success. A StoreAddEvent is posted for subscribers before
            // the screen closes.
            EventBus.getDefault().post(StoreAddEvent())
            finish()
        })
    }

    /**
     * Clears every region row below the level in currentChoose so a lower choice cannot outlive a
     * changed parent. Values 3 and 4 clear nothing.
     */
    fun clearOther() {
        when (currentChoose) {
            0 -> {
                cityTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                cityTextViewHolder?.tag = null
                areaTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                areaTextViewHolder?.tag = null
                townTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                townTextViewHolder?.tag = null
            }
            1 -> {
                areaTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                areaTextViewHolder?.tag = null
                townTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                townTextViewHolder?.tag = null
            }
            2 -> {
                townTextViewHolder?.setText(com.biz.http.R.id.text2, "")
                townTextViewHolder?.tag = null
            }
        }
    }

    private fun submitData() {
        // Setting level 4 makes all three region gates below apply. Each check shows a toast and
        // returns at the first failure, so only one message appears per tap.
        currentChoose = 4
        if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择省")
            return
        }
        if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择市")
            return
        }
        if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择区/县")
            return
        }

        if (nameInputHolder?.inputText.isNullOrBlank()) {
            ToastUtils.showLong("请输入门店名称")
            return
        }

        // Matches any whitespace character, the ASCII apostrophe and double quote, and the curly
        // single and double quotes. Both the store name and the address are tested against it.
        val reg = Regex("[\\s\\u0027\\u201C\\u201D\\u2018\\u2019\\u0022]")
        if (reg.find(nameInputHolder?.inputText ?: "") != null) {
            ToastUtils.showLong("门店名称不能有空格、单引号、双引号")
            return
        }
        if (locationTextViewHolder?.inputText.isNullOrEmpty()) {
            ToastUtils.showLong("请输入详细地址")
            return
        }

        if (reg.find(locationTextViewHolder?.inputText ?: "") != null) {
            ToastUtils.showLong("详细地址不能有空格、单引号、双引号")
            return
        }

        // The town is checked by its code, not its name. A town filled by the location lookup with
        // a blank or null code is therefore refused until one is picked from the list.
        if ((townTextViewHolder?.tag as? String).isNullOrBlank()) {
            ToastUtils.showLong("乡镇不存在请重新选择")
            return
        }

        if (channelGroupTextViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择渠道组")
            return
        }

        if (subChannelTextViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择子渠道")
            return
        }

        showProgressView()
        // Names come from the holders' text and codes from their tags, or "" when a tag is not a
        // String. lat and lng are Doubles from the stored BDLocation, or "" when none was stored.
        // The name and address are trimmed.
        mViewModel.addStoreDPD(mapOf(
                "province" to (provinceTextViewHolder?.text ?: ""),
                "provinceCode" to (provinceTextViewHolder?.tag as? String ?: ""),
                "city" to (cityTextViewHolder?.text ?: ""),
                "cityCode" to (cityTextViewHolder?.tag as? String ?: ""),
                "area" to (areaTextViewHolder?.text ?: ""),
                "areaCode" to (areaTextViewHolder?.tag as? String ?: ""),
                "town" to (townTextViewHolder?.text ?: ""),
                "townCode" to (townTextViewHolder?.tag as? String ?: ""),
                "terminalName" to (nameInputHolder?.inputText?.trim() ?: ""),
                "address" to (locationTextViewHolder?.inputText?.trim() ?: ""),
                "lat" to ((locationTextViewHolder?.tag as? BDLocation)?.latitude ?: ""),
                "lng" to ((locationTextViewHolder?.tag as? BDLocation)?.longitude ?: ""),
                "channelName" to (subChannelTextViewHolder?.text ?: ""),
                "channelType" to (subChannelTextViewHolder?.tag as? String ?: ""),
                "channelGroupName" to (channelGroupTextViewHolder?.text ?: ""),
                "channelGroupCode" to (channelGroupTextViewHolder?.tag as? String ?: ""),
                "customerName" to (jingxiaoshangTextViewHolder?.text ?: ""),
                "customerCode" to (jingxiaoshangTextViewHolder?.tag as? String ?: "")))
    }

    /**
     * Uses the same level gates as submitData, with the level taken from currentChoose. It runs
     * errorBlock and stops on the first failure, otherwise runs block. For example, at level 4
     * with an empty city row it shows the city toast, calls errorBlock and never reaches block.
     */
    private fun checkData(errorBlock: () -> Unit = {}, block: () -> Unit) {
        if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择省")
            errorBlock()
            return
        }
        if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择市")
            errorBlock()
            return
        }

        if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
            ToastUtils.showLong("请先选择区/县")
            errorBlock()
            return
        }

        block()
    }

    private fun findChildrenBusinessAreaList(areaLevel: Int, id: String = "") {
        // areaLevel runs from 1 for province to 4 for town. id is the parent's code, "" for the
        // top level.
        mViewModel.findChildrenBusinessAreaList(mapOf("areaLevel" to areaLevel, "id" to id))
    }

    @Subscribe
    public fun onMessageEvent(entity: DictTypeEntity) {
        subChannelTextViewHolder?.apply {
            setText(com.biz.http.R.id.text2, entity.dictValue)
            tag = entity.dictCode
        }

    }

    @Subscribe
    public fun onJXSEvent(entity: JXSListModle) {
        jingxiaoshangTextViewHolder?.apply {
            setText(com.biz.http.R.id.text2, entity.customerName)
            tag = entity.customerCode
        }
    }

}
