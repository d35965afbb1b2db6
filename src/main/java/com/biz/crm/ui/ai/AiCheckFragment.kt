/*
 * Screen for taking check photos for a terminal or check item and uploading them. initView reads
 * the identifying values from intent extras and builds the header, the photo picker, a notice and
 * an upload button. Pressing the button uploads the photos through CommonViewModel.fileUpload and
 * then passes the upload result to AiCheckViewModel.saveAiCheck. When saveSuccess fires, the
 * screen posts AiCheckEvent, hides the progress view, shows a toast and closes. The location
 * helper is only used when no terminal name was given, and it is released in onDestroyView.
 */
package com.biz.crm.ui.ai

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.event.AiCheckEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.AiStoreHeaderViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus

class AiCheckFragment : BaseConfigFragment<AiCheckViewModel>() {
    /**
     * Assigned in initView and read again when the upload button is pressed and in
     * onActivityResult.
     */
    internal var mPhotoViewHolder: AddPhotoViewHolder? = null

    private var terminalName: String? = null
    private var dictValue: String? = null
    private var terminalCode: String? = null
    private var dictCode: String? = null
    private var isTerminalType: String? = null
    /**
     * Set only by the location callback, so it stays null whenever terminalName is present; it is
     * passed to saveAiCheck either way.
     */
    var address: String? = null

    lateinit var mAiStoreHeaderViewHolder: AiStoreHeaderViewHolder
    lateinit var mCommonViewModel : CommonViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creating the view model on attach makes mViewModel available before initView observes
        // saveSuccess.
        initViewModel(AiCheckViewModel::class.java, javaClass.canonicalName)
    }

    override fun initView(view: View) {
        setTitle("检核拍照")
        // Missing extras leave these fields null; they are forwarded unchanged to saveAiCheck.
        terminalName = intent?.getStringExtra("terminalName")
        dictValue = intent?.getStringExtra("dictValue")
        terminalCode = intent?.getStringExtra("terminalCode")
        dictCode = intent?.getStringExtra("dictCode")
        isTerminalType = intent?.getStringExtra("isTerminalType")
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
        mAiStoreHeaderViewHolder = AiStoreHeaderViewHolder
            .createView2(mLinearLayout)
            .setMarginsWithDP(0f, 0f, 0f, 8f)
            .setText(dictValue, terminalName)
        // The current location is only looked up when no terminal name is given. The callback may
        // arrive after the user uploads, in which case address is still null at save time.
        if (TextUtils.isEmpty(terminalName)) {
            QueryLocUtil
                .getInstance(activity)
                .queryLoc {
                    // Stores the located address for the save call and also shows it as the
                    // header's second line.
                    address = it?.addrStr
                    mAiStoreHeaderViewHolder.setText2("当前地址：${it?.addrStr}")
                }
        }
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, Lists.newArrayList(), 5, 4)
        OneTextViewHolder.createView(mLlContent)
            .setText("注意：图片上传后将无法修改！")
        OneButtonViewHolder
            .createView(mLlContent, "上传图片") {
                // The !! relies on mPhotoViewHolder having been assigned earlier in initView.
                val list = mPhotoViewHolder!!.data
                // An empty photo list shows an error and returns before any progress view or
                // upload starts.
                if (Lists.isEmpty(list)) {
                    error("请添加照片")
                    return@createView
                }
                // The progress view shown here is dismissed in the saveSuccess observer below.
                showProgressView()
                mCommonViewModel
                    .fileUpload(list) {
                        // The upload result is passed as the last argument, so the check is saved
                        // only after fileUpload calls back.
                        mViewModel.saveAiCheck(dictCode, dictValue, terminalCode, terminalName, isTerminalType, address, it)
                    }
            }
        // Bound to this fragment's lifecycle. On success it posts the event first, then hides
        // progress, shows the toast and finishes the screen.
        mViewModel.saveSuccess.observe(this, Observer {
            EventBus.getDefault().post(AiCheckEvent())
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so photos picked or taken in another screen reach the photo holder.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the location helper that was obtained through getInstance(activity) in
        // initView.
        QueryLocUtil.getInstance(activity).onDestroyView()
    }

    companion object {

        /**
         * The arguments bundle is empty; the screen's data comes from intent extras in initView
         * instead.
         */
        fun newInstance(): AiCheckFragment {
            val args = Bundle()
            val fragment = AiCheckFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
