/*
 * Shows the AI check groups either for one terminal, when a terminal code arrives in the intent,
 * or as a general list when it does not. initView reads the terminal extras, builds the adapter
 * with a header, and observes aiGroupList in the view model. initData sends the group request, and
 * the observer ends the refresh and replaces all rows at once. Refreshes are started by initView
 * when a terminal is known, by lazyLoad, and by any AiCheckEvent. Tapping a row either opens a
 * finished check's detail page or opens AiCheckFragment to carry out a new check.
 */
package com.biz.crm.ui.ai

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.AiGroupEntity
import com.biz.crm.event.AiCheckEvent
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.viewholder.AiStoreHeaderViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.Maps
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

class AiCheckListFragment : BaseLazyListFragment<AiCheckViewModel>() {

    companion object {
        fun newInstance(): AiCheckListFragment {
            val bundle = Bundle()
            val fragment = AiCheckListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Android runs onAttach before it creates the fragment's view, so the view model is set up
        // before the view is built.
        initViewModel(AiCheckViewModel::class.java, javaClass.canonicalName)
    }

    /**
     * Stays null when the fragment is opened as a tab without extras, and the screen then works in
     * its non-terminal mode.
     */
    var terminalName: String? = null
    var terminalCode: String? = null
    var address: String? = null
    /**
     * Header row above the list; it shows the terminal name and address only when a terminal code
     * is present.
     */
    var mAiStoreHeaderViewHolder: AiStoreHeaderViewHolder? = null

    override fun initView() {
        setTitle("Ai检核")
        terminalName = intent?.getStringExtra("terminalName")
        terminalCode = intent?.getStringExtra("terminalCode")
        address = intent?.getStringExtra("address")
        mAdapter = CommonAdapter<AiGroupEntity>(R.layout.item_row2, object : CommonAdapter.OnItemConvertable<AiGroupEntity> {
            override fun convert(holder: BaseViewHolder, entity: AiGroupEntity) {
                holder.setText(R.id.textView1, entity.dictValue)
                        .setText(R.id.textView2, entity.statusStr)
                RxUtil.click(holder.itemView)
                        .subscribe {
                            // A status of 1 opens the web detail page, keyed by the row's checkId.
                            // Any other status opens AiCheckFragment with the terminal and
                            // dictionary extras; the address is not passed on.
                            if (entity.status == 1) {
                                val map = Maps.newHashMap<String, Any>()
                                map.put("id", entity.checkId)
                                X5WebViewActivity.startWebView(baseActivity, "/page/sfaWebController/distinguishDetail", map)
                            } else {
                                IntentBuilder.Builder()
                                        .putExtra("terminalName", terminalName)
                                        .putExtra("terminalCode", terminalCode)
                                        .putExtra("dictValue", entity.dictValue)
                                        .putExtra("dictCode", entity.dictCode)
                                        .putExtra("isTerminalType", entity.isTerminalType)
                                        .startParentActivity(activity, AiCheckFragment::class.java)
                            }
                        }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mAiStoreHeaderViewHolder = AiStoreHeaderViewHolder.createViewWhithoutParent(activity)
        mAdapter!!.addHeaderView(mAiStoreHeaderViewHolder!!.itemView)

        // Groups come back as one complete list, so paging is turned off and only pull-to-refresh
        // is left.
        mSuperRefreshManager.setEnableLoadMore(false)
        mViewModel.aiGroupList.observe(this, Observer {
            // The refresh spinner is stopped before the rows are swapped, so it also stops when
            // the list comes back empty.
            mSuperRefreshManager.finishRefresh()
            mAdapter!!.setNewData(it)
        })

        // With a terminal, loading starts at once and the header is filled in. Without one,
        // loading waits for lazyLoad.
        if (!TextUtils.isEmpty(terminalCode)){
            mSuperRefreshManager.autoRefresh()
            mAiStoreHeaderViewHolder!!.setText(terminalName,address)
        }
        mAiStoreHeaderViewHolder!!.setStoreLayoutVisiable(!TextUtils.isEmpty(terminalCode))
    }

    override fun initData() {
        // isTerm is true exactly when terminalCode is non-empty; for example, a null code sends
        // findAIGroup(false, null).
        mViewModel.findAIGroup(!TextUtils.isEmpty(terminalCode),terminalCode)
    }

    override fun lazyLoad() {
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * Reloads the groups whenever any AiCheckEvent is posted, but only while the fragment is
     * registered with EventBus.
     */
    @Subscribe
    fun onMessageEvent(b: AiCheckEvent) {
        mSuperRefreshManager.autoRefresh()
    }

}
