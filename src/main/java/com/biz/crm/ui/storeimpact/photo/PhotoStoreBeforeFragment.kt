/*
 * Drives a store-impact step that collects four groups of photos before rectification and submits
 * them together. initView builds the four photo groups and, in edit mode, a submit button that
 * starts an upload for every group at once. Each upload callback calls startSave, which builds and
 * saves the request only after all four holders carry a tag. Observers fill the groups from loaded
 * step details, and after a save they broadcast a refresh event and close the screen.
 */
package com.biz.crm.ui.storeimpact.photo

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.biz.crm.config.Global
import com.biz.crm.entity.ImpactStepReqEntity
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.sfa.xpp.R
import com.biz.util.TimeUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import rx.functions.Action1

class PhotoStoreBeforeFragment : BaseImpactStepFragment() {

    private lateinit var mPhotoViewHolder1: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder2: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder3: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder4: AddPhotoViewHolder
    /**
     * Set to whichever group last had its add-image button tapped, so onActivityResult can send
     * the returned photo to it. It stays null until the first tap, and results that arrive before
     * then are dropped.
     */
    private var currentPhotoViewHolder: AddPhotoViewHolder? = null

    override fun initView(view: View) {
        super.initView(view)
        setTitle("整改前拍照")

        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                isEdit, arrayListOf(), 5, 4)
        mPhotoViewHolder1.setText(R.id.textView1, "货架照片")
        mPhotoViewHolder1.setAddImageOnClickListener {
            currentPhotoViewHolder = it
        }

        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                isEdit, arrayListOf(), 5, 4)
        mPhotoViewHolder2.setText(R.id.textView1, "端架照片")
        mPhotoViewHolder2.setAddImageOnClickListener {
            currentPhotoViewHolder = it
        }

        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                isEdit, arrayListOf(), 5, 4)
        mPhotoViewHolder3.setText(R.id.textView1, "地堆/割箱照片")
        mPhotoViewHolder3.setAddImageOnClickListener {
            currentPhotoViewHolder = it
        }

        mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                isEdit, arrayListOf(), 5, 4)
        mPhotoViewHolder4.setText(R.id.textView1, "冰柜照片")
        mPhotoViewHolder4.setAddImageOnClickListener {
            currentPhotoViewHolder = it
        }


        // Only edit mode shows the submit button. Otherwise the groups just show photos loaded by
        // the observer.
        if (isEdit) {
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "提交"
            mConfirm.setOnClickListener {
                showProgressView()
                mPhotoViewHolder1.tag = null
                mPhotoViewHolder2.tag = null
                mPhotoViewHolder3.tag = null
                mPhotoViewHolder4.tag = null
                // All four uploads start together, and each callback calls startSave. Only the
                // call made after the last tag is set gets past the tag check. For example, if
                // group 3 finishes last, the calls from groups 1, 2 and 4 return early and the
                // call from group 3 builds the entity.
                uploadImage(mPhotoViewHolder1, Action1 {
                    startSave()
                })

                uploadImage(mPhotoViewHolder2, Action1 {
                    startSave()
                })

                uploadImage(mPhotoViewHolder3, Action1 {
                    startSave()
                })

                uploadImage(mPhotoViewHolder4, Action1 {
                    startSave()
                })
            }
        }
    }

    // Saves only once all four photo groups have finished uploading
    private fun startSave() {
        if (mPhotoViewHolder1.tag == null
                || mPhotoViewHolder2.tag == null
                || mPhotoViewHolder3.tag == null
                || mPhotoViewHolder4.tag == null) {
            return
        }
        // The tags are converted with toString and passed in holder order 1 to 4, followed by the
        // literal 1.
        val entity = ImpactStepReqEntity(mImpactId, terminalCode,
                mPhotoViewHolder1.tag.toString(),
                mPhotoViewHolder2.tag.toString(),
                mPhotoViewHolder3.tag.toString(),
                mPhotoViewHolder4.tag.toString(),
                1)
        mViewModel.saveStepPhoto(entity)
    }

    private fun initObserver() {
        // The progress view is dismissed even when the value is null. Each URL field holds a
        // comma-separated list that is split into separate photos, and a null field passes null to
        // addNetPhoto.
        mViewModel.impactStepDetailLiveData.observe(this, Observer { t ->
            dismissProgressView()
            t?.let {
                mPhotoViewHolder1.addNetPhoto(t.shelfPhotourl?.split(",")?.filter { it.isNotEmpty() })
                mPhotoViewHolder2.addNetPhoto(t.endframePhotourl?.split(",")?.filter { it.isNotEmpty() })
                mPhotoViewHolder3.addNetPhoto(t.stackPhotourl?.split(",")?.filter { it.isNotEmpty() })
                mPhotoViewHolder4.addNetPhoto(t.freezerPhotourl?.split(",")?.filter { it.isNotEmpty() })
            }
        })

        // The response content is never inspected. Any emission posts true on "ImpactRefresh" and
        // then closes the screen.
        mViewModel.impactStepSaveLiveData.observe(this, Observer { t ->
            dismissProgressView()
            LiveEventBus.get("ImpactRefresh").post(true)
            finish()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use this fragment as their lifecycle owner and write into the photo
        // holders.
        initObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // Only successful results are forwarded, together with text made of the user's real
            // name and the current time. Global.user!! throws if no user is set.
            val text = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
            currentPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, text)

        }
    }
}
