/*
 * Builds and submits a display-agreement signing form whose fields come from a server-supplied
 * layout. initView requests the layout; its observer stores the main entity and createView turns
 * each body entity into a view, wiring listeners that write user input back into the same entity
 * objects. Brand checkboxes fill brandList, which drives the SKU checkboxes and price inputs
 * through changeCheckBox and changePriceLinearLayout. The submit button uploads photos, then
 * submit copies selections into bodyList and saves. The save observer shows a toast, posts an
 * event and closes the screen.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.DisplayAgreementCreateEntity
import com.biz.crm.entity.DisplayAgreementCreateItemEntity
import com.biz.crm.entity.DisplayAgreementCreateMainEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.AddAgreementEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.CheckBoxViewHolder
import com.biz.crm.viewholder.DateTwoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.LinearLayoutViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroup2ViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.fastaccess.datetimepicker.DatePickerFragmentDialog
import com.fastaccess.datetimepicker.DateTimeBuilder
import com.fastaccess.datetimepicker.callback.DatePickerCallback
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1
import java.util.Calendar

class DisplayAgreementAddFragment : BaseConfigFragment<DisplayAgreementAddViewModel>(),
        DatePickerCallback {

    lateinit var mCommonViewModel: CommonViewModel
    /**
     * Read from the intent in initView and sent as visitId on submit.
     */
    private var checkId: String? = null
    private var displayType: String? = null
    /**
     * Nothing shown here reads or changes this flag.
     */
    private var isEditEnable = true
    /**
     * 品牌集合
     */
    val brandList: MutableList<String> = ArrayList()
    /**
     * Kept only for the checkbox entity whose dateType is "skuList", so changeCheckBox can rebind
     * its options when brands change.
     */
    var skuCheckBox: CheckBoxViewHolder? = null
    /**
     * Starts as an empty container created for the "priceList" input entity, and
     * changePriceLinearLayout rebuilds it.
     */
    var priceLinearLayout: LinearLayoutViewHolder? = null
    var displayAgreementCreateMainEntity: DisplayAgreementCreateMainEntity? = null
    internal var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * dateItemEntity, dateType and defDateTimeView are set by a date field's click listener just
     * before the picker opens, and onDateSet reads them. A callback therefore applies to whichever
     * field was tapped last.
     */
    internal var dateItemEntity: DisplayAgreementCreateEntity? = null
    internal var dateType = 0
    internal var defDateTimeView: TextView? = null

    /**
     * Normalises the picked day according to dateType. A start date (0) becomes 00:00:00.000 and
     * an end date (1) becomes 23:59:59.999.
     */
    override fun onDateSet(date: Long) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        if (dateType == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE,0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        } else if (dateType == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE,59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
        }
        // Validation and storage happen only when the tapped date entity has at least one item.
        // Item oneValue holds the start and twoValue holds the end, both as yyyy-MM-dd.
        if (dateItemEntity != null && dateItemEntity!!.list != null && dateItemEntity!!.list!!.size > 0) {
            val item: DisplayAgreementCreateItemEntity = dateItemEntity!!.list!![0]
            when (dateType) {
                0 -> {
                    //1为开始时间，2为结束时间
                    if (calendar.timeInMillis > TimeUtil.parse(item.twoValue, "yyyy-MM-dd")
                            && !TextUtils.isEmpty(item.twoValue)) {
                        ToastUtils.showLong("请选择不不大于结束时间的时间")
                        return//跳出方法
                    }
                    item.oneValue = TimeUtil.format(calendar.timeInMillis, "yyyy-MM-dd")
                }
                1 -> {
                    //1为开始时间，2为结束时间
                    if (TimeUtil.parse(item.oneValue, "yyyy-MM-dd") >= calendar.timeInMillis) {//小于开始时间
                        ToastUtils.showLong("请选择不小于开始时间的时间")
                        return
                    }
                    item.twoValue = TimeUtil.format(calendar.timeInMillis, "yyyy-MM-dd")
                }
            }
        }
        // The tapped field shows the date only after validation passes. A date entity with no
        // items still updates the display but stores nothing.
        defDateTimeView?.text = TimeUtil.format(calendar.timeInMillis, "yyyy-MM-dd")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both view models must exist before initView observes mViewModel and before the submit
        // button uses mCommonViewModel.
        initViewModel(DisplayAgreementAddViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        checkId = intent?.getStringExtra("checkId")
        displayType = intent?.getStringExtra("displayType")
        // A "CP" displayType selects one title prefix, and any other value, including null,
        // selects the other.
        setTitle("${if ("CP" == displayType) "冲泡" else "即饮"}陈列协议签订")
        mViewModel.apply {
            // The layout result builds the form once. A null result only hides the progress view,
            // which leaves the form empty.
            getPlanDisplayAgreementCreate.observe(this@DisplayAgreementAddFragment, Observer {
                dismissProgressView()
                if (it != null) {
                    displayAgreementCreateMainEntity = it
                    createView(displayAgreementCreateMainEntity?.bodyList)
                }
            })
            // Runs on every emission whatever its value. It notifies listeners through
            // AddAgreementEvent and closes the screen.
            savePlanDisplayAgreementCreate.observe(this@DisplayAgreementAddFragment, Observer {
                dismissProgressView()
                ToastUtils.showLong("提交成功")
                EventBus.getDefault().post(AddAgreementEvent())
                finish()
            })
        }
        // The progress view opened here is closed in the layout observer.
        showProgressView()
        mViewModel.getPlanDisplayAgreementCreate(displayType)
    }

    /**
     * 改变品牌价格 View
     */
    internal fun changePriceLinearLayout() {
        // Rebuilds the price inputs from scratch, one two-field input per price entry whose brand
        // is checked. Each field writes into that entry's oneValue or twoValue, and submit later
        // sends those same entries.
        priceLinearLayout?.linearLayout?.removeAllViews()
        displayAgreementCreateMainEntity?.brandPriceList?.asSequence()
                ?.filter { brandList.contains(it.valueBrand) }
                ?.forEach { entity ->
                    priceLinearLayout?.linearLayout?.let { layout ->
                        InputViewHolder.createSpecialView(layout, entity.valueDesc)
                                ?.apply {
                                    RxUtil.textChanges(editText)
                                            .subscribe { s -> entity.oneValue = s }
                                    RxUtil.textChanges(mEdit2)
                                            .subscribe { s -> entity.twoValue = s }
                                }
                    }
                }
    }

    /**
     * 选择品牌后改变 CheckBox
     */
    internal fun changeCheckBox() {
        // Returns early when there is no layout or SKU list. Otherwise it shows only the SKUs of
        // the checked brands.
        val collect = displayAgreementCreateMainEntity?.brandSkuList?.onEach { it.isSelect = false }?.filter { brandList.contains(it.valueBrand) } ?: return
        val checkBoxText = Lists.newArrayList<String>()//CheckBox的显示文字
        val onClickListeners = Lists.newArrayList<View.OnClickListener>()//CheckBox的点击事件
        collect.forEach { entity ->
            entity.isSelect = false//改变品牌后重新选择
            checkBoxText.add(entity.valueDesc ?: "")
            onClickListeners.add(View.OnClickListener { v ->
                if (v is CheckBox) {
                    entity.isSelect = v.isChecked
                }
            })
        }
        // Replaces whatever options the "skuList" checkbox showed at creation with the
        // brand-filtered SKUs.
        skuCheckBox?.bindData(checkBoxText, onClickListeners)
        skuCheckBox?.checkBox?.forEach { it.isChecked = false }
    }

    /**
     * Adds one widget group per body entity in list order, each followed by a 10-unit separator
     * line. Entity types not matched here get only the separator. A required marker is shown when
     * isMust equals 0.
     */
    private fun createView(list: List<DisplayAgreementCreateEntity>?) {
        if (list != null) {
            for (entity in list) {
                when (entity.type) {
                    "radioButton" -> {
                        OneTextViewHolder.createView(mLinearLayout, entity.title, R.color.color_666666, entity.isMust == 0)
                        if (entity.list != null) {
                            val list = entity.list
                            if (list != null && list.size > 0) {
                                val checkBoxText = Lists.newArrayList<String>()//RadioButton的显示文字
                                val onClickListeners = Lists.newArrayList<View.OnClickListener>()//RadioButton的点击事件
                                list.forEach { entity1 ->
                                    checkBoxText.add(entity1.valueDesc ?: "")
                                    onClickListeners.add(View.OnClickListener { v ->
                                        if (v is RadioButton) {
                                            // Clears every option before recording the clicked
                                            // one, so at most one option per radio entity is
                                            // selected in the model.
                                            entity.list!!.forEach {
                                                it.isSelect = false
                                            }
                                            entity1.isSelect = v.isChecked
                                        }
                                    })
                                }
                                RadioGroup2ViewHolder.createView(mLinearLayout, checkBoxText, onClickListeners)
                            }
                        }
                    }

                    "checkBox" -> {
                        OneTextViewHolder.createView(mLinearLayout, entity.title, R.color.color_666666, entity.isMust == 0)
                        val checkBoxText = Lists.newArrayList<String>()//CheckBox的显示文字
                        val onClickListeners = Lists.newArrayList<View.OnClickListener>()//CheckBox的点击事件
                        // tempList keeps the full option list because submit replaces entity.list
                        // with only the checked options.
                        entity.tempList = entity.list?.toMutableList()
                        entity.tempList?.forEach { entity1 ->
                            checkBoxText.add(entity1.valueDesc ?: "")
                            onClickListeners.add(View.OnClickListener { v ->
                                if (v is CheckBox) {
                                    entity1.isSelect = v.isChecked
                                    // Only the brand checkbox feeds brandList and refreshes the
                                    // SKU and price sections.
                                    if (entity.dateType == "brandList") {
                                        if (entity1.isSelect) {
                                            brandList.add(entity1.valueCode ?: "")//checked as true
                                        } else {
                                            brandList.remove(entity1.valueCode)//removed if checkBox was not checked
                                        }
                                        changeCheckBox()
                                        changePriceLinearLayout()
                                    }
                                }
                            })
                        }
                        val viewHolder = CheckBoxViewHolder.createView(mLinearLayout, checkBoxText, onClickListeners)
                        if (entity.dateType == "skuList") {
                            skuCheckBox = viewHolder
                        }
                    }

                    "date" -> {
                        OneTextViewHolder.createView(mLinearLayout, entity.title, R.color.color_666666, entity.isMust == 0)
                        DateTwoViewHolder.createView(mLinearLayout, "请选择开始时间", "请选择结束时间",
                                View.OnClickListener { v ->
                                    dateType = 0
                                    dateItemEntity = entity
                                    if (v is TextView) defDateTimeView = v
                                    DatePickerFragmentDialog.newInstance(DateTimeBuilder
                                            .newInstance()
                                            .withTheme(5))
                                            .show(childFragmentManager, "DatePickerFragmentDialog")
                                },
                                View.OnClickListener { v ->
                                    dateType = 1
                                    dateItemEntity = entity
                                    if (v is TextView) defDateTimeView = v
                                    DatePickerFragmentDialog.newInstance(DateTimeBuilder.newInstance()
                                            .withTheme(5))
                                            .show(childFragmentManager, "DatePickerFragmentDialog")
                                })
                    }

                    "remark" -> VerticalInputViewHolder.createView(mLinearLayout)
                            .setIsMust(false)
                            .apply {
                                // The title, required marker and colour are applied inside apply,
                                // and the later setIsMust call replaces the false set earlier.
                                setTitle(entity.title)
                                setIsMust(entity.isMust == 0)
                                titleView?.setTextColor(getColor(R.color.color_666666))
                            }
                            .run {
                                // Typed text goes into the first list item's oneValue. An entity
                                // with no items ignores the input.
                                RxUtil.textChanges(inputView)
                                        .subscribe { s ->
                                            val list = entity.list
                                            if (list != null && list.size > 0) {
                                                val item = list[0]
                                                item.oneValue = s
                                            }
                                        }
                            }

                    "input" -> {
                        OneTextViewHolder.createView(mLinearLayout, entity.title, R.color.color_666666, entity.isMust == 0)
                        // The price entity gets an empty container here, which
                        // changePriceLinearLayout fills once brands are checked.
                        if (entity.dateType == "priceList") {
                            priceLinearLayout = LinearLayoutViewHolder.createView(mLinearLayout)
                        } else {
                            if (entity.list != null) {
                                val list = entity.list
                                // Each item gets its own two-field input, writing oneValue and
                                // twoValue straight into that item.
                                list?.forEach { entity ->
                                    InputViewHolder.createSpecialView(mLinearLayout, entity.valueDesc)
                                            ?.apply {
                                                RxUtil.textChanges(editText)
                                                        .subscribe { s -> entity.oneValue = s }
                                                RxUtil.textChanges(mEdit2)
                                                        .subscribe { s -> entity.twoValue = s }
                                            }
                                }
                            }
                        }
                    }

                    "picture" -> {
                        // The created holder is stored so the submit button and onActivityResult
                        // can reach the picked images.
                        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, Lists.newArrayList(), 1, 4)
                        mPhotoViewHolder?.setIsMust(entity.isMust == 0)
                        mPhotoViewHolder?.setText(com.biz.sfa.xpp.R.id.textView1, "${entity.title}")
                    }

                    "none" -> OneTextViewHolder.createView(mLinearLayout, entity.title, R.color.color_666666, entity.isMust == 0)
                }
                LineViewHolder.createView(mLinearLayout, 10)
            }
        }

        // The button goes into mLlContent, not the form container, so it is added after all
        // fields.
        OneButtonViewHolder.createView(mLlContent, "提交", Action1 {
            showProgressView()
            // The photo holder is the one created for a "picture" entity.
            val viewHolder = mPhotoViewHolder!!
            //先尝试上传的在线图片
            mCommonViewModel.uploadFileWithTimeOut(viewHolder.localImageOnly, 5000L, 5000L, Action1 { list ->
                val imageEntityList = ArrayList<ImageEntity>()
                if (Lists.isNotEmpty(list)) {
                    imageEntityList.addAll(list)
                }
                dismissProgressView()
                submit(imageEntityList)
            }, Action0 {
                // When the upload fails, the images saved by the holder for offline use are
                // submitted instead. If there are none, the form is not submitted.
                val localData = mPhotoViewHolder!!.uploadOffline(null)
                if (Lists.isEmpty(localData)) {
                    error("请添加门头照")
                    return@Action0
                }
                submit(localData)
            })
        })
    }

    /**
     * Copies user selections into bodyList and then saves the main entity. The when checks
     * dateType before type, so a checkbox whose dateType is "skuList" receives the SKU list rather
     * than its tempList. The brand checkbox falls through to the last branch and sends its checked
     * brands.
     */
    internal fun submit(imageData: List<ImageEntity>) {
        showProgressView()
        displayAgreementCreateMainEntity?.apply {
            visitId = checkId
            displayType = this@DisplayAgreementAddFragment.displayType
            bodyList?.forEach { entity ->
                when {
                    entity.dateType == "picture" -> entity.piclist = imageData

                    entity.dateType == "skuList" -> {
                        // Sends every selected SKU from brandSkuList. The map logs each
                        // description and returns the item unchanged.
                        entity.list = brandSkuList?.filter { it.isSelect }
                                ?.map {
                                    Log.e("here_skulist", "${it.valueDesc}")
                                    return@map it
                                }
                    }

                    // Sends the price entries of the checked brands, carrying the values typed
                    // into the rebuilt price inputs.
                    entity.dateType == "priceList" -> entity.list = brandPriceList?.filter { brandList.contains(it.valueBrand) }

                    // Sends only the checked options from the full copy made in createView.
                    entity.type == "checkBox" -> entity.list = entity.tempList?.filter { it.isSelect }
                }
            }
        }
        // The result arrives through the savePlanDisplayAgreementCreate observer set up in
        // initView.
        mViewModel.savePlanDisplayAgreementCreate(displayAgreementCreateMainEntity)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the photo holder so images it requested through another activity
        // reach its list.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }
}
