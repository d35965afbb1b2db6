/*
 * Shows one display agreement as a read-only page. onAttach creates the view models. initView
 * reads the intent extras, sets the title, subscribes to the detail LiveData and then requests the
 * detail. When the entity arrives, createView walks its bodyList and appends rows to
 * mLinearLayout, choosing the row layout from each entry's type string. Every control it builds is
 * filled from the data and then disabled or made non-editable.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.DisplayAgreementCreateEntity
import com.biz.crm.entity.DisplayAgreementCreateMainEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.CheckBoxViewHolder
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroup2ViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.Lists

/**
 * 协议详情
 */
class DisplayAgreementDetailFragment : BaseConfigFragment<DisplayAgreementAddViewModel>() {
    val brandList: MutableList<String> = ArrayList()
    /**
     * Holds the most recently delivered entity, or null until the first non-null result arrives.
     */
    var displayAgreementCreateMainEntity: DisplayAgreementCreateMainEntity? = null
    lateinit var mCommonViewModel: CommonViewModel

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // This runs in onAttach, so mViewModel already exists when initView subscribes to it.
        initViewModel(DisplayAgreementAddViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * 协议ID
     */
    private var detailId: String? = null
    private var displayType: String? = null
    override fun initView(view: View) {
        super.initView(view)
        detailId = intent?.getStringExtra("id")
        displayType = intent?.getStringExtra("displayType")
        // Only the exact value "CP" selects the first prefix. Any other value, including null,
        // gives the second.
        setTitle((if ("CP" == displayType) "冲泡" else "即饮") + "陈列协议签订")

        // The subscription is made before the request below is sent. A null delivery only
        // dismisses the progress view and builds nothing.
        mViewModel.getPlanDisplayAgreementDetail.observe(this, Observer<DisplayAgreementCreateMainEntity> { displayAgreementCreate ->
            dismissProgressView()
            if (displayAgreementCreate != null) {
                displayAgreementCreateMainEntity = displayAgreementCreate
                createView(displayAgreementCreateMainEntity?.bodyList)
            }
        })

        showProgressView()
        mViewModel.getPlanDisplayAgreementDetail(detailId)
    }


    /**
     * A null list builds nothing. An entry whose type matches no branch still gets the separator
     * line at the end of the loop.
     */
    private fun createView(list: List<DisplayAgreementCreateEntity>?) {
        list?.forEach { agreementCreateEntity ->

            when (agreementCreateEntity.type) {
                "radioButton" -> {//单选按钮
                    //标题
                    OneTextViewHolder.createView(mLinearLayout, agreementCreateEntity.title, R.color.color_666666)
                    //单选按钮
                    if (agreementCreateEntity.list?.isNotEmpty() == true) {
                        val titles = Lists.newArrayList<String>()
                        // Each listener is a no-op, added only so the listener list lines up with
                        // the titles one to one.
                        val clickListeners = Lists.newArrayList<View.OnClickListener>()
                        agreementCreateEntity.list?.forEach {
                            titles.add(it.valueDesc ?: "")
                            clickListeners.add(View.OnClickListener { })
                        }
                        RadioGroup2ViewHolder.createView(mLinearLayout, titles, clickListeners).run {
                            // Every button is set checked and disabled, so the options can be seen
                            // but not changed.
                            radioButton.forEach {
                                it.isChecked = true
                                it.isEnabled = false
                            }
                        }
                    }

                }
                "input" -> {//输入框
                    //标题
                    OneTextViewHolder.createView(mLinearLayout, agreementCreateEntity.title, R.color.color_666666)

                    //输入框
                    if (agreementCreateEntity.list != null) {

                        agreementCreateEntity.list!!.forEach {
                            // valueDesc is a template with two "&&" placeholders. The first
                            // becomes oneValue and the second becomes twoValue, with null values
                            // becoming empty text. For example, "buy && get &&" with values 10 and
                            // 2 becomes "buy 10 get 2". A null valueDesc skips the row.
                            val input = it.valueDesc?.replaceFirst("&&", it.oneValue ?: "")?.replaceFirst("&&", it.twoValue
                                    ?: "")
                            if (input != null) {
                                TextViewHolder.createView(mLinearLayout, input, "")
                            }
                        }
                    }
                }
                "remark" -> {
                    //备注
                    VerticalInputViewHolder.createView(mLinearLayout)
                            .setIsMust(false)
                            .apply {
                                setTitle(agreementCreateEntity.title)
                                titleView?.setTextColor(getColor(R.color.color_666666))
                                // TYPE_NULL keeps the field from taking typed input. The hint
                                // shows when the first item has no oneValue.
                                inputView.setInputType(InputType.TYPE_NULL)
                                inputView.setHint("暂无备注")
                                inputView.setText(agreementCreateEntity.list?.getOrNull(0)?.oneValue)
                                // Hides the secondary text view of the input holder.
                                getView<TextView>(com.biz.http.R.id.text2)?.visibility = View.GONE
                            }

                }
                "none" -> {//文字
                    OneTextViewHolder.createView(mLinearLayout, agreementCreateEntity.title, R.color.color_666666)
                }
                "picture" -> {//照片
                    // Photo URLs come from piclist. A null piclist passes null to setData.
                    ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                            .setTitle(agreementCreateEntity.title ?: "")
                            .setData(agreementCreateEntity.piclist?.map { it.imgUrl })
                }
                "date" -> {//时间段

                    OneTextViewHolder.createView(mLinearLayout, agreementCreateEntity.title, R.color.color_666666)
                    // Shows the first item's range as "oneValue~twoValue", for example "A~B". A
                    // null value is rendered as the text null by Kotlin string concatenation.
                    OneTextViewHolder.createView(mLinearLayout, (agreementCreateEntity.list?.getOrNull(0)?.oneValue)
                            + "~" + (agreementCreateEntity.list?.getOrNull(0)?.twoValue), R.color.color_666666)

                }
                "checkBox" -> {//多选框
                    OneTextViewHolder.createView(mLinearLayout, agreementCreateEntity.title, R.color.color_666666)
                    //多选框
                    val titles = Lists.newArrayList<String>()
                    val clickListeners = Lists.newArrayList<View.OnClickListener>()
                    // Unlike the radio branch, this is not guarded, so a null list still builds a
                    // check-box group with no boxes.
                    agreementCreateEntity.list?.forEach {
                        titles.add(it.valueDesc ?: "")
                        clickListeners.add(View.OnClickListener { })
                    }
                    CheckBoxViewHolder.createView(mLinearLayout, titles, clickListeners).run {
                        checkBox.forEach {
                            it.isChecked = true
                            it.isEnabled = false
                        }
                    }
                }
            }
            // A separator line follows every entry, whatever its type.
            LineViewHolder.createView(mLinearLayout, 10)
        }

    }

}
