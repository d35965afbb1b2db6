/*
 * Shows a pageable list of store records filtered by province or city, area and town picks, and a
 * throttled name search, with pages loaded through DaipandianViewModel. The fields and
 * LocationCache's temp province and city hold the filter state, and search() packs that state into
 * its query map. A refresh starts when the view is built, on the first location fix, after an
 * address is chosen and after a store is added. Only rows with status "1" can be deleted, and the
 * tapped row's position is kept until the delete result arrives.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import com.baidu.location.BDLocation
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DaipandianListModle
import com.biz.crm.event.ChoseAddrassEvent
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.sotrecheck.ChoseCityCheckMatterFragment
import com.biz.crm.ui.sotrecheck.ChosenRegions
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1
import java.util.concurrent.TimeUnit

/*
* 未建档门店列表
* */
class DaipandianmendianFragment : BaseLazySearchFilterListFragment<DaipandianViewModel>() {

    /**
     * Left empty because initView starts loading itself with autoRefresh.
     */
    override fun lazyLoad() {

    }

    var mCommonViewModel: CommonViewModel? = null
    var subchannelCode: String? = ""
    /**
     * Set by the location callback; the address picker opens only after this is non-null.
     */
    var mBDLocation: BDLocation? = null
    /**
     * Guards the location callback so it triggers only one refresh, even if queryLoc reports more
     * than once.
     */
    var isFirst = false
    /**
     * Names from the last ChoseAddrassEvent, sent as lists in the query map.
     */
    var ares: ArrayList<String> = arrayListOf()
    var towns: ArrayList<String> = arrayListOf()
    var searchName: String? = ""
    /**
     * Adapter position of the row whose delete is pending, read when deleteLiveData emits.
     */
    var chosePosition = -1
    /**
     * View models are created here so they exist before initView observes them.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DaipandianViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity, StoreAddPandianFragment::class.java)
    }

    /*
     * 选择地址后
     * */
    @Subscribe
    fun onMessageEvent(event: ChoseAddrassEvent?) {
        // The label shows the city name, or the province name when the city name is empty.
        if (TextUtils.isEmpty(event?.cityName))
            tvFilterNextLeft.setText(event?.provinceName)
        else
            tvFilterNextLeft.setText(event?.cityName)
        // Both lists are cleared first, so a new pick replaces the old one, and a null list leaves
        // its list empty.
        ares.clear()
        towns.clear()
        event?.areaNames?.let {
            ares.addAll(it)
        }
        event?.townNames?.let {
            towns.addAll(it)
        }

        // The cache is written before autoRefresh so that search() reads the new values; a null
        // city is stored as "".
        LocationCache.getInstance().tempProvinceName = event?.provinceName
        LocationCache.getInstance().tempCityName = event?.cityName ?: ""
        mSuperRefreshManager.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ChosenRegions statics are set to null when this fragment is destroyed.
        ChosenRegions.ARES = null
        ChosenRegions.ARESCODES = null
        ChosenRegions.TOWNS = null
    }

    override fun initView() {

        setTitle("未建档门店")
        setToolbarRightText("新增")
        mSearchEd.gone()
        llFilterNext.visible()
        tvFilterNextRight.gone()
        // The label starts with the cached city name and carries a down-arrow drawable; a click
        // opens the picker with the current province and city.
        tvFilterNextLeft.let {
            it.text = LocationCache.getInstance().tempCityName
            val drawable = resources.getDrawable(R.mipmap.arr_d)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            it.compoundDrawablePadding = 3
            it.onClick {
                if (mBDLocation != null) {
                    IntentBuilder.Builder()
                            .putExtra("province", LocationCache.getInstance().tempProvinceName)
                            .putExtra("city", LocationCache.getInstance().tempCityName)
                            .putExtra("title", "未建档门店")
                            .startParentActivity(activity, ChoseCityCheckMatterFragment::class.java)
                }
            }
        }


        etSearchNext.let {
            it.hint = "请输入门店名称"
            // throttleLast emits only the latest text in each 450 ms window, so typing "abc"
            // within one window gives a single search for "abc".
            RxUtil.textChanges(it).throttleLast(450L, TimeUnit.MILLISECONDS)
                    .subscribe { s ->
                        onTextChanged(s)
                        searchName = s
                        search()
                    }

        }


        // Status codes "1" to "5" map to labels, and a null or unknown status shows empty text.
        mAdapter = CommonAdapter(R.layout.item_daipandian_list_fragment,
                CommonAdapter.OnItemConvertable<DaipandianListModle> { holder, modle ->
                    holder.setText(R.id.titie1, modle.terminalName)
                            .setText(R.id.title2, "录入人:" + modle.createName)
                            .setText(R.id.title3, "录入日期:" + modle.createDate)
                            .setText(com.biz.sfa.xpp.R.id.status, when (modle.status ?: "") {
                                "1" -> "待新建"
                                "2" -> "流程中"
                                "3" -> "已新建"
                                "4" -> "手动关联"
                                "5" -> "删除"
                                else -> ""
                            })
                    RxUtil.click(holder.getView(R.id.item_view)).subscribe {
                        // Status "1" rows open the edit screen and all other rows open the details
                        // screen, both passing the id as KEY_ID.
                        if ((modle.status ?: "") == "1") {
                            IntentBuilder.Builder().putExtra("KEY_ID", modle.id)
                                    .startParentActivity(baseActivity, StoreUpdataPandianFragment::class.java)
                        } else {
                            IntentBuilder.Builder().putExtra("KEY_ID", modle.id)
                                    .startParentActivity(baseActivity, StoreDetailsPandianFragment::class.java)
                        }

                    }
                    RxUtil.click(holder.getView(R.id.btnDelete)).subscribe {

                        // The row position is stored before the request so the deleteLiveData
                        // observer knows which row to drop.
                        if ((modle.status ?: "") == "1") {
                            showProgressView()
                            chosePosition = holder.layoutPosition
                            mViewModel.deleteStoreDPD(modle.id)
                        } else {
                            ToastUtils.showShort("只有待新建的门店才能删除")
                        }


                    }
                })

        // Turns off change animations only when the animator is a DefaultItemAnimator.
        mSuperRefreshManager.recyclerView.itemAnimator.apply {
            (this as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // This first load runs before any location is known, and the location callback adds one
        // more.
        mSuperRefreshManager.autoRefresh()

        QueryLocUtil.getInstance(activity as Context).queryLoc(Action1 { bdLocation ->
            mBDLocation = bdLocation
            if (!isFirst) {
                mSuperRefreshManager.autoRefresh()
                isFirst = true
            }
        })

        // On a delete result, the progress view is hidden and the row at chosePosition is removed
        // from the adapter.
        mViewModel.deleteLiveData.removeObservers(this)
        mViewModel.deleteLiveData.observe(this, Observer {
            if (chosePosition < 0) return@Observer
            dismissProgressView()
            ToastUtils.showLong("删除成功")
            mAdapter.remove(chosePosition)
            chosePosition = -1
        })

        mViewModel.storeListLiveData.observe(this, Observer { paging ->
            handlePageData(paging)
        })
    }

    /**
     * The temp province and city are reset to null; initView reads tempCityName for the label when
     * the view is built again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocationCache.getInstance().tempProvinceName = null
        LocationCache.getInstance().tempCityName = null

    }


    /**
     * Sends currentPage, the cached city and province, the ares and towns lists and searchName,
     * which may be null or empty, as one map.
     */
    override fun search() {
        mViewModel.queryStoreList(mapOf("page" to currentPage,
                "city" to LocationCache.getInstance().tempCityName,
                "province" to LocationCache.getInstance().tempProvinceName,
                "ares" to ares,
                "towns" to towns,
                "terminalName" to searchName))
    }

    /**
     * A store added elsewhere reloads the list from the start.
     */
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        mSuperRefreshManager.autoRefresh()
    }


}
