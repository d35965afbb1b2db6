/*
 * Builds and runs a brewing display check form inside mLinearLayout, driven by intent extras
 * copied into BrewingCheckViewModel. initView picks a start-up request from isDuDao or isCheckXF,
 * and its callback classes lead on to createEditView. createEditView stacks the shelf, C-position,
 * price and optional flagship sections, then fills them from mViewModel.mDetailEntity. Selections
 * and the numeric table write back into view model fields, and the table recomputes skuPec and the
 * layout score. Submission rejects an untouched form, uploads photos through a callback chain
 * starting at mPhotoViewHolder1, and ends in submit, which saves, posts RefreshDisplayEvent and
 * finishes.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.BrewingShelvesItemsEntity
import com.biz.crm.entity.DictBean
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.ItemSku
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroupViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IdsUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagMuiltSelectObjViewHolder
import com.biz.viewholder.TagSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1

/**
 * Most fields are internal so that the separate listener and callback classes, which receive this
 * fragment, can read and update its views and call its request methods.
 */
class NewBrewingCheckFragment : BaseConfigFragment<BrewingCheckViewModel>() {
    internal var mBrewingShelvesView: TextViewHolder? = null
    internal var mBrewingDisplayView: TextViewHolder? = null
    private var mBrewingShelvesDisplayScoreView: TextViewHolder? = null
    private var mProportionView: TextViewHolder? = null

    internal var mBrewingLayoutView: TextViewHolder? = null
    private var mBrewingLayoutScoreView: TextViewHolder? = null
    internal var mBrewingDisplayWaysView: TextViewHolder? = null

    /**
     * Keyed by each product series' dictDesc and only built by createCheckTable, so it stays null
     * unless isCheckXF is set. While it is null, calculateProportion returns at once and submit
     * leaves mItemSkuList untouched. A repeated dictDesc overwrites an earlier entry, which leaves
     * fewer entries than product series.
     */
    private var mManagerCheckViewHolders: HashMap<String, EditText>? = null
    /**
     * Maps each table EditText back to its dictionary item, so submit can write the typed count
     * onto that item.
     */
    private val mManagerCheckViewDataHolders = HashMap<EditText, ItemSku>()
    /**
     * Holds whichever photo holder last had its add-image button pressed; onActivityResult sends
     * the picked or taken image there.
     */
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    private var mPhotoViewHolder1: AddPhotoViewHolder? = null
    internal var mPhotoViewHolder2: AddPhotoViewHolder? = null
    internal var mPhotoViewHolder3: AddPhotoViewHolder? = null
    internal var mPhotoViewHolder4: AddPhotoViewHolder? = null
    private var mPriceRadioView: RadioGroupViewHolder? = null

    internal var mBrewingPriceScoreView: TextViewHolder? = null
    internal var mBrewingAdsView: TextViewHolder? = null

    /**
     * These cache flags are set after the first response whatever its Boolean value. From then on,
     * the matching request method reports true at once without asking the view model again.
     */
    private var isInitShelvesDisplay = false
    private var isInitLayout = false
    private var isInitItems = false

    /**
     * Defaults to true and is replaced in initView from the "editable" extra. It controls input on
     * every view built afterwards and the submit button's state.
     */
    internal var editable = true

    //最近一次采集数据的页面,点击链接文字时跳转的页面.
    internal val mIsLastDetail: Boolean by lazy {
        // Evaluated once, on first access; a missing intent or extra gives false.
        intent?.getBooleanExtra("isLastDetail", false) ?: false
    }

    private var mCommonViewModel: CommonViewModel? = null

    /**
     * Lazily read once; falls back to an empty string when the intent or the extra is absent.
     */
    private val mCheckId: String by lazy {
        intent?.getStringExtra("checkId") ?: ""
    }

    /**
     * The view model must exist before initView, which writes intent values into mViewModel.
     * mCommonViewModel is only used later for image uploads.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(BrewingCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("冲泡陈列")
        // All extras are copied before the branch below, because the callbacks and view builders
        // read them from the view model.
        editable = intent?.getBooleanExtra("editable", true) ?: true
        mViewModel.clientCode = intent?.getStringExtra("clientCode")
        mViewModel.visitId = intent?.getStringExtra("visitId")
        mViewModel.isDuDao = intent?.getBooleanExtra("isDuDao", false) ?: false
        mViewModel.isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false
        mViewModel.isQijiandian = intent?.getBooleanExtra("isQijiandian", true) ?: true
        mViewModel.checkId = mCheckId
        // isCheckXF overrides the "isQijiandian" extra, so the flagship brand section is always
        // built in that mode.
        if (mViewModel.isCheckXF) {
            mViewModel.isQijiandian = true
        }
        // A title extra replaces the default title and is kept in the view model. A non-empty
        // mViewModel.title later makes the recent-collection link do nothing.
        intent.getStringExtra("title")?.let {
            mViewModel.title = it
            setTitle(it)
        }
        Log.e("测试参数值1", mViewModel.isDuDao.toString())
        Log.e("测试参数值2", mViewModel.isCheckXF.toString())
        Log.e("测试参数值3", mViewModel.isQijiandian.toString())

        // isDuDao takes precedence over isCheckXF. When neither is set, initView starts no request
        // and builds no form.
        if (mViewModel.isDuDao) {
            handleDuDao()
        } else {
            if (mViewModel.isCheckXF) {
                handleCheckXF()
            }
        }
    }

    private fun handleDuDao() {
        // The Int from the view model's getSkuPec call is handed to DuDaoProportionCallback with this
        // fragment.
        getSkuPec(DuDaoProportionCallback(this))
    }

    private fun handleCheckXF() {
        getBrewingDict(CheckXfItemsStep(this))
    }

    /**
     * Views are appended to mLinearLayout in call order, so this order is the on-screen order.
     * Values are assigned last, after every holder exists. The location query runs after all photo
     * holders are created, so its callback reaches each of them.
     */
    internal fun createEditView() {
        setupShelfDisplay()
        setupCPositionMultiPointDisplay()
        setupPriceSection()
        setupBrandFlagshipStoreSection()
        createSubmitBtn()
        updateLocationForPhotoViewHolders()
        createAndAssignViewWithValue()
    }

    private fun createSubmitBtn() {
        // The button's parent visibility is passed to setGone together with editable, so read-only
        // screens and editable ones differ only here.
        OneButtonViewHolder.createView(mLinearLayout, "确定", Action1<View> {
            handleSubmission()
        }).setGone(R.id.one_btn_parent, editable)
    }

    private fun createAndAssignViewWithValue() {
        setDisplayValues()
        setMultiPointDisplayData()
        setPriceTagSelection()
        setFlagshipStoreBrandAdData()
    }

    /**
     * Runs only when isQijiandian is set, matching the condition under which the brand views were
     * built. userBrandAds is replaced only when the stored brandValue is non-empty.
     */
    private fun setFlagshipStoreBrandAdData() {
        mViewModel.run {
            if (isQijiandian) {
                mPhotoViewHolder4?.addNetPhoto(IdsUtil.getList(mDetailEntity?.brandUrl))
                mBrewingAdsView?.mText2?.text = mDetailEntity?.brandValue ?: ""
                if (!TextUtils.isEmpty(mDetailEntity?.brandValue)) {
                    userBrandAds = BrewingShelvesItemsEntity(
                        mDetailEntity?.brandCode,
                        mDetailEntity?.brandValue,
                        null
                    )
                }
            }
        }
    }

    /**
     * Needs at least two priceFull entries. A priceTag matching the first entry checks button 1
     * with priceChecked 1, a match on the second checks button 2 with priceChecked 0, and no match
     * falls back to the first. The score shows the chosen entry's dictDesc, or "10" when it is
     * null. For example, priceTag equal to priceFull[1].dictCode checks radioButton2 and shows
     * priceFull[1].dictDesc. Price photos load even with fewer entries.
     */
    private fun setPriceTagSelection() {
        mViewModel.run {
            var entity: BrewingShelvesItemsEntity?
            mBrewingShelvesMainItemsEntity?.priceFull?.run {
                if (size > 1) {
                    entity = get(0)
                    val entity2 = get(1)
                    if (!TextUtils.isEmpty(entity!!.dictCode) && entity!!.dictCode == mDetailEntity?.priceTag) {
                        mPriceRadioView?.radioButton1?.isChecked = true
                        userPriceFull = entity
                        priceChecked = 1
                    } else if (!TextUtils.isEmpty(entity2.dictCode) && entity2.dictCode == mDetailEntity?.priceTag) {
                        mPriceRadioView?.radioButton2?.isChecked = true
                        userPriceFull = entity2
                        entity = entity2
                        priceChecked = 0
                    } else {
                        mPriceRadioView?.radioButton1?.isChecked = true
                        userPriceFull = entity
                        priceChecked = 1
                    }
                    mBrewingPriceScoreView?.mText2?.text = entity?.dictDesc ?: "10"
                }
            }
            mPhotoViewHolder3?.addNetPhoto(IdsUtil.getList(mDetailEntity?.priceUrl))
        }
    }

    /**
     * Restores the shelf section from the saved detail; every view access is null-safe, so a
     * missing detail leaves empty texts.
     */
    private fun setDisplayValues() {
        mViewModel.run {
            val detail = mDetailEntity
            // 货架陈列位置
            userSelectedShelves = detail?.shelvesPosition
            mBrewingShelvesView?.mText2?.text = detail?.shelvesPosition ?: ""
            //陈列位置
            userSelectedDisplay = detail?.displayPosition
            mBrewingDisplayView?.mText2?.text = detail?.displayPosition ?: ""
            mBrewingShelvesDisplayScoreView?.mText2?.text = detail?.score ?: ""
            // In isDuDao mode the proportion comes from userProportion. Otherwise it is recomputed
            // from the table, and only when the detail carries itemSkuVos.
            if (isDuDao) {
                mProportionView?.mText2?.text = userProportion.toString()
            } else {
                detail?.itemSkuVos?.let {
                    this@NewBrewingCheckFragment.calculateProportion()
                }
            }
            //形式
            mBrewingLayoutView?.mText2?.text = detail?.layout ?: ""
            userSelectedLayout = detail?.layout
            // The computed layout score is written first and then replaced by the stored
            // layoutScore; a null layoutScore leaves the text empty.
            this@NewBrewingCheckFragment.calculateLayoutScore()
            mBrewingLayoutScoreView?.mText2?.text = detail?.layoutScore

            //生动化
            mBrewingDisplayWaysView?.mText2?.text = detail?.merchandisingValue ?: ""
            // Always built, with empty code and value when there is no detail, so userDisplayWays
            // is never null after this point.
            userDisplayWays =
                BrewingShelvesItemsEntity(detail?.merchandisingCode ?: "", detail?.merchandisingValue ?: "", null)

            mPhotoViewHolder1?.addNetPhoto(IdsUtil.getList(detail?.merchandisingUrl))
        }
    }

    private fun setupBrandAdsSection() {
        mBrewingAdsView = TextViewHolder.createSelectView(
            mLinearLayout,
            "品牌广告",
            BrandAdsClickListener(this)
        )
    }

    private fun setupFlagshipStoreBrandImagesView() {
        // The listener only records which holder asked for an image, so onActivityResult can route
        // the result; null is returned because the callback expects a return value.
        mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout, editable,
            com.biz.util.Lists.newArrayList(), 5, 4
        ).apply {
            setTitle("请上传旗舰店品牌图片")
            setAddImageOnClickListener { holder: AddPhotoViewHolder? ->
                mPhotoViewHolder = holder
                null
            }
            setIsMust(false)
        }
    }

    /**
     * Built only when isQijiandian is set. Otherwise mBrewingAdsView and mPhotoViewHolder4 stay
     * null, and the null-safe calls that use them do nothing.
     */
    private fun setupBrandFlagshipStoreSection() {
        if (mViewModel.isQijiandian) {
            OneTextViewHolder.createView(
                mLinearLayout, "品牌旗舰店", R.color.color_666666
            )
            setupBrandAdsSection()
            setupFlagshipStoreBrandImagesView()
        }
    }

    /**
     * The form counts as empty only when shelves, display, layout, display ways and photo holders
     * 1, 2 and 3 are all empty. Filling any one of them passes this check. Flagship photos and
     * C-position tag choices are not part of the check.
     */
    private fun handleSubmission() {
        val isEmptyInput: Boolean
        mViewModel.run {
            isEmptyInput = TextUtils.isEmpty(userSelectedShelves) &&
                    TextUtils.isEmpty(userSelectedDisplay) &&
                    TextUtils.isEmpty(userSelectedLayout) &&
                    TextUtils.isEmpty(mBrewingDisplayWaysView?.mText2?.text) &&
                    (mPhotoViewHolder1?.data.isNullOrEmpty()) &&
                    (mPhotoViewHolder3?.data.isNullOrEmpty()) &&
                    (mPhotoViewHolder2?.data.isNullOrEmpty())
        }
        if (isEmptyInput) {
            ToastUtils.showShort("未进行任何操作，不可提交")
            return
        }
        showProgressView()
        uploadImagesAndSubmit()
    }

    /**
     * The location arrives asynchronously, and every photo holder gets the same location and
     * failure message; holders that were never built are skipped by the null-safe calls.
     */
    private fun updateLocationForPhotoViewHolders() {
        QueryLocUtil.getInstance(activity)
            .queryLoc(Action1 { bdLocation: BDLocation? ->
                mPhotoViewHolder1?.setDefalultLocation(
                    bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照"
                )

                mPhotoViewHolder2?.setDefalultLocation(
                    bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照"
                )

                mPhotoViewHolder3?.setDefalultLocation(
                    bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照"
                )
                mPhotoViewHolder4?.setDefalultLocation(
                    bdLocation, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照"
                )
            })
    }

    private fun setupBrewingShelvesView(context: Context, linearLayout: LinearLayout, editable: Boolean) {
        mBrewingShelvesView = TextViewHolder.createSelectView(
            linearLayout,
            "货架位置",
            BrewingShelvesClickListener(this, editable, context)
        )
    }

    /**
     * The check table exists only for isCheckXF and is inflated between the position score line
     * and the proportion line.
     */
    private fun setupShelfDisplay() {
        OneTextViewHolder.createView(
            mLinearLayout, "货架陈列", R.color.color_666666
        )
        setupBrewingShelvesView(requireContext(), mLinearLayout, editable)
        setupBrewingDisplayView(requireContext(), mLinearLayout, editable)
        mBrewingShelvesDisplayScoreView =
            TextViewHolder.createLineView(mLinearLayout, "位置得分", "")
        if (mViewModel.isCheckXF) {
            createCheckTable()
        }
        mProportionView = TextViewHolder.createLineView(
            mLinearLayout, "陈列数量货架排面占冲泡杯装奶茶比(%)", ""
        )
        createBrewingLayoutView()
        mBrewingLayoutScoreView = TextViewHolder.createLineView(mLinearLayout, "形式得分", "")
        createBrewingDisplayWaysView()
        createShelfDisplayPhotoView()
    }

    private fun setupBrewingDisplayView(context: Context, linearLayout: LinearLayout, editable: Boolean) {
        mBrewingDisplayView = TextViewHolder.createSelectView(
            linearLayout,
            "陈列位置",
            BrewingDisplayClickListener(this, editable, context)
        )
    }

    /**
     * Adds one row per managerCheckProductSeries item: a label and a number-only EditText tagged
     * with the item's dictCode. The field is disabled when the form is not editable.
     */
    private fun createCheckTable() {
        mManagerCheckViewHolders = HashMap()
        val tableLayout =
            View.inflate(activity, R.layout.layout_table, mLinearLayout).findViewById<TableLayout>(
                R.id.table_layout
            )
        mViewModel.mCwDictEntity?.managerCheckProductSeries?.forEach {
            val tableRow = TableRow(activity)
            tableRow.showDividers = TableRow.SHOW_DIVIDER_BEGINNING or TableRow.SHOW_DIVIDER_MIDDLE or TableRow.SHOW_DIVIDER_END
            tableRow.dividerDrawable = context?.getDrawable(R.drawable.table_row_divider)

            val textView = TextView(context).apply {
                layoutParams = TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                gravity = Gravity.CENTER
                setPadding(8, 8, 8, 8)
                text = it.dictDesc
            }

            val editText = EditText(context).apply {
                tag = it.dictCode
                textSize = 14F
                layoutParams = TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                gravity = Gravity.CENTER
                setPadding(8, 8, 8, 8)
                background = null
                inputType = InputType.TYPE_CLASS_NUMBER
                isEnabled = editable
                // The watcher is attached before the saved count is filled in, so the setText call
                // below also passes through it.
                addTextChangedListener(SeriesTextWatcher(it, this@NewBrewingCheckFragment, tableLayout))
            }
            // Prefills from the first saved itemSkuVos entry with the same dictCode; rows without
            // a match stay blank.
            mViewModel.mDetailEntity?.itemSkuVos?.firstOrNull { itemSku -> itemSku.dictCode == it.dictCode }?.apply {
                editText.setText(num)
            }

            tableRow.addView(textView)
            tableRow.addView(editText)
            mManagerCheckViewHolders?.put(it.dictDesc, editText)
            mManagerCheckViewDataHolders.put(editText, it)
            tableLayout.addView(tableRow)
        }
    }

    private fun setMultiPointDisplayData() {
    }

    private fun createBrewingLayoutView() {
        mBrewingLayoutView = TextViewHolder.createSelectView(
            mLinearLayout, "陈列形式", LayoutClickListener(this)
        )
    }

    private fun createBrewingDisplayWaysView() {
        mBrewingDisplayWaysView = TextViewHolder.createSelectView(
            mLinearLayout, "生动化", DisplayWaysClickListener(this)
        )
    }

    private fun createShelfDisplayPhotoView() {
        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout, editable, com.biz.util.Lists.newArrayList(), 5, 4
        ).apply {
            setTitle("请上传图片")
            setIsMust(false)
        }
        mPhotoViewHolder1?.setAddImageOnClickListener { holder: AddPhotoViewHolder? ->
            mPhotoViewHolder = holder
            null
        }
    }

    private fun setupRecentCollectionLinkView() {
        // Link text is empty when this screen was itself opened from the link, or when isDuDao is
        // off; the click handler is registered either way.
        val recentUpdateLinkText = if (mIsLastDetail || !mViewModel.isDuDao) {
            ""
        } else {
            "最近一次采集查看链接"
        }

        OneTextViewHolder.creteTitleView(
            mLinearLayout, "C位-多点陈列", recentUpdateLinkText,
            View.OnClickListener {
                // Opens a read-only copy of this fragment with isLastDetail true and a title.
                // Because that copy has a non-empty title, its own link click does nothing.
                if (TextUtils.isEmpty(mViewModel.title)) {
                    IntentBuilder.Builder().run {
                        putExtra("visitId", mViewModel.visitId)
                        putExtra("clientCode", mViewModel.clientCode)
                        putExtra("isCheckXF", mViewModel.isCheckXF)
                        putExtra("editable", false)
                        putExtra("isDuDao", mViewModel.isDuDao)
                        putExtra("isQijiandian", mViewModel.isQijiandian)
                        putExtra("isLastDetail", true)
                        putExtra("title", "最近一次冲泡陈列")
                        startParentActivity(
                            baseActivity, NewBrewingCheckFragment::class.java
                        )
                    }
                }
            })
    }

    /**
     * Single-choice tags store the chosen dictValue in mDisplayLocation. The saved displayLocation
     * is preselected before editing is enabled or disabled.
     */
    private fun setupCPositionDisplayView() {
        TagSelectObjViewHolder.createTagViewHolder(
            mLinearLayout, "C位陈列", mViewModel.mCwDictEntity?.displayLocations, false
        ).run {
            setOnCheckedChangeListener { dictBean: DictBean? ->
                mViewModel.mDisplayLocation = dictBean?.dictValue ?: ""
                null
            }
            findAndSelectMatchingElement(
                mViewModel.mCwDictEntity?.displayLocations,
                mViewModel.mDetailEntity?.displayLocation,
                CPositionDisplaySelectListener(this)
            )
            setIsEditable(editable)
        }
    }

    private fun setupCPositionFormView() {
        TagMuiltSelectObjViewHolder.createTagViewHolder(
            mLinearLayout, "C位陈列形式", mViewModel.mCwDictEntity?.displayIsno, false
        ).run {
            setOnCheckedChangeListener {
                // Selected values are joined with commas through CPositionFormDictValueMapper, and a
                // trailing comma is removed; no selection stores an empty string.
                mViewModel.mDisplayIsno = if (it.isNotEmpty())
                    it.joinToString(",", transform = CPositionFormDictValueMapper).removeSuffix(",")
                else
                    ""
                null
            }
            // The stored value is split on commas to reselect tags; pieces with no matching
            // dictValue are skipped. For example, a stored "A,B" where only "B" is in displayIsno
            // selects just B's index.
            val value = mViewModel.mDetailEntity?.displayIsno
            val strings = value?.split(",")
            val displayIsno = mViewModel.mCwDictEntity?.displayIsno
            strings?.forEach {
                val position =
                    displayIsno?.indexOfFirst { dictBean -> dictBean.dictValue == it } ?: -1
                if (position != -1) {
                    selectPosition(position)
                }
            }
            setIsEditable(editable)
        }
    }

    private fun setupMultiPointDisplayView() {
        TagMuiltSelectObjViewHolder.createTagViewHolder(
            mLinearLayout, "多点陈列（二次陈列）", mViewModel.mCwDictEntity?.displayAgreement, false
        ).run {
            setOnCheckedChangeListener {
                // Same joining rule as the C-position form tags, using
                // MultiPointDisplayDictValueMapper and storing into mDisplayAgreement.
                mViewModel.mDisplayAgreement = if (it.isNotEmpty())
                    it.joinToString(",", transform = MultiPointDisplayDictValueMapper)
                        .removeSuffix(",")
                else
                    ""
                null
            }
            // Reselects each saved comma-separated agreement value that matches a dictionary
            // entry, ignoring the rest.
            val value = mViewModel.mDetailEntity?.displayAgreement
            val strings = value?.split(",")
            val displayAgreement = mViewModel.mCwDictEntity?.displayAgreement
            strings?.forEach {
                val position =
                    displayAgreement?.indexOfFirst { dictBean -> dictBean.dictValue == it } ?: -1
                if (position != -1) {
                    selectPosition(position)
                }
            }
            setIsEditable(editable)
        }
    }

    private fun setupUploadDisplayPhotos() {
        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout, editable, com.biz.util.Lists.newArrayList(), 5, 4
        ).apply {
            setTitle("请上传图片")
            setAddImageOnClickListener { holder: AddPhotoViewHolder? ->
                mPhotoViewHolder = holder
                null
            }
            setIsMust(false)
        }
        // Existing C-position photos are loaded from centreUrl straight away, unlike the other
        // photo holders, which are filled in createAndAssignViewWithValue.
        mPhotoViewHolder2?.addNetPhoto(
            IdsUtil.getList(mViewModel.mDetailEntity?.centreUrl)
        )
    }

    private fun setupCPositionMultiPointDisplay() {
        setupRecentCollectionLinkView()
        setupCPositionDisplayView()
        setupCPositionFormView()
        setupMultiPointDisplayView()
        setupUploadDisplayPhotos()
    }

    /**
     * The radio group is built only when priceFull has at least two entries. Otherwise
     * mPriceRadioView stays null and setPriceTagSelection skips the radio part.
     */
    private fun setupPriceFullRadioView() {
        val entity = mViewModel.mBrewingShelvesMainItemsEntity
        if (entity != null) {
            val priceFull = entity.priceFull
            if (priceFull != null && priceFull.size > 1) {
                val radioValue1 = priceFull[0]
                val radioValue2 = priceFull[1]
                mPriceRadioView = RadioGroupViewHolder.createView(
                    mLinearLayout, "价格签齐全", radioValue1.dictValue, radioValue2.dictValue,
                    PriceFullRadioCallback(
                        radioValue1, radioValue2, this
                    )
                )
                mPriceRadioView?.setEnable(editable)
            }
        }
    }

    private fun setupPriceUploadImagesView() {
        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout, editable, com.biz.util.Lists.newArrayList(), 5, 4
        ).apply {
            setTitle("请上传图片")
            setAddImageOnClickListener { holder: AddPhotoViewHolder? ->
                mPhotoViewHolder = holder
                null
            }
            setIsMust(false)
        }
    }

    private fun setupPriceSection() {
        OneTextViewHolder.createView(mLinearLayout, "价格", R.color.color_666666)
        setupPriceFullRadioView()
        mBrewingPriceScoreView = TextViewHolder.createLineView(mLinearLayout, "得分", "")
        setupPriceUploadImagesView()
    }

    /**
     * Relies on mPhotoViewHolder1 being non-null, which holds once createEditView has run
     * setupShelfDisplay. The saved merchandising URLs are passed as the offline fallback list.
     */
    private fun uploadImagesAndSubmit() {
        uploadImage(
            mPhotoViewHolder1!!, IdsUtil.getList(mViewModel.mDetailEntity?.merchandisingUrl),
            UploadImagesAndSubmitCallback(this)
        )
    }

    /**
     * Counts every row into total, and every row except the one keyed "竞品" into score. The
     * percentage uses integer division. For example, 30 and 10 plus 20 under "竞品" gives 40*100/60
     * = 66. Blank or non-numeric fields count as 0, and a zero total gives 0. The layout score is
     * refreshed afterwards.
     */
    internal fun calculateProportion() {
        val holders = mManagerCheckViewHolders ?: return
        var score = 0
        var c: Int
        var total = 0
        holders.forEach { (key, editText) ->
            val num = editText.text.toString().trim().toIntOrNull() ?: 0
            total += num
            if (key != "竞品") {
                score += num
            }
        }

        if (total != 0) {
            c = (score * 100 / total)
        } else {
            c = 0
        }
        mViewModel.skuPec = c
        mProportionView?.setText(com.biz.http.R.id.text2, c.toString())

        calculateLayoutScore()
    }

    /**
     * Selects only the first entry whose dictValue equals displayPosition. TextUtils.equals treats
     * two nulls as equal, so a null position can match an entry with a null dictValue.
     */
    private fun findAndSelectMatchingElement(
        displayLocations: List<DictBean>?,
        displayPosition: String?,
        selectPosition: (Int) -> Unit
    ) {
        displayLocations?.let { positions ->
            val position = positions.indexOfFirst { TextUtils.equals(it.dictValue, displayPosition) }
            if (position >= 0) {
                selectPosition(position)
            }
        }
    }

    /**
     * Saving only happens when isDuDao or isCheckXF is set; otherwise the progress view is shown
     * and nothing follows here.
     */
    internal fun submit() {
        setProgressVisible(true)
        var displayId = 1
        mViewModel.run {
            if (isDuDao || isCheckXF) {
                mManagerCheckViewHolders?.let {
                    // 计算每一个
                    mItemSkuList.clear()
                    mViewModel.mCwDictEntity?.managerCheckProductSeries?.run {
                        // mItemSkuList is rebuilt only when the table has exactly one field per
                        // product series. Each count is written as a string onto the shared
                        // dictionary item before the item is added.
                        if (size == it.size) {
                            it.forEach { (_, editText) ->
                                val num = editText.text.toString().trim().toIntOrNull() ?: 0
                                mManagerCheckViewDataHolders[editText]?.run {
                                    this.num = "${num}"
                                    mViewModel.mItemSkuList.add(this)
                                }
                            }
                        }
                    }
                }
                // isDuDao gives 1; otherwise this branch always has isCheckXF set and gives 2.
                displayId = if (isDuDao) 1 else (if (isCheckXF) 2 else 0)
                mViewModel.getBrewingSaveNew(displayId, rx.functions.Action1 {
                    setProgressVisible(false)
                    ToastUtils.showLong("保存成功！")
                    EventBus.getDefault().post(RefreshDisplayEvent())
                    finish()
                })
            }
        }
    }

    /**
     * An empty holder skips the upload and continues at once with an empty list.
     */
    internal fun uploadImage(
        photoViewHolder: AddPhotoViewHolder,
        actPics: List<String>,
        onNext: (List<String>) -> Unit
    ) {
        if (photoViewHolder.data.isNullOrEmpty()) {
            onNext(emptyList())
            return
        }
        // Only local images are uploaded, with two 120000 ms timeout values. On success the
        // existing net images come first, followed by the returned URLs.
        mCommonViewModel?.uploadFileWithTimeOut(
            photoViewHolder.localImageOnly,
            120000L,
            120000L,
            Action1 {
            val placeImages = ArrayList<String>()
            photoViewHolder.netImages?.let { placeImages.addAll(it) }
            placeImages.addAll(it.map { entity -> entity.imgUrl })
            // If the combined count differs from the holder's data, for example 2 net plus 2
            // returned against 5 items, the chain stops with a toast instead of calling onNext.
            if (!Lists.equleSize(placeImages, photoViewHolder.data)) {
                setProgressVisible(false)
                showToast("图片上传失败")
                return@Action1
            }
            onNext(placeImages)
        }, Action0 {
            // On failure, the fallback hands actPics to uploadOffline. An empty result throws
            // IllegalStateException through Kotlin's error().
            val offlineUploadImages = photoViewHolder.uploadOffline(actPics.map {
                ImageEntity(it)
            })
            if (Lists.isEmpty(offlineUploadImages)) {
                error("请添加照片")
            } else {
                onNext(offlineUploadImages.map { it.imgUrl })
            }
        })
    }

    /**
     * Shows progress only for the first real request; the response Boolean is passed on unchanged.
     */
    internal fun requestShelvesDisplay(onNext: Action1<Boolean>) {
        if (isInitShelvesDisplay) {
            onNext.call(true)
            return
        }
        setProgressVisible(true)
        mViewModel.getBrewingShelvesDisplay(Action1 {
            setProgressVisible(false)
            isInitShelvesDisplay = true
            onNext.call(it)
        })
    }

    internal fun requestLayout(onNext: Action1<Boolean>) {
        if (isInitLayout) {
            onNext.call(true)
            return
        }
        setProgressVisible(true)
        mViewModel.getBrewingShelvesLayout(Action1 {
            setProgressVisible(false)
            isInitLayout = true
            onNext.call(it)
        })
    }

    /**
     * Not cached: each call shows progress and asks the view model again.
     */
    private fun getSkuPec(onNext: Action1<Int>) {
        setProgressVisible(true)
        mViewModel.getSkuPec(Action1{
            setProgressVisible(false)
            onNext.call(it)
        })
    }

    internal fun getBrewingDict(onNext: Action1<Boolean>) {
        setProgressVisible(true)
        // The second argument is 2 unless isDuDao is set, in which case it is 1.
        mViewModel.getBrewingDict("01", if (!mViewModel.isDuDao) 2 else 1, Action1 {
            setProgressVisible(false)
            onNext.call(it)
        })
    }

    /**
     * Same first-call caching as requestShelvesDisplay, but it takes a Kotlin lambda instead of an
     * Action1.
     */
    internal fun requestItems(onNext: (Boolean) -> Unit) {
        if (isInitItems) {
            onNext.invoke(true)
            return
        }
        setProgressVisible(true)
        mViewModel.getBrewingShelvesItems(Action1 {
            setProgressVisible(false)
            isInitItems = true
            onNext.invoke(it)
        })
    }

    internal fun calculateShelvesDisplayScore() {
        mBrewingShelvesDisplayScoreView?.mText2?.text =
            mViewModel.calculateShelvesDisplayScore().toString()
    }

    /**
     * isCheckXF selects calculateLayoutScoreNew; every other mode uses calculateLayoutScore.
     */
    internal fun calculateLayoutScore() {
        if (mViewModel.isCheckXF) {
            mBrewingLayoutScoreView?.mText2?.text =
                mViewModel.calculateLayoutScoreNew().toString()
        } else {
            mBrewingLayoutScoreView?.mText2?.text =
                mViewModel.calculateLayoutScore().toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // If no photo holder has asked for an image, mPhotoViewHolder is null and the result is
        // ignored.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, getMake())
    }

    /**
     * Builds the caption handed to the photo holder: user name and current time, then the cached
     * address or an empty line, then a fixed label, trimmed. A null user puts the text "null" in
     * through the string template.
     */
    private fun getMake(): String {
        val currentTime = TimeUtil.getCurrentTime()
        val locationInfo = LocationCache.getInstance().locationInfo
        val address = locationInfo?.address
        return ("${Global.user?.realName} $currentTime\n${address ?: ""}\n" +
                "冲泡陈列").trim()
    }
}
