/*
 * Shows a searchable, filterable product list where the user ticks products and sends them back to
 * the screen that opened it. Each row's checkbox writes its state into the entity's select flag,
 * and a bottom bar adds select-all and confirm controls. The view model must exist before
 * initView, and the LiveData observer is registered before the first refresh so the first page is
 * not missed. Confirming posts the chosen entities on EventBus and closes the screen.
 */
package com.biz.crm.ui.placeorder

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.event.SelectProductEvent
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class ProductListFragment : BaseLazySearchReactFilterListFragment<PlaceOrderViewModel>() {

    val datas: MutableList<ProductListEntity> = mutableListOf()
    /**
     * Read lazily from the intent; an absent extra becomes an empty string, which search sends as
     * refDealer.
     */
    val customerCode by lazy {
        intent.getStringExtra("KEY_INFO")?:""
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Created here so mViewModel is ready when initView and search run.
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        setTitle("选择商品")
        mSearchEd.hint = "请输入搜索内容"
        initData()
        initPage()
        // With attachToRoot true, inflate returns contentLl, so the bottom bar's views are found
        // through it.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.goods_select_bottom,
            findViewById<ViewGroup>(R.id.contentLl), true)
        val goodsSelectBottomCb = view.findViewById<CheckBox>(R.id.goodsSelectBottomCb)
        // Sets every loaded entity's flag, then rebinds all rows so each checkbox shows the new
        // value.
        goodsSelectBottomCb.setOnCheckedChangeListener { _, ischeck ->
            mAdapter.data.forEach {
                if (it is ProductListEntity) it.isSelect = ischeck
            }
            mAdapter.notifyDataSetChanged()
        }
        val goodsSelectBottomTvAdd = view.findViewById<TextView>(R.id.goodsSelectBottomTvAdd)
        goodsSelectBottomTvAdd.setOnClickListener {
            // Yields null if the adapter data is not a MutableList, and the check below treats
            // that the same as an empty selection.
            val select = (mAdapter.data as? MutableList<ProductListEntity>)?.filter{ it.isSelect }
            if (select.isNullOrEmpty()){
                ToastUtils.showShort("您未选择商品")
                return@setOnClickListener
            }

            // Copies the product fields into the goods fields of each selected entity before
            // posting it.
            select.forEach {
                it.goodsCode = it.productCode
                it.goodsName = it.productName
            }
            EventBus.getDefault().post(SelectProductEvent(select))
            finish()
        }

        addReactFragment()
    }

    private fun initPage() {
        val adpater = CommonAdapter(R.layout.item_product_layout, datas,
            object : CommonAdapter.OnItemConvertable<ProductListEntity> {
                override fun convert(holder: BaseViewHolder, item: ProductListEntity) {
                    // A row tap flips the checkbox, and the checkbox listener stores the result in
                    // item.isSelect, so both inputs end in the entity.
                    holder.setIsRecyclable(false)
                    val ck = holder.getView<CheckBox>(R.id.cb_check)
                    val tvText = holder.getView<TextView>(R.id.tv_text)
                    tvText.text = item.productName ?: ""
                    ck.isChecked = item.isSelect
                    RxUtil.click(holder.itemView).subscribe {
                        ck.isChecked = !ck.isChecked
                    }
                    ck.setOnCheckedChangeListener { _, isChecked ->
                        item.isSelect = isChecked
                    }

                }
            })
        mSuperRefreshManager.recyclerView.adapter = adpater
        mSuperRefreshManager.addItemDecoration(
            SpaceItemDecoration(
                Utils.dp2px(activity, 2f)
            )
        )
        // Starts the first load, which ends in search.
        mSuperRefreshManager.autoRefresh()
        mAdapter = adpater
    }

    override fun search() {
        // Each filter tag is sent only when its tagFilter value is a List; otherwise that key gets
        // an empty list. A missing search key is sent as an empty name.
        mViewModel.queryProductList(
            linkedMapOf(
                "brandCode" to mutableListOf<Any?>().apply { tagFilter["品牌"]?.let {
                    if (it is List<*>){
                        addAll(it)
                    }
                } },
                "packCode" to mutableListOf<Any?>().apply { tagFilter["包装"]?.let {
                    if (it is List<*>){
                        addAll(it)
                    }
                } },
                "serialCode" to mutableListOf<Any?>().apply { tagFilter["系列"]?.let {
                    if (it is List<*>){
                        addAll(it)
                    }
                } },
                "name" to (searchKey ?: ""),
                "refDealer" to customerCode,
            )
        )
    }

    private fun initData() {
        mViewModel.queryProductListLiveData.observe(this, Observer {
            // Every result hides the progress view before handlePageData uses the page.
            dismissProgressView()
            handlePageData(it)
        })

    }
}
