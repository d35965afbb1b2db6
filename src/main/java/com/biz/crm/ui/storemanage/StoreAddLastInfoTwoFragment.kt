/*
 * Builds the final step of adding a store: a form for the contact position and person, visit
 * frequency, visit day and visit order, above a one-row list of the store's dealer and supplier.
 * Field holders are created in onViewCreated, filled by LiveData observers, the date picker,
 * bottom sheets or an event, and read back by submit. Each picker request shows the progress view,
 * and the matching observer dismisses it. Submit checks the fields in a fixed order, adds one map
 * per row to the parameters passed in the intent, and calls addStore. A reply on addStoreLiveData
 * posts StoreAddEvent and closes the screen.
 */
package com.biz.crm.ui.storemanage

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.entity.StoreAddLastInfo
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1

class StoreAddLastInfoTwoFragment :
    BaseLiveDataFragment<StoreAddMoreInfoViewModel>() {
    /**
     * Form holders are null until onViewCreated builds them; submit and onMessageEvent read them
     * through safe calls.
     */
    var dayViewHolder: TextViewHolder? = null
    var oftenViewHolder: TextViewHolder? = null
    var userViewHolder: TextViewHolder? = null
    var positionViewHolder: TextViewHolder? = null
    var sequenceInputViewHolder: InputViewHolder? = null
    /**
     * Holds the last picked visit day, so the date dialog reopens on it; it starts at the current
     * date.
     */
    var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Parsed from the JSON string under KEY_INFO; only its customer fields are used, to seed the
     * list row.
     */
    var detailsData: DaiXinjianListModle? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is set up on attach, before any observer in onViewCreated uses
        // mViewModel.
        initViewModel(
            StoreAddMoreInfoViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店新增")
        // Pans the window instead of resizing it when the keyboard opens for the visit-order
        // field.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        detailsData = GsonUtil.fromJson<DaiXinjianListModle>(
            intent?.getStringExtra("KEY_INFO"),
            DaiXinjianListModle::class.java
        )

        // Vertical container for the form fields, with a divider drawn only between them; it
        // becomes the adapter's header.
        val inflate = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(this.context, R.drawable.divider_line)
            orientation = LinearLayout.VERTICAL
        }

        positionViewHolder = TextViewHolder.createSelectView(
            inflate, "对接职位", { _: TextViewHolder ->
                showProgressView()
                // Uses the id of the first of the user's positions whose isMain is 0, or an
                // empty positionId if there is none or no user.
                mViewModel.queryChildPositionByPositionId(mapOf("positionId" to (Global.user?.positionVos?.firstOrNull { it.isMain == 0 }?.id?:"")))
            })
            .setMust(true)

        // Stays hidden and does nothing when tapped; it is shown only once a contact with a
        // non-empty full name is filled in.
        userViewHolder = TextViewHolder.createSelectView(inflate, "对接人", Action1<TextViewHolder> { })
            .apply { setVisibility(false) }

        mViewModel.queryChildUserByPositionLiveData.observe(viewLifecycleOwner, Observer {// 对接人
            dismissProgressView()
            if (it != null) {
                // With exactly one child user, that user and their position are filled in
                // directly; with several, a selection screen opens instead; an empty list changes
                // nothing.
                if (it.size == 1) {
                    userViewHolder?.apply {
                        setText(com.biz.http.R.id.text2, it[0].fullName)
                        setTag(it[0].userId)
                        setKey(it[0].orgId)
                        setVisibility(!TextUtils.isEmpty(it[0].fullName))
                    }
                    positionViewHolder?.apply {
                        setText(com.biz.http.R.id.text2, it[0].positionName)
                        setTag(it[0].positionId)
                    }
                } else if (it.size > 1) {
                    IntentBuilder.Builder()
                        .startParentActivity(activity, SelectPositionFragment::class.java)
                }
            }
        })

        // Writes the user holder's text and the returned value, joined by a hyphen, into the
        // position field; the position tag stays as it was, so submit still sends the earlier
        // position id.
        mViewModel.queryPositionIdByUserIdLiveData.observe(viewLifecycleOwner, Observer { // 对接人user
            var ur = userViewHolder!!.text + "-" + (it?:"")
            positionViewHolder?.setText(com.biz.http.R.id.text2, ur)
        })

        oftenViewHolder = TextViewHolder.createSelectView(
            inflate, "拜访频次", { _: TextViewHolder ->
                showProgressView()
                // Asks for the dictionary type with this path; the answer arrives on
                // dictTypeLiveData.
                mViewModel.getDataDicByDictTypePath("Frequency_of_visits")
            }).setMust(true)

        // Opens a date dialog at selectedDate; the pick is saved back there and shown in
        // yyyy-MM-dd form with the default locale, and that text is what submit checks and sends.
        dayViewHolder = TextViewHolder.createSelectView(
            inflate,
            "拜访日",
            Action1<TextViewHolder> { holder ->
                DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                    selectedDate.set(year, month, dayOfMonth)
                    holder.setText(
                        com.biz.http.R.id.text2,
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selectedDate.time)
                    )
                }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH)).show()
            }
        ).setMust(true)

        // Accepts digits only; the value is still sent as the entered string.
        sequenceInputViewHolder = InputViewHolder.createView(
            inflate,
            "拜访顺序"
        ).apply { editText.inputType = InputType.TYPE_CLASS_NUMBER }.apply { setMust(true) }
        val rv : RecyclerView = view.findViewById(R.id.rv)
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = LinearLayoutManager(requireContext())

        // The list starts with this single row, carrying the customer from detailsData and no
        // supplier id or name.
        var dd = StoreAddLastInfo().apply {
            customerName = detailsData?.customerName
            customerId = detailsData?.customerId
            customerCode = detailsData?.customerCode
            supplyId = null
            supplyName = ""
        }
        mAdapter = object : BaseQuickAdapter<StoreAddLastInfo, BaseViewHolder>(
            R.layout.fragment_store_add_last_info_item, mutableListOf(dd)
        ) {
            override fun convert(helper: BaseViewHolder, item: StoreAddLastInfo) {
                // the row being edited receives the selections made in the bottom sheets
                currentEntity = item
                helper.setGone(R.id.delete, false)
                    .setText(R.id.customer, item.customerName)
                    .setText(R.id.supply, item.supplyName)
                helper.setOnClickListener(R.id.customer) {
                    showProgressView()
                    mViewModel.getCustomerList()
                }
                // suppliers are listed per dealer, as on the store-add rows
                helper.setOnClickListener(R.id.supply) {
                    if (item.customerId.isNullOrEmpty()) {
                        ToastUtils.showLong("请先选择所属经销商")
                    } else {
                        showProgressView()
                        mViewModel.getSupplierList(item.customerId, item.customerCode)
                    }
                }
            }
        }
        // The form is added as the header, so it scrolls with the row; nested scrolling is off on
        // the list.
        mAdapter?.addHeaderView(inflate)
        rv.adapter = mAdapter

        mViewModel.visitGroupListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.groupName }, null)
            }
        })

        mViewModel.supplierListLiveData
            .observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if (it != null) {
                    // the row's own dealer comes first, as it may supply the store itself
                    it.add(0, SupplierListEntity(currentEntity?.customerId, currentEntity?.customerName))
                    BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.terminalName }) { _, _, i ->
                        currentEntity?.supplyName = it[i].terminalName
                        currentEntity?.supplyId = it[i].id
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })

        mViewModel.brandLiveData
            .observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if (it != null) {
                    BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.brandName }, null)
                }
            })

        mViewModel.dictTypeLiveData
            .observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if (it != null) {
                    // The frequency sheet is the only one here whose taps are written back, into
                    // oftenViewHolder.
                    oftenViewHolder?.let { holder -> showBottomSheetDialog(it.second.map { it.getItem() }, holder) }
                }
            })

        mViewModel.customerListLiveData
            .observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if (it != null) {
                    BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.customerName }) { _, _, i ->
                        currentEntity?.customerName = it[i].customerName
                        currentEntity?.customerId = it[i].id
                        currentEntity?.customerCode = it[i].customerCode
                        // a new dealer invalidates the chosen supplier
                        currentEntity?.supplyId = null
                        currentEntity?.supplyName = ""
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })

        val viewHolder = OneTextViewHolder.createView(view.findViewById<FrameLayout>(R.id.fl))
            .setText("确定")
            .setTextColorRes(R.color.white)

        viewHolder.itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
        viewHolder.itemView
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
        // Each click on the bottom button runs submit; its result comes back on addStoreLiveData.
        RxUtil.click(viewHolder.itemView)
            .subscribe({
                submit()
            })
        // The emitted value is not checked: every emission shows the success toast, notifies
        // listeners of StoreAddEvent and finishes the screen.
        mViewModel.addStoreLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加门店成功")
            EventBus.getDefault().post(StoreAddEvent())
            finish()
        })
    }

    /**
     * A tapped item's label is written into the holder's second text view, which is where submit
     * later reads the value.
     */
    private fun showBottomSheetDialog(data: List<String>, holder: TextViewHolder) {
        BottomSheetDialogHolder.createDialog(
            context!!, 0, data,
            BottomSheetDialogHolder.OnItemClickListener { _, _, position ->
                holder.setText(com.biz.http.R.id.text2, data[position])
            }
        )
    }

    /** 接收选中的对接人，回填对接人与职位 */
    @Subscribe
    fun onMessageEvent(entity: ChildUserByPositionEntity) {
        // Fills the same fields as the one-user branch of the child-user observer, so either path
        // leaves the user key and position tag in place for submit.
        userViewHolder?.apply {
            setText(com.biz.http.R.id.text2, entity.fullName)
            setTag(entity.userId)
            setKey(entity.orgId)
            setVisibility(!TextUtils.isEmpty(entity.fullName))
        }
        //职位
        positionViewHolder?.apply {
            setText(com.biz.http.R.id.text2, entity.positionName)
            setTag(entity.positionId)
        }
    }

    /**
     * Set by the adapter's convert to the row most recently bound; with a single row, that is
     * always the seeded entry.
     */
    var currentEntity: StoreAddLastInfo? = null
    var mAdapter: BaseQuickAdapter<StoreAddLastInfo, BaseViewHolder>? = null
    /**
     * Checks position, frequency, day and order in that sequence and stops at the first one
     * missing, showing its toast; no request is made until all four pass.
     */
    private fun submit() {
        // The position is checked by its tag, the id, not by its text; a tag that is not a String
        // counts as missing.
        val position = positionViewHolder?.tag as? String ?: ""
        if (position.isNullOrEmpty()) {
            ToastUtils.showLong("请选择对接职位")
            return
        }
        val often = oftenViewHolder?.text
        if (often.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访频次")
            return
        }
        val day = dayViewHolder?.text
        if (day.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访日")
            return
        }
        val sequence = sequenceInputViewHolder?.inputText
        if (sequence.isNullOrEmpty()) {
            ToastUtils.showLong("请输入拜访顺序")
            return
        }
        val data = mAdapter?.data
        // Without a HashMap under KEY_VALUE, submit returns silently after the checks, showing
        // neither a progress view nor a toast.
        val params = intent?.getSerializableExtra("KEY_VALUE") as? HashMap<String, Any>
        if (params != null) {
            showProgressView()
            val relationStoreList = mutableListOf<Map<String, String>>()
            if (data != null) {
                for (datum in data) {
                    // The progress view shown just above must be dismissed before each early
                    // return, or it would stay on screen.
                    if (datum.customerId.isNullOrEmpty()) {
                        dismissProgressView()
                        ToastUtils.showLong("请选择所属经销商")
                        return
                    }
                    if (datum.supplyId.isNullOrEmpty()) {
                        dismissProgressView()
                        ToastUtils.showLong("请选择供货商")
                        return
                    }

                    // One map per row: the row's customer id also fills serviceCustomerId, its
                    // supplyId is sent as supplierCode, and orgId comes from the contact's key.
                    // Values taken from the form are the same for every row.
                    relationStoreList.add(mapOf("customerCode" to (datum.customerCode?:""),
                        "customerId" to datum.customerId!!, "customerName" to (datum.customerName?:""),
                        "serviceCustomerId" to datum.customerId!!, "serviceCustomerName" to (datum.customerName?:""),
                        "orgId" to (userViewHolder?.key?:""), "dockingPeoplePositionId" to (positionViewHolder?.tag as? String?:""),
                        "dockingPeoplePositionName" to (positionViewHolder?.text?:""), "supplierName" to (datum.supplyName?:""),
                        "supplierCode" to datum.supplyId!!, "visitDate" to (dayViewHolder?.text?:""),
                        "visitSequence" to (sequenceInputViewHolder?.inputText?:""), "visitFrequency" to (oftenViewHolder?.text?:"")))
                }
            }
            // Replaces any existing relationStoreCusList entry in the passed parameters with the
            // rows built above, then starts the request whose result addStoreLiveData handles.
            params.putAll(mapOf("relationStoreCusList" to relationStoreList))
            mViewModel.addStore(params)
        }
    }
}
