/*
 * Loads one protocol by the "ID" and "STATUS" intent extras, then lays out read-only fee fields, a
 * required photo picker and an optional remark input. On confirm, photos taken on the device are
 * uploaded first. Their results are merged with images already on the server and saved. If the
 * upload times out, the offline image list is saved instead. A successful save posts
 * RefreshProtocolEvent and closes the screen. Activity results and temp-file cleanup are passed to
 * the photo holder, which createEditView creates.
 */
package com.biz.crm.ui.protocol

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.ProtocolEntity
import com.biz.crm.event.RefreshProtocolEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.Lists
import com.biz.viewholder.OneButtonViewHolder

import org.greenrobot.eventbus.EventBus

import rx.functions.Action0
import rx.functions.Action1

class ProtocolDetailFragment : BaseConfigFragment<ProtocolViewModel>() {


    /**
     * Null until createEditView runs on the loaded detail; the confirm handler relies on it being
     * set by then.
     */
    private var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Input for the remark; its text is copied into the entity only when confirm is pressed.
     */
    private var remakeViewHolde: VerticalInputViewHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(ProtocolViewModel::class.java)
        // Separate view model used only for photo upload in the confirm handler.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = "协议上传"
        val mStatus = intent.getStringExtra("STATUS")
        showProgressView()
        // The request starts before the observers below are attached; LiveData still delivers its
        // latest value once they observe.
        mViewModel.queryNewDisAgreeDetail(mStatus, intent.getStringExtra("ID"))
        mViewModel.protocolDetail.observe(this, Observer {
            dismissProgressView()
            createEditView(it)
        })

        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            // Tells other screens that listen for this event to reload their protocol data before
            // this one closes.
            EventBus.getDefault().post(RefreshProtocolEvent())
            showToast("提交成功")
            finish()
        })
    }

    /**
     * Read-only layout: the same fields as createEditView, but with a display-only photo view and
     * no input or button.
     */
    private fun createShowView(detailEntity: ProtocolEntity?) {
        detailEntity ?: return

        TextViewHolder.createView(mLinearLayout, "费用名称:", detailEntity.costName)
        TextViewHolder.createView(mLinearLayout, "终端名称:", detailEntity.terminalName)
        TextViewHolder.createView(mLinearLayout, "费用类型:", detailEntity.feeType)
        TextViewHolder.createView(mLinearLayout, "费用金额:", detailEntity.costMoney.toString())
        TextViewHolder.createView(mLinearLayout, "促销品项:", detailEntity.costProductType)
        TextViewHolder.createView(mLinearLayout, "费用时间:", "${detailEntity.beginDate}~${detailEntity.endDate}")
        TextViewHolder.createView(mLinearLayout, "陈列形式/规格/数量:", detailEntity.displayStyle)



        val photoHolder = ShowPhotoViewHolder
                .createPhotoView(mLinearLayout)

        // Passes only the image URLs; a null picList passes null to the holder.
        photoHolder.setData(detailEntity.picList?.map { it.imgUrl })
                .setTitle("协议拍照")

    }

    private var mCommonViewModel: CommonViewModel? = null

    fun createEditView(detailEntity: ProtocolEntity?) {
        detailEntity ?: return

        TextViewHolder.createView(mLinearLayout, "费用名称:", detailEntity.costName)
        TextViewHolder.createView(mLinearLayout, "终端名称:", detailEntity.terminalName)
        TextViewHolder.createView(mLinearLayout, "费用类型:", detailEntity.feeType)
        TextViewHolder.createView(mLinearLayout, "费用金额:", detailEntity.costMoney.toString())
        TextViewHolder.createView(mLinearLayout, "促销品项:", detailEntity.costProductType)
        TextViewHolder.createView(mLinearLayout, "费用时间:", "${detailEntity.beginDate}~${detailEntity.endDate}")
        TextViewHolder.createView(mLinearLayout, "陈列形式/规格/数量:", detailEntity.displayStyle)

        // Pre-fills the picker with the entity's existing image URLs, or an empty list when there
        // are none.
        mPhotoViewHolder = AddPhotoViewHolder
                .createPhotoView(baseActivity, mLinearLayout,
                        true, detailEntity.picList?.map { it.imgUrl }
                        ?: Lists.newArrayList(),
                        5, 4)
                .setIsMust(true)
                .setTitle("协议拍照")

        remakeViewHolde = VerticalInputViewHolder
                .createView(mLinearLayout)
                .setTitle("备注")
                .setIsMust(false)
                .setInputText(detailEntity.remark)
        // Confirm handler: copy the remark, require at least one photo, upload, then save.
        OneButtonViewHolder.createView(mLlContent, "确定", Action1 {
            view ->

            detailEntity.remark = remakeViewHolde?.inputText
            // Stops before any upload when the picker holds no photos at all.
            if (Lists.isEmpty(mPhotoViewHolder!!.data)) {
                error("请添加活动照片")
                return@Action1
            }

            showProgressView()
            // Upload local photos first; on timeout fall back to offline storage
            mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly, 5000, 5000, Action1 {
                // Keeps the server-side images still in the picker first, then appends the newly
                // uploaded ones. For example, 2 kept remote images plus 1 new upload give a
                // picList of 3.
                val imageList = ArrayList<ImageEntity>()
                val netImageOnly = mPhotoViewHolder!!.getNetImageOnly(detailEntity.picList)
                if (Lists.isNotEmpty(netImageOnly)) {
                    imageList.addAll(netImageOnly)
                }
                if (Lists.isNotEmpty(it)) {
                    imageList.addAll(it)
                }

                dismissProgressView()
                // picList is replaced, not appended to, so images removed in the picker are not
                // saved.
                detailEntity.picList = imageList

                submit(detailEntity)

            }, Action0 {
                // Timeout path: asks the holder for an offline image list built from picList, and
                // stops with an error if it comes back empty.
                val imgUrlList = mPhotoViewHolder!!.uploadOffline(detailEntity.picList)

                if (Lists.isEmpty(imgUrlList)) {
                    error("请添加活动照片")
                    return@Action0
                }

                detailEntity.picList = imgUrlList
                submit(detailEntity)

            })


        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Deletes the temporary picture files the picker made once the view is gone.
        mPhotoViewHolder?.deleteTempPic()
    }

    /**
     * The progress view shown here is hidden by the saveSuccess observer in onViewCreated.
     */
    fun submit(detailEntity: ProtocolEntity) {
        showProgressView()
        mViewModel.saveNewDisAgreeDetail(detailEntity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards camera or gallery results so the picked images join the photo holder's data.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }
}
