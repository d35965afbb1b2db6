/*
 * Shows a paged, searchable list of stores for one impact id, centred on the device's location and
 * a chosen city. The flow starts in refreshLocation: a location fix stores the coordinates and
 * city, then triggers a refresh. The pull-to-refresh and load-more listeners call searchData,
 * which asks the view model for one page of stores and for the month and day counts. The observers
 * render each reply and advance mPage. Tapping a store either opens ImpactStoreFragment at once or
 * first waits on the isVisit check.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.baidu.location.BDLocation
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ImpactStoreListEntity
import com.biz.crm.entity.ImpactStoreReq
import com.biz.crm.event.ChoseAddrassEvent
import com.biz.crm.ui.sotrecheck.ChoseCityCheckMatterFragment
import com.biz.crm.ui.storemanage.DaipandianmendianFragment
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_impact_store_list.*
import org.greenrobot.eventbus.Subscribe

class ImpactStoreListFragment : BaseLiveDataFragment<StoreImpactViewModel>() {
    private var mLocation:BDLocation?=null
    /**
     * Read once, on first use, from the host intent; -1 when the extra is absent. It is passed as
     * KEY_ID to every screen opened from here.
     */
    private val mImpactId: Int by lazy {
        intent.getIntExtra("KEY_ID", -1)
    }

    /**
     * Next page to request. A refresh resets it to 1, and each list reply raises it by one, so
     * load-more asks for the page after the last one received.
     */
    private var mPage = 1
    /**
     * Sent as the city filter. It is set by the location fix and replaced by a picked city, while
     * mLocation keeps the device coordinates.
     */
    private var mChooseCity = ""
    private var mClickPos = -1// 选中的下标
    private lateinit var mAdapter: CommonAdapter<ImpactStoreListEntity>
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_impact_store_list, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreImpactViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are registered before the adapter exists; that is fine because their
        // callbacks only run after this method returns. refreshLocation runs last because its
        // autoRefresh needs the listeners and adapter already in place.
        initView()
        initObserver()
        initAdapter()
        refreshLocation()
    }

    private fun initView() {
        setTitle("门店冲击列表")
        setToolbarRightText("临时门店添加")
        refreshLayout.setOnRefreshListener {
            mPage = 1
            searchData()
        }
        refreshLayout.setOnLoadMoreListener {
            searchData()
        }
        // Returning false lets the keyboard's own handling of the action go on after the refresh
        // starts.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshLayout.autoRefresh()
            }
            return@setOnEditorActionListener false
        }
        tv_location.setOnClickListener {
            IntentBuilder.Builder()
                    .putExtra("province", LocationCache.getInstance().tempProvinceName)
                    .putExtra("city", LocationCache.getInstance().tempCityName)
                    .putExtra("title", "门店冲击")
                    .startParentActivity(activity, ChoseCityCheckMatterFragment::class.java)
        }
        tv_history.setOnClickListener {
            IntentBuilder.Builder().startParentActivity(requireActivity(),ImpactStoreHistoryFragment::class.java)
        }
    }

    private fun refreshLocation() {
        QueryLocUtil.getInstance(activity).queryLoc {
            //根据当前的位置去请求数据列表
            Log.e("定位测试", "定位到了啊")
            // A null fix leaves mLocation unset, so searchData sends no list request until a later
            // fix arrives.
            if (it == null) {
                ToastUtils.showLong("未获取到定位信息，请刷新重试")
            }else{
                mLocation=it
                mChooseCity=it.city
                tv_location.text=it.city
                refreshLayout.autoRefresh()
            }
        }
    }

    private fun searchData() {
        // With no location yet, the store request is skipped and the location is queried again,
        // but the count request below still goes out.
        mLocation?.let {
            mViewModel.getImpactStoreList(ImpactStoreReq(
                    mChooseCity, et_search.text.toString().trim(), it.latitude.toString(), it.longitude.toString(), mImpactId ),mPage)
        }
        if (mLocation == null) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLocation()
        }

        mViewModel.getImpactCount()
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(R.layout.item_impact_store, CommonAdapter.OnItemConvertable<ImpactStoreListEntity> { holder, item ->
            holder.setText(R.id.tv_store_name, item.name)
            holder.setText(R.id.tv_store_address, item.address)
            holder.setText(R.id.tv_store_distance, Utils.getDistance1(item.distance))
            holder.setText(R.id.tv_store_channel, item.channelName)
            holder.setText(R.id.tv_store_status, item.impactStatusText)
            holder.setText(R.id.tv_store_type, item.terminalTypeTag)
            // Any tag containing that literal text gets the green background; every other tag,
            // including an empty one, gets the primary background.
            if (item.terminalTypeTag.contains("正式", false)){
                holder.setBackgroundRes(R.id.tv_store_type,R.drawable.shape_corner4_green_bg)
            }else{
                holder.setBackgroundRes(R.id.tv_store_type,R.drawable.shape_corner4_primary_bg)
            }
        })
        recyclerView.addItemDecoration(SpaceItemDecoration(Utils.dip2px(requireContext(), 8f)))
        recyclerView.adapter = mAdapter
        // mClickPos is saved because the isVisit reply arrives later, in the observer, without the
        // position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mClickPos = position
            val item = mAdapter.getItem(position)
            item?.let {
                // Status 1 opens the detail screen directly; any other status must first pass the
                // isVisit check.
                if (it.impactStatus == 1) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", mImpactId)
                            .putExtra("KEY_CODE", item.code)
                            .putExtra("KEY_TYPE", item.impactStatus)
                            .putExtra("KEY_NAME", item.name)
                            .putExtra("KEY_PARAMS1", item.terminalType)
                            .startParentActivity(requireActivity(), ImpactStoreFragment::class.java)
                } else {
                    showProgressView()
                    mViewModel.isVisit()
                }
            }
        }
        //判断状态
        mViewModel.isVisitLiveData.observe(this, Observer {
            dismissProgressView()
            // Only a true reply navigates; false or null just closes the progress view. The item
            // is looked up again by the saved position.
            if (it==true){
                val item = mAdapter.getItem(mClickPos)
                item?.let {
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", mImpactId)
                            .putExtra("KEY_CODE", item.code)
                            .putExtra("KEY_TYPE", item.impactStatus)
                            .putExtra("KEY_NAME", item.name)
                            .putExtra("KEY_PARAMS1", item.terminalType)
                            .startParentActivity(requireActivity(), ImpactStoreFragment::class.java)
                }
            }
        })
    }

    private fun initObserver() {
        mViewModel.impactCountLiveData.observe(this, Observer {
            it?.let {
                tv_month_impact.text = it.monCount.toString()
                tv_day_impact.text =it.dayCount.toString()
            }
        })
        mViewModel.impactStoreListLiveData.observe(this, Observer {
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            it?.let {
                // Page 1 replaces the list. For example, a refresh sets mPage to 1 and this reply
                // replaces the data; mPage becomes 2, and if hasNextPage is true, the next
                // load-more requests page 2, which is appended.
                if (mPage == 1) {
                    mAdapter.setNewData(it.list)
                } else {
                    mAdapter.addData(it.list)
                }
                mPage++
                refreshLayout.setEnableLoadMore(it.hasNextPage)
            }
        })
        //刷新事件
        LiveEventBus.get("ImpactRefresh")
                .observe(this, Observer<Boolean> {
                    // Any post on this key reloads from page 1; the Boolean payload is ignored.
                    refreshLayout.autoRefresh()
                })
    }

    /**
     * The event carries the picked city. Only the city filter changes; the coordinates used for
     * distance stay those of the last fix.
     */
    @Subscribe
    fun onMessageEvent(event: ChoseAddrassEvent) {
        mChooseCity=event.cityName
        tv_location.text=mChooseCity
        refreshLayout.autoRefresh()
    }

    /**
     * Opens the add-temporary-store flow; this list is not refreshed here.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        //临时门店添加操作,跳转临时门店添加列表，待盘点门店
        IntentBuilder.Builder()
                .startParentActivity(baseActivity, DaipandianmendianFragment::class.java)
    }
}
