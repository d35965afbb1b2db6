/*
 * Shows the pending backlog items of one visit in two groups, the "own" list and the "up" list,
 * and lets the user mark each one done or not done, attach photos and submit. initView reads the
 * launch extras, shows progress and asks the view model for the isDisposeBack flag. Each value of
 * that flag triggers getInPhoto(checkId), and that observer builds one row block per item plus an
 * optional submit button. On submit, picked photos are copied into each item and the whole entity
 * goes to doXppSaveVisitInfo, and saveSuccess then closes the screen. Photo picker results are
 * routed to the last add-photo block used, stamped with the text built by make.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.utils.ImageHandleUtils
import com.biz.crm.utils.LocationLogger
import com.biz.crm.utils.LocationUtil
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroupViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.TimeUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

/**
 * The view model must be created in onAttach, before initView runs, because every observer below
 * reads mViewModel.
 */
class SpotProjectFragment : BaseConfigFragment<SpotProjectViewModel>() {

    private var clientName: String ?= null
    private var checkDate: String ?= null
    private var clientId: String?= null
    private var checkId: String?= null
    /**
     * Together with editable and isDisposeBack, this decides whether rows can be edited. Photos
     * can be added and the submit button appears only when editable is true and either fromCheck
     * is false or isDisposeBack is exactly true.
     */
    private var fromCheck: Boolean = false
    private var editable: Boolean = true
    /**
     * This is nullable and compared with == true and == false, so null matches neither. With
     * fromCheck true and a null value, the radios stay enabled, but photos are shown read-only and
     * no submit button is added.
     */
    var isDisposeBack: Boolean? = false
    /**
     * This holds the add-photo block whose action fired last. onActivityResult forwards only to
     * this one, so a result always lands in the block the user most recently opened.
     */
    var currentAddPhotoViewHolder : AddPhotoViewHolder? = null

    /**
     * These are the store coordinates as strings from the intent. make compares them with the
     * cached current position to add a deviation line.
     */
    private var latitude: String?= null
    private var longitude: String?= null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SpotProjectViewModel::class.java)
    }

    /**
     * The callback ignores the location result, so nothing here reads it. make takes its address
     * and coordinates from LocationCache instead.
     */
    private fun getLocation() {
        QueryLocUtil.getInstance(activity as Context)
            .queryLoc { }
    }


    /**
     * This holds the latest loaded entity. Both the radio callbacks and the submit handler change
     * its items in place, so the submitted data is exactly what the UI set.
     */
    private var planInEntity : PlanInEntity ? = null


    override fun initView(view: View) {
        super.initView(view)
        setTitle("售点任务")

        getLocation()

        checkId = intent?.getStringExtra("checkId")
        clientId = intent?.getStringExtra("clientId")
        checkDate = intent?.getStringExtra("checkDate")
        // If there is no intent, editable falls back to true and fromCheck to false, so the screen
        // opens editable as a plain visit.
        editable = intent?.getBooleanExtra("editable", true) ?: true
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?:false
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        clientName = intent?.getStringExtra("clientName")  // 门店名字

        // A null result only hides the progress view and builds nothing, not even the placeholder
        // text.
        mViewModel.getInPhoto.observe(this, Observer<PlanInEntity?> { t ->
            dismissProgressView()
            if (t != null) {
                planInEntity = t

                // isFirst stays true only when both lists are null or empty. In that case a
                // placeholder is shown and no submit button is ever created.
                var isFirst = true
                if (planInEntity?.ownBackLogList?.isNotEmpty() == true || planInEntity?.upBackLogList
                        ?.isNotEmpty() == true
                ) {
                    isFirst = false
                }

                if (planInEntity?.ownBackLogList?.isNotEmpty() == true || planInEntity?.upBackLogList
                        ?.isNotEmpty() == true
                ) {
                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "上次待办事项是否完成",
                        R.color.color_666666
                    )
                }
                // For each own item this builds a numbered description, a type line and a yes/no
                // radio group. It then adds either an editable photo picker or a read-only photo
                // strip.
                planInEntity?.ownBackLogList?.withIndex()?.forEach {
                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "事项${it.index + 1}:${it.value.backlogDescribe ?: ""}",
                        R.color.color_999999
                    )

                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "类型:${it.value.dictName}",
                        R.color.color_999999
                    )
                    val holder = RadioGroupViewHolder.createView(
                        mLinearLayout,
                        "是", false,
                        "否", false,
                        object : RadioGroupViewHolder.OnChangeRadioGroupListener {
                            override fun call(checkedId: Int) {
                                // Radio index 0 ("是") stores "1" and any other index stores "0",
                                // written straight into the list item.
                                if (checkedId == 0) {
                                    it.value.achieve = "1"
                                } else {
                                    it.value.achieve = "0"
                                }
                            }
                        })

                    // Any achieve value other than "1", including null, preselects the second
                    // button.
                    if (it.value.achieve == "1") {
                        holder.radioGroup.check(R.id.radio1)
                    } else {
                        holder.radioGroup.check(R.id.radio2)
                    }

                    // Because && binds tighter than ||, this reads as !editable || (fromCheck &&
                    // isDisposeBack == false).
                    if (!editable || fromCheck && isDisposeBack == false) {
                        holder.radioButton1.isEnabled = false
                        holder.radioButton2.isEnabled = false
                    }
                    if (editable && (fromCheck && isDisposeBack == true || !fromCheck)) {
                        val holder =
                            AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, ArrayList(), 5,4)
                        holder.setAction(object : Action1<String> {
                            override fun call(t: String) {
                                currentAddPhotoViewHolder = holder
                            }
                        })
                        // The picker is stored in the item's tag so the submit handler can find it
                        // and copy its images into the item.
                        it.value.tag = holder
                    } else {
                        val holder= ShowPhotoViewHolder.createPhotoView(requireActivity(),mLinearLayout)
                        // Read-only mode shows the photo URLs already on the item. A null photo
                        // list passes null to setData.
                        holder.setData(it.value.photo?.map { it.imgUrl })
                    }
                }
                // This header is added only when the up list has entries, while the header above
                // appears when either list has entries.
                if (planInEntity?.upBackLogList?.isNotEmpty() == true) {
                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "管理人员售点整改要求是否完成",
                        R.color.color_666666
                    )
                }
                // This mirrors the own-list loop: same radio mapping, enable rule and photo
                // choice, with a different description prefix.
                planInEntity?.upBackLogList?.withIndex()?.forEach {
                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "事项:${it.index + 1}:${it.value.backlogDescribe ?: ""}",
                        R.color.color_999999
                    )
                    // 类型
                    OneTextViewHolder.createView(
                        mLinearLayout,
                        "类型:${it.value.dictName}",
                        R.color.color_999999
                    )

                    val holder = RadioGroupViewHolder.createView(
                        mLinearLayout,
                        "是", false,
                        "否", false,
                        object : RadioGroupViewHolder.OnChangeRadioGroupListener {
                            override fun call(checkedId: Int) {
                                if (checkedId == 0) {
                                    it.value.achieve = "1"
                                } else {
                                    it.value.achieve = "0"
                                }
                            }
                        })

                    if (it.value.achieve == "1") {
                        holder.radioGroup.check(R.id.radio1)
                    } else {
                        holder.radioGroup.check(R.id.radio2)
                    }

                    if (!editable || fromCheck && isDisposeBack == false) {
                        holder.radioButton1.isEnabled = false
                        holder.radioButton2.isEnabled = false
                    }


                    if (editable && (fromCheck && isDisposeBack == true || !fromCheck)) {
                        val holder =
                            AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, true, ArrayList(), 5,4)
                        holder.setAction(object : Action1<String> {
                            override fun call(t: String) {
                                currentAddPhotoViewHolder = holder
                            }
                        })
                        it.value.tag = holder
                    }else{
                        val holder= ShowPhotoViewHolder.createPhotoView(requireActivity(),mLinearLayout)
                        holder.setData(it.value.photo?.map { it.imgUrl })
                    }
                }

                if (isFirst) {
                    OneTextViewHolder.createView(mLinearLayout, "暂无售点任务", R.color.color_666666)
                } else {

                    // These rules match the photo-picker condition, so the submit button exists
                    // exactly when the pickers do.
                    if (editable) {
                        if (fromCheck) {
                            if (isDisposeBack == true) {
                                createButton()
                            }
                        } else {
                            createButton()
                        }
                    }
                }
            }
        })


        // On success the progress view is hidden, a toast is shown and the screen is closed.
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        showProgressView()
        // The flag is requested before its observer is registered. LiveData still delivers the
        // stored value once the observer attaches while the fragment is active.
        mViewModel.isDisposeBackLog()

        mViewModel.isDisposeBack.observe(this, Observer<Boolean?> {

            isDisposeBack = it
            // Every emitted flag value starts a new photo and backlog load keyed by checkId.
            mViewModel.getInPhoto(checkId)
        })


    }

    /**
     * The button goes into mLlContent rather than mLinearLayout, where the item rows are built.
     */
    fun createButton(): OneButtonViewHolder {
        return OneButtonViewHolder.createView(mLlContent, "提交", object : Action1<View> {
            override fun call(t: View?) {
                showProgressView()
                // Only items whose tag is an AddPhotoViewHolder with non-null data get their
                // photos replaced by upload copies. Clearing the tag means a second tap keeps the
                // already copied list instead of copying again. Read-only items keep their
                // original photos.
                planInEntity?.upBackLogList?.forEach {
                    val holder = it.tag as? AddPhotoViewHolder
                    holder?.data?.let { imgs ->
                        it.photo = ImageHandleUtils.copyFilesToUploadDir(imgs)
                        it.tag = null
                    }
                }

                planInEntity?.ownBackLogList?.forEach {
                    val holder = it.tag as? AddPhotoViewHolder
                    holder?.data?.let { imgs ->
                        it.photo = ImageHandleUtils.copyFilesToUploadDir(imgs)
                        it.tag = null
                    }
                }


                // Null identifiers are sent as empty strings and missing lists as empty lists, so
                // every key is always present.
                mViewModel.doXppSaveVisitInfo(
                    mapOf(
                        "visitId" to (checkId ?: ""),
                        "visitAction" to "3",
                        "visitType" to "02",
                        "upBackLogList" to (planInEntity?.upBackLogList ?: ArrayList()),
                        "ownBackLogList" to (planInEntity?.ownBackLogList ?: ArrayList()),
                        "visitDate" to (checkDate ?: ""),
                        "clientId" to (clientId ?: "")
                    )
                )
            }
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no picker action has fired yet, the result is dropped. make is evaluated again for
        // each result, so the stamp carries the current time and position.
        currentAddPhotoViewHolder?.onActivityResult(requestCode,resultCode,data,make)
    }

    /**
     * 照片水印文字：用户、时间、地址、门店，有门店坐标时附加偏差
     */
    val make: String
        get() {
            // This throws if Global.user is null, that is, when no user is set.
            val realName = "${Global.user!!.realName} ${TimeUtil.getCurrentTime()}"

            val address = LocationCache.getInstance().getLocationInfo().address ?: ""
            var s = """
            $realName
            $address
            $clientName
            """.trimIndent()

            // A deviation is added only when both coordinates came in and latitude is not the
            // literal "0.0". A value that cannot be parsed becomes 0.0 inside the LatLng.
            if (this.latitude != null && this.longitude != null && TextUtils.equals(this.latitude, "0.0").not()
            ) {
                // Example: with latitude "31.2" and longitude "121.4", DistanceUtil measures from
                // that point to the cached current position, and LocationUtil formats the result
                // for the extra line.
                val distance: String = LocationUtil.getDistance(
                    DistanceUtil.getDistance(
                        LatLng(this.latitude?.toDoubleOrNull() ?: 0.0, this.longitude?.toDoubleOrNull() ?: 0.0),
                        LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon())
                    )
                )
                s += "\n" + "偏差" + distance
                // The comparison is logged each time the stamp is built, together with the store
                // name and this class name.
                LocationLogger().logLocation(
                    LatLng(
                        this.latitude?.toDoubleOrNull() ?: 0.0,
                        this.longitude?.toDoubleOrNull() ?: 0.0
                    ), clientName, distance, javaClass.name
                )
            }


            return s
        }


}
