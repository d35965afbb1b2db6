/*
 * Builds the last page of a store-creation form: a header of docking-position, docking-person,
 * visit-frequency, visit-day and visit-order fields, above a growable list of rows that each pair
 * a distributor with a supplier. Each picker sends a request through StoreAddMoreInfoViewModel,
 * and a LiveData observer then opens a bottom-sheet dialog and writes the choice back. For list
 * rows, currentEntity records which row started the request so the observer updates that row. On
 * confirm, submit() checks the header, builds one map per row and adds them to the map passed in
 * the intent's "KEY_VALUE" extra before calling addStore. When the store is created, the fragment
 * posts a StoreAddEvent and closes.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.entity.StoreAddLastInfo
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.ext.dp2px
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class StoreAddLastInfoFragment : BaseLiveDataFragment<StoreAddMoreInfoViewModel>() {

    /**
     * Its tag holds the chosen userId and its key holds the orgId; submit() later sends that key
     * as "orgId" in every row.
     */
    var userViewHolder: TextViewHolder? = null
    /**
     * Its tag holds the positionId, which submit() uses to check that a position was chosen; its
     * text is sent as the position name.
     */
    var positionViewHolder: TextViewHolder? = null
    /**
     * Its key holds the chosen dictionary entry's dictDesc, which the visit-day picker parses as
     * the number of days allowed.
     */
    var oftenViewHolder: TextViewHolder? = null
    var dayViewHolder: TextViewHolder? = null
    var selectedDate: Calendar = Calendar.getInstance()
    var sequenceInputViewHolder: InputViewHolder? = null
    var mAdapter: BaseQuickAdapter<StoreAddLastInfo, BaseViewHolder>? = null
    /**
     * The row whose customer or supplier picker was tapped last; the customer, supplier and brand
     * observers write into this row, so it must be set before the matching request is sent.
     */
    var currentEntity: StoreAddLastInfo? = null


    /**
     * The ViewModel is set up here so that mViewModel exists before onViewCreated registers its
     * observers.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreAddMoreInfoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店新增")
        // Pan mode moves the window rather than resizing it, so the typed visit-order field stays
        // visible above the keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Vertical container for all header fields; it becomes the adapter's header view, so list
        // rows start at layout position 1.
        val headerView = LinearLayout(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            it.dividerDrawable = ContextCompat.getDrawable(it.context, R.drawable.divider_line)
            it.orientation = LinearLayout.VERTICAL
        }
        // The query uses the id of the user's first position whose isMain is 0, or an empty string
        // if there is none.
        positionViewHolder = TextViewHolder.createSelectView(headerView, "对接职位") { _: TextViewHolder ->
            showProgressView()
            mViewModel.queryChildPositionByPositionId(
                mapOf("positionId" to (Global.user?.positionVos?.firstOrNull { it.isMain == 0 }?.id.orEmpty()))
            )
        }.setMust(true)
        // Starts hidden and becomes visible only when a returned person has a non-empty full name.
        userViewHolder = TextViewHolder.createSelectView(headerView, "对接人") { _: TextViewHolder ->

        }.also {
            it.setVisibility(false)
        }
        // With exactly one result, both the person and the position are filled from it. With
        // several, the position selection screen is opened instead. An empty list changes nothing.
        mViewModel.queryChildUserByPositionLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                if (it.size == 1) {
                    userViewHolder?.also { childUserTextViewHolder ->
                        childUserTextViewHolder.setText(com.biz.http.R.id.text2, it[0].fullName)
                        childUserTextViewHolder.tag = it[0].userId
                        childUserTextViewHolder.key = it[0].orgId
                        childUserTextViewHolder.setVisibility(!TextUtils.isEmpty(it[0].fullName))
                    }
                    positionViewHolder?.also { textViewHolder ->
                        textViewHolder.setText(com.biz.http.R.id.text2, it[0].positionName)
                        textViewHolder.tag = it[0].positionId
                    }
                } else if (it.size > 1) {
                    IntentBuilder.Builder().startParentActivity(activity, SelectPositionFragment::class.java)
                }
            }
        })
        mViewModel.queryPositionIdByUserIdLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                // The dialog lists position names in the same order as the result, so the tapped
                // index maps straight back to it[position] for the positionId.
                BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.positionName }) { adapter, _, position ->
                    val string = adapter?.data?.get(position)
                    if (string is String) {
                        positionViewHolder?.also { textViewHolder ->
                            textViewHolder.setText(com.biz.http.R.id.text2, string)
                            textViewHolder.tag = it[position].positionId
                        }
                    }
                }
            }
        })
        oftenViewHolder = TextViewHolder.createSelectView(headerView, "拜访频次") { _: TextViewHolder ->
            showProgressView()
            mViewModel.getDataDicByDictTypePath("Frequency_of_visits")
        }.also { it.setMust(true) }


        // Weekday choices are rebuilt each time the field is tapped, so earlier picks are not
        // shown as selected.
        dayViewHolder = TextViewHolder.createSelectView(headerView, "拜访日") { _: TextViewHolder ->
            val mutableListOf = mutableListOf(
                DateChooseEntity("星期一"),
                DateChooseEntity("星期二"),
                DateChooseEntity("星期三"),
                DateChooseEntity("星期四"),
                DateChooseEntity("星期五"),
                DateChooseEntity("星期六"),
                DateChooseEntity("星期日")
            )
            // The frequency's key gives the most days that may be picked. For example, a key of
            // "2" lets two weekdays be chosen. If no frequency has been chosen, or the key is not
            // an integer, a toast asks for the frequency first.
            oftenViewHolder?.key?.toIntOrNull()?.also { holderNum ->
                MultiBottomSheetDialogHolder.createDialog(requireContext(), 0, mutableListOf,
                    object : MultiBottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(data: List<IMultiChooseEntity>?) {
                            data?.let { list ->
                                dayViewHolder?.setText(com.biz.http.R.id.text2,
                                    list.map { (it as DateChooseEntity).name }.joinToString())
                            }
                        }
                    }, holderNum)?.setMaxBlock {
                    // Runs when the user tries to pick more weekdays than holderNum allows.
                    ToastUtils.showLong("只可选择${holderNum}个拜访日")
                }
            } ?: let {
                ToastUtils.showLong("请先选择拜访频次")
            }
        }.also { it.setMust(true) }


        sequenceInputViewHolder = InputViewHolder.createView(headerView, "拜访顺序").also {
            val mEditText = it.editText
            // Numeric keyboard only, since the visit order is a sequence number.
            mEditText.inputType = InputType.TYPE_CLASS_NUMBER
            it.setMust(true)
        }


        val rv = view.findViewById<RecyclerView>(R.id.rv).also {
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        // Starts with one empty row, so the form always shows at least one distributor/supplier
        // line.
        val adapter =
            object : BaseQuickAdapter<StoreAddLastInfo, BaseViewHolder>(
                R.layout.fragment_store_add_last_info_item,
                mutableListOf(StoreAddLastInfo())
            ) {
                override fun convert(helper: BaseViewHolder?, item: StoreAddLastInfo?) {
                    // The first row (after the header) cannot be deleted
                    helper?.setGone(R.id.delete, helper.layoutPosition != 1)
                    helper?.setText(R.id.customer, item?.customerName)
                    helper?.setText(R.id.supply, item?.supplyName)
                    helper?.setOnClickListener(R.id.delete) {
                        // Subtracts the header to get the data index. For example, a row at layout
                        // position 3 removes data item 2.
                        mAdapter?.remove(helper.layoutPosition - 1)
                    }


                    helper?.setOnClickListener(R.id.customer) {
                        currentEntity = item
                        showProgressView()
                        mViewModel.getCustomerList()
                    }
                    helper?.setOnClickListener(R.id.supply) {
                        // The supplier query needs the row's customerId and customerCode, so a
                        // customer must be chosen first.
                        if (item?.customerId.isNullOrEmpty()) {
                            ToastUtils.showLong("请先选择经销商")
                        } else {
                            currentEntity = item
                            showProgressView()
                            mViewModel.getSupplierList(item?.customerId!!, item.customerCode!!)
                        }
                    }
                }
            }
        adapter.addHeaderView(headerView)
        // Footer button that appends an empty row, for one more distributor/supplier pair.
        adapter.addFooterView(TextView(rv.context).also {
            it.layoutParams = RecyclerView.LayoutParams(-1, 40.dp2px()).also {
                it.topMargin = 12.dp2px()
            }
            it.text = "添加一行"
            it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.white))
            it.setTextColor(ContextCompat.getColor(it.context, R.color.color_red))
            it.gravity = Gravity.CENTER
            it.onClick {
                mAdapter?.addData(StoreAddLastInfo())
            }
        })
        mAdapter = adapter
        rv.adapter = adapter



        mViewModel.visitGroupListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.groupName }) { adapter, _, position ->
                    adapter?.data?.get(position).let {
                        if (it is String) {
                        }
                    }
                }
            }
        })
        // Inserts the current row's customer at index 0 before building the names, so the customer
        // itself can be chosen as supplier and dialog indexes still match list indexes.
        mViewModel.supplierListLiveData.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            if (list != null) {
                list.add(0, SupplierListEntity(currentEntity?.customerId, currentEntity?.customerName))
                BottomSheetDialogHolder.createDialog(requireContext(), 0, list.map { it.terminalName }) { adapter, _, position ->
                    adapter?.data?.get(position).let { name ->
                        if (name is String) {
                            currentEntity?.let {
                                it.supplyName = name
                                it.supplyId = list[position].id
                            }
                            // The row objects are changed in place, so the whole list is redrawn
                            // to show the new names.
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // Stores both the joined brand titles and the raw chosen entries on the current row.
        mViewModel.brandLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                MultiBottomSheetDialogHolder.createDialog(requireContext(), 0, it,
                    object : MultiBottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(data: List<IMultiChooseEntity>?) {
                            currentEntity?.let {
                                currentEntity?.brandName = data?.map { it.getTitle() }?.joinToString()
                            }
                            currentEntity?.let {
                                currentEntity?.brandData = data
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
            }
        })
        // pair.first is the dictionary type that was requested. Only "Frequency_of_visits" is tied
        // to a field, so a choice from any other type is not saved anywhere.
        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            if (pair != null) {
                BottomSheetDialogHolder.createDialog(requireContext(), 0, pair.second.map { it.dictValue }) { adapter, _, position ->
                    adapter?.data?.get(position).let { text ->
                        if (text is String) {
                            val viewHolder = when (pair.first) {
                                "Frequency_of_visits" -> {
                                    oftenViewHolder
                                }
                                else -> null
                            }
                            viewHolder?.also {
                                it.setText(com.biz.http.R.id.text2, text)
                                // The entry id goes into the tag, and dictDesc goes into the key,
                                // where the visit-day picker reads it as a count.
                                it.setTag(pair.second[position].id)
                                it.key = pair.second[position].dictDesc
                                // A new frequency may allow fewer days, so any visit days already
                                // chosen are cleared and must be picked again.
                                dayViewHolder?.also {
                                    it.setText(com.biz.http.R.id.text2, "")
                                }
                            }
                        }
                    }
                }
            }
        })
        // Choosing a distributor clears the row's supplier, because the supplier list depends on
        // which customer is chosen.
        mViewModel.customerListLiveData.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            if (list != null) {
                BottomSheetDialogHolder.createDialog(requireContext(), 0, list.map { it.customerName }) { adapter, _, position ->
                    adapter?.data?.get(position).let { name ->
                        if (name is String) {
                            currentEntity?.let {
                                it.customerName = name
                                it.customerId = list[position].id
                                it.customerCode = list[position].customerCode
                                it.supplyId = null
                                it.supplyName = ""
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // Confirm button placed in the layout's fl container; each click runs submit().
        OneTextViewHolder.createView(view.findViewById(R.id.fl))
            .setText("确定")
            .setTextColorRes(R.color.white).also {
                it.itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                it.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                RxUtil.click(it.itemView).subscribe {
                    submit()
                }
            }
        // Any value from this LiveData counts as success: it shows a toast, posts StoreAddEvent
        // and closes the screen.
        mViewModel.addStoreLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加门店成功")
            EventBus.getDefault().post(StoreAddEvent())
            finish()
        })
    }

    /**
     * Shows a plain string list and writes the tapped item into the text of the given holder.
     */
    private fun showBottomSheetDialog(items: List<String>, holder: TextViewHolder?) {
        BottomSheetDialogHolder.createDialog(context!!, 0, items) { adapter, _, position ->
            adapter?.data?.get(position).let { text ->
                if (text is String) {
                    holder?.also {
                        it.setText(com.biz.http.R.id.text2, text)
                    }
                }
            }
        }
    }

    /**
     * Fills the person and position fields from a ChildUserByPositionEntity event in the same way
     * as the single-result case of the position query.
     */
    @Subscribe
    fun onMessageEvent(response: ChildUserByPositionEntity) {
        userViewHolder?.also {
            it.setText(com.biz.http.R.id.text2, response.fullName)
            it.tag = response.userId
            it.key = response.orgId
            it.setVisibility(!TextUtils.isEmpty(response.fullName))
        }
        positionViewHolder?.also {
            it.setText(com.biz.http.R.id.text2, response.positionName)
            it.tag = response.positionId
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first missing one with a toast. The position
     * is checked by its tag (id), while frequency and day are checked by their displayed text.
     */
    private fun submit() {
        val btnPosition = positionViewHolder?.tag as? String
        if (btnPosition.isNullOrEmpty()) {
            ToastUtils.showLong("请选择对接职位")
            return
        }
        val oftenBtn = oftenViewHolder?.text
        if (oftenBtn.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访频次")
            return
        }
        val dayBtn = dayViewHolder?.text
        if (dayBtn.isNullOrEmpty()) {
            ToastUtils.showLong("请选择拜访日")
            return
        }
        val inputText = sequenceInputViewHolder?.inputText
        if (inputText.isNullOrEmpty()) {
            ToastUtils.showLong("请输入拜访顺序")
            return
        }

        //赋值
        (intent.getSerializableExtra("KEY_VALUE") as? HashMap<String, Any>)?.also { map ->
            showProgressView()
            // Collects one map per row; the header values are repeated in every row's map.
            val ainList = arrayListOf<Any>()
            mAdapter?.data?.forEach {
                if (it.customerId.isNullOrEmpty()) {
                    dismissProgressView()
                    ToastUtils.showLong("请选择经销商")
                    // This return leaves submit() itself, not just the forEach lambda. The
                    // progress view is dismissed first, and no request is sent if any row lacks a
                    // customer.
                    return
                }
                if (it.supplyId.isNullOrEmpty()) {
                    dismissProgressView()
                    ToastUtils.showLong("请选择供货商")
                    return
                }
                // The row's supplyId is sent as "supplierCode". Missing text values become empty
                // strings, so no map value is null.
                ainList.add(
                    mapOf(
                        "customerCode" to (it.customerCode ?: ""),
                        "customerId" to (it.customerId ?: ""),
                        "customerName" to (it.customerName ?: ""),
                        "orgId" to (userViewHolder?.key ?: ""),
                        "dockingPeoplePositionId" to (positionViewHolder?.tag as? String ?: ""),
                        "dockingPeoplePositionName" to (positionViewHolder?.text ?: ""),
                        "supplierName" to (it.supplyName ?: ""),
                        "supplierCode" to (it.supplyId ?: ""),
                        "visitDate" to (dayViewHolder?.text ?: ""),
                        "visitSequence" to (sequenceInputViewHolder?.inputText ?: ""),
                        "visitFrequency" to (oftenViewHolder?.text ?: "")
                    )
                )
            }
            // The rows are added under "relationStoreCusList" in the map that came from the
            // intent. If that extra is absent or is not a HashMap, the whole block is skipped and
            // no request is made.
            map.putAll(
                mapOf(
                    "relationStoreCusList" to ainList
                )
            )
            mViewModel.addStore(map)
        }


    }
}
