/*
 * Shows a paged list of place orders that can be filtered by store name and by a start and end
 * date. initView registers the LiveData observers through handleData, then initPage builds the
 * client and date headers and the list adapter, and starts the first load with autoRefresh. Every
 * filter change goes through mSuperRefreshManager.autoRefresh, and initData sends currentPage
 * together with the current storeName, startTime and endTime. A store name passed in the intent
 * fixes the filter and hides some actions. Otherwise the name comes from a SelectStoreEvent raised
 * by ClientListFragment.
 */
package com.biz.crm.ui.placeorder

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.MenuUrlConfig
import com.biz.crm.config.from_place_order_list
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.PlaceOrderParams
import com.biz.crm.event.RefreshEvent
import com.biz.crm.event.SelectStoreEvent
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.crm.viewholder.TextTimeViewHolder
import com.biz.crm.viewholder.TwoTextViewHolder2
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1
import java.util.Calendar

class PlaceOrderListFragment : BaseLazyListFragment<PlaceOrderViewModel>() {

    /**
     * Null or empty means no store filter. It is set from the intent extra KEY_NAME or from
     * selectEvent, and it is sent as "" when null.
     */
    private var storeName: String? = null

    private var mClientHolder: TwoTextViewHolder2? = null

    /**
     * startTime and endTime hold dates as "yyyy-MM-dd", or "" when unset. isImpact is true only
     * when the screen was opened with a store name, and it hides the reorder button on every row.
     */
    var mTimeHolder: TextTimeViewHolder? = null
    var startTime = ""
    var endTime = ""
    var isImpact = false
    /**
     * Holds the most recently built picker; each call to showTimeDialog replaces it.
     */
    private var pvTime: TimePickerView? = null

    /**
     * Left empty; the first load is started by autoRefresh at the end of initPage.
     */
    override fun lazyLoad() {
    }
    //用于选中日期
    private val selectedDate = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_place_order_list, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach so mViewModel exists before initView observes its LiveData.
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        // Opens the add screen with no KEY_ID, unlike the edit and reorder buttons in the rows.
        IntentBuilder.Builder().startParentActivity(baseActivity, AddPlaceOrderFragment::class.java)
    }

    override fun initView() {
        setTitle("业代订单列表")
        // Observers are registered before initPage, so the autoRefresh inside initPage finds them
        // already in place.
        handleData()
        initPage()
        storeName = intent.getStringExtra("KEY_NAME")
        if (!TextUtils.isEmpty(storeName)) {
            isImpact = true
            // With a fixed store, the client field shows the name and loses its drawable, and its
            // click listener does nothing because isImpact is true.
            mClientHolder?.mText2?.text = storeName
            mClientHolder?.mText2?.setCompoundDrawables(null, null, null, null)
        } else {
            setToolbarRightImageRes(R.drawable.vector_add_black_24dp)
        }
        mViewModel.placeOrderListLiveData.removeObservers(this)
        mViewModel.placeOrderListLiveData.observe(this, Observer {
            dismissProgressView()
            handlePageData(it)
        })
    }

    private fun initPage() {
        // Tags the picker with "place_order_list" so that selectEvent handles only selections made
        // from this screen.
        mClientHolder = TwoTextViewHolder2.createView(view!!.findViewById<LinearLayout>(R.id.layout1), R.string.text_client_name, "", View.OnClickListener {
            if (!isImpact) {
                IntentBuilder.Builder().putExtra("KEY_TYPE", from_place_order_list).startParentActivity(baseActivity, ClientListFragment::class.java)
            }
        }).setHint(R.id.text2, "请选择")

        mTimeHolder = TextTimeViewHolder.createStrokeView(
            view!!.findViewById<LinearLayout>(R.id.layout1), R.string.text_place_order_date,
            R.string.text_start_date, R.string.text_end_date, View.OnClickListener {
                // showTimeDialog has already written startTime before this callback runs. If the
                // start now lies after an existing end, both dates and both fields are cleared.
                showTimeDialog(1, Action1 {
                    if (validateTime()) {
                        mTimeHolder?.setText(R.id.text2, it)
                        searchByTime()
                    } else {
                        startTime = ""
                        mTimeHolder?.setText(R.id.text2, "")
                        endTime = ""
                        mTimeHolder?.setText(R.id.text4, "")
                    }
                })

            }, View.OnClickListener {
                // An end date can only be picked once a start date is shown.
                if (TextUtils.isEmpty(mTimeHolder?.getText(R.id.text2))) {
                    ToastUtils.showLong("请先选择开始日期")
                    return@OnClickListener
                }
                showTimeDialog(2, Action1 {
                    if (validateTime()) {
                        mTimeHolder?.setText(R.id.text4, it)
                        searchByTime()
                    } else {
                        // An invalid end clears only the end date, so the start date stays set.
                        endTime = ""
                        mTimeHolder?.setText(R.id.text4, "")
                    }
                })
            })

        val adapter = CommonAdapter<PlaceOrderEntity>(R.layout.item_place_order, object : CommonAdapter.OnItemConvertable<PlaceOrderEntity> {
            override fun convert(holder: BaseViewHolder, item: PlaceOrderEntity) {
                // Null fields show as "". Null box counts show as "-", so a null boxNum displays
                // "- 箱".
                holder.setText(R.id.text_line_1_left, item.orderCode ?: "")
                    .setText(R.id.text_line_1_right, item.statusName ?: "")
                    .setTextColor(R.id.text_line_1_right, resources.getColor(item.statusColor))
                    .setText(R.id.text_line_2_left, "门店名称")
                    .setText(R.id.text_line_2_right, item.storeName ?: "")
                    .setText(R.id.text_line_3_left, "下单时间")
                    .setText(R.id.text_line_3_right, item.createTime ?: "")
                    .setText(R.id.text_line_4_left, "供货商")
                    .setText(R.id.text_line_4_right, item.supplierName ?: "")
                    .setText(R.id.text_line_5_left, "订单总数量")
                    .setText(R.id.text_line_5_right, "${item.boxNum ?: "-"} 箱")
                    .setText(R.id.text_line_6_left, "经销商发货总数量")
                    .setText(R.id.text_line_6_right, "${item.deliveryBoxNum ?: "-"} 箱")
                    .setText(R.id.text_line_7_left, "门店收货总数量")
                    .setText(R.id.text_line_7_right, "${item.receiveBoxNum ?: "-"} 箱")
                // Tapping a row opens the detail screen with the order id and order code.
                RxUtil.click(holder.itemView).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID", item.id)
                        .putExtra("KEY_KEY", item.orderCode)
                        .startParentActivity(requireActivity(), PlaceOrderDetailFragment::class.java)
                }

                val updateView: TextView = holder.getView(R.id.tv_update)
                val bottomLine: View = holder.getView(R.id.line)
                // Editing is offered only for status "100" on the day the order was created,
                // meaning createDay must equal TimeUtil.getCurrentDate().
                if (item.status == "100" && TimeUtil.getCurrentDate() == item.createDay) {
                    updateView.visibility = View.VISIBLE
                } else {
                    updateView.visibility = View.GONE
                }
                bottomLine.visibility = View.VISIBLE
                // KEY_TYPE 2 opens the add screen for editing, and KEY_TYPE 3 opens it for placing
                // the same order again.
                RxUtil.click(updateView).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID", item.id)
                        .putExtra("KEY_TYPE", 2).startParentActivity(baseActivity, AddPlaceOrderFragment::class.java)
                }

                //再次下单
                var againOrderView: TextView = holder.getView(R.id.tv_order_again)
                // Reordering is hidden for a fixed-store list but shown on every row otherwise.
                againOrderView.visibility = if (isImpact) View.GONE else View.VISIBLE
                RxUtil.click(againOrderView).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID", item.id)
                        .putExtra("KEY_TYPE", 3).startParentActivity(baseActivity, AddPlaceOrderFragment::class.java)
                }

                //订单关闭
                var closeView: TextView = holder.getView(R.id.tv_close)
                if (item.status == "100" && TimeUtil.getCurrentDate() == item.createDay) {
                    closeView.visibility = View.VISIBLE
                    // Uses the same condition as the edit button. On confirm, a progress view is
                    // shown and closePlaceOrder is called with the order code, or "" when it is
                    // null.
                    RxUtil.click(closeView).subscribe {
                        DialogUtil.createTipDialog(baseActivity, "关闭提示", "确定关闭当前订单？", "确定", "取消", {
                            showProgressView()
                            mViewModel.closePlaceOrder(item.orderCode ?: "")
                        }, { })
                    }
                } else {
                    closeView.visibility = View.GONE
                }
            }
        })
        // Attaches the adapter, adds 4dp spacing between rows, starts the first load, and hands
        // the adapter to the base class as mAdapter.
        mSuperRefreshManager.getRecyclerView().adapter = adapter
        mSuperRefreshManager.addItemDecoration(SpaceItemDecoration(Utils.dip2px(requireContext(), 4f)))
        mSuperRefreshManager.autoRefresh()
        mAdapter = adapter
    }

    private fun handleData() {
        mViewModel.placeOrderListLiveData.observe(this, Observer {
            dismissProgressView()
            handlePageData(it)
        })
        // On success, a toast is shown and the list reloads. Any other result only hides the
        // progress view.
        mViewModel.closePlaceOrderLiveData.observe(this, Observer {
            dismissProgressView()
            if (it == true) {
                ToastUtils.showShort("订单关闭成功")
                mSuperRefreshManager.autoRefresh()
            }
        })
    }


    /**
     * Requests 20 rows for currentPage. The filters are wrapped in PlaceOrderParams, with an unset
     * date sent as "".
     */
    override fun initData() {
        mViewModel.queryPlaceOrderList(
            mutableMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "functionUrl" to MenuUrlConfig.MENDIANCHONGJI.menuUrl,
                "param" to PlaceOrderParams(startDate = startTime, endDate = endTime, storeName = storeName ?: "")
            )
        )
    }

    @Subscribe
    fun selectEvent(e: SelectStoreEvent) {
        // Events from other screens are ignored. A selection here changes storeName and reloads,
        // but isImpact stays false.
        if (e.from == from_place_order_list) {
            storeName = e.client.name
            mClientHolder?.mText2?.text = storeName

            mSuperRefreshManager.autoRefresh()
        }
    }

    @Subscribe
    fun refreshEvent(e: RefreshEvent) {
        // Any RefreshEvent reloads the list from the first refresh state, whatever sent it.
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * Reloads only when both dates are set, so picking just a start date does not change the list.
     */
    fun searchByTime() {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            mSuperRefreshManager.autoRefresh()
        }
    }

    /**
     * type 1 sets startTime and any other value sets endTime. The range runs from 1 January 2010
     * to 31 December 2100, because Calendar months start at 0. Only year, month and day columns
     * are shown.
     */
    fun showTimeDialog(type: Int, callback: Action1<String>) {
        //时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        //设置日期启始时间
        startDate.set(2010, 0, 1);
        //设置日期结束时间
        endDate.set(2100, 11, 31);

        // Writes the field before calling the callback, because the callback's validateTime reads
        // startTime and endTime. selectedDate is shared by both pickers, so each picker opens at
        // the last date picked in either one.
        val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            selectedDate.timeInMillis = date.time
            if (type == 1) {
                startTime = TimeUtil.format(date.time, "yyyy-MM-dd")
                callback.call(startTime)
            } else {
                endTime = TimeUtil.format(date.time, "yyyy-MM-dd")
                callback.call(endTime)
            }
        })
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
            .isCenterLabel(false)
            .isDialog(false)
            .build()

        // The picker is shown at once; outside taps do not dismiss it.
        this.pvTime = pvTime
        pvTime?.show()
    }

    /**
     * An empty endTime always passes. When both dates are set, both are parsed and compared. Equal
     * dates pass, but a start one day after the end shows a toast and returns false.
     */
    fun validateTime(): Boolean {
        if (TextUtils.isEmpty(endTime)) {
            return true
        } else if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return false
        } else if (TimeUtil.parse(startTime, "yyyy-MM-dd") > TimeUtil.parse(endTime, "yyyy-MM-dd")) {
            ToastUtils.showLong("开始日期不能小于结束日期")
            return false
        }
        return true
    }
}
