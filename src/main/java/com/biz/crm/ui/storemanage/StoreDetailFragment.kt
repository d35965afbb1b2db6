/*
 * Shows one store's details and, in deactivation mode, a form to deactivate it. The intent's
 * KEY_ID (plus an optional visitId) starts a load through StoreDetailViewModel. Each value posted
 * to storeDetailLiveData is drawn as a door photo and label rows in mLinearLayout. When KEY_TYPE
 * is 2, an attachment picker, a remark input and a submit button are added. Submit uploads any
 * picked photos through CommonViewModel before calling unable. A success on unableLiveData posts
 * StoreAddEvent, shows a toast and closes the screen.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class StoreDetailFragment : BaseConfigFragment<StoreDetailViewModel>() {
    /**
     * Created only in the type 2 branch of the detail observer; submit reads it.
     */
    var addPhotoViewHolder: AddPhotoViewHolder? = null

    var mInputViewHolder: VerticalInputViewHolder? = null

    /**
     * Holds the most recently loaded store; submit does nothing until this is set.
     */
    var dataEntity: StoreListEntity? = null

    /**
     * Read from KEY_TYPE, defaulting to 0; the value 2 switches on the deactivation title and
     * form.
     */
    var type = 0

    /**
     * Taken from the launching intent and only passed on to the edit screen, never changed here.
     */
    private var longitude: String? = null
    private var latitude: String? = null

    lateinit var mCommonViewModel: CommonViewModel
    /**
     * Both view models are created here, before initView runs, because initView and submit use
     * them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreDetailViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        // Passes the same KEY_ID and visitId to the edit screen so it opens the same store in the
        // same visit.
        IntentBuilder.Builder()
                .putExtra("KEY_ID", intent?.getStringExtra("KEY_ID"))
                .putExtra("visitId", intent?.getStringExtra("visitId"))
                .putExtra("longitude", longitude)
                .putExtra("latitude", latitude)
                .startParentActivity(activity, StoreManageEditNewFragment::class.java)
    }

    override fun initView(view: View) {
        type = intent.getIntExtra("KEY_TYPE", 0)
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        setTitle("门店详情")
        if (type == 2) {
            setTitle("门店停用")
        }
        // The load starts only when KEY_ID is present; without it, no progress view is shown and
        // the page stays empty.
        intent?.let {
            val id = it.getStringExtra("KEY_ID")
            if (null != id) {
                showProgressView()
                mViewModel.queryStoreList(id, intent?.getStringExtra("visitId"))
            }
        }
        // Bound to viewLifecycleOwner. Every non-null value appends a new set of rows to
        // mLinearLayout and replaces dataEntity; a null value only hides the progress view.
        mViewModel.storeDetailLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (null != it) {
                dataEntity = it
                // The "修改" action needs both editable == 1 and a visitId; either one alone leaves
                // the toolbar without it.
                if (it.editable == 1) {
                    //可编辑
                    if (intent?.getStringExtra("visitId") != null) {
                        setToolbarRightText("修改")
                    }
                }
                // The photo list gets the door photo only when it is non-empty, so a null or ""
                // value shows an empty photo block.
                ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                        .setTitle("门头照:")
                        .setData(arrayListOf<String>().apply {
                            if (!TextUtils.isEmpty(it.doorstepPhoto)) {
                                add(it.doorstepPhoto!!)
                            }
                        })
                        .headView.setPadding(
                        ConvertUtils.dp2px(12f), ConvertUtils.dp2px(8f),
                        ConvertUtils.dp2px(16f), ConvertUtils.dp2px(8f)
                )
                TextViewHolder.createView(mLinearLayout, "门店编码:", it.terminalCode)
                TextViewHolder.createView(mLinearLayout, "门店名称:", it.terminalName)
                TextViewHolder.createView(mLinearLayout, "门店联系人:", it.linkman)
                TextViewHolder.createView(mLinearLayout, "门店联系方式:", it.linkmanPhone)
                TextViewHolder.createView(mLinearLayout, "省:", it.province)
                TextViewHolder.createView(mLinearLayout, "市:", it.city)
                TextViewHolder.createView(mLinearLayout, "区/县:", it.area)
                TextViewHolder.createView(mLinearLayout, "乡镇:", it.town)
                TextViewHolder.createView(mLinearLayout, "详细地址:", it.address)
                TextViewHolder.createView(mLinearLayout, "参考位置:", it.referenceLocation)
                TextViewHolder.createView(mLinearLayout, "渠道组:", it.channelGroupName)
                TextViewHolder.createView(mLinearLayout, "子渠道:", it.channelName)
                TextViewHolder.createView(mLinearLayout, "POS编码:", it.posCode)
                TextViewHolder.createView(mLinearLayout, "条系:", it.customerOrgName)
                TextViewHolder.createView(mLinearLayout, "学校名称:", it.schoolName)
                TextViewHolder.createView(mLinearLayout, "区位属性:", it.sitePropertyName)
                TextViewHolder.createView(mLinearLayout, "冲泡门店等级:", it.cpTerminalLevel)
                TextViewHolder.createView(mLinearLayout, "冲泡门店VPO:", it.cpMonthVpo)
                TextViewHolder.createView(mLinearLayout, "即饮门店等级:", it.gmTerminalLevel)
                TextViewHolder.createView(mLinearLayout, "即饮门店VPO:", it.gmMonthVpo)
                TextViewHolder.createView(mLinearLayout, "设备编码:", it.deviceCode)
                // Each related entry adds a 10f spacer plus nine rows; with a null list this
                // section is skipped.
                val list = it.relationStoreCusList
                if (null != list) {
                    for (entity in list) {
                        SpaceViewHolder.createView(mLinearLayout, 10f)
                        TextViewHolder.createView(mLinearLayout, "对接人:", entity.dockingPeopleFullName)
                        TextViewHolder.createView(mLinearLayout, "对接职位:", entity.dockingPeoplePositionName)
                        TextViewHolder.createView(mLinearLayout, "拜访频次:", entity.visitFrequency)
                        TextViewHolder.createView(mLinearLayout, "拜访日:", entity.visitDate)
                        TextViewHolder.createView(mLinearLayout, "拜访顺序:", entity.visitSequence)
                        TextViewHolder.createView(mLinearLayout, "所属经销商:", entity.customerName)
                        TextViewHolder.createView(mLinearLayout, "供货商:", entity.supplierName)
                        TextViewHolder.createView(mLinearLayout, "服务经销商:", entity.serviceCustomerName)
                        TextViewHolder.createView(mLinearLayout, "经销商系统门店名称:", entity.terminalNameForCustomer)
                    }
                }
                // The deactivation form goes into mLinearLayout, but the submit button goes into
                // mLlContent, outside the scrolling rows.
                if (type == 2) {
                    SpaceViewHolder.createView(mLinearLayout, 10f)
                    addPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                            true, Lists.newArrayList(), 5, 4)
                            .setTitle("上传照片附件")
                    mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                            .setTitle("备注")
                            .setFilterLength(100)
                            .setIsMust(false)
                    val holder = OneTextViewHolder.createView(mLlContent).setText("确认提交")
                            .setTextColorRes(R.color.white)
                    holder.itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                    // Every click on the button runs submit.
                    RxUtil.click(holder.itemView).subscribe { submit() }
                }
            }
        })
        // Fires when unable succeeds: it notifies other screens through StoreAddEvent, shows a
        // toast and closes this screen.
        mViewModel.unableLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            EventBus.getDefault().post(StoreAddEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
    }

    /**
     * Builds the deactivation request from dataEntity, the picked photos and the remark text.
     */
    fun submit() {
        if (null == dataEntity) {
            return
        }
        // The photo holder exists only in type 2, which is also the only mode that creates the
        // button calling submit.
        val data = addPhotoViewHolder!!.data
        showProgressView()
        // With no photos, unable is called at once with an empty image list. Otherwise the upload
        // runs first, and unable is called from its callback.
        if (Lists.isEmpty(data)) {
            // The store id is sent both as id and as terminalId.
            mViewModel.unable(dataEntity?.id.orEmpty(), dataEntity?.terminalCode.orEmpty(), dataEntity?.terminalName.orEmpty(), dataEntity?.id.orEmpty(),
                    mInputViewHolder?.getInputText().orEmpty(), arrayListOf()
            )
        } else {
            // The callback receives the uploaded image entities and passes them straight to
            // unable.
            mCommonViewModel.fileUpload(data, object : Action1<MutableList<ImageEntity>?> {
                override fun call(imgs: MutableList<ImageEntity>?) {
                    mViewModel.unable(dataEntity?.id.orEmpty(), dataEntity?.terminalCode.orEmpty(), dataEntity?.terminalName.orEmpty(),
                            dataEntity?.id.orEmpty(), mInputViewHolder?.getInputText().orEmpty(), imgs!!
                    )
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards picker results so the photo holder can add the images the user chose.
        addPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }
}
