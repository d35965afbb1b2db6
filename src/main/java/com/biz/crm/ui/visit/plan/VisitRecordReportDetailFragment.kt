/*
 * Shows one client's visit history as a list and lets the user start a new check-in visit for that
 * client. The list comes from queryVisitedInfoDetail in initData and is delivered through
 * visitRecordDetailPage. Tapping a row opens a read-only check screen. The bottom button runs a
 * chain of calls and observers: isTodayVisitDoor, then either isVisit or saveTemporaryVisitNote on
 * the check view model, then a navigation or a toast. Each step shows a progress view and the next
 * observer dismisses it.
 */
package com.biz.crm.ui.visit.plan

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.TodayVisitDoorEntity
import com.biz.crm.entity.VisitRecordDetailEntity
import com.biz.crm.entity.VisitRecordEntity
import com.biz.crm.ext.nonNullString
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.crm.ui.plancheck.PlanCheckMatterFragment
import com.biz.crm.ui.plancheck.PlanCheckMatterNoEditFragment
import com.biz.crm.ui.visit.VisitViewModel
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import java.io.Serializable
import rx.functions.Action1

class VisitRecordReportDetailFragment : BaseLazyListFragment<VisitViewModel>() {
    /**
     * Filled from the hosting intent in initView; its clientId drives both the list query and the
     * button flow, and its address and coordinates are forwarded to the check screen.
     */
    var record: VisitRecordEntity? = null

    var planCheckViewModel: PlanCheckListViewModel? = null

    var currentEntity : TodayVisitDoorEntity? = null

    /**
     * Both view models are set up here, before initView registers observers on them; the check
     * view model is kept in a field because only its LiveData carry the visit-start results.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(VisitViewModel::class.java)
        this.planCheckViewModel =
            registerViewModel(PlanCheckListViewModel::class.java, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_visit_record_detail_layout, container, false)
    }

    override fun initView() {
        setTitle("门店拜访记录表")
        // When the extra is missing, record stays null, the list query is sent a null clientId and
        // the button does nothing.
        record = intent.getParcelableExtra("KEY_INFO") as VisitRecordEntity?

        val storeName = view!!.findViewById<TextView>(R.id.storeName)
        storeName.text = record?.clientName.nonNullString
        val rv = mSuperRefreshManager.recyclerView
        // Each row uses four label/value pairs; only the values come from the
        // VisitRecordDetailEntity.
        mAdapter = CommonAdapter(R.layout.item_line4, object : CommonAdapter.OnItemConvertable<VisitRecordDetailEntity> {
            override fun convert(helper: BaseViewHolder, item: VisitRecordDetailEntity) {
                helper.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "拜访类型")
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.planType)
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "拜访日期")
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_right, item.visitDate)
                    .setText(R.id.text_line_3_left, "拜访人")
                    .setText(R.id.text_line_3_right, item.realName)
                    .setText(R.id.text_line_4_left, "拜访客户")
                    .setText(R.id.text_line_4_right, item.clientName)
                    RxUtil.click(helper.itemView).subscribe(object : Action1<Any> {
                        override fun call(t: Any?) {
                            // Only rows whose clientType is "02" react to a tap; taps on any other
                            // type are ignored.
                            if (item.clientType == "02") {
                                val builder = IntentBuilder.Builder()
                                // Hands the row's own check id, store and coordinates to the
                                // read-only screen, so it shows that past visit rather than
                                // starting a new one.
                                builder.putExtra("checkId", item.id)
                                    .putExtra("storeId", item.custId)
                                    .putExtra("checkDate", item.visitDate)
                                    .putExtra("clientName", item.custName)
                                    .putExtra("clientCode", item.custCode)
                                    .putExtra("clientId", item.clientId)
                                    .putExtra("custAddr", item.custAddr)
                                    .putExtra("longitude", item.longitude)
                                    .putExtra("latitude", item.latitude)
                                    .putExtra("disNumStr", item.disNum)
                                    .putExtra("flagStoreTag", item.flagStoreTag as Serializable?)
                                    .putExtra("brewTag", item.brewTag as Serializable?)
                                    .startParentActivity(requireActivity(), PlanCheckMatterNoEditFragment::class.java)
                            }
                        }
                    })
            }
        })
        rv.adapter = mAdapter

        mSuperRefreshManager.addDefaultItemDecoration()
        // Starts a list refresh right after the adapter and decoration are in place, so the first
        // page has somewhere to render.
        mSuperRefreshManager.autoRefresh()

        // Also hides the progress view that initData shows before the first query.
        mViewModel.visitRecordDetailPage.observe(this, Observer {
            handlePageData(it)
            dismissProgressView()
        })

        view!!.findViewById<TextView>(R.id.button).onClick {
            // The progress view shown here is dismissed by the mTodayVisitDoor observer whatever
            // the result.
            if (record != null) {
                showProgressView()
                mViewModel.isTodayVisitDoor(record?.clientId) //是否在今天的拜访路线有过
            }
        }

        // Picks the next call from planType. For "02" the client is on today's route, so isVisit
        // is called and its answer arrives in isVisitData. For "01" a temporary visit note is
        // saved and its answer arrives in saveTemporaryVisitNoteLiveData. Any other value,
        // including null, ends the flow here.
        mViewModel.mTodayVisitDoor.observe(this, Observer {
            dismissProgressView()
            if (it?.planType.nonNullString == "02") { //拜访路线的门店
                planCheckViewModel?.isVisit(it!!)
            } else if (it?.planType.nonNullString == "01") {
                //临时拜访
                currentEntity = it
                // Sends the client's id, name and code along with the fixed codes "02" and "01".
                planCheckViewModel?.saveTemporaryVisitNote(it?.clientId,
                    it?.clientName,
                    "02",
                    it?.clientCode,
                    "01")
            }
        })

        // The Pair holds the saved visit in first, or an error message in second; a saved visit
        // takes priority and opens the editable check screen.
        planCheckViewModel?.saveTemporaryVisitNoteLiveData?.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                // Passes the check id returned by the save, not the id of any past record, so the
                // new visit is edited.
                if (it.first != null) {
                    IntentBuilder.Builder()
                        .putExtra("checkId", it.first?.id)
                        .putExtra("storeId", it.first?.custId)
                        .putExtra("checkDate", it.first?.visitDate)
                        .putExtra("clientName", it.first?.custName)
                        .putExtra("clientCode", it.first?.custCode)
                        .putExtra("clientId", it.first?.clientId)
                        .putExtra("custAddr", record?.address ?: "")
                        .putExtra("longitude", record?.lng ?: "")
                        .putExtra("latitude", record?.lat ?: "")
                        .putExtra("longitude", it.first?.longitude ?: record?.lng ?: "")
                        .putExtra("latitude", it.first?.latitude ?: record?.lat ?: "")
                        .putExtra("disNumStr", it.first?.disNumStr)
                        .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE"))
                        .putExtra("funX", "门店拜访记录表")
                        .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                } else if (it.second != null) {
                    ToastUtils.showLong(it.second)
                }
            }
        })

        // The Boolean in first allows the visit to start. When it is true but second is null,
        // nothing happens. When it is false, a toast tells the user that another store visit is
        // still in progress and must be closed first.
        planCheckViewModel?.isVisitData?.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                if (it.first) {
                    // Each missing field is sent as an empty string rather than null.
                    it.second?.let { data ->
                        IntentBuilder.Builder()
                            .putExtra("checkId", data?.visitId ?: "")
                            .putExtra("storeId", data?.clientId ?: "")
                            .putExtra("checkDate", data?.visitDate ?: "")
                            .putExtra("clientName", data?.clientName ?: "")
                            .putExtra("clientCode", data?.clientCode ?: "")
                            .putExtra("clientId", data?.clientId ?: "")
                            .putExtra("custAddr", record?.address ?: "")
                            .putExtra("longitude", record?.lng ?: "")
                            .putExtra("latitude", record?.lat ?: "")
                            .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE"))
                            .putExtra("funX", "门店拜访记录表")
                            .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                    }
                } else {
                    ToastUtils.showLong("已存在拜访中的门店，请先完成离店才能进行下一次拜访")
                }
            }
        })
    }

    /**
     * Left empty because loading happens in initData instead.
     */
    override fun lazyLoad() {
    }

    override fun initData() {
        super.initData()
        // Dismissed by the visitRecordDetailPage observer once the page arrives.
        showProgressView()
        mViewModel.queryVisitedInfoDetail(record?.clientId)
    }
}
