/*
 * Captures a storefront photo, the current map location and an optional remark for a store-impact
 * step, then submits them. In edit mode the confirm button checks the photo and location, uploads
 * the image, and builds an ImpactInStoreReqEntity for StoreImpactViewModel to save. Observers on
 * the view model's LiveData finish the flow: a save result posts a refresh event and closes the
 * screen, while step detail fills in saved photos and the remark. The map holder receives the
 * fragment's lifecycle callbacks so it can resume, pause and release with the view.
 */
package com.biz.crm.ui.storeimpact.photo

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.biz.crm.config.Global
import com.biz.crm.entity.ImpactInStoreReqEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.storeimpact.StoreImpactViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.MapViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.sfa.xpp.R
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import rx.functions.Action1

/**
 * Description:拍摄门头照
 */
class PhotoStoreHeadFragment : BaseImpactStepFragment() {

    private lateinit var mPhotoViewHolder: AddPhotoViewHolder
    private lateinit var mapViewHolder: MapViewHolder
    private lateinit var remarkViewHolder: VerticalInputViewHolder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("门头照")
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)

        //拍照
        mapViewHolder = MapViewHolder.createView(activity, mLinearLayout, "当前位置: ")
        // The photo holder starts with an empty list, and later photos come either from the camera
        // result or from the step detail.
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, isEdit, ArrayList(), 1, 4)
        mPhotoViewHolder.setText(R.id.textView1, "门头照")
        //备注
        remarkViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle("备注")
                .setFilterLength(100)
                .setIsMust(false)

        if (isEdit) {
            //提交
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "提交"
            mConfirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //校验拍照
                    if (Lists.isEmpty(mPhotoViewHolder.data)) {
                        error("请添加门头照")
                        return
                    }
                    // A missing location shows an error without starting the progress view, so
                    // nothing needs dismissing.
                    if (mapViewHolder.bdLocation == null) {
                        error("定位获取失败")
                    } else {
                        // The progress view shown here is dismissed by the inStorePhotoLiveData
                        // observer once the save result arrives.
                        showProgressView()
                        //上传图片
                        uploadImage(mPhotoViewHolder, Action1<Boolean> {
                            //提交
                            val entity = ImpactInStoreReqEntity(mImpactId, terminalCode, terminalName,
                                    mapViewHolder.bdLocation.longitude.toString(), mapViewHolder.bdLocation.latitude.toString(),
                                    remarkViewHolder.inputText, terminalType, mPhotoViewHolder.tag.toString())
                            (mViewModel as StoreImpactViewModel).saveInStorePhoto(entity)
                        })
                    }
                }
            })
        }
    }

    private fun initObserver() {
        (mViewModel as StoreImpactViewModel).inStorePhotoLiveData.observe(this, Observer {
            dismissProgressView()
            //通知刷新列表
            LiveEventBus.get("ImpactRefresh").post(true)
            finish()
        })
        (mViewModel as StoreImpactViewModel).impactStepDetailLiveData.observe(this, Observer {
            dismissProgressView()
            if (it != null) {
                // photoUrl holds comma-separated URLs; a null photoUrl passes null to addNetPhoto.
                mPhotoViewHolder.addNetPhoto(it.photoUrl?.split(",")?.filter { it.isNotEmpty() })
                remarkViewHolder.setInputText(it.remark)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mapViewHolder.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapViewHolder.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapViewHolder.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is released with the view, matching its creation in initView.
        mapViewHolder.onDestroy()
    }

    /**
     * 重写
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are forwarded; cancelled captures are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The watermark is the user's real name, a space, then the current time; the
                // non-null assertion throws if no user is stored.
                val stamp = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
                mPhotoViewHolder.onActivityResult(requestCode, resultCode, data, stamp)
            }
        }
    }
}
