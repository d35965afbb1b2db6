/*
 * Shows an after-rectification photo step of a store impact flow as four photo grids, lets the
 * user add pictures to them, and submits the resulting photo strings. Each grid records itself as
 * the current grid when its add button is tapped, so the next activity result is routed to it with
 * a watermark of user name and time. Submitting shows progress and starts one upload per grid, and
 * every upload callback calls startSave, which goes on only when all four grids have a tag. The
 * view model then either delivers stored photo urls to display or reports a save, which posts a
 * refresh event and closes the screen.
 */
package com.biz.crm.ui.storeimpact.photo

import android.app.Activity.RESULT_OK
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.biz.crm.config.Global
import com.biz.crm.entity.ImpactStepDetailEntity
import com.biz.crm.entity.ImpactStepReqEntity
import com.biz.crm.ui.storeimpact.StoreImpactViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.sfa.xpp.R
import com.biz.util.TimeUtil
import com.jeremyliao.liveeventbus.LiveEventBus

import rx.functions.Action1

class PhotoStoreAfterFragment : BaseImpactStepFragment() {

    private lateinit var mPhotoViewHolder1: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder2: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder3: AddPhotoViewHolder
    private lateinit var mPhotoViewHolder4: AddPhotoViewHolder

    /**
     * Set by whichever grid's add-image listener fired last; while it is null, activity results
     * reach no grid.
     */
    private var currentPhotoViewHolder: AddPhotoViewHolder? = null

    private var pendingUploads = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    override fun initView(view: View) {
        super.initView(view)

        setTitle("整改后拍照")

        // All four grids start from an empty list and get the same isEdit flag and size arguments.
        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout as ViewGroup, isEdit, ArrayList(), 5, 4)
        mPhotoViewHolder1.setText(R.id.textView1, "货架照片")
        // Only records the holder, because the picked image arrives later through
        // onActivityResult, which reads this field to find its grid.
        mPhotoViewHolder1.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
            override fun call(holder: AddPhotoViewHolder?) {
                currentPhotoViewHolder = holder
            }
        })

        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout as ViewGroup, isEdit, ArrayList(), 5, 4)
        mPhotoViewHolder2.setText(R.id.textView1, "端架照片")
        mPhotoViewHolder2.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
            override fun call(holder: AddPhotoViewHolder?) {
                currentPhotoViewHolder = holder
            }
        })

        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout as ViewGroup, isEdit, ArrayList(), 5, 4)
        mPhotoViewHolder3.setText(R.id.textView1, "地堆/割箱照片")
        mPhotoViewHolder3.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
            override fun call(holder: AddPhotoViewHolder?) {
                currentPhotoViewHolder = holder
            }
        })

        mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout as ViewGroup, isEdit, ArrayList(), 5, 4)
        mPhotoViewHolder4.setText(R.id.textView1, "冰柜照片")
        mPhotoViewHolder4.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
            override fun call(holder: AddPhotoViewHolder?) {
                currentPhotoViewHolder = holder
            }
        })

        // The submit button is shown and wired only in edit mode.
        if (isEdit) {
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "提交"
            mConfirm.setOnClickListener {
                showProgressView()
                pendingUploads = 4

                // Each callback ignores its Boolean result and calls startSave, and the checks
                // there let a save go ahead only after all four callbacks, once every grid has a tag.
                uploadImage(mPhotoViewHolder1, object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        startSave()
                    }
                })
                uploadImage(mPhotoViewHolder2, object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        startSave()
                    }
                })
                uploadImage(mPhotoViewHolder3, object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        startSave()
                    }
                })
                uploadImage(mPhotoViewHolder4, object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        startSave()
                    }
                })
            }
        }
    }

    // Saves only once every holder carries its uploaded photo urls in its tag
    private fun startSave() {
        pendingUploads--
        if (pendingUploads != 0) return
        // A missing tag ends the call silently, so the progress view stays up until a later
        // callback completes the set.
        if (mPhotoViewHolder1.tag == null) return
        if (mPhotoViewHolder2.tag == null) return
        if (mPhotoViewHolder3.tag == null) return
        if (mPhotoViewHolder4.tag == null) return

        // Tags go in grid order one to four, the same order the detail observer uses to read the
        // after-photo fields back.
        val entity = ImpactStepReqEntity(mImpactId,
                terminalCode,
                mPhotoViewHolder1.tag.toString(),
                mPhotoViewHolder2.tag.toString(),
                mPhotoViewHolder3.tag.toString(),
                mPhotoViewHolder4.tag.toString(),
                2)
        (mViewModel as StoreImpactViewModel).saveStepPhoto(entity)
    }

    private fun initObserver() {
        (mViewModel as StoreImpactViewModel).impactStepDetailLiveData.observe(this, object : Observer<ImpactStepDetailEntity> {
            override fun onChanged(entity: ImpactStepDetailEntity?) {
                // Progress is dismissed before the null check, so it closes even when no entity
                // arrives.
                dismissProgressView()
                entity?.apply {
                    // Each after-photo field holds a comma-separated string, so "a,b" becomes two
                    // entries, while a null field passes null to addNetPhoto.
                    mPhotoViewHolder1.addNetPhoto(shelfPhotourlAfter?.split(",")?.filter { it.isNotEmpty() })
                    mPhotoViewHolder2.addNetPhoto(endframePhotourlAfter?.split(",")?.filter { it.isNotEmpty() })
                    mPhotoViewHolder3.addNetPhoto(stackPhotourlAfter?.split(",")?.filter { it.isNotEmpty() })
                    mPhotoViewHolder4.addNetPhoto(freezerPhotourlAfter?.split(",")?.filter { it.isNotEmpty() })
                }
            }
        })

        (mViewModel as StoreImpactViewModel).impactStepSaveLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                dismissProgressView()
                // Anything listening on the ImpactRefresh key is told to reload, then this screen
                // finishes whatever Boolean the save delivered.
                LiveEventBus.get("ImpactRefresh").post(true)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results stop here, before any watermark is built.
        if (resultCode != RESULT_OK) return
        // Watermark text is the user's real name, a space, then the current time from TimeUtil.
        val markText = Global.user!!.realName + " " + TimeUtil.getCurrentTime()
        currentPhotoViewHolder?.onActivityResult(requestCode, resultCode, data, markText)
    }

}
