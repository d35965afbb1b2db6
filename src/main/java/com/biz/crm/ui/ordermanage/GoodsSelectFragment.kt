/*
 * Lets the user pick one or more goods from a paged list that can be searched and filtered, then
 * hands the picks back. Each row's check state lives in the isSelect flag of its GoodsListEntity.
 * Row taps and the bottom select-all box both change that flag and then redraw the adapter. The
 * add button turns every selected item into a GoodsEntity, returns the list both as the activity
 * result and as an EventBus post, and then closes. search combines the brand, packaging and series
 * filters with the key and the intent extras, and pages arrive through terminalPage to handleData.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.GoodsListEntity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 *  商品选择页面
 */
class GoodsSelectFragment : BaseLazySearchReactFilterListFragment<GoodsSelectViewModel>() {
    override fun lazyLoad() = Unit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created before initView runs, because initView reads mViewModel.
        initViewModel(GoodsSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择商品")
        mAdapter = CommonAdapter(R.layout.item_goods_select_fragment,
                object : CommonAdapter.OnItemConvertable<GoodsListEntity> {
                    override fun convert(holder: BaseViewHolder, entity: GoodsListEntity) {
                        holder.setText(R.id.itemGoodsListFragmentTvTitle, entity.productInfoName)
                                .setGone(R.id.itemGoodsListFragmentTvCode, false)
                                .setGone(R.id.itemGoodsListFragmentTvUnit, false)
                                .setText(R.id.itemGoodsListFragmentTvUnit, "单位:${entity.unitName}")
                        holder.getView<CheckBox>(R.id.itemGoodsListFragmentCb).apply {
                            // The box itself ignores taps, so the whole row handles them and the
                            // box only mirrors isSelect.
                            isClickable = false
                            isChecked = entity.isSelect
                            holder.itemView.setOnClickListener {
                                // The flag is flipped on the entity and only this row is redrawn;
                                // convert then reads isSelect back into the box at the holder's
                                // current layoutPosition.
                                entity.isSelect = !entity.isSelect
                                mAdapter.notifyItemChanged(holder.layoutPosition)
                            }
                        }
                    }
                })


        mSuperRefreshManager.recyclerView.adapter = mAdapter as RecyclerView.Adapter<*>
        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mViewModel.terminalPage.observe(this, Observer { paging -> handleData(paging) })

        // With attachToRoot set to true, inflate returns contentLl, so the lookups inside apply
        // search that container for the bottom bar's views.
        LayoutInflater.from(requireContext())
                .inflate(R.layout.goods_select_bottom, findViewById(R.id.contentLl), true)
                .apply {
                    // Select-all writes the same flag to every item already in mAdapter.data,
                    // skipping any item that fails the safe cast, then redraws the whole list.
                    findViewById<CheckBox>(R.id.goodsSelectBottomCb).setOnCheckedChangeListener { _, b ->
                        mAdapter.data.forEach { any -> (any as? GoodsListEntity)?.isSelect = b }
                        mAdapter.notifyDataSetChanged()
                    }
                    findViewById<TextView>(R.id.goodsSelectBottomTvAdd).setOnClickListener {
                        // If the data cannot be read as a list of GoodsListEntity, the click does
                        // nothing; if it can but nothing is checked, a toast is shown instead.
                        val list = (mAdapter?.data as? List<GoodsListEntity>)?.filter { item -> item.isSelect }
                                ?: return@setOnClickListener
                        if (list.isEmpty()) {
                            ToastUtils.showLong("请先选择商品")
                            return@setOnClickListener
                        }
                        // Result code 200 carries the picks under KEY_VALUE. Each pick becomes a
                        // GoodsEntity with boxNum 1.0 and num 0, and its name, code, customer and
                        // unit are copied from the list item; for example, three checked rows give
                        // a three-element list.
                        requireActivity().setResult(200,
                                Intent().putParcelableArrayListExtra("KEY_VALUE",
                                        ArrayList(list.map { item ->
                                            GoodsEntity().apply {
                                                goodsName = item.productInfoName
                                                goodsCode = item.productInfoCode
                                                boxNum = 1.0
                                                num = 0
                                                customerId = item.customerId
                                                customerName = item.customerName
                                                customerCode = item.customerCode

                                                unitCode = item.unitCode
                                                unitName = item.unitName

                                            }
                                        })))
                        // The same conversion runs again, so EventBus listeners get a separate
                        // list of new GoodsEntity objects that hold the same values as the result
                        // extra.
                        EventBus.getDefault().post(ArrayList(list.map { item ->
                            GoodsEntity().apply {
                                goodsName = item.productInfoName
                                goodsCode = item.productInfoCode
                                boxNum = 1.0
                                num = 0
                                customerId = item.customerId
                                customerName = item.customerName
                                customerCode = item.customerCode
                                unitCode = item.unitCode
                                unitName = item.unitName
                            }
                        }))
                        // The screen closes only after both hand-offs have been made.
                        finish()
                    }
                }
        addReactFragment()
    }

    override fun search() {
        // Each filter is read by its tag name; a missing key, or a value that is not a List, gives
        // null for that filter. KEY_ID from the intent is passed as terminalCode and costCode as
        // the cost code.
        val brand = if (tagFilter.containsKey("品牌")) tagFilter["品牌"] as? List<String> else null
        val packing = if (tagFilter.containsKey("包装")) tagFilter["包装"] as? List<String> else null
        val series = if (tagFilter.containsKey("系列")) tagFilter["系列"] as? List<String> else null
        //终端商品
        mViewModel.queryProductInfoListNew(brand, series, searchKey, currentPage, packing,
                intent.getStringExtra("KEY_ID"), intent.getStringExtra("costCode"))
    }
}
