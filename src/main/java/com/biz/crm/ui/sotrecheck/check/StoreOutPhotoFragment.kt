/*
 * Drives the leave-store step of a store check. It loads terminal info for the id extra with
 * receive type "1". Depending on the editable extra, it then shows the info read-only or builds a
 * form of rectification tags and a remark. The submit handler rejects a form where only one of the
 * two is filled, then saves through StoreOutPhotoViewModel. When saveSuccess fires, the fragment
 * dismisses progress, posts StoreCheckOutStoreEvent on the default EventBus, shows a toast and
 * finishes.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.SaleChoiceEntity
import com.biz.crm.entity.TerminalInfoTypeEntity
import com.biz.crm.event.StoreCheckOutStoreEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagMuiltSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class StoreOutPhotoFragment : BaseConfigFragment<StoreOutPhotoViewModel>() {
    private var checkId: String? = null
    private var id: String? = null

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mCommonViewModel: CommonViewModel

    /**
     * Set only by showEditView, so it stays null in read-only mode. This is why the submit handler
     * reads it with safe calls.
     */
    private var mTagMuiltSelectObjViewHolder: TagMuiltSelectObjViewHolder<SaleChoiceEntity>? =
        null

    private var mVerticalInputViewHolder: VerticalInputViewHolder? =
        null

    private var editable: Boolean =
        true

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initViewModel(
            StoreOutPhotoViewModel::class.java
        )
    }

    override fun initView(view: View) {
        setTitle("离店")

        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
        checkId = intent?.getStringExtra("checkId")
        id = intent?.getStringExtra("id")

        // A missing intent and a missing extra both fall back to true, so the editable form is the
        // default.
        editable = intent?.getBooleanExtra("editable", true) ?: true

        // The event is posted before finish(), so listeners hear of the save while this screen is
        // still closing.
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            EventBus.getDefault().post(StoreCheckOutStoreEvent())

            ToastUtils.showLong("提交成功")
            finish()
        })



        showProgressView()

        // The request is sent before the observer is attached. LiveData hands its latest value to
        // a new observer, so a result posted early is still delivered.
        mViewModel.getTerminalInfoByType(id, "1")
        mViewModel.terminalInfoTypeLiveData.observe(viewLifecycleOwner, Observer<TerminalInfoTypeEntity> { entry ->
                dismissProgressView()
                // A null entry dismisses the progress view but builds no content.
                entry?.run {
                    if (editable) {
                        showEditView(this)

                    } else {
                        showShowView(this)
                    }

                }
            })
    }

    private fun showShowView(entry: TerminalInfoTypeEntity) {
        val mLinearLayout = mLinearLayout as ViewGroup
        // Keeps only the choices whose dictCode appears in saleChoiceInfo, then maps them to
        // dictValue. For example, choices (A, Cash) and (B, Card) with saleChoiceInfo containing
        // only A give [Cash]. A null saleChoiceList gives a null list.
        val list = entry.saleChoiceList
            ?.filter { dictTypeEntity ->
                entry.saleChoiceInfo?.contains(dictTypeEntity.dictCode) == true
            }
            ?.map { choice -> choice.dictValue }
        TextViewHolder.createView(
            mLinearLayout,
            "售点整改事项",
            IdsUtil.toString(list)
        )

        // setOnlyShow(true) turns the remark box into display-only text filled from remarkInfo.
        val holder = VerticalInputViewHolder.createView(
            mLinearLayout as ViewGroup
        )
            .setTitle("备注")
            .setOnlyShow(true)
        holder
            .setInputText(entry.remarkInfo)
    }

    private fun showEditView(entry: TerminalInfoTypeEntity) {

        QueryLocUtil.getInstance(baseActivity).queryLoc(Action1 { bdLocation ->

        })
        // The selectable tags come from entry.saleChoiceList; their dictCode values are what gets
        // submitted.
        mTagMuiltSelectObjViewHolder =
            TagMuiltSelectObjViewHolder.createTagViewHolder(
                mLinearLayout as ViewGroup,
                "售点整改类型",
                entry.saleChoiceList
            )
        // Remark input is limited to 255 characters and marked optional, because emptiness is
        // checked against the tags on submit.
        mVerticalInputViewHolder =
            VerticalInputViewHolder.createView(
                mLinearLayout as ViewGroup
            )
                .setFilterLength(255)
                .setHint("请填写整改事项")
                .setIsMust(false)
        // The submit button goes into mLlContent, a different container from the form fields in
        // mLinearLayout.
        OneButtonViewHolder.createView(
            mLlContent as ViewGroup,
            "提交",
            object : Action1<View?> {
                override fun call(view: View?) {
                    val mVerticalInputViewHolder =
                        mVerticalInputViewHolder
                    val remark = mVerticalInputViewHolder?.inputText
                    val tags =
                        mTagMuiltSelectObjViewHolder?.selectorTag
                    // && binds tighter than ||, so only the mixed cases are rejected. For example,
                    // one tag with an empty remark shows the toast and returns. No tag with an
                    // empty remark passes and submits empty values.
                    if (Lists.isNotEmpty(tags) && TextUtils.isEmpty(
                            remark
                        ) || Lists.isEmpty(
                            tags
                        ) && !TextUtils.isEmpty(
                            remark
                        )
                    ) {
                        ToastUtils.showLong("整改类型和整改事项必须同时填写或同时不填写")
                        return
                    }


                    showProgressView()
                    // Sends the current date, the id extra, receive type "1", the remark or an
                    // empty string, a new list from Lists.newArrayList(), the storeId extra, the
                    // selected dictCodes joined by IdsUtil, and the cached address.
                    mViewModel.saveStoreOutPhoto(
                        TimeUtil.getCurrentDate(),
                        id,
                        "1",
                        remark ?: "",
                        Lists.newArrayList(),
                        intent.getStringExtra("storeId"),
                        IdsUtil.toString(tags?.map { tag -> tag.dictCode }),
                        LocationCache.getInstance().address()
                    )
                }
            })
    }
}
