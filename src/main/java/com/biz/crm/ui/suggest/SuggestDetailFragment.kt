/*
 * Shows one complaint or suggestion as read-only rows. It asks the view model for the record whose
 * id comes in the intent extra KEY_ID. When terminalPage emits, it builds the rows into
 * mLinearLayout. initViewModel runs in onAttach, before the view exists, so mViewModel is ready by
 * the time initView uses it.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder

/**
 *  投诉建议详情界面
 * */
class SuggestDetailFragment : BaseConfigFragment<SuggestDetailViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(SuggestDetailViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("投诉建议详情")
        // The progress view stays up until the first emission, which hides it even when the value
        // is null.
        showProgressView()
        //请求详情数据
        if (mViewModel.terminalPage.value == null) {
            mViewModel.getSuggestionsInfo(intent.getLongExtra("KEY_ID", -1))
        }
        // Rows are observed against viewLifecycleOwner, so they follow this view's lifetime. A
        // null value adds no rows.
        mViewModel.terminalPage.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.let {
                // The title row has an empty value, and its first text is recoloured black so it
                // stands out from the labelled rows.
                TextViewHolder.createView(mLinearLayout, it.title, "").apply {
                    getmText1().setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                }
                TextViewHolder.createView(mLinearLayout, "反馈日期", it.feedbackTime)
                TextViewHolder.createView(mLinearLayout, "反馈类型", it.feedbackTypeDesc)
                TextViewHolder.createView(mLinearLayout, "处理状态", it.handleStatusDesc)
                // A null feedbackContent is shown as an empty string; false is passed as the last
                // argument.
                InputViewHolder.createVeticalView(mLinearLayout, "反馈内容", it.feedbackContent ?: "", false)

                // Image URLs are mapped out of imgList; a null list passes null to setData.
                ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                    .setData(it.imgList?.map { it.imgUrl })
                    .setTitle("反馈图片")
                    .hideHead()
                // The reply row is added only when the reply is neither null nor blank.
                if (!it.replyContent.isNullOrBlank()) {
                    InputViewHolder.createVeticalView(mLinearLayout, "回复内容", it.replyContent, false)
                }
            }
        })
    }
}
