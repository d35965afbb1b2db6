/*
 * Lists stores that are waiting to be created, with paging and a store-name search. The typed name
 * is stored in a field, and search() sends it together with the base class's current page to the
 * view model. Page results arrive through the view model's LiveData and are handed to the base
 * class's handlePageData. Tapping a row opens a detail screen with that row serialized as JSON. A
 * StoreAddEvent from the EventBus triggers a full refresh of the list.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.visible
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe

class DaiXinjianmendianFragment : BaseLazySearchFilterListFragment<DaipandianViewModel>() {

    var mCommonViewModel: CommonViewModel? = null
    var subchannelCode=""
    var searchName=""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DaipandianViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView() {
        setTitle("待建门店清单")
        setToolbarRightText("")
        mSearchEd.gone()
        llFilterNext.visible()
        tvFilterNextRight.gone()
        tvFilterNextLeft.gone()
        // The base class's primary search field is hidden, and this secondary field in the filter
        // row is used instead.
        etSearchNext.hint="请输入门店名称"
        // throttleLast forwards the latest text at most once every 450 ms. The base class is told
        // about the text first, then the stored name is updated and a query is sent.
        RxUtil.textChanges(etSearchNext)
                .throttleLast(450, TimeUnit.MILLISECONDS)
                .subscribe {
                    onTextChanged(it)
                    searchName=it
                    search()
                }
        mAdapter = CommonAdapter<DaiXinjianListModle>(R.layout.item_daipandian_list_fragment, object : CommonAdapter.OnItemConvertable<DaiXinjianListModle> {
            override fun convert(holder: BaseViewHolder, modle: DaiXinjianListModle) {
                holder.setText(R.id.titie1, "门店名称:${modle.terminalName}")
                        .setGone(R.id.btnDelete,false)
                        .setGone(com.biz.sfa.xpp.R.id.status, false)
                        .setText(R.id.title2, "子渠道:${modle.channelName}")
                        .setText(R.id.title3, "详细地址:${modle.address}")
                // The detail screen receives the whole row under "KEY_INFO" as a Gson JSON string,
                // so it must parse the same DaiXinjianListModle shape.
                RxUtil.click(holder.getView(R.id.item_view)).subscribe {
                    IntentBuilder.Builder()
                            .putExtra("KEY_INFO", GsonUtil.toJson(modle))
                            .startParentActivity(baseActivity, DaixinjianStoreDetailsPandianFragment::class.java)
                }

            }

        })


        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations=false
        // Change animations are turned off just above, so rows updated in place are redrawn
        // without the cross-fade.
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // autoRefresh starts the first load once the LiveData observer below is in place to
        // receive it.
        mSuperRefreshManager.autoRefresh()
        mViewModel.daixinjianListLiveData.observe(this, Observer {
            handlePageData(it)
        })


    }

    override fun search() {
        // The page number comes from the base class's paging state. An empty searchName is sent as
        // is rather than left out.
        mViewModel.queryDaixinjianList(mapOf("page" to currentPage,"terminalName" to searchName ))
    }

    override fun lazyLoad() {
    }

    //门店新建完成刷新列表
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        // Re-runs the pull-to-refresh so the list reloads from its first load after a store has
        // been created.
        mSuperRefreshManager.autoRefresh()
    }

}
