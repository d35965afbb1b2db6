/*
 * Loads a store's display-check detail and shows it either as read-only rows or as an edit form,
 * chosen by the "editable" intent extra. The detail request is sent from initView, and its
 * observer builds the page. In edit mode, the confirm button uploads the local photos through
 * CommonViewModel and merges them with the photos already on the server. submit then copies the
 * intent ids onto the loaded entity and saves it. The save observer posts RefreshDisplayEvent and
 * closes the page.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.DisplayCheckDetailEntity
import com.biz.crm.entity.DisplayCheckDetailParaStatusItemEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.event.RefreshDisplayEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroup2ViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action0
import rx.functions.Action1
import java.util.ArrayList

/**
 * The whole page is built from row view holders appended to mLinearLayout, except for the confirm
 * button, which goes into mLlContent.
 */
class DisplayStoreCheckFragment : BaseConfigFragment<DisplayCheckViewModel>() {

    private var exeId: String? = null
    private var brandCode: String? = null
    private var storeId: String? = null
    private var visitId: String? = null
    private var displayType: String? = null
    private var actCode: String? = null
    private var actTerminalId: String? = null
    private var styleId: String? = null
    private var customerName: String? = null
    private var customerCode: String? = null
    /**
     * Holds the detail returned by the load. It is kept so that submit can fill in the remaining
     * fields on this same object and send it back.
     */
    private var entityData: DisplayCheckDetailEntity? = null
    /**
     * Created only by createEditView. In show mode it stays null, so submit would set performDesc
     * to null.
     */
    private var remakeViewHolde: VerticalInputViewHolder? = null
    var mPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Set from the loaded detail and used by getMake as the last line of the photo stamp.
     */
    var terminalName = ""

    var mCommonViewModel :CommonViewModel ? =null

    /**
     * Both view models are created here, before initView registers observers and starts the load.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DisplayCheckViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("陈列检查")
        exeId = intent?.getStringExtra("exeId")//执行id
        brandCode = intent?.getStringExtra("brandCode")
        storeId = intent?.getStringExtra("storeId")
        visitId = intent?.getStringExtra("visitId")
        displayType = intent?.getStringExtra("displayType")
        actCode = intent?.getStringExtra("actCode")
        actTerminalId = intent?.getStringExtra("actTerminalId")
        styleId = intent?.getStringExtra("styleId")
        customerName = intent?.getStringExtra("customerName")
        customerCode = intent?.getStringExtra("customerCode")
        // Defaults to true when the extra is missing or the intent is null.
        val editable = intent?.getBooleanExtra("editable", true) ?: true
        // Any emission from the save LiveData closes the page with a success toast, whatever the
        // Boolean value is.
        mViewModel.saveStoreDisplayCheck.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                dismissProgressView()
                EventBus.getDefault().post(RefreshDisplayEvent())
                ToastUtils.showLong("提交成功")
                finish()
            }

        })

        mViewModel.storeDisplayCheckDetail.observe(this, object : Observer<DisplayCheckDetailEntity> {
            override fun onChanged(t: DisplayCheckDetailEntity?) {
                dismissProgressView()
                // A null detail leaves the page empty once the progress view is dismissed.
                if (t == null) {
                    return
                }
                terminalName = t.terminalName ?: ""
                if (editable) {
                    createEditView(t)
                } else {
                    createShowView(t)
                }


            }

        })
        showProgressView()
        // Missing ids are sent as empty strings, while styleId, customerCode and brandCode are
        // passed through as they are, possibly null.
        mViewModel.storeDisplayCheckDetail(storeId ?: "", visitId ?: "", actCode ?: "", actTerminalId ?: "", styleId, customerCode, brandCode)


    }

    private fun createShowView(entity: DisplayCheckDetailEntity) {
        entityData = entity
        setTitle(entity.terminalName)
        createLineView("终端名称", entity.terminalName)
         if(!customerName.isNullOrBlank()){
             createLineView("经销商名称", customerName)
        }
        createLineView("执行方式", entity.executionMode)
        createLineView("活动类型", entity.actType)
        createLineView("赠送赠品", entity.gift)
        createLineView("单点最大赠送量", entity.maxiMum)
        createLineView("本店已赠送数量", entity.storeAfterNum)
        // Only the code "1" shows 是. Any other value, including null, shows 否.
        createLineView("是否执行", if (TextUtils.equals(entity.performStatus, "1")) "是" else "否")
        ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("活动拍照").setData(entity.actPics?.map { it.imgUrl } ?: Lists.newArrayList())
        VerticalInputViewHolder.createView(mLinearLayout).setOnlyShow(true).setInputText(entity.performDesc).setTitle("执行描述")

    }

    private fun createEditView(entity: DisplayCheckDetailEntity) {
        entityData = entity

        setTitle(entity.terminalName)
        createLineView("终端名称", entity.terminalName)
        if(!customerName.isNullOrBlank()){
            createLineView("经销商名称", customerName)
        }

        createLineView("执行方式", entity.executionMode)
        createLineView("活动类型", entity.actType)
        createLineView("赠送赠品", entity.gift)
        createLineView("单点最大赠送量", entity.maxiMum)
        createLineView("本店已赠送数量", entity.storeAfterNum)
        OneTextViewHolder.createView(mLinearLayout, "是否执行", R.color.color_666666)
        val radioName = Lists.newArrayList<String>()
        val radioClick= Lists.newArrayList<View.OnClickListener>()
        // Any status list from the server is replaced with fixed codes: "1" for 是 and "0" for 否.
        entity.performStatusList= Lists.newArrayList(DisplayCheckDetailParaStatusItemEntity("1", "是", null),
                DisplayCheckDetailParaStatusItemEntity("0", "否", null))
        entity.performStatusList?.forEach {
            val item=it
            radioName.add(it.dictDesc?:"")
            // The click writes the code straight into the loaded entity, which submit later sends.
            // If nothing is clicked, the loaded performStatus is kept.
            radioClick.add(View.OnClickListener {
                entity.performStatus =item.dictCode
            })
        }
        RadioGroup2ViewHolder.createView(mLinearLayout, radioName,radioClick)
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, Lists.newArrayList(), 5, 4)
        mPhotoViewHolder!!.setText(com.biz.sfa.xpp.R.id.textView1, "活动拍照")
        mPhotoViewHolder!!.setIsMust(true)
        // The location result becomes the default location for photos taken in the holder.
        QueryLocUtil.getInstance(activity).queryLoc(object :Action1<BDLocation>{
            override fun call(t: BDLocation?) {
                mPhotoViewHolder?.setDefalultLocation(t, true)
            }
        })

        remakeViewHolde = VerticalInputViewHolder.createView(mLinearLayout)
        remakeViewHolde!!.setTitle("执行描述")
        remakeViewHolde!!.setHint("请输入")

        OneButtonViewHolder.createView(mLlContent, "确定", object : Action1<View> {
            override fun call(t: View?) {
                val data = mPhotoViewHolder!!.getData()
                // At least one photo, local or already uploaded, is required before anything is
                // uploaded.
                if (Lists.isEmpty(data)) {
                    error("请添加照片")
                    return
                }

                showProgressView()
                // Only local images are uploaded, with 120000 ms passed for both timeouts. The
                // success callback rebuilds the full photo list from the entity's existing network
                // images followed by the new uploads.
                mCommonViewModel?.uploadFileWithTimeOut(mPhotoViewHolder!!.localImageOnly,120000,120000,object : Action1<List<ImageEntity>>{
                    override fun call(imageEntitys: List<ImageEntity>?) {
                        val list= ArrayList<ImageEntity>()
                        val olds=mPhotoViewHolder!!.getNetImageOnly(entity.actPics)
                        if(Lists.isNotEmpty(olds)){
                            list.addAll(olds)
                        }
                        if(Lists.isNotEmpty(imageEntitys)){
                            list.addAll(imageEntitys!!)
                        }

                        // Every selected photo must be accounted for. For example, 3 selected
                        // photos with 1 old and 1 uploaded gives 2, so the method toasts and
                        // returns without submitting.
                        if(!Lists.equleSize(list,data)){
                            dismissProgressView()
                            showToast("图片上传失败")
                            return
                        }
                        dismissProgressView()
                        submit(list)
                    }
                },object :Action0{
                    // In this callback, the photo list comes from uploadOffline using the entity's
                    // existing pictures instead of from an upload.
                    override fun call() {
                        val  list=mPhotoViewHolder!!.uploadOffline(entity.actPics)
                        if(Lists.isEmpty(list)){
                            error("请添加照片")
                            return
                        }
                        submit(list)
                    }
                })
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the temporary photo files the holder created once the view is gone.
        mPhotoViewHolder?.deleteTempPic()
    }

    /**
     * Copies the ids from the intent, the description text and the final photo list onto the
     * loaded entity, then saves it. Nothing is saved if the detail never loaded. The progress view
     * shown here is dismissed by the save observer.
     */
    fun submit(imageData:List<ImageEntity>) {
        entityData?.terminalId = storeId
        entityData?.exeId = exeId
        entityData?.performDesc = remakeViewHolde?.inputText
        entityData?.actTerminalId = actTerminalId
        entityData?.styleId = styleId
        entityData?.visitId = visitId
        entityData?.actCode = actCode
        entityData?.displayType = displayType
        entityData ?.customerName=customerName
        entityData?.customerCode=customerCode
        entityData?.actPics = imageData

        if (entityData != null) {
            showProgressView()
            mViewModel.saveStoreDisplayCheck(entityData!!)
        }
    }


    /**
     * A null value is shown as an empty string.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }


    /**
     * Photo results go to the holder together with the stamp text from getMake, so each new
     * picture gets the current user, time, address and terminal.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mPhotoViewHolder != null) {
            mPhotoViewHolder!!.onActivityResult(requestCode, resultCode, data, getMake())
        }
    }

    /**
     * Builds the stamp lines: the user's real name and current time, then the cached address, then
     * terminalName. Global.user must be non-null, or the call throws.
     */
    fun getMake(): String {
        val currentDate = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
        val build = StringBuilder()
        build.append("            ")
                .append(currentDate)
                .append("\n            ")
                .append(LocationCache.getInstance().locationInfo.address ?: "")
                .append("\n            ").append(terminalName)
                .append("\n            ")
        // Each line starts with the same 12 spaces, so trimIndent strips them and drops the blank
        // last line. For example, "A 10:00", "Road" and "Shop" come out as "A 10:00\nRoad\nShop".
        return build.toString().trimIndent()

    }
}
