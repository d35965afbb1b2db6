/*
 * Drives one store-impact visit screen. It reads the visit id, terminal code, terminal name,
 * terminal type and a status number from the launching intent, then asks StoreImpactViewModel for
 * the step states and whether companions have been added. Each step's completion flag is copied
 * into its row view's tag, and the click handlers read those tags to decide whether to open a
 * photo or order screen or to show a toast. The ImpactRefresh and PersonRefresh broadcasts and
 * RefreshEvent re-run the view model queries. Leaving the store posts ImpactRefresh and closes the
 * screen.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.entity.ImpactStateEntity
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.event.RefreshEvent
import com.biz.crm.ui.placeorder.AddPlaceOrderVisitFragment
import com.biz.crm.ui.placeorder.PlaceOrderListFragment
import com.biz.crm.ui.storeimpact.photo.PhotoStoreAfterFragment
import com.biz.crm.ui.storeimpact.photo.PhotoStoreBeforeFragment
import com.biz.crm.ui.storeimpact.photo.PhotoStoreHeadFragment
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_impact_store.*

import org.greenrobot.eventbus.Subscribe

/**
 * 门店冲击
 *
 */
class ImpactStoreFragment : BaseLiveDataFragment<StoreImpactViewModel>() {

    /**
     * Status 2 puts the screen in view mode: unfinished steps only show a toast and the leave
     * button is hidden. A value of 1 or less allows editing, and the value defaults to 0 when it
     * is absent.
     */
    private val mImpactStatus by lazy { intent.getIntExtra("KEY_TYPE", 0) }

    /**
     * Defaults to -1 when absent and is passed unchanged to every query and sub-screen.
     */
    private val mImpactId by lazy { intent.getIntExtra("KEY_ID", -1) }

    private val terminalCode by lazy { intent.getStringExtra("KEY_CODE") }

    private val terminalName by lazy { intent.getStringExtra("KEY_NAME") }

    /**
     * Defaults to 1, and a value of 0 blocks starting a new order.
     */
    private val terminalType by lazy { intent.getIntExtra("KEY_PARAMS1", 1) }

    /**
     * Stays null until the first state result arrives, and initView skips the row update while it
     * is null.
     */
    private var statusList: List<ImpactStateEntity>? = null

    /**
     * Follows the latest companion query result. While it is false and
     * the status is not 2, the store-entry photo cannot be opened.
     */
    private var hasAddPerson = false   //是否添加同行人员

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_impact_store, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done in onAttach so that mViewModel exists before onViewCreated registers the observers.
        initViewModel(StoreImpactViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This first call only sets the title and the leave button, because statusList is still
        // null. Observers are registered before initData so that its results are handled.
        initView()
        initObserver()
        initData()
    }

    private fun initObserver() {
        // Stores the list and re-runs initView so the row texts and tags follow it. A null result
        // only hides the progress view.
        mViewModel.impactStateLiveData.observe(this, Observer {
            dismissProgressView()
            it?.let {
                statusList = it
                initView()
            }
        })

        // The toolbar text switches between the modify and add labels, and hasAddPerson follows the
        // same result.
        mViewModel.hasImpactPersonLiveData.observe(this, Observer {
            dismissProgressView()
            if (it == true) {
                hasAddPerson = true
                setToolbarRightText("同行人员修改")
            } else {
                hasAddPerson = false
                setToolbarRightText("同行人员添加")
            }
        })

        // ImpactRefresh is posted before finish so that other observers of that channel reload.
        mViewModel.impactOutStoreLiveData.observe(this, Observer {
            dismissProgressView()
            LiveEventBus.get("ImpactRefresh").post(true)
            finish()
        })

        //进店拍照
        tv_in_store_status.setOnClickListener {
            // In view mode the entry photo can always be opened; in edit mode a companion must be
            // added first. KEY_TAG passes true only when the entry step is finished.
            if (mImpactStatus == 2 || hasAddPerson) {
                IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", mImpactStatus != 2)
                    .putExtra("KEY_TAG", tv_in_store_status.tag == true)
                    .putExtra("KEY_ID", mImpactId)
                    .putExtra("KEY_NAME", terminalName)
                    .putExtra("KEY_CODE", terminalCode)
                    .putExtra("KEY_TYPE", terminalType)
                    .startParentActivity(requireActivity(), PhotoStoreHeadFragment::class.java)

            } else {
                ToastUtils.showLong("请先添加同行人员")
            }
        }

        //陈列前照片
        tv_before_status.setOnClickListener {
            // This check uses tag == false, so a row whose tag was never set passes it in view
            // mode and goes on to the entry-photo check.
            if (mImpactStatus == 2 && tv_before_status.tag == false) {
                ToastUtils.showLong("未完成的步骤，无可查看内容")
            } else if (tv_in_store_status.tag != true) {
                ToastUtils.showLong("请先完成进店拍照")
            } else {
                IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", mImpactStatus != 2)
                    .putExtra("KEY_TAG", tv_before_status.tag == true)
                    .putExtra("KEY_ID", mImpactId)
                    .putExtra("KEY_NAME", terminalName)
                    .putExtra("KEY_CODE", terminalCode)
                    .startParentActivity(requireActivity(), PhotoStoreBeforeFragment::class.java)
            }
        }

        //陈列后照片
        tv_after_status.setOnClickListener {
            // Uses the same gating as the before-photo row. For example, with status 2, the after
            // flag true and the entry flag true, the screen opens.
            if (mImpactStatus == 2 && tv_after_status.tag == false) {
                ToastUtils.showLong("未完成的步骤，无可查看内容")
            } else if (tv_in_store_status.tag != true) {
                ToastUtils.showLong("请先完成进店拍照")
            } else {
                IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", mImpactStatus != 2)
                    .putExtra("KEY_TAG", tv_after_status.tag == true)
                    .putExtra("KEY_ID", mImpactId)
                    .putExtra("KEY_CODE", terminalCode)
                    .startParentActivity(requireActivity(), PhotoStoreAfterFragment::class.java)
            }
        }

        //订单
        tv_order_status.setOnClickListener {
            // A finished order opens the order list in either mode. Otherwise, a new order needs a
            // non-zero terminal type and a finished entry step.
            if (mImpactStatus == 2 && tv_order_status.tag == false) {
                ToastUtils.showLong("未完成的步骤，无可查看内容")
            } else if (tv_order_status.tag == true) {
                IntentBuilder.Builder()
                    .putExtra("KEY_NAME", terminalName)
                    .startParentActivity(baseActivity, PlaceOrderListFragment::class.java)
            } else {
                if (terminalType == 0) {
                    error("临时门店无法下单，请先转为正式门店")
                } else if (tv_in_store_status.tag != true) {
                    ToastUtils.showLong("请先完成进店拍照")
                } else {
                    // Both code fields and both name fields get the terminal values, and the
                    // entity is sent as JSON under KEY_INFO.
                    val placeOrderInfo = PlaceOrderEntity().apply {
                        code = terminalCode
                        storeCode = terminalCode
                        name = terminalName
                        storeName = terminalName
                    }
                    IntentBuilder.Builder()
                        .putExtra("KEY_INFO", GsonUtil.toJson(placeOrderInfo))
                        .startParentActivity(requireActivity(), AddPlaceOrderVisitFragment::class.java)
                }
            }
        }

        //离店按钮
        tv_out_store.setOnClickListener {
            // Leaving requires a finished entry step. The impactOutStoreLiveData observer then
            // closes the screen.
            if (tv_in_store_status.tag != true) {
                ToastUtils.showLong("请先完成进店拍照")
            } else {
                //门店离店操作
                showProgressView()
                mViewModel.impactOutStore(mImpactId, terminalCode)
            }
        }

        // Reloads the step states whenever anything posts ImpactRefresh, including this screen's
        // own leave flow.
        LiveEventBus.get("ImpactRefresh").observe(this, Observer {
            showProgressView()
            mViewModel.getImpactState(mImpactId, terminalCode)
        })

        // Checks the companions again after the person list changes, which updates hasAddPerson
        // and the toolbar text.
        LiveEventBus.get("PersonRefresh").observe(this, Observer {
            showProgressView()
            mViewModel.hasImpactPerson(mImpactId)
        })
    }

    /**
     * Does the same reload as ImpactRefresh, triggered when EventBus delivers a RefreshEvent.
     */
    @Subscribe
    fun refreshEvent(e: RefreshEvent) {
        showProgressView()
        mViewModel.getImpactState(mImpactId, terminalCode)
    }

    private fun initData() {
        // The companion check runs only in edit mode. In view mode hasAddPerson stays false, which
        // the entry click allows for because it accepts status 2.
        if (mImpactStatus <= 1) {
            //判断是否添加了同行人员
            showProgressView()
            mViewModel.hasImpactPerson(mImpactId)
        }

        //冲击状态
        mViewModel.getImpactState(mImpactId, terminalCode)
    }

    private fun initView() {
        //工具栏
        setTitle(if (mImpactStatus <= 1) "门店冲击" else "门店冲击详情")

        //冲击状态变更
        statusList?.let {
            // Rows whose code is missing from the list keep their previous text and tag. If a code
            // appears twice, the later item overwrites the earlier one.
            it.forEach { item ->
                when (item.code) {
                    "MTZ" -> { //门店照
                        tv_in_store_status.text = if (item.isfinish) "已完成" else "未完成"
                        tv_in_store_status.tag = item.isfinish
                    }
                    "ZGQ" -> { //陈列前照片
                        tv_before_status.text = if (item.isfinish) "已完成" else "未完成"
                        tv_before_status.tag = item.isfinish
                    }
                    "ZGH" -> {  //陈列后照片
                        tv_after_status.text = if (item.isfinish) "已完成" else "未完成"
                        tv_after_status.tag = item.isfinish
                    }
                    "YDDD" -> {
                        tv_order_status.text = if (item.isfinish) "已完成" else "未完成"
                        tv_order_status.tag = item.isfinish
                    }
                }
            }
        }

        //离店按钮
        tv_out_store.visibility = if (mImpactStatus <= 1) View.VISIBLE else View.GONE
    }

    /**
     * Opens the companion list for this visit, passing the id under the key impactId.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder.Builder()
            .putExtra("impactId", mImpactId)
            .startParentActivity(requireActivity(), ImpactPersonListFragment::class.java)
    }
}
