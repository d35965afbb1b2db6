/*
 * Lists the sub-channels of the channel whose id arrives in the "channelId" extra and returns the
 * tapped one. initData shows progress and asks StoreAddMoreInfoViewModel for dictionary entries
 * under that id. The subChannelLiveData observer stops the refresh and load-more states, hides
 * progress and replaces the adapter data. Each row shows dictValue above dictDesc, and a tap posts
 * the DictTypeEntity on the default EventBus and finishes.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SelectSubChannelFragment : BaseLazyListFragment<StoreAddMoreInfoViewModel>() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreAddMoreInfoViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择子渠道")


        // Kept in a local so the same adapter is both stored as mAdapter and attached to the
        // refresh manager.
        val adapter = CommonAdapter(R.layout.item_line2_vertical,
                object : CommonAdapter.OnItemConvertable<DictTypeEntity> {
                    override fun convert(helper: BaseViewHolder, item: DictTypeEntity) {
                        helper.setText(R.id.text_line_1, item.dictValue ?: "")
                                .setText(R.id.text_line_2, item.dictDesc ?: "")

                        RxUtil.click(helper.itemView)
                                .subscribe({
                                    EventBus.getDefault().post(item)
                                    finish()
                                })
                    }

                })

        mAdapter = adapter
        mSuperRefreshManager.setAdapter(adapter)
        mSuperRefreshManager.addDefaultItemDecoration()

        mViewModel.subChannelLiveData.observe(this, Observer<List<DictTypeEntity>> {
            // Both finish calls run so whichever indicator started the load is stopped.
            mSuperRefreshManager.finishLoadMore()
            mSuperRefreshManager.finishRefresh()
            dismissProgressView()
            mAdapter.setNewData(it)
        })

        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.setEnableLoadMore(false)
        mSuperRefreshManager.autoRefresh()
    }

    override fun initData() {
        super.initData()
        showProgressView()
        // A missing extra is sent as an empty parent id.
        mViewModel.getDataDicByParentId(intent.getStringExtra("channelId") ?: "")
    }

    override fun lazyLoad() {

    }


}
