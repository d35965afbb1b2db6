/*
 * Lets the user pick goods from a dealer's product list and hands the picks back as GoodsEntity
 * objects. initView sets up a checkable row adapter fed by the view model's terminalPage data and
 * adds a bottom bar with a select-all box and an add button. search queries products with the
 * current filter tags, keyword, page and the "KEY_ID" intent extra. Selection lives in each row's
 * isSelect flag, and the add button posts the selected rows on EventBus before closing the screen.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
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
 * 经销商选择商品
 */
class DealerGoodsSelectFragment : BaseLazySearchReactFilterListFragment<GoodsSelectViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // initView uses mViewModel, so it is created here, which runs before the fragment's views
        // are set up.
        initViewModel(GoodsSelectViewModel::class.java)

    }

    override fun initView() {

        setTitle("选择商品")
        mAdapter = CommonAdapter<GoodsListEntity>(R.layout.item_goods_select_fragment, object : CommonAdapter.OnItemConvertable<GoodsListEntity> {
            override fun convert(helper: BaseViewHolder, item: GoodsListEntity) {

                helper.setText(R.id.itemGoodsListFragmentTvTitle, item.productInfoName)
                        .setGone(R.id.itemGoodsListFragmentTvCode, false)
                        .setGone(R.id.itemGoodsListFragmentTvUnit, false)
                        .setText(R.id.itemGoodsListFragmentTvUnit, "单位:${item.unitName}")

                val cb = helper.getView<CheckBox>(R.id.itemGoodsListFragmentCb)
                // The box only mirrors isSelect; taps go to the row listener below, which flips
                // the flag and rebinds that row.
                cb.isClickable = false
                cb.isChecked = item.isSelect

                helper.itemView.setOnClickListener {
                    item.isSelect = !item.isSelect
                    mAdapter.notifyItemChanged(helper.layoutPosition)
                }
            }
        })

        mSuperRefreshManager.recyclerView.adapter = mAdapter

        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        mViewModel.terminalPage.observe(this, Observer {
            handleData(it)
        })

        // With attachToRoot true, inflate returns the contentLl container itself, so the lookups
        // below search that whole container.
        val bottomView = LayoutInflater.from(requireContext()).inflate(R.layout.goods_select_bottom, findViewById(R.id.contentLl) as ViewGroup?, true)

        val cb = bottomView.findViewById<CheckBox>(R.id.goodsSelectBottomCb)

        // Select-all sets every loaded row to the box state, so unchecking it also clears
        // selections made by tapping rows.
        cb.setOnCheckedChangeListener { _, isChecked ->
            mAdapter.data.forEach {
                (it as? GoodsListEntity)?.isSelect = isChecked
            }
            mAdapter.notifyDataSetChanged()
        }

        bottomView.findViewById<TextView>(R.id.goodsSelectBottomTvAdd).setOnClickListener {

            val list = mAdapter?.data as? List<*>
            list?.let {

                val selectDataList = ArrayList<GoodsListEntity>()

                list.forEach { obj ->
                    val entity = obj as GoodsListEntity

                    if (entity.isSelect) {
                        selectDataList.add(entity)
                    }
                }

                if (selectDataList.isEmpty()) {
                    ToastUtils.showLong("请先选择商品")
                    return@setOnClickListener
                }

                // Each selected row becomes a GoodsEntity with boxNum 1.0, num 0 and type 1; the
                // whole list is posted as one ArrayList event, and the screen is then closed.
                EventBus.getDefault().post(ArrayList(selectDataList.map { tempEntity ->
                    GoodsEntity().apply {

                        goodsName = tempEntity.productInfoName
                        goodsCode = tempEntity.productInfoCode

                        boxNum = 1.0
                        num = 0

                        customerId = tempEntity.customerId
                        customerName = tempEntity.customerName
                        customerCode = tempEntity.customerCode

                        unitCode = tempEntity.unitCode
                        unitName = tempEntity.unitName

                        type = 1

                    }
                }))

                finish()

            }
        }

        addReactFragment()
    }

    override fun lazyLoad() {

    }

    override fun search() {

        // Filter values are read by the tag group keys for brand, packaging and series; a missing
        // group or a value that is not a list yields null.
        val brandList = tagFilter["品牌"] as? List<String>
        val pkagList = tagFilter["包装"] as? List<String>
        val seqList = tagFilter["系列"] as? List<String>

        mViewModel.queryDealerProductInfoList(brandList, seqList, searchKey, currentPage, pkagList, intent.getStringExtra("KEY_ID"))

    }
}
