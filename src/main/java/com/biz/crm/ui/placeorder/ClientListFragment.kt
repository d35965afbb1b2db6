/*
 * Lists clients page by page and reports the client the user taps. initPage binds rows and starts
 * the first refresh, which leads to search. search queries PlaceOrderViewModel with the page, a
 * page size of 20, and the search text as the client id. The page that comes back is observed in
 * initView and passed to handlePageData. A tap posts a SelectStoreEvent tagged with the "KEY_TYPE"
 * extra and closes the screen.
 */
package com.biz.crm.ui.placeorder

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.PlaceOrderParams
import com.biz.crm.event.SelectStoreEvent
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class ClientListFragment : BaseLazySearchListFragment<PlaceOrderViewModel>() {
    /**
     * Read lazily from the host intent. It may be null if the extra was not supplied.
     */
    val from: String? by lazy { intent.getStringExtra("KEY_TYPE") }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Must run before initView, which observes mViewModel.
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun initView() {
        setTitle("门店管理")
        mSearchEd.hint = "请输入门店名称"
        initPage()
        mViewModel.clientListLiveData.observe(this, Observer {
            // The progress view is dismissed whether or not the page is null.
            dismissProgressView()
            // Always report more pages so loading continues until a page comes back empty
            it?.apply {
                total = "100000000"
                hasNextPage = true
            }
            handlePageData(it)
        })
    }

    private fun initPage() {
        val adapter = CommonAdapter(R.layout.item_text, object : CommonAdapter.OnItemConvertable<PlaceOrderEntity> {
            override fun convert(holder: BaseViewHolder, item: PlaceOrderEntity) {
                holder.getView<TextView>(R.id.text1).apply {
                    text = item.name ?: ""
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                RxUtil.click(holder.itemView)
                    .subscribe {
                        // The !! throws if the intent carried no "KEY_TYPE" extra.
                        EventBus.getDefault().post(SelectStoreEvent(from!!, item))
                        finish()
                    }
            }
        })

        mSuperRefreshManager.recyclerView.adapter = adapter
        mSuperRefreshManager.addItemDecoration(SpaceItemDecoration(Utils.dp2px(activity, 2f)))
        // mAdapter is set before autoRefresh so the first page fills this adapter.
        mAdapter = adapter
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {

    }

    override fun search() {
        mViewModel.queryClientList(
            mapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "param" to PlaceOrderParams(_clientId = searchKey)
            )
        )
    }
}
