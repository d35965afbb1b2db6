/*
 * Lists stores, lets the user tick exactly one, and links it to the record parsed from the
 * "KEY_INFO" intent extra. Search text updates searchName and runs a paged query through the view
 * model. Results arrive on guanlianListLiveData and go to handlePageData. Each item's isSelect
 * holds its tick state, and currentIndex remembers the one ticked row so that ticking another
 * clears it. When the link call reports back on gunalianLiveData, the screen hides progress, posts
 * StoreAddEvent and finishes.
 */
package com.biz.crm.ui.storemanage

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.widget.CheckBox

import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.TwoTextViewHolder
import com.biz.util.GsonUtil
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.visible

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GuanlianmendianFragment : BaseLazySearchFilterListFragment<DaipandianViewModel>() {
    var detailsData: DaiXinjianListModle?=null
    var searchName=""
    var subchannelCode=""
    var currentIndex: Int = -1

    var mCommonViewModel: CommonViewModel? = null

    /**
     * View models are created here, before initView runs, so the observers registered in initView
     * find mViewModel ready.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DaipandianViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }
    override fun lazyLoad() {

    }
    override fun initView() {
        setTitle("关联门店清单")
        setToolbarRightText("")
        mSearchEd.gone()
        llFilterNext.visible()
        tvFilterNextRight.gone()
        tvFilterNextLeft.gone()
        // The id of detailsData is the first argument of guanlianStore. If the extra is absent or
        // fails to parse, null is passed instead.
        detailsData = GsonUtil.fromJson(intent.getStringExtra("KEY_INFO"), DaiXinjianListModle::class.java)
        val statusHolder = TwoTextViewHolder.createView(mLlContent, "关联", "", R.color.white, R.color.white)
                .setBackgroundColor(R.color.color_red, R.color.color_red)
        statusHolder.textView2.gone()
        // The submit button ignores currentIndex and re-scans every loaded item. It calls
        // guanlianStore only when exactly one isSelect is true, and zero or several ticks show a
        // toast.
        RxUtil.click(statusHolder.textView1).subscribe {
            (mAdapter.data as? List<DaiXinjianListModle>)?.apply {
                val select = filter {
                    it.isSelect
                }
                if (select.size == 1) {
                    showProgressView()
                    mViewModel.guanlianStore(detailsData?.id, select[0].terminalId)
                } else ToastUtils.showLong("请选择仅1个门店来进行操作")
            }
        }
        etSearchNext.hint="请输入门店名称"
        // throttleLast passes on only the latest text in each 450 ms window, so fast typing starts
        // at most one search per window.
        RxUtil.textChanges(etSearchNext).throttleLast(450, TimeUnit.MILLISECONDS).subscribe {
            onTextChanged(it)
            searchName = it
            search()
        }


        mAdapter = CommonAdapter(R.layout.item_daipandian_list_fragment, object : CommonAdapter.OnItemConvertable<DaiXinjianListModle> {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, modle: DaiXinjianListModle) {
                holder.setText(R.id.titie1,"门店名称:"+ modle.terminalName)
                        .setGone(R.id.btnDelete,false)
                        .setGone(com.biz.sfa.xpp.R.id.status,false)
                        .setGone(R.id.itemStoreManageFragmentCb,true)
                        .setText(R.id.title2,"子渠道:"+ modle.channelName)
                        .setText(R.id.title3,"详细地址:"+ modle.address)

                // Setting isChecked from the model on each bind stops a recycled row from showing
                // another item's tick.
                val cb = holder.getView<CheckBox>(R.id.itemStoreManageFragmentCb)
                //解决在RecyclerView中用CheckBox数据加载错乱问题
                cb.isChecked = modle.isSelect
                // A click listener runs only on user taps, so setting isChecked during binding
                // never flips isSelect.
                cb.setOnClickListener {
                    modle.isSelect = !modle.isSelect
                    // For example, if row 2 is ticked, currentIndex is 2. Ticking row 5 clears row
                    // 2's isSelect, redraws row 2 and sets currentIndex to 5. Unticking row 5 then
                    // leaves -1.
                    if (currentIndex != -1) {
                        (mAdapter?.data?.get(currentIndex) as? DaiXinjianListModle)?.isSelect = false
                        mAdapter?.notifyItemChanged(currentIndex)
                        currentIndex = -1
                    }
                    currentIndex = if (modle.isSelect) {
                        holder.layoutPosition
                    } else {
                        -1

                    }
                }
            }
        }
        )


        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()






        mViewModel.apply {
            guanlianListLiveData.observe(viewLifecycleOwner, Observer {
                // A new page changes the list, so the ticked row's position is found again from
                // the loaded items.
                handlePageData(it)
                currentIndex = (mAdapter.data as? List<DaiXinjianListModle>)?.indexOfFirst { it.isSelect } ?: -1

            })
            gunalianLiveData.observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                ToastUtils.showShort("关联成功")
                // The event is posted before finish so that other screens subscribed to
                // StoreAddEvent can reload.
                EventBus.getDefault().post(StoreAddEvent())
                finish()

            })
        }
    }

    override fun search() {

        // The current page comes from the base class, and searchName is sent even when it is
        // empty.
        mViewModel.queryGuanlianList(mapOf(Pair("page",currentPage),Pair("terminalName",searchName)))
    }


    @Subscribe
    fun onStoreAddEvent(storeAddEvent: StoreAddEvent) {
        // Any delivered StoreAddEvent reloads the list from the start.
        mSuperRefreshManager.autoRefresh()
    }


}
