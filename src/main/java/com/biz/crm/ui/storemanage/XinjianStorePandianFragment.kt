/*
 * Shows a store-creation form prefilled from a JSON record passed in the intent under "KEY_INFO",
 * collects contact details and a few configurable selections, then forwards everything to
 * StoreAddLastInfoTwoFragment. initView builds the rows, parses the record and, when it parses,
 * requests the channel configuration for its channelType. The configuration observer then decides
 * which of the system, school, zone and POS rows are shown and which are required. Picked values
 * come back through onActivityResult, an EventBus SchoolListEntity event or a bottom sheet, and
 * each keeps its display text plus a code in the holder's tag or key. The next button validates
 * the required rows and builds the extra map, and a StoreAddEvent closes the page.
 */
package com.biz.crm.ui.storemanage

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.CustomerOrgEntity
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.TwoTextViewHolder
import com.biz.http.R
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.gone
import org.greenrobot.eventbus.Subscribe

/**
 * 网点新增页面
 */
class XinjianStorePandianFragment : BaseConfigFragment<StoreAddViewModel>() {

    /**
     * Read-only address rows, filled once from detailsData in initView.
     */
    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null
    var nameInputHolder: TextViewHolder? = null
    var nameHolder: InputViewHolder? = null
    var phoneHolder: InputViewHolder? = null
    var cankaoweizhiHolder: InputViewHolder? = null
    var locationTextViewHolder: TextViewHolder? = null
    var channelGroupTextViewHolder: TextViewHolder? = null
    var subChannelTextViewHolder: TextViewHolder? = null

    var posChannelInputViewHolder: InputViewHolder? = null

    var systemTextViewHolder: TextViewHolder? = null
    var schoolNameViewHolder: TextViewHolder? = null
    var attributeViewHolder: TextViewHolder? = null

    /**
     * Record parsed from "KEY_INFO"; while null, the school picker does nothing and the
     * configuration is never requested.
     */
    var detailsData: DaiXinjianListModle? = null
    /**
     * Latest channel configuration; until the observer sets it, tapping the zone row does nothing.
     */
    var canconfig: ChannelConfigNewEntity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach so mViewModel already exists when initView uses it.
        initViewModel(StoreAddViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pans the window instead of resizing it, so the keyboard does not squeeze the stacked
        // rows.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle(" 门店新增 ")
        provinceTextViewHolder = TextViewHolder.createView(mLinearLayout, "省", "")
        cityTextViewHolder = TextViewHolder.createView(mLinearLayout, "市", "")
        areaTextViewHolder = TextViewHolder.createView(mLinearLayout, "区/县", "")
        townTextViewHolder = TextViewHolder.createView(mLinearLayout, "乡镇街道", "")
        nameInputHolder = TextViewHolder.createView(mLinearLayout, "门店名称", "")
        nameHolder = InputViewHolder.createView(mLinearLayout, "门店联系人").apply {
            setMust(true)
        }
        phoneHolder = InputViewHolder.createView(mLinearLayout, "门店联系方式").apply {
            setMust(true)
            editText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            // Digits only, at most 12 characters.
            editText.filters = arrayOf(InputFilter.LengthFilter(12))
        }

        locationTextViewHolder = TextViewHolder.createView(mLinearLayout, "详细地址", "")
        cankaoweizhiHolder = InputViewHolder.createView(mLinearLayout, "参考位置").apply {
            setMust(false)
        }

        channelGroupTextViewHolder = TextViewHolder.createView(mLinearLayout, "渠道组", "")
        subChannelTextViewHolder = TextViewHolder.createView(mLinearLayout, "子渠道", "")
        posChannelInputViewHolder = InputViewHolder.createView(mLinearLayout, "POS编码").apply {
            // Hidden until the channel configuration says the POS row applies.
            itemView.visibility = View.GONE
        }
        // Opens the system picker with request code 100; the choice is read back in
        // onActivityResult.
        systemTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "条系") { _: TextViewHolder ->
            IntentBuilder()
                    .startParentActivity(requireActivity() as Activity, StoreSystemSelectFragment::class.java, 100)
        }.apply { itemView.visibility = View.GONE }
        schoolNameViewHolder = TextViewHolder.createSelectView(mLinearLayout, "学校名称") { _: TextViewHolder ->

            // Passes the record's region names and codes to the school list; the chosen school
            // returns through onMessageEvent.
            detailsData?.let {
                IntentBuilder.Builder().putExtra("KEY_VALUE", hashMapOf(
                        "province" to (it.province ?: ""),
                        "provinceCode" to (it.provinceCode ?: ""),
                        "city" to (it.city ?: ""),
                        "cityCode" to (it.cityCode ?: ""),
                        "area" to (it.area ?: ""),
                        "areaCode" to (it.areaCode ?: "")
                ))
                        .startParentActivity(activity, SelectSchoolFragment::class.java)
            }
        }.apply {
            itemView.visibility = View.GONE
        }
        attributeViewHolder = TextViewHolder.createSelectView(mLinearLayout, "区位属性") { _: TextViewHolder ->

            // canconfig is null until the configuration arrives, so the sheet cannot open before
            // then.
            canconfig?.run {
                // Option labels are the zone property names, in the same order as
                // tmZonePropertyVoList.
                BottomSheetDialogHolder.createDialog(requireContext(), 0,
                        tmZonePropertyVoList?.map { it.zonePropertyName }, object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        val data = adapter?.getData()?.get(position)
                        val name = data as? String

                        name?.let {
                            attributeViewHolder?.run {
                                setText(R.id.text2, it)
                                // Because the labels were mapped from tmZonePropertyVoList in
                                // order, position indexes both lists; the tag is later sent as
                                // sitePropertyCode.
                                tag = canconfig?.tmZonePropertyVoList?.get(position)?.zoneProperty
                                key = canconfig?.tmZonePropertyVoList?.get(position)?.zoneProperty
                            }

                        }
                    }
                })

            }

        }.apply { itemView.visibility = View.GONE }
        val string = intent.getStringExtra("KEY_INFO")
        // Any later change to the form is written into this parsed copy, not into the intent
        // string.
        detailsData = GsonUtil.fromJson(string, DaiXinjianListModle::class.java)
        detailsData?.let { info ->
            provinceTextViewHolder?.setText(R.id.text2, info.province)
            cityTextViewHolder?.setText(R.id.text2, info.city)
            areaTextViewHolder?.setText(R.id.text2, info.area)
            // Only town gets an empty-string fallback; the other fields are passed as they are.
            townTextViewHolder?.setText(R.id.text2, info.town ?: "")
            nameInputHolder?.setText(R.id.text2, info.terminalName)
            locationTextViewHolder?.setText(R.id.text2, info.address)
            channelGroupTextViewHolder?.setText(R.id.text2, info.channelGroupName)
            subChannelTextViewHolder?.setText(R.id.text2, info.channelName)

            // The progress view stays up until the configuration observer dismisses it.
            showProgressView()
            // The record's channelType is the child channel code used to look up which extra rows
            // apply.
            mViewModel.getDataByChildChannelCodeNew(detailsData?.channelType)
        }

        // Single red "next" button; the second text is hidden.
        TwoTextViewHolder.createView(mLlContent, "下一步", "", com.biz.crm.R.color.white, com.biz.crm.R.color.white)
                .setBackgroundColor(com.biz.crm.R.color.color_red, com.biz.crm.R.color.color_red).apply {
            textView2.gone()
            RxUtil.click(textView1).subscribe {

                // Checks run in order and stop at the first failure. A hidden row is never
                // required, because changeHolder only sets must when the value is "0", which also
                // makes it visible.
                if (nameHolder?.isMust == true && nameHolder?.inputText.isNullOrEmpty()) {
                    ToastUtils.showLong("请输入门店联系人")
                    return@subscribe
                }
                if (phoneHolder?.isMust == true && phoneHolder?.inputText.isNullOrEmpty()) {
                    ToastUtils.showLong("请输入门店联系方式")
                    return@subscribe
                }
                if (posChannelInputViewHolder?.isMust == true && posChannelInputViewHolder?.inputText.isNullOrEmpty()) {
                    ToastUtils.showLong("请输入POS编码")
                    return@subscribe
                }
                if (systemTextViewHolder?.isMust == true && systemTextViewHolder?.text.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择条系")
                    return@subscribe
                }
                if (schoolNameViewHolder?.isMust == true && schoolNameViewHolder?.text.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择学校名称")
                    return@subscribe
                }
                if (attributeViewHolder?.isMust == true && attributeViewHolder?.text.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择区位属性")
                    return@subscribe
                }

                // Typed values are copied into detailsData so the map below reads them; if
                // detailsData is null, these writes are skipped and the map sends empty strings.
                detailsData?.name = nameHolder?.inputText
                detailsData?.phone = phoneHolder?.inputText
                detailsData?.cankaoweizhi = cankaoweizhiHolder?.inputText ?: ""
                detailsData?.posbianma = posChannelInputViewHolder?.inputText

                // Every value falls back to "" so the map never holds null. customerOrgCode comes
                // from the system row's key and the school and zone codes from tags. The original
                // "KEY_INFO" string is forwarded unchanged beside the map.
                IntentBuilder.Builder().putExtra("KEY_VALUE", hashMapOf(

                        "discoverTerminalId" to (detailsData?.id ?: ""),
                        "province" to (detailsData?.province ?: ""),
                        "provinceCode" to (detailsData?.provinceCode ?: ""),
                        "city" to (detailsData?.city ?: ""),
                        "cityCode" to (detailsData?.cityCode ?: ""),
                        "area" to (detailsData?.area ?: ""),
                        "areaCode" to (detailsData?.areaCode ?: ""),
                        "town" to (detailsData?.town ?: ""),
                        "townCode" to (detailsData?.townCode ?: ""),
                        "terminalName" to (detailsData?.terminalName ?: ""),
                        "linkman" to (detailsData?.name ?: ""),
                        "linkmanPhone" to (detailsData?.phone ?: ""),
                        "address" to (detailsData?.address ?: ""),
                        "lat" to (detailsData?.lat ?: ""),
                        "lng" to (detailsData?.lng ?: ""),
                        "referenceLocation" to (detailsData?.cankaoweizhi ?: ""),

                        "channelGroupName" to (detailsData?.channelGroupName ?: ""),
                        "channelGroupCode" to (detailsData?.channelGroupCode ?: ""),
                        "channelName" to (detailsData?.channelName ?: ""),
                        "channelType" to (detailsData?.channelType ?: ""),
                        "posCode" to (detailsData?.posbianma ?: ""),

                        "customerOrgCode" to (systemTextViewHolder?.key ?: ""),
                        "customerOrgName" to (systemTextViewHolder?.text ?: ""),
                        "schoolName" to (schoolNameViewHolder?.text ?: ""),
                        "schoolCode" to (schoolNameViewHolder?.tag as? String ?: ""),
                        "sitePropertyName" to (attributeViewHolder?.text ?: ""),
                        "sitePropertyCode" to (attributeViewHolder?.tag as? String ?: "")

                ))
                        .putExtra("KEY_INFO", this@XinjianStorePandianFragment.intent.getStringExtra("KEY_INFO"))
                        .startParentActivity(baseActivity, StoreAddLastInfoTwoFragment::class.java)
            }
        }
        // Fires when the configuration loads, which only happens after the request in initView.
        mViewModel.channelConfigNew.observe(this, Observer<ChannelConfigNewEntity> { it ->
            dismissProgressView()
            canconfig = it
            // Each *Required flag maps as follows: "0" means shown and required, "1" means shown
            // and optional, and anything else, including null, means hidden and cleared. For
            // example, lineageRequired "1" gives visible true and must false.
            changeHolder(systemTextViewHolder, it?.lineageRequired == "0" || it?.lineageRequired == "1", it?.lineageRequired == "0")
            changeHolder(schoolNameViewHolder, it?.schoolRequired == "0" || it?.schoolRequired == "1", it?.schoolRequired == "0")
            changeHolder(attributeViewHolder, it?.zoneRequired == "0" || it?.zoneRequired == "1", it?.zoneRequired == "0")
            // The POS row is an input row, so it goes through changeHolder2.
            changeHolder2(posChannelInputViewHolder, it?.posRequired == "0" || it?.posRequired == "1", it?.posRequired == "0")
        })
    }

    /**
     * EventBus subscriber: when a store-add event is posted, this page closes too.
     */
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the system picker's request 100 is handled, and only when it returns result code
        // 200 with data.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            data.getParcelableExtra<CustomerOrgEntity>("data")?.let { entity ->

                systemTextViewHolder?.apply {
                    setText(R.id.text2, entity.customerOrgName)
                    // The customer org code goes in the tag and the entity id goes in the key; the
                    // key is what the next button sends as customerOrgCode.
                    tag = entity.customerOrgCode
                    key = entity.id
                }
            }
        }
    }

    /**
     * Shows or hides a selection row and sets whether it is required.
     */
    fun changeHolder(holder: TextViewHolder?, visible: Boolean, ismust: Boolean) {
        holder?.run {

            setMust(ismust)
            if (visible) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                // Clearing the text, tag and key on hide keeps a stale choice from being validated
                // or submitted.
                setText(R.id.text2, "")
                tag = ""
                key = ""
            }
        }
    }

    /**
     * Same as changeHolder, but for an input row, whose edit field is cleared when it is hidden.
     */
    fun changeHolder2(holder: InputViewHolder?, visible: Boolean, ismust: Boolean) {
        holder?.run {

            setMust(ismust)
            if (visible) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                setText(com.biz.crm.R.id.edit, "")
                tag = ""
            }
        }
    }

    /**
     * Receives the school picked in SelectSchoolFragment; the code stored in tag is sent as
     * schoolCode.
     */
    @Subscribe
    fun onMessageEvent(it: SchoolListEntity) {

        schoolNameViewHolder?.apply {
            setText(R.id.text2, it.schoolName)
            tag = it.schoolCode
        }
    }
}
