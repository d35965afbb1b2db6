/*
 * Drives a store-creation form with pickers for province, city, district/county and town, a store
 * name with a live lookup of existing stores, contact fields, an address and a doorstep photo.
 * Each division picker sets currentChoose and passes checkData. It then asks the view model for
 * the child areas of its parent's tag. The areaListLiveData observer writes the picked name and id
 * back into the holder that currentChoose selects, so currentChoose must be set before each
 * request. A location fix at start triggers one lookup of division codes by name, which pre-fills
 * the pickers. Submitting validates the fields, uploads the photo through CommonViewModel and
 * passes every value as one map to StoreAddMoreInfoFragment.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.DialogUtils
import com.biz.crm.view.MyPopupWindow
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.http.R
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.Subscribe

import rx.functions.Action1

class StoreAddFragment : BaseConfigFragment<StoreAddViewModel>() {

    /**
     * Each of the four division holders keeps the shown name in its text and the area id or code
     * in its tag; child lookups and submit read the parent's tag as a String and fall back to an
     * empty string when it is unset.
     */
    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null
    var nameInputHolder: InputViewHolder? = null
    var contactNameTextViewHolder: InputViewHolder? = null
    var contactPhoneTextViewHolder: InputViewHolder? = null
    var locationTextViewHolder: InputViewHolder? = null
    var locationInputViewHolder: InputViewHolder? = null
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * 0 to 3 select province, city, district/county and town in the area-list observer and in
     * clearOther; 4 is set by the name field and by submit so that checkData demands all four
     * divisions; with -1 checkData runs its block without any check.
     */
    var currentChoose = -1
    var isGetAreaCodeByName = false       //是否已通过行政区名称获取行政区编码  防止重复请求

    /**
     * Registered in onAttach, so it exists before initView runs; it is used only to upload the
     * doorstep photo.
     */
    private lateinit var mCommonViewModel: CommonViewModel

    /**
     * 根据门店名称查询门店
     */
    val popupWindow: MyPopupWindow by lazy {
        // The popup is not focusable, so typing can go on in the name field while suggestions
        // show. Picking an entry writes its terminalName and puts the cursor at its end, or at 0
        // for a null name. Writing the text fires the name watcher again, which dismisses the
        // popup and queries with the picked name.
        MyPopupWindow(requireActivity()).apply {
            setBackgroundColor(0)
            setPopupGravity(Gravity.BOTTOM)
            popupWindow.isFocusable = false
            block = {
                nameInputHolder?.setInputText(it.terminalName)
                nameInputHolder?.editText?.setSelection(it.terminalName?.length ?: 0)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both view models are created on attach so that initView can register observers on
        // mViewModel.
        initViewModel(StoreAddViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onToolbarRightClicked() {
        // Only the positive button calls getLocation(true), which, unlike the start-up call, also
        // overwrites the detailed address.
        DialogUtils.showTwoButtonDialog(baseActivity as AppCompatActivity,
                "提示",
                "您好，获取定位后，门店详细地址及门店定位将同步更新，确认无误请点击是，点击否则取消",
                "否",
                "是",
                { }, {
        getLocation(true)
        })
    }

    /**
     * Queries one location. With isShowDetailAddress true and a non-null result, the detailed
     * address shows city, district, town and location description joined together. The holder's
     * tag keeps the BDLocation, and submitData later reads lat and lng from it. The code lookup
     * takes its names from LocationCache, not from the returned location. It is repeated on each
     * call until the observer sets isGetAreaCodeByName.
     */
    private fun getLocation(isShowDetailAddress: Boolean = false){
        QueryLocUtil.getInstance(activity).queryLoc(Action1 {
            if (isShowDetailAddress&&it != null) {
                locationTextViewHolder?.setText(com.biz.crm.R.id.edit, "${it.city ?: ""}${it.district ?: ""}${it.town ?: ""}${it.locationDescribe ?: ""}")
                locationTextViewHolder?.tag = it
            }
            if (!isGetAreaCodeByName) {
                showProgressView()
                mViewModel.getAreaCodeByName(LocationCache.getInstance().provinceName(),
                        LocationCache.getInstance().cityName(),
                        LocationCache.getInstance().areaName(),
                        LocationCache.getInstance().townName())
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        // Tapping this toolbar text reaches onToolbarRightClicked.
        setToolbarRightText("获取定位")
        // With ADJUST_PAN the window pans instead of resizing when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle("门店新增")

        // The province has no parent, so level 1 is requested with an empty id.
        provinceTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "省", Action1 {
            currentChoose = 0
            showProgressView()
            findChildrenBusinessAreaList(1)
        }).apply {
            setMust(true)
        }

        cityTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "市", Action1 {
            currentChoose = 1
            // Levels 2 to 4 pass the parent's tag as id. checkData blocks the request with a toast
            // when an earlier division is blank: tapping the town (currentChoose 3) with an empty
            // district shows the district prompt and sends nothing.
            checkData(block = {
                showProgressView()
                findChildrenBusinessAreaList(2, provinceTextViewHolder?.tag as? String ?: "")
            })
        }).apply {
            setMust(true)
        }

        areaTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "区/县", Action1 {
            currentChoose = 2
            checkData(block = {
                showProgressView()
                findChildrenBusinessAreaList(3, cityTextViewHolder?.tag as? String ?: "")
            })
        }).apply {
            setMust(true)
        }

        townTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "乡镇", Action1 {
            currentChoose = 3
            checkData(block = {
                showProgressView()
                findChildrenBusinessAreaList(4, areaTextViewHolder?.tag as? String ?: "")
            })
        }).apply {
            setMust(true)
            // Runs after all four division holders exist, so the code lookup's answer has every
            // picker to fill; without true it leaves the detailed address alone.
            getLocation()
        }


        nameInputHolder = InputViewHolder.createView(mLinearLayout, "门店名称").apply {
            setMust(true)
            editText.addTextChangedListener(object : TextWatcher {
                // Every change first dismisses an open suggestion popup. Non-empty text needs all
                // four divisions (currentChoose 4). If one is missing, the error block empties the
                // field, which fires this watcher again with empty text and ends there. Otherwise
                // page 1 of stores matching the name within the chosen province, city and district
                // is queried.
                override fun afterTextChanged(s: Editable?) {
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                    currentChoose = 4
                    if (s?.isNotEmpty() == true) {
                        checkData({
                            editText.setText("")
                        }, {
                            mViewModel.queryStoreList(mapOf(
                                    "page" to 1,
                                    "province" to (provinceTextViewHolder?.text ?: ""),
                                    "city" to (cityTextViewHolder?.text ?: ""),
                                    "area" to (areaTextViewHolder?.text ?: ""),
                                    "terminalName" to (s.toString())))
                        })
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
        contactNameTextViewHolder = InputViewHolder.createView(mLinearLayout, "门店联系人").setMust(true)
        contactPhoneTextViewHolder = InputViewHolder.createView(mLinearLayout, "门店联系方式").apply {
            setMust(true)
            // Digits only and at most 12 characters, the same upper bound that submitData checks.
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        }
        locationTextViewHolder = InputViewHolder.createView(mLinearLayout, "详细地址").setMust(true).apply {
            setGone(R.id.text2, false)
        }
        locationInputViewHolder = InputViewHolder.createView(mLinearLayout, "参考位置")
        // The doorstep photo is mandatory; its data is what submitData uploads, and
        // onActivityResult forwards results here.
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, ArrayList(), 1, 4)
        mPhotoViewHolder?.setIsMust(true)
        mPhotoViewHolder?.setText(com.biz.sfa.xpp.R.id.textView1, "门头照")
        OneTextViewHolder.createView(mLlContent).setText("下一步").setTextColorRes(com.biz.crm.R.color.white).apply {
            itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
            itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_red))
            // Each click on the next button runs the full validation and upload in submitData.
            RxUtil.click(itemView).subscribe {
                submitData()
            }
        }

        mViewModel.storeListLiveData.observe(viewLifecycleOwner, Observer {
            // Suggestions show only for a non-empty result, anchored under the name EditText; an
            // empty result leaves the popup closed as the watcher left it.
            if (it != null && nameInputHolder != null && !it.list.isNullOrEmpty()) {
                popupWindow.mAdapter?.setNewData(it.list)
                popupWindow.showPopupWindow(nameInputHolder?.editText as View)
            }
        })

        /**
         * 获取区域返回
         */
        mViewModel.areaListLiveData.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            // The dialog lists names built from areas in the same order, so index i maps back to
            // areas[i] for the id. clearOther first blanks the lower levels, then the holder
            // chosen by currentChoose gets the name and id; any value outside 0 to 3 writes
            // nothing.
            list?.let { areas ->
                BottomSheetDialogHolder.createDialog(requireContext(), 0, areas.map { it.name },
                        object : BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>?, view: View?, i: Int) {
                                (adapter?.data?.get(i) as? String)?.let {
                                    clearOther()
                                    val textViewHolder = when (currentChoose) {
                                        0 -> {
                                            provinceTextViewHolder
                                        }
                                        1 -> {
                                            cityTextViewHolder
                                        }
                                        2 -> {
                                            areaTextViewHolder
                                        }
                                        3 -> {
                                            townTextViewHolder
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                    textViewHolder?.setText(R.id.text2, it)
                                    textViewHolder?.tag = areas[i].id
                                }
                            }
                        })
            }
        })

        /**
         * 通过行政区名称获取行政区编码返回
         */
        mViewModel.mAreaWithCodeEntity.observe(this, Observer { areaWithCodeEntity ->
            dismissProgressView()
            // Any empty code shows the manual-choice toast, yet the levels whose codes came back
            // are still filled. For example, provinceCode and cityCode present with areaCode empty
            // fill province and city and leave district and town to the user.
            if (TextUtils.isEmpty(areaWithCodeEntity?.provinceCode) ||
                    TextUtils.isEmpty(areaWithCodeEntity?.cityCode) ||
                    TextUtils.isEmpty(areaWithCodeEntity?.areaCode) ||
                    TextUtils.isEmpty(areaWithCodeEntity?.townCode)) {
                ToastUtils.showLong("门店所在行政区划自动匹配失败,需手动选择")
            }
            // Set after any answer, even a partial one, so getLocation never starts this lookup
            // again.
            isGetAreaCodeByName = true
            if (!TextUtils.isEmpty(areaWithCodeEntity?.provinceCode)) {
                provinceTextViewHolder?.setText(R.id.text2, areaWithCodeEntity?.provinceName)
                provinceTextViewHolder?.tag = areaWithCodeEntity?.provinceCode
            }
            if (!TextUtils.isEmpty(areaWithCodeEntity?.cityCode)) {
                cityTextViewHolder?.setText(R.id.text2, areaWithCodeEntity?.cityName)
                cityTextViewHolder?.tag = areaWithCodeEntity?.cityCode
            }
            if (!TextUtils.isEmpty(areaWithCodeEntity?.areaCode)) {
                areaTextViewHolder?.setText(R.id.text2, areaWithCodeEntity?.areaName)
                areaTextViewHolder?.tag = areaWithCodeEntity?.areaCode

            }
            if (!TextUtils.isEmpty(areaWithCodeEntity?.townCode)) {
                townTextViewHolder?.setText(R.id.text2, areaWithCodeEntity?.townName)
                townTextViewHolder?.tag = areaWithCodeEntity?.townCode
            }
        })
    }

    /**
     * Blanks the shown names below the level being changed: for currentChoose 1 the district and
     * town empty while the province stays; for a town choice nothing is cleared. Tags are left as
     * they are.
     */
    fun clearOther() {
        when (currentChoose) {
            0 -> {
                cityTextViewHolder?.setText(R.id.text2, "")
                areaTextViewHolder?.setText(R.id.text2, "")
                townTextViewHolder?.setText(R.id.text2, "")
            }
            1 -> {
                areaTextViewHolder?.setText(R.id.text2, "")
                townTextViewHolder?.setText(R.id.text2, "")
            }
            2 -> {
                townTextViewHolder?.setText(R.id.text2, "")
            }
        }
    }

    private fun submitData() {
        // With 4, checkData requires all four division names before any field is checked; the
        // checks below run in order, and the first failure shows its toast and leaves the block.
        currentChoose = 4
        checkData(block = {
            if (nameInputHolder?.inputText.isNullOrBlank()) {
                ToastUtils.showLong("请输入门店名称")
                return@checkData
            } else if ("[\\s\\'\u201C\u201D\u2018\u2019\"]".toRegex().find(nameInputHolder?.inputText ?: "")!=null) {
                ToastUtils.showLong("门店名称不能有空格、单引号、双引号")
                return@checkData
            } else if (contactNameTextViewHolder?.inputText.isNullOrBlank()) {
                ToastUtils.showLong("请输入门店联系人")
                return@checkData
            } else if (contactPhoneTextViewHolder?.inputText.isNullOrBlank()) {
                ToastUtils.showLong("请输入联系方式")
                return@checkData
            } else if (locationTextViewHolder?.inputText.isNullOrEmpty()) {
                ToastUtils.showLong("请输入详细地址")
                return@checkData
            } else if ("[\\s\\'\u201C\u201D\u2018\u2019\"]".toRegex().find(locationTextViewHolder?.inputText ?: "")!=null) {
                ToastUtils.showLong("详细地址不能有空格、单引号、双引号")
                return@checkData
            } else if (contactPhoneTextViewHolder?.inputText?.length ?: 5 < 5 || (contactPhoneTextViewHolder?.inputText?.length
                            ?: 5) > 12) {
                ToastUtils.showLong("门店联系方式为5~12位数字")
                return@checkData
            } else if ((townTextViewHolder?.tag as? String).isNullOrBlank()) {
                ToastUtils.showLong("乡镇不存在请重新选择")
                return@checkData
            } else if (mPhotoViewHolder?.photoData?.isEmpty() == true) {
                ToastUtils.showLong("请请上传门头照")
                return@checkData
            }
            showProgressView()
            mCommonViewModel.fileUpload(mPhotoViewHolder?.data, Action1 { urlList ->
                dismissProgressView()
                if (urlList.isEmpty()) {
                    ToastUtils.showLong("上传门头失败")
                    return@Action1
                }
                val doorstepPhoto = urlList[0].imgUrl
                // All values travel as one HashMap under "KEY_VALUE": names come from the holders'
                // text and codes from their tags, name and address are trimmed, and lat and lng
                // become empty strings when the address tag holds no BDLocation, that is, when the
                // toolbar location was never applied.
                IntentBuilder().putExtra("KEY_VALUE", hashMapOf(
                        "doorstepPhoto" to doorstepPhoto,
                        "province" to (provinceTextViewHolder?.text ?: ""),
                        "provinceCode" to (provinceTextViewHolder?.tag as? String ?: ""),
                        "city" to (cityTextViewHolder?.text ?: ""),
                        "cityCode" to (cityTextViewHolder?.tag as? String ?: ""),
                        "area" to (areaTextViewHolder?.text ?: ""),
                        "areaCode" to (areaTextViewHolder?.tag as? String ?: ""),
                        "town" to (townTextViewHolder?.text ?: ""),
                        "townCode" to (townTextViewHolder?.tag as? String ?: ""),
                        "terminalName" to (nameInputHolder?.inputText?.trim() ?: ""),
                        "linkman" to (contactNameTextViewHolder?.inputText ?: ""),
                        "linkmanPhone" to (contactPhoneTextViewHolder?.inputText ?: ""),
                        "address" to (locationTextViewHolder?.inputText?.trim() ?: ""),
                        "lat" to ((locationTextViewHolder?.tag as? BDLocation)?.latitude
                                ?: ""),
                        "lng" to ((locationTextViewHolder?.tag as? BDLocation)?.longitude
                                ?: ""),
                        "referenceLocation" to (locationInputViewHolder?.inputText ?: "")))
                        .startParentActivity(requireActivity(), StoreAddMoreInfoFragment::class.java)
            })
        })
    }

    /**
     * Checks the parent levels up to currentChoose in order and reports only the first missing
     * one, running errorBlock instead of block. With currentChoose 2, a set province and a blank
     * city, the city toast shows and block is skipped; with 0 or -1 block always runs.
     */
    private fun checkData(errorBlock: () -> Unit = {}, block: () -> Unit) {
        when {
            currentChoose >= 1 && provinceTextViewHolder?.text.isNullOrBlank() -> {
                ToastUtils.showLong("请先选择省")
                errorBlock()
            }
            currentChoose >= 2 && cityTextViewHolder?.text.isNullOrBlank() -> {
                ToastUtils.showLong("请先选择市")
                errorBlock()
            }
            currentChoose >= 3 && areaTextViewHolder?.text.isNullOrBlank() -> {
                ToastUtils.showLong("请先选择区/县")
                errorBlock()
            }
            currentChoose >= 4 && townTextViewHolder?.text.isNullOrBlank() -> {
                ToastUtils.showLong("请先选择乡镇")
                errorBlock()
            }
            else -> block()
        }
    }

    /**
     * The level and the parent id go as one request map; the answer arrives through
     * areaListLiveData.
     */
    private fun findChildrenBusinessAreaList(areaLevel: Int, id: String = "") {
        mViewModel.findChildrenBusinessAreaList(mapOf(
                "areaLevel" to areaLevel,
                "id" to id))
    }

    /**
     * Any StoreAddEvent closes this screen.
     */
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also handed to the photo holder.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }
}
