/*
 * Shows a paged, searchable list of accessory items with checkboxes and sends the ticked ones to
 * subscribers as a FlSelectEvent on EventBus, then closes. initView builds the adapter, the filter
 * panel and the bottom bar, then observes the view model's terminalPageFL. search asks for a page,
 * taking brand values from tagFilter under the "品牌" key. Selection lives only in each bean's
 * isSelect flag, so the adapter data is the whole selection state.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.ReactFilterFLFragment
import com.biz.crm.event.FlSelectEvent
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class AccessoriesGoodsSelectFLFragment : BaseLazySearchFilterListFragment<AccessoriesGoodsSelectViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(AccessoriesGoodsSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择辅料")
        // The filter panel is added into filter_frame_holder, tagged with its canonical class
        // name; commitAllowingStateLoss lets the add go through even after the activity state was
        // saved.
        baseActivity.supportFragmentManager
                .beginTransaction()
                .add(R.id.filter_frame_holder, ReactFilterFLFragment(), ReactFilterFLFragment::class.java.canonicalName)
                .commitAllowingStateLoss()
        filter.visibility = View.VISIBLE
        mAdapter = CommonAdapter<FlListModle.ListBean>(R.layout.item_goods_select_fragment,
                object : CommonAdapter.OnItemConvertable<FlListModle.ListBean> {
                    override fun convert(holder: BaseViewHolder, bean: FlListModle.ListBean) {
                        holder.setText(R.id.itemGoodsListFragmentTvTitle, bean.flName)
                                .setText(R.id.itemGoodsListFragmentTvUnit, "使用分类描述:${bean.usgtypT}")
                                .setText(R.id.itemGoodsListFragmentTvCode, "单位:${bean.flUnit}")
                        val checkBox = holder.getView<CheckBox>(R.id.itemGoodsListFragmentCb)
                        // The box only displays state: a tap anywhere on the row flips isSelect
                        // and rebinds that row, so box and flag stay in step.
                        checkBox.isClickable = false
                        checkBox.isChecked = bean.isSelect
                        holder.itemView.setOnClickListener {
                            bean.isSelect = !bean.isSelect
                            mAdapter.notifyItemChanged(holder.layoutPosition)
                        }
                    }
                })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        val animator = mSuperRefreshManager.recyclerView.itemAnimator
        if (animator is DefaultItemAnimator) {
            // With change animations off, the row is not cross-faded each time notifyItemChanged
            // rebinds it after a tap.
            animator.supportsChangeAnimations = false
        }
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.enableRefresh = true
        mSuperRefreshManager.autoRefresh()

        mViewModel.terminalPageFL
                .observe(this, Observer {
                    // The second argument is true while the rows kept (none on page 1) plus the
                    // new page are fewer than the reported total. For example, 20 loaded of total
                    // 35 gives true. A null page counts as total 0, which ends paging.
                    handlePageData(it?.list, (if (currentPage == 1) 0 else mAdapter.data.size) + (it?.list?.size ?: 0) < (it?.total ?: 0))
                })

        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.goods_select_bottom, findViewById(R.id.contentLl) as ViewGroup, true)
        //全选
        view.findViewById<CheckBox>(R.id.goodsSelectBottomCb)
                .setOnCheckedChangeListener { _, isChecked ->
                    for (any in mAdapter.data) {
                        (any as? FlListModle.ListBean)?.isSelect = isChecked
                    }
                    // Only rows already loaded are changed; rows from later pages arrive with
                    // whatever isSelect they carry.
                    mAdapter.notifyDataSetChanged()
                }

        //提交所选
        view.findViewById<TextView>(R.id.goodsSelectBottomTvAdd)
                .setOnClickListener {
                    (mAdapter?.data as? List<FlListModle.ListBean>)?.let {
                        val selList = it.filter {
                            it.isSelect
                        }
                        if (selList.isEmpty()) {
                            ToastUtils.showLong("请先选择商品")
                        } else {
                            // Copying into a new ArrayList gives subscribers a list separate from
                            // the adapter's data.
                            EventBus.getDefault().post(FlSelectEvent(ArrayList(selList)))
                            finish()
                        }
                    }
                }

        showProgressView()
    }

    override fun search() {
        var mBrand: List<String>? = null
        if (tagFilter.containsKey("品牌")) {
            // A "品牌" value that is not a List<String> becomes null here, the same as having no
            // brand filter.
            mBrand = tagFilter["品牌"] as? List<String>
        }
        mViewModel.findProductInfoByPageFL(currentPage, searchKey, mBrand)

    }

    override fun lazyLoad() {
    }
}
