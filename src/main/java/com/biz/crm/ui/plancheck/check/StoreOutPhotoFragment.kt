/*
 * Shows the leave-store form for one visit. It reads ids and flags from the intent, loads the
 * visit record through StoreOutPhotoViewModel, and draws either an editable form or a read-only
 * summary. In edit mode the submit button first checks that tags and note are filled together,
 * then calls getTsCommit. The check result either calls submit() at once or opens a confirm dialog
 * whose confirm button calls submit(). A successful save posts StoreOutEvent on EventBus, shows a
 * toast and closes the screen.
 */
package com.biz.crm.ui.plancheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.biz.base.BaseConfigFragment
import com.biz.base.BaseLiveDataFragment
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.entity.SaleChoiceEntity
import com.biz.crm.event.StoreOutEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.DialogUtil
import com.biz.util.IdsUtil
import com.biz.util.Lists
import com.biz.viewholder.OneButtonViewHolder
import com.biz.viewholder.TagMuiltSelectObjViewHolder
import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

import rx.functions.Action1

class StoreOutPhotoFragment : BaseConfigFragment<StoreOutPhotoViewModel>() {

    /**
     * Set only by showEditView and null in read-only mode, so submit reads both fields with safe
     * calls and falls back to empty values.
     */
    private var mTagMuiltSelectObjViewHolder: TagMuiltSelectObjViewHolder<SaleChoiceEntity>? = null
    private var mVerticalInputViewHolder: VerticalInputViewHolder? = null
    private var checkId: String? = null
    private var storeId: String? = null
    private var checkDate: String? = null
    private var clientId: String? = null
    private var editable: Boolean = true
    private var isCheckXF = false

    /**
     * Assigned in onAttach, so it must not be read before the fragment is attached.
     */
    lateinit var mCommonViewModel: CommonViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creating the view model here means mViewModel exists before initView registers its
        // observers.
        initViewModel(StoreOutPhotoViewModel::class.java)
        mCommonViewModel =
            CommonViewModel.registerSingleViewModel(this as BaseLiveDataFragment<*>)
    }

    override fun initView(view: View) {
        setTitle("离店")
        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")
        clientId = intent?.getStringExtra("clientId")
        checkDate = intent?.getStringExtra("checkDate")
        // The elvis default covers a null intent; a missing extra already gives true through
        // getBooleanExtra.
        editable = intent?.getBooleanExtra("editable", true) ?: true
        isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false

        // Hides the progress shown before the load request; a null value draws nothing.
        mViewModel.getInPhoto.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it == null) return@Observer
            if (editable) {
                showEditView(it)
            } else {
                showShowView(it)
            }
        })

        // Any value counts as success, because the view model posts only true and only after an ok
        // response.
        mViewModel.saveSuccess.observe(this, Observer {
            EventBus.getDefault().post(StoreOutEvent())
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        showProgressView()
        mViewModel.getInPhoto(checkId)

        // Result of the pre-leave check: submit directly, or ask the user to confirm
        mViewModel.checkActIsToTermIsCommitLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it == null) return@Observer
            // first is the response's isOk and second is its msg, which becomes the dialog text;
            // the first button's empty action leaves the user on the form.
            if (it.first) {
                submit()
            } else {
                DialogUtil.createTipDialog(
                    this@StoreOutPhotoFragment.baseActivity, "", it.second,
                    "返回拍照", "确认离店", {}, { submit() }
                )
            }
        })
    }

    private fun showShowView(entity: PlanInEntity) {
        // Keeps only the choices whose dictCode saleChoiceInfo contains; a null saleChoiceInfo
        // keeps none, and a null saleChoiceList makes names null.
        val names = entity.saleChoiceList?.filter {
            entity.saleChoiceInfo?.contains(it.dictCode) == true
        }?.map {
            it.dictValue
        }
        TextViewHolder.createView(mLinearLayout as ViewGroup?, "售点整改事项", IdsUtil.toString(names))
        VerticalInputViewHolder.createView(mLinearLayout as ViewGroup?)
            .setTitle("备注")
            .setOnlyShow(true)
            .setInputText(entity.backlogDescribe)
    }

    private fun showEditView(entity: PlanInEntity) {
        //获取地理位置
        QueryLocUtil
            .getInstance(this@StoreOutPhotoFragment.baseActivity as Context)
            .queryLoc {}
        mTagMuiltSelectObjViewHolder = TagMuiltSelectObjViewHolder
            .createTagViewHolder(mLinearLayout as ViewGroup?, "售点整改类型", entity.saleChoiceList)
        mVerticalInputViewHolder = VerticalInputViewHolder
            .createView(mLinearLayout as ViewGroup?)
            .setFilterLength(255)
            .setHint("请填写整改事项")
            .setIsMust(false)
        OneButtonViewHolder.createView(mLlContent as ViewGroup?, "提交", Action1 {
            val inputText = mVerticalInputViewHolder?.inputText
            val list = mTagMuiltSelectObjViewHolder?.selectorTag
            // Rejects tags without a note or a note without tags; both empty or both filled pass.
            // For example, one tag and an empty note shows the toast and returns without a
            // request.
            if ((Lists.isNotEmpty(list) && TextUtils.isEmpty(inputText)) || (Lists.isEmpty(list) && !TextUtils.isEmpty(
                    inputText
                ))
            ) {
                ToastUtils.showLong("整改类型和整改事项必须同时填写或同时不填写")
                return@Action1
            }
            //提交离店要验证
            getTsCommit()
        })
    }

    /**
     * In this file it is called only from the check observer, after the check passes or the user
     * confirms. Null ids become empty strings, and the dictCodes of the selected tags are joined
     * by IdsUtil.toString.
     */
    fun submit() {
        showProgressView()
        mViewModel.doXppSaveVisitInfo(
            mapOf(
                "visitId" to (checkId ?: ""),
                "visitAction" to "2",
                "saleChoiceInfo" to IdsUtil.toString(mTagMuiltSelectObjViewHolder?.selectorTag?.map { it.dictCode }),
                "visitType" to "02",
                "visitDate" to (checkDate ?: ""),
                "clientId" to (clientId ?: ""),
                "address" to LocationCache.getInstance().address(),
                "backlogDescribe" to (mVerticalInputViewHolder?.inputText ?: "")
            )
        )
    }

    /**
     * The checkActIsToTermIsCommitLiveData observer hides this progress and decides whether submit
     * runs.
     */
    fun getTsCommit() {
        showProgressView()
        mViewModel.checkActIsToTermIsCommit(checkId)
    }
}
