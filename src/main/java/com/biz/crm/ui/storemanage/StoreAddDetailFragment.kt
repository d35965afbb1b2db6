/*
 * Builds a form that assigns an existing store, identified by the KEY_VALUE intent extra, to a
 * docking position and person, a visit schedule, a superior customer, a supplier and a service
 * customer, then sends it through shareStore. Loading the store detail is the entry point: its
 * observer draws read-only rows, then the selectable rows and the submit button, so every holder
 * field stays null until that detail arrives. Each selectable row starts a view-model query. A
 * LiveData observer then opens a bottom-sheet picker, and the chosen item is written into the
 * holder's text, tag and key and into some private string fields. submit() checks the rows in a
 * fixed order and copies those tags, keys and fields into one request map. A success emission
 * posts StoreAddEvent and closes the page.
 */
package com.biz.crm.ui.storemanage

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R as HttpR
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1
import java.util.Calendar

/**
 * Screen fragment whose main view model is StoreAddDetailViewModel. Two more view models are
 * registered in onAttach: one for position and user lookups, one for the service-customer list.
 */
class StoreAddDetailFragment : BaseConfigFragment<StoreAddDetailViewModel>() {

    private lateinit var mStoreAddMoreInfoViewModel: StoreAddMoreInfoViewModel
    private lateinit var mStoreManageEditViewModel: StoreManageEditViewModel
    /**
     * Holds the last picker built by showTimeDialog.
     */
    private var pvTime: TimePickerView? = null

    /**
     * Visit-day row. Its text holds the chosen weekday names joined with commas, and it is cleared
     * each time a new visit frequency is picked.
     */
    var dayViewHolder: TextViewHolder? = null

    private var positionViewHolder: TextViewHolder? = null
    private var positionViewHolder2: TextViewHolder? = null
    /**
     * Visit-frequency row. Its key holds the dictDesc of the chosen dictionary entry, which the
     * visit-day picker parses as an integer to limit how many days can be picked.
     */
    var oftenViewHolder: TextViewHolder? = null
    /**
     * Superior-customer row. Its tag is the customer id, its key the customer code and its text
     * the name, and submit sends all three.
     */
    var customerViewHolder: TextViewHolder? = null
    /**
     * Supplier row. Its tag is the chosen entry's id, which submit sends as supplierCode.
     */
    var supplyViewHolder: TextViewHolder? = null
    private var serviceViewHolder: TextViewHolder? = null
    /**
     * Free-text input sent as terminalNameForCustomer. It is not checked in submit.
     */
    var storeInputViewHolder: InputViewHolder? = null

    var sequenceInputViewHolder: InputViewHolder? = null

    /**
     * The docking fields are filled either by the single-result branch of the position observer or
     * by onMessageEvent. submit sends them as they are, so they stay empty strings until one of
     * those runs.
     */
    private var mDockingPeoplePositionId = ""
    private var mDockingPeoplePositionName = ""
    private var mDockingPeopleFullName = ""
    private var mOrgId = ""
    // 对接人用户Id
    private var mDockingPeopleUserId = ""

    // 服务经销商
    private var mServiceCustomerId = ""
    /**
     * Both service-customer fields are also overwritten when a superior customer is picked, so
     * they always hold the latest pick from either list.
     */
    private var mServiceCustomerName = ""

    /**
     * Start date shown in the time picker. It changes only when a picked day is not earlier than
     * today.
     */
    var selectedDate = Calendar.getInstance()

    /**
     * The view models are created here, before initView runs, so the lateinit fields are set when
     * the observers attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreAddDetailViewModel::class.java)
        mStoreAddMoreInfoViewModel = registerViewModel(StoreAddMoreInfoViewModel::class.java)
        mStoreManageEditViewModel = registerViewModel(StoreManageEditViewModel::class.java)
    }

    override fun initView(view: View) {
        super<BaseConfigFragment>.initView(view)
        setTitle("门店新增")
        // The detail is queried only when the KEY_VALUE extra is present. Without it, no form is
        // built below the title, because every form row is created in the detail observer.
        intent?.getStringExtra("KEY_VALUE")?.let {
            // 获取门店详情
            showProgressView()
            mViewModel.queryStoreDetail(it)
        }

        // 查询服务经销商列表
        mStoreManageEditViewModel.customerListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                // The click handler looks up the original list by the clicked position, so the
                // dialog rows must keep the same order as the list.
                BottomSheetDialogHolder.createDialog(
                    requireContext(),
                    0,
                    it.map { it.customerName },
                    object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            // Checks the adapter data is a String before the cast. A null adapter
                            // or a non-String item leaves the service customer unchanged.
                            if (adapter?.data?.get(position) is String) {
                                val name = adapter.data?.get(position) as String
                                // A null id is stored as an empty string, so submit never sends
                                // null for serviceCustomerId.
                                mServiceCustomerId = it[position].id ?: ""
                                mServiceCustomerName = name
                                serviceViewHolder?.mText2?.text = mServiceCustomerName
                            }
                        }
                    })
            }
        })

        // 门店详情
        mViewModel.storeDetailLiveData.observe(viewLifecycleOwner, Observer {
            // Rows are appended to mLinearLayout on every non-null emission, and nothing is
            // removed first.
            dismissProgressView()
            if (it != null) {
                ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                    .setTitle("门头照:")
                    .setData(ArrayList<String>().apply {
                        // If doorstepPhoto is empty, the photo view gets an empty list.
                        if (!TextUtils.isEmpty(it.doorstepPhoto)) {
                            add(it.doorstepPhoto!!)
                        }
                    })
                    .headView.setPadding(
                        ConvertUtils.dp2px(12f),
                        ConvertUtils.dp2px(8f),
                        ConvertUtils.dp2px(16f),
                        ConvertUtils.dp2px(8f)
                    )
                // Read-only rows, shown in a fixed order and taken straight from the detail
                // entity.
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
                TextViewHolder.createView(mLinearLayout, "经营特性:", it.managerFeatureName)
                TextViewHolder.createView(mLinearLayout, "条系:", it.customerOrgName)
                TextViewHolder.createView(mLinearLayout, "业态:", it.industryEcologyName)
                TextViewHolder.createView(mLinearLayout, "学校名称:", it.schoolName)
                TextViewHolder.createView(mLinearLayout, "区位属性:", it.sitePropertyName)
                // Spacer between the read-only rows and the editable rows below.
                SpaceViewHolder.createView(mLinearLayout, 12f)
                //对接职位
                positionViewHolder =
                    TextViewHolder.createSelectView(mLinearLayout, "对接职位", Action1<TextViewHolder> {
                        // Queries child positions under the user's first position whose isMain is
                        // 0. With no user, or no such position, an empty positionId is sent.
                        showProgressView()
                        mStoreAddMoreInfoViewModel.queryChildPositionByPositionId(
                            mapOf(
                                "positionId" to (Global.user?.positionVos?.firstOrNull { t ->
                                    t.isMain == 0
                                }?.id ?: "")
                            )
                        )
                    }).setMust(true)
                // 对接人
                positionViewHolder2 =
                    TextViewHolder.createSelectView(mLinearLayout, "对接人", Action1<TextViewHolder> {
                    })

                // Registered inside the detail observer, so it is attached again each time the
                // detail emits. With one result, both rows and all docking fields are filled
                // directly. With more than one, SelectPositionFragment is opened. An empty list
                // does nothing.
                mStoreAddMoreInfoViewModel.queryChildUserByPositionLiveData.observe(viewLifecycleOwner, Observer {
                    dismissProgressView()
                    if (it != null) {
                        if (it.size == 1) {
                            positionViewHolder2?.apply {
                                // The holder's tag and key are set here, but submit reads the
                                // docking values from the private fields below, not from these
                                // holders.
                                setText(HttpR.id.text2, it[0].fullName)
                                tag = it[0].userId
                                key = it[0].orgId
                                // Hides the docking-person row when the single result has no full
                                // name.
                                setVisibility(!TextUtils.isEmpty(it[0].fullName))
                            }

                            positionViewHolder?.apply {
                                setText(HttpR.id.text2, it[0].positionName)
                                tag = it[0].positionId
                            }

                            mDockingPeopleUserId = it[0].userId ?: ""
                            mDockingPeoplePositionId = it[0].positionId ?: ""
                            mDockingPeoplePositionName = it[0].positionName ?: ""
                            mDockingPeopleFullName = it[0].fullName ?: ""
                            mOrgId = it[0].orgId ?: ""
                        } else if (it.size > 1) {
                            //选择职位
                            IntentBuilder.Builder().startParentActivity(
                                activity as Activity,
                                SelectPositionFragment::class.java
                            )
                        }
                    }
                })
                //拜访频次
                oftenViewHolder =
                    TextViewHolder.createSelectView(mLinearLayout, "拜访频次", Action1<TextViewHolder> {
                        showProgressView()
                        // The answer comes back through dictTypeLiveData, whose observer uses this
                        // same type string to decide which row receives the pick.
                        mViewModel.getDataDicByDictTypePath("Frequency_of_visits")
                    })
                //拜访日
                dayViewHolder = TextViewHolder.createSelectView(mLinearLayout, "拜访日", Action1<TextViewHolder> {
                    //选择拜访日
                    val mList = mutableListOf(
                        DateChooseEntity("星期一"),
                        DateChooseEntity("星期二"),
                        DateChooseEntity("星期三"),
                        DateChooseEntity("星期四"),
                        DateChooseEntity("星期五"),
                        DateChooseEntity("星期六"),
                        DateChooseEntity("星期日")
                    )
                    // The frequency key must parse as an integer; otherwise the toast below asks
                    // for a frequency first. The key is passed as the last createDialog argument.
                    // Key 1 uses setMin(-1). Any other key, for example 2, uses setMin(2), and
                    // the max-block toast shows that key as the day limit.
                    oftenViewHolder?.key?.toIntOrNull()?.let { key ->
                        MultiBottomSheetDialogHolder.createDialog(requireContext(), 0, mList,
                            object : MultiBottomSheetDialogHolder.OnItemClickListener {
                                override fun onItemClick(data: List<IMultiChooseEntity>?) {
                                    if (data != null) {
                                        // joinToString uses its default ", " separator, so picking
                                        // Monday and Wednesday stores both names with a comma and
                                        // space between them. A null result leaves the row
                                        // unchanged.
                                        dayViewHolder?.setText(
                                            HttpR.id.text2,
                                            data.map { (it as DateChooseEntity).name }.joinToString()
                                        )
                                    }
                                }
                            }, key).setMin(if (key == 1) -1 else 2).setMaxBlock {
                            ToastUtils.showLong("只可选择${key}个拜访日")
                        }
                    } ?: run {
                        ToastUtils.showLong("请先选择拜访频次")
                    }
                })
                // Numeric input type only limits the keyboard. The value is still sent as a
                // string.
                sequenceInputViewHolder = InputViewHolder.createView(mLinearLayout, "拜访顺序").apply {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                }
                //上级经销商
                customerViewHolder =
                    TextViewHolder.createSelectView(mLinearLayout, "上级经销商", Action1<TextViewHolder> {
                        showProgressView()
                        // The result is handled by the customerListLiveData observer of
                        // mViewModel, which also resets the supplier row.
                        mViewModel.getCustomerList()
                    })
                //供货商
                supplyViewHolder = TextViewHolder.createSelectView(mLinearLayout, "供货商", Action1<TextViewHolder> {
                    // The tag is set only by the superior-customer picker, so an empty or missing
                    // tag stops the supplier query and shows a toast.
                    val customerId = customerViewHolder?.tag as? String
                    if (customerId.isNullOrEmpty()) {
                        ToastUtils.showLong("请先选择上级经销商")
                        return@Action1
                    }
                    showProgressView()
                    // customerId cannot be null here because of the isNullOrEmpty return above.
                    // The customer code in key is passed with it.
                    mViewModel.getSupplierList(customerId!!, customerViewHolder?.key)
                })
                //服务经销商
                serviceViewHolder =
                    TextViewHolder.createSelectView(mLinearLayout, "服务经销商", Action1<TextViewHolder> {
                    })
                //经销商系统门店名称
                storeInputViewHolder =
                    InputViewHolder.createView(mLinearLayout, "经销商系统门店名称")

                //提交
                OneTextViewHolder.createView(mLlContent).setText("提交").setTextColorRes(R.color.white)
                    .apply {
                        // The submit button goes into mLlContent, not into the scrolling
                        // mLinearLayout with the form rows.
                        itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                        itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                        // Every click event calls submit, which does its own checks before the
                        // request.
                        RxUtil.click(itemView).subscribe {
                            //提交
                            submit()
                        }
                    }
            }
        })

        //获取拜访组信息
        mViewModel.visitGroupListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                BottomSheetDialogHolder.createDialog(
                    requireContext(),
                    0,
                    it.map { it.groupName },
                    object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            val name = adapter?.data?.get(position) as? String ?: return
                        }
                    })
            }
        })

        //查询数据字典信息
        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, Observer {
            // Each emission is a pair of the dictionary type string and its entries, and the
            // dialog lists each entry's dictValue.
            dismissProgressView()
            if (it != null) {
                BottomSheetDialogHolder.createDialog(
                    requireContext(),
                    0,
                    it.second.map { it.dictValue },
                    object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            val name = adapter?.data?.get(position) as? String ?: return

                            // Only Frequency_of_visits maps to a row. Any other type gives null,
                            // so the pick is ignored.
                            when (it.first) {
                                "Frequency_of_visits" -> {
                                    oftenViewHolder
                                }

                                else -> null
                            }?.apply {
                                setText(HttpR.id.text2, name)
                                // The id goes to tag, and dictDesc goes to key, which later
                                // becomes the visit-day limit.
                                tag = it.second[position].id
                                key = it.second[position].dictDesc
                                // Clears the visit days because the allowed count may have changed
                                // with the new frequency.
                                dayViewHolder?.setText(HttpR.id.text2, "")
                            }
                        }
                    })
            }
        })

        //查询供货商
        mViewModel.supplierListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                // Inserts the superior customer itself at index 0, using the customer's tag as id,
                // so it can be picked as its own supplier. For example, three suppliers give four
                // rows, with position 0 being the customer. The emitted list is changed in place
                // each time.
                val c = customerViewHolder?.text
                it.add(0, SupplierListEntity(customerViewHolder?.tag as? String, c))
                BottomSheetDialogHolder.createDialog(
                    requireContext(),
                    0,
                    it.map { it.terminalName },
                    object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            val name = adapter?.data?.get(position) as? String ?: return
                            supplyViewHolder?.apply {
                                setText(HttpR.id.text2, name)
                                // The tag comes from the same list by position, so row order and
                                // list order must match.
                                tag = it[position].id
                            }
                        }
                    })
            }
        })

        //获取上级经销商列表
        mViewModel.customerListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                // Picking a superior customer sets its name, id and code on the row.
                BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.customerName }, object :
                    BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        val name = adapter?.data?.get(position) as? String ?: return
                        customerViewHolder?.apply {
                            setText(HttpR.id.text2, name)
                            tag = it[position].id
                            key = it[position].customerCode
                        }
                        //将供货商清空
                        supplyViewHolder?.let {
                            it.setText(HttpR.id.text2, "")
                            it.tag = null
                        }
                        // The service customer is set to the same customer, replacing any earlier
                        // pick from the service-customer list.
                        mServiceCustomerId = it[position].id ?: ""
                        mServiceCustomerName = name
                        serviceViewHolder?.mText2?.text = mServiceCustomerName
                    }
                })
            }
        })

        // Any emission, including null, is treated as success: the toast is shown, StoreAddEvent
        // is posted and the page closes.
        mViewModel.submitLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加门店成功")
            EventBus.getDefault().post(StoreAddEvent())
            // 关闭页面
            finish()
        })
    }

    /**
     * Generic picker that writes the chosen string into the holder's second text view and leaves
     * its tag and key unchanged.
     */
    private fun showBottomSheetDialog(list: List<String>, holder: TextViewHolder) {
        BottomSheetDialogHolder.createDialog(
            context!!,
            0,
            list,
            object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    if (adapter?.data?.get(position) is String) {
                        val name = adapter.data?.get(position) as String
                        holder.setText(HttpR.id.text2, name)
                    }
                }
            })
    }

    //提交
    private fun submit() {
        // Checks run in this order, and the first empty row shows its toast and stops the submit.
        // The service customer and the store-name input are not checked, so they may be sent as
        // empty strings.
        if (positionViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择对接职位")
            return
        }

        if (oftenViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访频次")
            return
        }

        if (dayViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访日")
            return
        }

        if (sequenceInputViewHolder?.inputText.isNullOrEmpty()) {
            ToastUtils.showLong("请输入拜访顺序")
            return
        }

        if (customerViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择上级经销商")
            return
        }

        if (supplyViewHolder?.text.isNullOrEmpty()) {
            ToastUtils.showLong("请选择供货商")
            return
        }

        // The progress view is dismissed by the submitLiveData observer. Every map value falls
        // back to an empty string, never null.
        showProgressView()

        // 分享门店
        mViewModel.shareStore(mapOf(
            "terminalId" to (intent?.getStringExtra("KEY_VALUE") ?: ""),
            "visitFrequency" to (oftenViewHolder?.text ?: ""),
            "customerId" to (customerViewHolder?.tag as? String ?: ""),
            "customerCode" to (customerViewHolder?.key ?: ""),
            "customerName" to (customerViewHolder?.text ?: ""),
            "supplierName" to (supplyViewHolder?.text ?: ""),
            "supplierCode" to (supplyViewHolder?.tag as? String ?: ""),
            "visitDate" to (dayViewHolder?.text ?: ""),
            "visitSequence" to (sequenceInputViewHolder?.inputText ?: ""),
            "dockingPeopleUserId" to mDockingPeopleUserId,
            "dockingPeoplePositionId" to mDockingPeoplePositionId,
            "dockingPeoplePositionName" to mDockingPeoplePositionName,
            "dockingPeopleFullName" to mDockingPeopleFullName,
            "orgId" to mOrgId,
            "serviceCustomerId" to mServiceCustomerId,
            "serviceCustomerName" to mServiceCustomerName,
            "terminalNameForCustomer" to (storeInputViewHolder?.inputText ?: "")
        ))
    }

    /**
     * 选择时间日期
     */
    private fun showTimeDialog() {
        // The picker range runs from 2010-01-01 to 2100-12-31; Calendar months start at 0, so 11
        // is December.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2010, 0, 1)
        endDate.set(2100, 11, 31)
        val piker =
            TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                val startCal = Calendar.getInstance().apply {
                    // The picked date and the current time are both cut to midnight, so only the
                    // day is compared. Today passes, and yesterday shows the toast and leaves
                    // selectedDate unchanged.
                    timeInMillis = date.time
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                val currentTime = Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                if (startCal < currentTime) {
                    ToastUtils.showLong("请选择大于当前时间的时间")
                    return@OnTimeSelectListener
                }
                // Stores the full picked timestamp, not the midnight value, so the next picker
                // opens on this date.
                selectedDate.timeInMillis = date.time
            })
                //年月日时分秒 的显示与否
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false) //是否显示为对话框样式
                .build()
        // Keeps the built picker before showing it.
        pvTime = piker
        piker?.show()
    }

    /**
     * Receives a ChildUserByPositionEntity over EventBus and sets the same docking fields as the
     * single-result branch. It writes mText2 directly and does not change the holders' tags or
     * keys.
     */
    @Subscribe
    fun onMessageEvent(entity: ChildUserByPositionEntity) {
        // 职位名称
        positionViewHolder?.mText2?.text = entity.positionName
        // 对接人名称
        positionViewHolder2?.mText2?.text = entity.fullName ?: ""

        //对接人用户ID
        mDockingPeopleUserId = entity.userId ?: ""
        // 职位id
        mDockingPeoplePositionId = entity.positionId ?: ""
        // 职位名称
        mDockingPeoplePositionName = entity.positionName ?: ""
        // 对接人名称
        mDockingPeopleFullName = entity.fullName ?: ""
        // 组织或部门Id
        mOrgId = entity.orgId ?: ""
    }
}
