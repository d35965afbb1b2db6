/*
 * Builds and runs a store-check form for the brewed cup milk tea display. It covers shelf and
 * display position, the facing proportion, layout, merchandising, multi-point C-position counts,
 * price tags and, for flagship stores, brand ads, each section with its own photo block. initView
 * copies the intent extras into BrewingCheckViewModel, then fetches either the SKU proportion
 * (DuDao) or the dictionary items and hands the result to an init action class. createEditView
 * builds the rows and prefills them from the saved detail entity. Click and text-change helper
 * classes write user choices into the view model and call the score methods here. The confirm
 * button uploads photos through uploadImage before the save in submit.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.BrewingShelvesItemsEntity
import com.biz.crm.entity.BrewingShelvesMainItemsEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroupViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1

/**
 * 冲泡陈列
 */
class BrewingCheckFragment : BaseConfigFragment<BrewingCheckViewModel>() {

    /**
     * Becomes true once the shelves/display dictionary has loaded, so requestShelvesDisplay makes
     * the network call at most once per fragment.
     */
    private var isInitShelvesDisplay = false
    /**
     * Same once-only guard for the layout dictionary used by requestLayout.
     */
    private var isInitLayout = false

    /**
     * 货架位置
     */
    var mBrewingShelvesView: TextViewHolder? = null

    /**
     * 陈列位置
     */
    var mBrewingDisplayView: TextViewHolder? = null

    /**
     * 陈列位置得分
     */
    private var mBrewingShelvesDisplayScoreView: TextViewHolder? = null

    /**
     * 陈列数量货架排面占冲泡杯装奶茶比
     */
    private var mDudaoProportionView: TextViewHolder? = null

    /**
     * Editable proportion input, created only when not in DuDao mode; in DuDao mode
     * mDudaoProportionView shows the fetched value read-only instead, so exactly one of the two is
     * non-null.
     */
    private var mProportionView: InputViewHolder? = null

    /**
     * 陈列形式
     */
    var mBrewingLayoutView: TextViewHolder? = null

    /**
     * Filled by calculateLayoutScore from the view model's current layout selection.
     */
    private var mBrewingLayoutScoreView: TextViewHolder? = null

    /**
     * 生动化
     */
    var mBrewingDisplayWaysView: TextViewHolder? = null

    /**
     * C位多点陈列 1001 堆头\1002 端架\1003 落地架\1004 地堆\1005 切盒
     */
    private var mapDisplayUnit: HashMap<String, InputViewHolder>? = null

    /**
     * 价格签齐全
     */
    private var mPriceRadioView: RadioGroupViewHolder? = null

    /**
     * 得分
     */
    var mBrewingPriceScoreView: TextViewHolder? = null

    /**
     * 品牌广告
     */
    var mBrewingAdsView: TextViewHolder? = null

    /**
     * Once-only guard for requestItems, which loads the dictionaries createEditView reads
     * displayUnit and priceFull from.
     */
    private var isInitItems = false

    /**
     * The photo block whose add-image button was tapped last; each block's listener reassigns it,
     * and onActivityResult forwards the picture result only to this block.
     */
    private var mPhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * 货架陈列
     */
    private var mPhotoViewHolder1: AddPhotoViewHolder? = null

    /**
     * C位多点陈列
     */
    var mPhotoViewHolder2: AddPhotoViewHolder? = null

    /**
     * 价格
     */
    var mPhotoViewHolder3: AddPhotoViewHolder? = null

    /**
     * 品牌广告
     */
    var mPhotoViewHolder4: AddPhotoViewHolder? = null

    /**
     * Used here only for the timed file upload in uploadImage.
     */
    private var mCommonViewModel: CommonViewModel? = null

    /**
     * Read from the "editable" extra, default true; passed to every photo block and input and to
     * setGone on the confirm button's parent.
     */
    internal var editable = true

    /**
     * Both view models are created at attach time, before initView reads from mViewModel.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(BrewingCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("冲泡陈列")
        // Each missing boolean extra falls back to true, so a plain intent opens an editable DuDao
        // flagship form.
        editable = getIntent()?.getBooleanExtra("editable", true) ?: true
        mViewModel.clientCode = getIntent()?.getStringExtra("clientCode")
        mViewModel.visitId = getIntent()?.getStringExtra("visitId")
        mViewModel.isDuDao = getIntent()?.getBooleanExtra("isDuDao", true) ?: true
        mViewModel.isQijiandian = getIntent()?.getBooleanExtra("isQijiandian", true) ?: true
        // DuDao needs the SKU proportion before the read-only proportion row can be shown;
        // otherwise the dictionary items are loaded. Either way the rows are built from the
        // callback action.
        if (mViewModel.isDuDao) {
            getSkuPec(BrewingCheckProportionCallback(this))
        } else {
            requestItems(BrewingCheckLayoutCallback(this))
        }
    }

    /**
     * Appends rows to mLinearLayout in display order, then restores saved values from
     * mDetailEntity. The displayUnit and priceFull sections come from
     * mBrewingShelvesMainItemsEntity, so if that is null the C-position inputs and price radio
     * are simply not created.
     */
    fun createEditView() {
        OneTextViewHolder.createView(mLinearLayout, "货架陈列", R.color.color_666666)
        mBrewingShelvesView = TextViewHolder.createSelectView(mLinearLayout, "货架位置", ShelvesEditClickListener(this))
        mBrewingDisplayView = TextViewHolder.createSelectView(mLinearLayout, "陈列位置", DisplayClickListener(this))
        mBrewingShelvesDisplayScoreView = TextViewHolder.createLineView(mLinearLayout, "位置得分", "")

        //isDuDao 时只显示占比，不可输入
        if (mViewModel.isDuDao) {
            mDudaoProportionView = TextViewHolder.createLineView(mLinearLayout, "陈列数量货架排面占冲泡杯装奶茶比(%)", "${mViewModel.userProportion}")
        } else {
            mProportionView = InputViewHolder.createView(mLinearLayout, "陈列数量货架排面占冲泡杯装奶茶比(%)")
            mProportionView!!.setInputMax(3)
            mProportionView!!.mText2!!.visibility = View.GONE
            mProportionView!!.getEditText().inputType = InputType.TYPE_CLASS_NUMBER
            // Only digits are accepted here, so the proportion is a whole number, while the
            // C-position inputs below also accept a decimal point.
            mProportionView!!.getEditText().keyListener = DigitsKeyListener.getInstance("1234567890")
            RxUtil.textChanges(mProportionView!!.getEditText())
                    .subscribe(ProportionInputAction(mProportionView!!, this))
        }
        mBrewingLayoutView = TextViewHolder.createSelectView(mLinearLayout, "陈列形式", LayoutClickListener(this))
        mBrewingLayoutScoreView = TextViewHolder.createLineView(mLinearLayout, "形式得分", "")
        mBrewingDisplayWaysView = TextViewHolder.createSelectView(mLinearLayout, "生动化", BrewingCheckEditClickListener(this))
        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, editable, Lists.newArrayList(), 5, 4)
        mPhotoViewHolder1!!.setTitle("请上传图片")
        // Every photo block registers itself as mPhotoViewHolder on tap, so the shared
        // onActivityResult routes the picture to the right block.
        mPhotoViewHolder1!!.setAddImageOnClickListener({ holder ->
            mPhotoViewHolder = holder
        })
        mPhotoViewHolder1!!.setIsMust(false)
        OneTextViewHolder.createView(mLinearLayout, "C位-多点陈列", R.color.color_666666)

        // Keyed by dictCode; the prefill below looks up the codes 1001 to 1005, so a dictionary
        // item with another code gets a row but no restored value.
        mapDisplayUnit = HashMap<String, InputViewHolder>()

        val mBrewingShelvesMainItemsEntity: BrewingShelvesMainItemsEntity? = mViewModel.mBrewingShelvesMainItemsEntity
        mBrewingShelvesMainItemsEntity?.displayUnit?.forEach { item: BrewingShelvesItemsEntity ->
            val holder = InputViewHolder.createView(mLinearLayout, "${item.dictValue}(${item.dictDesc})")
            holder.mText2!!.text = "${item.dictDesc}"
            holder.getEditText().isEnabled = editable
            holder.getEditText().inputType = InputType.TYPE_CLASS_NUMBER
            holder.getEditText().keyListener = DigitsKeyListener.getInstance("1234567890.")
            RxUtil.textChanges(holder.getEditText())
                    .subscribe(DisplayUnitInputAction(item, this))
            // A null dictCode is stored under "", and a repeated code replaces the earlier holder
            // in the map while its row stays on screen.
            mapDisplayUnit?.put(item.dictCode ?: "", holder)
        }
        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, editable, Lists.newArrayList(), 5, 4)
        mPhotoViewHolder2!!.setTitle("请上传图片")
        mPhotoViewHolder2!!.setAddImageOnClickListener({ holder ->
            mPhotoViewHolder = holder
        })
        mPhotoViewHolder2!!.setIsMust(false)

        OneTextViewHolder.createView(mLinearLayout, "价格", R.color.color_666666)
        val mBrewingShelvesMainItemsEntity2: BrewingShelvesMainItemsEntity? = mViewModel.mBrewingShelvesMainItemsEntity
        // The price radio is built only when there are at least two priceFull entries, and only
        // the first two are used as the two buttons.
        val priceFull = mBrewingShelvesMainItemsEntity2?.priceFull
        priceFull?.let {
            if (it.size > 1) {
                val it0 = it[0]
                val it1 = it[1]
                mPriceRadioView = RadioGroupViewHolder.createView(
                        mLinearLayout,
                        "价格签齐全",
                        it0.dictValue, it1.dictValue,
                        PriceDictInputAction(it0, it1, this))
                mPriceRadioView?.let {
                    it.setEnable(editable)
                }
            }
        }
        mBrewingPriceScoreView = TextViewHolder.createLineView(mLinearLayout, "得分", "")
        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, editable, Lists.newArrayList(), 5, 4)
        mPhotoViewHolder3!!.setTitle("请上传图片")
        mPhotoViewHolder3!!.setAddImageOnClickListener({ holder ->
            mPhotoViewHolder = holder
        })
        mPhotoViewHolder3!!.setIsMust(false)
        if (mViewModel.isQijiandian) {
            OneTextViewHolder.createView(mLinearLayout, "品牌旗舰店", R.color.color_666666)
            mBrewingAdsView = TextViewHolder.createSelectView(mLinearLayout, "品牌广告", BrandAdsClickListener(this))
            mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, editable, Lists.newArrayList(), 5, 4)
            mPhotoViewHolder4!!.setTitle("请上传图片")
            mPhotoViewHolder4!!.setAddImageOnClickListener({ holder ->
                mPhotoViewHolder = holder
            })
            mPhotoViewHolder4!!.setIsMust(false)
        }
        // The location is applied to every photo block once it is known; mPhotoViewHolder4 is null
        // for non-flagship stores, so the safe call skips it.
        QueryLocUtil.getInstance(getActivity()).queryLoc { location: BDLocation? ->
            mPhotoViewHolder1?.setDefalultLocation(location, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder2?.setDefalultLocation(location, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder3?.setDefalultLocation(location, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
            mPhotoViewHolder4?.setDefalultLocation(location, true, "获取定位信息失败，请打开定位后重新进入陈列拍照进行拍照")
        }

        // Saved values go into both the view model and the row text, so the confirm check and the
        // save see restored data as user input.
        mViewModel.userSelectedShelves = mViewModel.mDetailEntity?.shelvesPosition
        mBrewingShelvesView?.mText2?.text = mViewModel.mDetailEntity?.shelvesPosition ?: ""

        mViewModel.userSelectedDisplay = mViewModel.mDetailEntity?.displayPosition
        mBrewingDisplayView?.mText2?.text = mViewModel.mDetailEntity?.displayPosition ?: ""

        // The position score is restored from the saved score string rather than recomputed,
        // unlike the layout score below.
        mBrewingShelvesDisplayScoreView?.mText2?.text = mViewModel.mDetailEntity?.score ?: ""

        if (mViewModel.isDuDao) {
            mDudaoProportionView?.mText2?.text = "${mViewModel.userProportion}"
        } else {
            mProportionView?.getEditText()?.setText(mViewModel.mDetailEntity?.proportion ?: "")
            // A null saved proportion counts as 0; for example "35" is stored as the integer 35.
            val proportionStr = mViewModel.mDetailEntity?.proportion ?: "0"
            mViewModel.userProportion = BigDecimal(proportionStr).intValueExact()
        }
        mBrewingLayoutView?.mText2?.text = mViewModel.mDetailEntity?.layout ?: ""
        mViewModel.userSelectedLayout = mViewModel.mDetailEntity?.layout
        // Recomputed from the just-restored layout so the layout score row matches the selection.
        calculateLayoutScore()

        mBrewingDisplayWaysView?.mText2?.text = mViewModel.mDetailEntity?.merchandisingValue ?: ""
        // Merchandising is restored as an entity built from the saved code and value, with empty
        // strings when either is missing.
        mViewModel.userDisplayWays = BrewingShelvesItemsEntity(
                mViewModel.mDetailEntity?.merchandisingCode ?: "",
                mViewModel.mDetailEntity?.merchandisingValue ?: "", null)

        // Inputs show the converted count string, while the lines after them store the raw number
        // in the view model: "2" becomes 2.0, and a null amount becomes 0.0.
        mapDisplayUnit?.get("1001")?.getEditText()?.setText("${BrewingCheckViewModel.toCountStringValue(mViewModel.mDetailEntity?.stackAmout
                ?: "")}")
        mapDisplayUnit?.get("1002")?.getEditText()?.setText("${BrewingCheckViewModel.toCountStringValue(mViewModel.mDetailEntity?.endframeAmout
                ?: "")}")
        mapDisplayUnit?.get("1003")?.getEditText()?.setText("${BrewingCheckViewModel.toCountStringValue(mViewModel.mDetailEntity?.floorStandAmout
                ?: "")}")
        mapDisplayUnit?.get("1004")?.getEditText()?.setText("${BrewingCheckViewModel.toCountStringValue(mViewModel.mDetailEntity?.pylonsAmout
                ?: "")}")
        mapDisplayUnit?.get("1005")?.getEditText()?.setText("${BrewingCheckViewModel.toCountStringValue(mViewModel.mDetailEntity?.cuttingBoxAmout
                ?: "")}")
        mViewModel.putDisplayUnit("1001", BigDecimal(mViewModel.mDetailEntity?.stackAmout ?: "0").toDouble())
        mViewModel.putDisplayUnit("1002", BigDecimal(mViewModel.mDetailEntity?.endframeAmout ?: "0").toDouble())
        mViewModel.putDisplayUnit("1003", BigDecimal(mViewModel.mDetailEntity?.floorStandAmout ?: "0").toDouble())
        mViewModel.putDisplayUnit("1004", BigDecimal(mViewModel.mDetailEntity?.pylonsAmout ?: "0").toDouble())
        mViewModel.putDisplayUnit("1005", BigDecimal(mViewModel.mDetailEntity?.cuttingBoxAmout ?: "0").toDouble())
        // Saved URLs are added as network photos, which uploadImage later keeps alongside new
        // uploads.
        mPhotoViewHolder1?.addNetPhoto(IdsUtil.getList(mViewModel.mDetailEntity?.merchandisingUrl))
        mPhotoViewHolder2?.addNetPhoto(IdsUtil.getList(mViewModel.mDetailEntity?.centreUrl))
        mPhotoViewHolder3?.addNetPhoto(IdsUtil.getList(mViewModel.mDetailEntity?.priceUrl))
        if (mViewModel.isQijiandian) {
            mPhotoViewHolder4?.addNetPhoto(IdsUtil.getList(mViewModel.mDetailEntity?.brandUrl))
        }
        // Checks the radio whose dictCode matches the saved priceTag and falls back to the first
        // option when neither matches. The score shows that option's dictDesc, or "10" when the
        // description is empty.
        priceFull?.let {
            if (it.size > 1) {
                val it0 = it[0]
                val it1 = it[1]
                if (!TextUtils.isEmpty(it0?.dictCode) && it0?.dictCode == mViewModel.mDetailEntity?.priceTag) {
                    mPriceRadioView?.radioButton1?.isChecked = true
                    mViewModel.userPriceFull = it0
                    mBrewingPriceScoreView?.mText2?.text = if (TextUtils.isEmpty(it0.dictDesc)) "10" else it0.dictDesc
                } else if (!TextUtils.isEmpty(it1?.dictCode) && it1?.dictCode == mViewModel.mDetailEntity?.priceTag) {
                    mPriceRadioView?.radioButton2?.isChecked = true
                    mViewModel.userPriceFull = it1
                    mBrewingPriceScoreView?.mText2?.text = if (TextUtils.isEmpty(it1.dictDesc)) "10" else it1.dictDesc
                } else {
                    mPriceRadioView?.radioButton1?.isChecked = true
                    mViewModel.userPriceFull = it0!!
                    mBrewingPriceScoreView?.mText2?.text = if (TextUtils.isEmpty(it0.dictDesc)) "10" else it0.dictDesc
                }
            }
        }

        if (mViewModel.isQijiandian) {
            mBrewingAdsView?.mText2?.text = mViewModel.mDetailEntity?.brandValue ?: ""
            // The brand selection is set only when a saved value exists, so an empty value leaves
            // the view model's brand choice untouched.
            if (!TextUtils.isEmpty(mViewModel.mDetailEntity?.brandValue)) {
                mViewModel.userBrandAds = BrewingShelvesItemsEntity(mViewModel.mDetailEntity?.brandCode,
                        mViewModel.mDetailEntity?.brandValue, null)
            }
        }

        // Submission is refused only when shelves, display, layout and merchandising are all empty
        // and the first three photo blocks hold no images; one filled item is enough. Otherwise
        // block 1 is uploaded first, with its saved URLs as the fallback list.
        OneButtonViewHolder.createView(mLinearLayout, "确定", Action1<View> {
            //什么都没填、没拍照时不允许提交
            if (TextUtils.isEmpty(mViewModel.userSelectedShelves)
                    && TextUtils.isEmpty(mViewModel.userSelectedDisplay)
                    && TextUtils.isEmpty(mViewModel.userSelectedLayout)
                    && TextUtils.isEmpty(mBrewingDisplayWaysView?.mText2?.text)
                    && mPhotoViewHolder1?.getData().isNullOrEmpty()
                    && mPhotoViewHolder2?.getData().isNullOrEmpty()
                    && mPhotoViewHolder3?.getData().isNullOrEmpty()) {
                ToastUtils.showShort("未进行任何操作，不可提交")
                return@Action1
            }
            showProgressView()
            uploadImage(mPhotoViewHolder1!!,
                    IdsUtil.getList(mViewModel.mDetailEntity?.merchandisingUrl),
                    CentreUrlUploadAction(this))
        }).setGone(R.id.one_btn_parent, editable)
    }

    /**
     * Saves through the view model. The callback does not inspect its Boolean: it hides the
     * progress, toasts, posts RefreshDisplayEvent so listeners reload and closes the screen.
     */
    fun submit() {
        setProgressVisible(true)
        mViewModel.getBrewingSave(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                setProgressVisible(false)
                ToastUtils.showLong("保存成功！")
                EventBus.getDefault().post(RefreshDisplayEvent())
                finish()
            }
        })
    }

    /**
     * An empty block calls back at once with an empty list. Otherwise only local images are
     * uploaded, with both timeouts at 2 * 60 * 1000 = 120000 ms. On success, existing network URLs
     * come first and the new URLs follow, and the list is passed on only if its size equals the
     * block's total image count. For example, 2 network images plus 3 local ones need 3 returned
     * URLs: 5 equals 5 and passes, but 2 returned give 4 and show the failure toast. The Action0
     * branch calls uploadOffline with actPics and stops when it returns nothing.
     */
    fun uploadImage(photoViewHolder: AddPhotoViewHolder,
                    actPics: List<String>,
                    onNext: Action1<in List<String>>) {
        //没有图片时直接回调空列表
        if (Lists.isEmpty(photoViewHolder.getData())) {
            onNext.call(Lists.newArrayList())
            return
        }

        mCommonViewModel?.uploadFileWithTimeOut(photoViewHolder!!.getLocalImageOnly(), 2 * 60 * 1000L, 2 * 60 * 1000L
                , Action1<List<ImageEntity>> { list: List<ImageEntity>? ->
            val leftImgUrl = ArrayList<String>()
            //原来有网络图片的数据要需要带走
            if (photoViewHolder!!.getNetImages() != null && photoViewHolder!!.getNetImages().size > 0) {
                leftImgUrl.addAll(photoViewHolder!!.getNetImages())
            }
            list?.map { it -> it.imgUrl }?.let {
                leftImgUrl.addAll(it)
            }
            if (!Lists.equleSize(leftImgUrl, photoViewHolder!!.getData())) {
                setProgressVisible(false)
                showToast("图片上传失败")
            } else {
                onNext.call(leftImgUrl)
            }
        }, Action0 {
            val imgLeft = photoViewHolder!!.uploadOffline(actPics.map { image -> ImageEntity(image) })
            if (Lists.isEmpty(imgLeft)) {
                error("请添加照片")
                return@Action0
            }

            onNext.call(imgLeft.map { it -> it.imgUrl })
        })
    }

    /**
     * After the first load, later calls invoke onNext(true) synchronously. On the first call the
     * flag is set whatever result comes back, and that result is forwarded as is.
     */
    fun requestShelvesDisplay(onNext: Action1<Boolean>) {
        if (isInitShelvesDisplay) {
            onNext.call(true)
        } else {
            setProgressVisible(true)
            mViewModel.getBrewingShelvesDisplay(object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    setProgressVisible(false)
                    isInitShelvesDisplay = true
                    onNext.call(t)
                }
            })
        }
    }

    /**
     * Same once-only pattern as requestShelvesDisplay, for the layout dictionary.
     */
    fun requestLayout(onNext: Action1<Boolean>) {
        if (isInitLayout) {
            onNext.call(true)
        } else {
            setProgressVisible(true)
            mViewModel.getBrewingShelvesLayout(object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    setProgressVisible(false)
                    isInitLayout = true
                    onNext.call(t)
                }
            })
        }
    }

    /**
     * Not cached; every call shows progress, fetches again and forwards the Int result.
     */
    private fun getSkuPec(onNext: Action1<Int>) {
        setProgressVisible(true)
        mViewModel.getSkuPec(object : Action1<Int> {
            override fun call(t: Int?) {
                setProgressVisible(false)
                onNext.call(t)
            }
        })
    }

    /**
     * Same once-only pattern, for the item dictionaries; both initView branches depend on this
     * data before rows are built.
     */
    fun requestItems(onNext: Action1<Boolean>) {
        if (isInitItems) {
            onNext.call(true)
        } else {
            setProgressVisible(true)
            mViewModel.getBrewingShelvesItems(object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    setProgressVisible(false)
                    isInitItems = true
                    onNext.call(t)
                }
            })
        }

    }

    /**
     * The score is computed in the view model from the current selections; this method only
     * renders it as text.
     */
    fun calculateShelvesDisplayScore() {
        mBrewingShelvesDisplayScoreView?.mText2?.text = "${mViewModel.calculateShelvesDisplayScore()}"
    }

    fun calculateLayoutScore() {
        mBrewingLayoutScoreView?.mText2?.text = "${mViewModel.calculateLayoutScore()}"
    }

    /**
     * Forwards the result to the last-tapped photo block together with the watermark text from
     * getMake.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, getMake())
    }

    /**
     * Builds a three-line watermark: the user's real name with the current time, the cached
     * location address (blank when null) and the fixed section label. trimIndent strips the common
     * indentation. Global.user must be set or the !! throws.
     */
    fun getMake(): String {
        var markInfo = """
            ${Global.user!!.realName} ${TimeUtil.getCurrentTime()}
            ${LocationCache.getInstance().getLocationInfo().address ?: ""}
            冲泡陈列
            """.trimIndent()
        return markInfo
    }
}
