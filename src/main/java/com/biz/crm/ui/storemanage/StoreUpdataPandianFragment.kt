/*
 * Edits an existing store: it loads the record named by the intent's id, fills a column of input
 * and select rows with it, lets the user change region, name, address, channel group, sub-channel
 * and distributor, and sends every field back through the view model. Each select row shows a
 * display name as its text and keeps a code in its tag, and the submit map reads both. Region
 * picking is a cascade driven by currentChoose: a row click records its level and asks for that
 * level's children, and one shared area-list observer writes the chosen entry into the row for
 * that level. Sub-channel and distributor are picked on other screens and come back as EventBus
 * events handled by the two @Subscribe methods.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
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

class StoreUpdataPandianFragment : BaseConfigFragment<StoreAddViewModel>() {

    /**
     * The four region rows hold the name in text and the area code or id in tag; each lower
     * level's lookup uses its parent row's tag as the id.
     */
    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var subChannelTextViewHolder: TextViewHolder? = null
    var channelGroupTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null
    /**
     * Holds the address text, and its tag holds a BDLocation whose latitude and longitude are sent
     * as lat and lng on submit.
     */
    var locationTextViewHolder: InputViewHolder? = null
    var nameInputHolder: InputViewHolder? = null
    /**
     * Store id read from the intent in initView and sent as "id" in the submit map, so the save
     * applies to this record.
     */
    var id: String = ""
    var jingxiaoshangTextViewHolder: TextViewHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here, before initView, because the view setup both calls and observes
        // mViewModel.
        initViewModel(StoreAddViewModel::class.java)
    }

    /**
     * A location fix overwrites the address and coordinates, so the user confirms first; only the
     * 是 button runs getLocation(true), and 否 does nothing.
     */
    override fun onToolbarRightClicked() {
        DialogUtils.showTwoButtonDialog(baseActivity as AppCompatActivity, "提示",
            "您好，获取定位后，门店详细地址及门店定位将同步更新，确认无误请点击是，点击否则取消"
            , "否" , "是", {}, { getLocation(true) })
    }
    /**
     * With isShowDetailAddress true and a non-null result, the address gets city, district, town
     * and location description joined without separators, and the BDLocation becomes its tag. The
     * region lookup runs even when the result is null, but only until isGetAreaCodeByName is set,
     * so later fixes leave the region rows untouched.
     */
    private fun getLocation(isShowDetailAddress:Boolean = false) {
        QueryLocUtil.getInstance(activity).queryLoc {
            if (isShowDetailAddress && it != null) {
                locationTextViewHolder?.setText(R.id.edit,"${it.city ?: ""}${it.district ?: ""}${it.town ?: ""}${it.locationDescribe ?: ""}")
                locationTextViewHolder?.tag = it
            }
            if (!isGetAreaCodeByName) {
                showProgressView()
                // The answer arrives in the getMAreaWithCodeEntity observer, which fills all four
                // region rows and sets the flag.
                mViewModel.getAreaCodeByName(LocationCache.getInstance().provinceName()
                    , LocationCache.getInstance().cityName()
                    , LocationCache.getInstance().areaName()
                    , LocationCache.getInstance().townName())
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        id = intent.getStringExtra(IntentBuilder.KEY_ID)

        setToolbarRightText("获取定位")
        // Pan mode shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle("修改")
        // Province is the top level: no parent check and no parent id, so level 1 is requested
        // with an empty id.
        provinceTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "省"
            , Action1 {
                // currentChoose must be set before the request, because the area-list observer
                // uses it to pick which row receives the answer.
                currentChoose = 0
                showProgressView()
                findChildrenBusinessAreaList(1)
            }).apply { setMust(true) }
        cityTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "市"
            , Action1 {
                currentChoose = 1
                // With currentChoose at 1 only the province check can fire. The request uses the
                // province tag as parent, e.g. a province tag "P1" asks for areaLevel 2 under id
                // "P1".
                if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
                if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
                if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
                showProgressView()
                findChildrenBusinessAreaList(2, provinceTextViewHolder?.tag as? String ?: "")
            }).apply { setMust(true) }
        areaTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "区/县"
            , Action1 {
                // With currentChoose at 2 the province and city checks apply, and the city's tag
                // becomes the parent id for level 3.
                currentChoose = 2
                if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
                if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
                if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
                showProgressView()
                findChildrenBusinessAreaList(3, cityTextViewHolder?.tag as? String ?: "")
            }).apply { setMust(true) }
        // Town is not marked must here, yet submitData still refuses a blank town tag.
        townTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "乡镇街道"
            , Action1 {
                // With currentChoose at 3 all three upper rows must have text, and the area's tag
                // is the parent id for level 4.
                currentChoose = 3
                if (currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
                if (currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
                if (currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank()) {
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
                showProgressView()
                findChildrenBusinessAreaList(4, areaTextViewHolder?.tag as? String ?: "")
            })

        nameInputHolder = InputViewHolder.createView(mLinearLayout, "门店名称")
            .setMust(true)
        nameInputHolder?.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any open suggestion list closes first; reading popupWindow here also creates it
                // lazily on the first edit.
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
                // Level 4 makes checkData demand province, city and area before any search.
                currentChoose = 4
                if (!s.isNullOrEmpty()) {
                    // On a failed check the name is cleared; that clearing fires this watcher
                    // again with empty text, which skips the search.
                    checkData({ nameInputHolder?.getEditText()?.setText("") }) {
                        // Searches page 1 of existing stores with the same region names and the
                        // typed name; matches are shown by the getStoreListLiveData observer.
                        mViewModel.queryStoreList(mapOf("page" to 1
                            , "province" to (provinceTextViewHolder?.text ?: "")
                            , "city" to (cityTextViewHolder?.text ?: "")
                            , "area" to (areaTextViewHolder?.text ?: "")
                            , "terminalName" to s.toString()))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        locationTextViewHolder = InputViewHolder.createView(mLinearLayout, "详细地址")
            .setMust(true)
            .apply { setGone(R.id.text2,false) }
        // Loads the "channel" dictionary; the bottom sheet for it is built in the
        // getDictTypeLiveData observer.
        channelGroupTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "渠道组"
            , Action1 {
                showProgressView()
                mViewModel.getDataDicByDictTypePath("channel")
            })
            .apply { setMust(true) }
        subChannelTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "子渠道"
            , Action1 {
                // Sub-channels depend on the chosen group, so the group's key, the dictionary
                // entry id, is passed as channelId; the pick returns as a DictTypeEntity event to
                // onMessageEvent.
                if (channelGroupTextViewHolder?.text.isNullOrEmpty())
                    return@Action1 ToastUtils.showLong("请选择渠道组")
                IntentBuilder.Builder()
                    .putExtra("channelId", channelGroupTextViewHolder?.getKey() ?: "")
                    .startParentActivity(activity, SelectSubChannelFragment::class.java)
            })
            .apply { setMust(true) }

        // Optional row; the picker gets province name, code and city, and its choice returns as a
        // JXSListModle event to onJXSEvent.
        jingxiaoshangTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "经销商"
            , Action1 {
                IntentBuilder.Builder()
                    .putExtra("province", provinceTextViewHolder?.text ?: "")
                    .putExtra("provinceCode", provinceTextViewHolder?.tag as? String ?: "")
                    .putExtra("city", cityTextViewHolder?.text ?: "")
                    .startParentActivity(activity, ChoseCoustFragment::class.java)
            })
            .apply { setMust(false) }

        // The submit button goes into mLlContent, not the form's mLinearLayout, with 12dp top and
        // bottom padding; each click runs submitData.
        OneTextViewHolder.createView(mLlContent)
            .setText("提交")
            .setTextColorRes(R.color.white)
            .itemView.apply {
                setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                this.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                RxUtil.click(this)
                    .subscribe {
                        submitData()
                    }
            }

        // The progress view shown here is dismissed by the store details observer.
        showProgressView()
        mViewModel.queryStoreDetails(id)

        // Copies the loaded record into every row, names as text and codes as tag, so an untouched
        // form submits the record's own values.
        mViewModel.storeDetailsLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                provinceTextViewHolder?.setText(R.id.text2, it.province)
                provinceTextViewHolder?.tag = it.provinceCode
                cityTextViewHolder?.setText(R.id.text2, it.city)
                cityTextViewHolder?.tag = it.cityCode
                areaTextViewHolder?.setText(R.id.text2, it.area)
                areaTextViewHolder?.tag = it.areaCode
                townTextViewHolder?.setText(R.id.text2, it.town ?: "")
                townTextViewHolder?.tag = it.townCode
                nameInputHolder?.setInputText(it.terminalName)
                locationTextViewHolder?.setText(R.id.edit,it.address)
                // A null lat or lng becomes "0", so the tag always holds a BDLocation and an
                // unchanged record sends 0.0 rather than an empty string.
                locationTextViewHolder?.tag = BDLocation().apply {
                    this.latitude = (it.lat ?: "0").toDouble()
                    this.longitude = (it.lng ?: "0").toDouble()
                }
                channelGroupTextViewHolder?.setText(R.id.text2, it.channelGroupName)
                channelGroupTextViewHolder?.tag = it.channelGroupCode
                // The group code is kept so the getDataDicByDictTypePathFirst reply can find the
                // matching entry and set the key the sub-channel screen needs, without the user
                // picking the group again.
                provincefirstCode = it.channelGroupCode
                mViewModel.getDataDicByDictTypePathFirst("channel")

                subChannelTextViewHolder?.setText(R.id.text2, it.channelName)
                subChannelTextViewHolder?.tag = it.channelType

                jingxiaoshangTextViewHolder?.setText(R.id.text2, it.customerName)
                jingxiaoshangTextViewHolder?.tag = it.customerCode
            }
        })
        mViewModel.dictTypeLiveDataFirst.observe(viewLifecycleOwner, Observer {
            if(it!=null){
                // Takes the last entry whose dictCode equals the saved code; with no match the key
                // is set to null.
                channelGroupTextViewHolder?.setKey(it.second.lastOrNull{ it.dictCode==provincefirstCode }?.id)
            }
        })

        // holder is copied to a local so the null check also covers the popup anchor; a null or
        // empty list leaves the popup closed.
        mViewModel.storeListLiveData.observe(viewLifecycleOwner, Observer {
            val holder = nameInputHolder
            if (it == null || holder == null || it.list.isNullOrEmpty()) return@Observer
            popupWindow.mAdapter?.setNewData(it.list)
            popupWindow.showPopupWindow(holder.getEditText())
        })

        // pair.first is the dictionary path and pair.second its entries; the sheet lists each
        // dictValue, and the clicked position indexes pair.second for code and id.
        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            if (pair != null) {
                BottomSheetDialogHolder.createDialog(requireContext()
                    , 0, pair.second.map { it.dictValue }
                    , object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            (adapter?.data?.get(position) as? String)?.let { value ->
                                when (pair.first) {
                                    "channel" -> channelGroupTextViewHolder
                                    else -> null
                                }?.let { textViewHolder ->
                                    textViewHolder.setText(R.id.text2, value)
                                    // Tag keeps the dictCode, sent as channelGroupCode, while the
                                    // key keeps the entry id passed to the sub-channel screen.
                                    textViewHolder.tag = pair.second[position].dictCode
                                    textViewHolder.setKey(pair.second.get(position).id)
                                }
                                // Changing the group clears the sub-channel text and tag, so
                                // submit demands a sub-channel from the new group.
                                if (pair.first == "channel") {
                                    subChannelTextViewHolder?.setText(R.id.text2, "")
                                    subChannelTextViewHolder?.tag = null
                                }
                            }
                        }
                    })
            }
        })
        // Serves all four region rows; which row receives the pick is decided by currentChoose at
        // click time.
        mViewModel.areaListLiveData.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            if (list != null)
                BottomSheetDialogHolder.createDialog(requireContext(), 0, list.map { it.name }
                    , object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                            view: View?,
                            p2: Int
                        ) {
                            (adapter?.data?.get(p2) as? String)?.let { name ->
                                clearOther()
                                // clearOther has already blanked the text of the lower rows and the
                                // town's tag; the other tags stay until those rows are picked again.
                                when (currentChoose) {
                                    0 -> provinceTextViewHolder
                                    1 -> cityTextViewHolder
                                    2 -> areaTextViewHolder
                                    3 -> townTextViewHolder
                                    else -> null
                                }?.apply {
                                    setText(R.id.text2, name)
                                    // The sheet was built from list in order, so p2 indexes the
                                    // same entry for its id.
                                    tag = list[p2].id
                                }
                            }
                        }
                    })
        })
        // Bound to the fragment's own lifecycle rather than the view's. A null entity writes null
        // into every region row's text and tag.
        mViewModel.mAreaWithCodeEntity.observe(this, Observer {
            dismissProgressView()
            isGetAreaCodeByName = true
            provinceTextViewHolder?.setText(R.id.text2, it?.provinceName)
            provinceTextViewHolder?.tag = it?.provinceCode
            cityTextViewHolder?.setText(R.id.text2, it?.cityName)
            cityTextViewHolder?.tag = it?.cityCode
            areaTextViewHolder?.setText(R.id.text2, it?.areaName)
            areaTextViewHolder?.tag = it?.areaCode
            townTextViewHolder?.setText(R.id.text2, it?.townName)
            townTextViewHolder?.tag = it?.townCode
        })


        // On a successful save, StoreAddEvent is posted to listening screens and this screen
        // closes.
        mViewModel.addJXSLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("修改成功")
            EventBus.getDefault().post(StoreAddEvent())
            finish()
        })
    }

    /**
     * 0 to 3 mean province, city, area and town for the area-list observer and clearOther; 4 marks
     * a name search or submit, where checkData needs all three upper levels; -1 means nothing
     * chosen yet.
     */
    var currentChoose = -1

    // 清空当前所选层级以下的地区
    fun clearOther() {
        // Example: a province pick clears city, area and town; an area pick clears only town; a
        // town pick clears nothing.
        if (currentChoose == 0) {
            cityTextViewHolder?.setText(R.id.text2, "")
            areaTextViewHolder?.setText(R.id.text2, "")
            townTextViewHolder?.setText(R.id.text2, "")
            townTextViewHolder?.tag = null
        } else if (currentChoose == 1) {
            areaTextViewHolder?.setText(R.id.text2, "")
            townTextViewHolder?.setText(R.id.text2, "")
            townTextViewHolder?.tag = null
        } else if (currentChoose == 2) {
            townTextViewHolder?.setText(R.id.text2, "")
            townTextViewHolder?.tag = null
        }
    }

    /**
     * Set by the area-code observer; once true, getLocation stops asking for region codes.
     */
    var isGetAreaCodeByName: Boolean = false

    private fun submitData() {
        currentChoose = 4
        // The error block adds nothing beyond the toast checkData already shows.
        checkData({
            return@checkData
        }) {
            // checkData is inline, so each return inside this block leaves submitData itself.
            val replace = nameInputHolder?.getInputText()
            if (replace.isNullOrBlank()){
                ToastUtils.showLong("请输入门店名称")
                return
            }
            // Matches any whitespace character, ASCII single or double quote, or curly quote; name
            // and address are rejected if they contain one.
            val regex = Regex("[\\s\\'\\“\\”\\‘\\’\\\"]")
            val matchResult = regex.find(nameInputHolder?.getInputText()?:"")
            if(matchResult != null){
                ToastUtils.showLong("门店名称不能有空格、单引号、双引号")
                return
            }
            // isEmpty() != false is true when the text is empty and also when the holder or its
            // text is null.
            if (locationTextViewHolder?.getInputText()?.isEmpty() != false) {
                ToastUtils.showLong("请输入详细地址")
                return
            }
            val locationTextResult= regex.find(locationTextViewHolder?.getInputText()?:"")
            if(locationTextResult != null){
                ToastUtils.showLong("详细地址不能有空格、单引号、双引号")
                return
            }
            // Town is checked by its tag, the code, not by the displayed name.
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
            // lat and lng are Doubles from the BDLocation tag, or an empty string when the tag is
            // not a BDLocation.
            mViewModel.addStoreDPD(mapOf("id" to id
                , "province" to (provinceTextViewHolder?.text ?: "")
                , "provinceCode" to (provinceTextViewHolder?.tag as? String ?: "")
                , "city" to (cityTextViewHolder?.text ?: "")
                , "cityCode" to (cityTextViewHolder?.tag as? String ?: "")
                , "area" to (areaTextViewHolder?.text ?: "")
                , "areaCode" to (areaTextViewHolder?.tag as? String ?: "")
                , "town" to (townTextViewHolder?.text ?: "")
                , "townCode" to (townTextViewHolder?.tag as? String ?: "")
                , "terminalName" to (nameInputHolder?.getInputText()?.trim() ?: "")
                , "address" to (locationTextViewHolder?.getInputText()?.trim() ?: "")
                , "lat" to ((locationTextViewHolder?.tag as? BDLocation)?.latitude ?: "")
                , "lng" to ((locationTextViewHolder?.tag as? BDLocation)?.longitude ?: "")
                , "channelName" to (subChannelTextViewHolder?.text ?: "")
                , "channelType" to (subChannelTextViewHolder?.tag as? String ?: "")
                , "channelGroupName" to (channelGroupTextViewHolder?.text ?: "")
                , "channelGroupCode" to (channelGroupTextViewHolder?.tag as? String ?: "")
                , "customerName" to (jingxiaoshangTextViewHolder?.text ?: "")
                , "customerCode" to (jingxiaoshangTextViewHolder?.tag as? String ?: "")))
        }
    }

    /**
     * Checks province, city and area in that order, only up to currentChoose; the first blank one
     * shows its toast, runs errorBlock and skips block. Example: currentChoose 2 with a blank city
     * shows 请先选择市 and never looks at area.
     */
    private inline fun checkData(errorBlock: (() -> Unit) = {}, block: () -> Unit) {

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

    /**
     * Levels 1 to 4 ask for provinces, cities, areas and towns; id is the parent row's code, empty
     * for provinces. The answer arrives through getAreaListLiveData.
     */
    private fun findChildrenBusinessAreaList(level: Int, id: String = "") {
        mViewModel.findChildrenBusinessAreaList(mapOf("areaLevel" to level
            , "id" to id))
    }

    val popupWindow: MyPopupWindowDPD by lazy {
        MyPopupWindowDPD(requireActivity()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)
            popupWindow.isFocusable = false
            // A pick copies the store name into the field and puts the cursor at its end, or at 0
            // for a null name. Setting the text fires the name watcher, which closes the popup and
            // searches with the picked name.
            block = {
                nameInputHolder?.setInputText(it.terminalName)
                nameInputHolder?.getEditText()?.setSelection((it.terminalName?.length ?: 0))
            }
        }
    }


    /**
     * Receives the sub-channel chosen on SelectSubChannelFragment: dictValue is shown, dictCode is
     * kept as the tag sent as channelType.
     */
    @Subscribe
    fun onMessageEvent(entity: DictTypeEntity) {
        subChannelTextViewHolder?.setText(R.id.text2, entity.dictValue)
        subChannelTextViewHolder?.tag = entity.dictCode
    }
    /**
     * Set from the loaded record's channelGroupCode and read only by the getDictTypeLiveDataFirst
     * observer.
     */
    var provincefirstCode ="" //初始渠道组编码

    /**
     * Receives the distributor chosen on ChoseCoustFragment; its code is kept as the tag sent as
     * customerCode.
     */
    @Subscribe
    fun onJXSEvent(entity: JXSListModle) {
        jingxiaoshangTextViewHolder?.setText(R.id.text2, entity.customerName)
        jingxiaoshangTextViewHolder?.tag = entity.customerCode
    }
}
