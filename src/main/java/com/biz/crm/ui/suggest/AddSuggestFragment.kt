/*
 * Builds the feedback form, with a type picker, title and content inputs, a photo picker and a
 * submit button. A chosen type label goes through the view model's typeLiveData back to the type
 * row, which shows the label and keeps its numeric code as a tag. Submitting validates the inputs,
 * copies the photos into the upload folder and calls addSuggestions. When commitLiveData fires,
 * the fragment hides progress, posts AddSuggestEvent, shows a toast and closes.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseConfigFragment
import com.biz.crm.config.Global
import com.biz.crm.event.AddSuggestEvent
import com.biz.crm.utils.ImageHandleUtils
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class AddSuggestFragment : BaseConfigFragment<AddSuggestViewModel>() {

    var typeTextViewHolder: TextViewHolder? = null
    var titleTextViewHolder: InputViewHolder? = null
    var contentTextViewHolder: InputViewHolder? = null
    var mPhotoViewHolder:AddPhotoViewHolder? = null
    /**
     * Maps each type label to the code sent to the server; the keys, in this order, are also the
     * choices offered in the bottom sheet.
     */
    val typeMap = mapOf("建议" to 1, "投诉" to 2, "其他" to 4)


    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(AddSuggestViewModel::class.java)

    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("投诉建议新增")
        // Posting the pick to typeLiveData instead of writing the row directly lets one observer
        // update both the text and the tag.
        typeTextViewHolder = TextViewHolder.createSelectView(mLinearLayout as ViewGroup, "反馈类型", Action1<TextViewHolder> {
            BottomSheetDialogHolder.createDialog(requireContext(),com.biz.crm.R.string.text_choose_feed_back_type, typeMap.keys.toMutableList(), object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View, i: Int) {
                    val item: String = adapter?.getItem(i) as? String ?: return
                    mViewModel.typeLiveData.postValue(item)
                }
            })
        })
        mViewModel.typeLiveData.observe(viewLifecycleOwner, Observer { s: String? ->
            typeTextViewHolder?.setText(R.id.text2, s)
            // The tag holds the code as text: picking the second label stores "2", and a label
            // outside typeMap would store "null".
            typeTextViewHolder?.setTag(R.id.text2, typeMap.get(s).toString())
        })
        titleTextViewHolder = InputViewHolder.createView(mLinearLayout as ViewGroup,com.biz.crm.R.string.text_theme,"",true).apply{
            setHint(com.biz.crm.R.id.edit,"请输入反馈主题")
        }

        contentTextViewHolder = InputViewHolder.createVeticalView(mLinearLayout as ViewGroup,"反馈内容:","",true).apply{
            setHint(com.biz.crm.R.id.edit,"请输入反馈内容")
        }

        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout as ViewGroup, true, Lists.newArrayList(), 5, 4).apply {
            setTitle("请上传图片")
        }

        OneTextViewHolder.createView(mLlContent as ViewGroup).apply {
            setText("提交")
            setTextColorRes(com.biz.crm.R.color.white)
            val dip2px = Utils.dip2px(12f)
            itemView.setPadding(0,dip2px,0,dip2px)
            itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_red))
            RxUtil.click(this.itemView).subscribe {
                submit()
            }
        }

        // Fires only after a successful submit, because the view model posts here only when the
        // response is ok; the event lets subscribers know a new suggestion exists.
        mViewModel.commitLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            EventBus.getDefault().post(AddSuggestEvent())
            ToastUtils.showLong("处理成功")
            finish()
        })



    }


    /**
     * Checks run in the order photos, title, content, and stop at the first empty one with an
     * error.
     */
    private fun submit() {

        val photoList = mPhotoViewHolder?.data
        if (photoList == null || photoList!!.isEmpty()) {
            error("请上传照片")
            return
        }


        val title = this.titleTextViewHolder?.inputText
        if (title.isNullOrBlank()) {
            error("请输入反馈主题")
            return
        }

        val content = this.contentTextViewHolder?.inputText
        if (content.isNullOrBlank()) {
            error("请输入反馈内容")
            return
        }

        showProgressView()
        // Copies the picked photos into the upload folder. An empty result means there is nothing
        // to send, so progress is hidden and submission stops.
        val filesToUploadDir = ImageHandleUtils.copyFilesToUploadDir(photoList!!)
        if (Lists.isEmpty(filesToUploadDir)) {
            dismissProgressView()
            ToastUtils.showLong("添加图片到上传队列失败")
            return
        }


        showProgressView()
        // The type code comes from the row's tag and falls back to an empty string. The submitter
        // is the current user's username, or empty if there is no user.
        mViewModel.addSuggestions((typeTextViewHolder?.getTag(R.id.text2) as? String ?: ""), Global.user?.username ?: "",
                titleTextViewHolder?.inputText ?: "",
                contentTextViewHolder?.inputText ?: "",
                filesToUploadDir)

    }

    /**
     * Forwards every activity result to the photo holder, together with a two-line label of the
     * current time and the user's real name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(null != mPhotoViewHolder) {
            val time = TimeUtil.getCurrentTime()
            val name = Global.user!!.realName
            // trimIndent drops the shared indentation and the blank edge lines, leaving the time,
            // a newline, then the name.
            val userInfo = """
                $time
                $name
                """.trimIndent()
            mPhotoViewHolder!!.onActivityResult(requestCode, resultCode, data, userInfo)
        }
    }
}
