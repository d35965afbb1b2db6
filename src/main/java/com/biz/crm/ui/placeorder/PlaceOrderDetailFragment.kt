/*
 * Shows the read-only detail of one order: summary rows, a product list and a read-only remark. On
 * attach the fragment binds PlaceOrderViewModel. initView then registers an observer on
 * placeOrderDetailLiveData before loadData starts the request. When the entity arrives, it is
 * stored in orderDetail and initPage builds every view from it. Keys come from intent extras.
 */
package com.biz.crm.ui.placeorder

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.crm.viewholder.TwoTextViewHolder2
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

class PlaceOrderDetailFragment : BaseConfigFragment<PlaceOrderViewModel>() {

    /**
     * Each key is read lazily on first access and falls back to an empty string when the extra is
     * absent, so loadData never sends null values.
     */
    val orderId: String by lazy { intent.getStringExtra("KEY_ID") ?: "" }
    val orderCode: String by lazy { intent.getStringExtra("KEY_KEY") ?: "" }
    val visitId: String by lazy { intent.getStringExtra("KEY_KEY1") ?: "" }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // mViewModel must be bound here, before initView, because initData and loadData both
        // dereference it.
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun initView(view: View?) {
        setTitle("业代订单详情")

        // The observer is registered before the request is fired, so the result has a receiver
        // when it is posted.
        initData()
        loadData()
    }

    /**
     * 页面更新
     */
    var orderDetail: PlaceOrderEntity? = null

    /**
     * Appends views to mLinearLayout in a fixed order: summary rows, then the product list, then
     * the remark. A null orderDetail gives blank values.
     */
    private fun initPage() {
        mLinearLayout.run {
            TwoTextViewHolder2.createView(this, R.string.text_order_code, orderDetail?.orderCode ?: "")
            TwoTextViewHolder2.createView(this, R.string.text_client_name, orderDetail?.storeName ?: "")
            TwoTextViewHolder2.createView(this, R.string.text_place_order_date, orderDetail?.createTime ?: "")
            TwoTextViewHolder2.createView(this, R.string.text_order_status, orderDetail?.statusName ?: "")
            TwoTextViewHolder2.createView(this, R.string.text_customer_name, orderDetail?.customerName ?: "")
            TwoTextViewHolder2.createView(this, R.string.text_supply_customer, orderDetail?.supplierName ?: "")
            // A missing count still shows the unit suffix; for example, boxNum 3 renders "3 箱" and
            // null renders " 箱".
            TwoTextViewHolder2.createView(this, R.string.text_order_total_count, "${orderDetail?.boxNum ?: ""} 箱")
            TwoTextViewHolder2.createView(this, R.string.text_customer_deliver_total_count, "${orderDetail?.deliveryBoxNum ?: ""} 箱")
            TwoTextViewHolder2.createView(this, R.string.text_receive_total_count, "${orderDetail?.receiveBoxNum ?: ""} 箱")

            // Called between the summary rows and the remark so the product list lands in the
            // middle of the layout.
            showProduct()

            VerticalInputViewHolder.createView(this)
                    .setTitle("备注")
                    .setOnlyShow(true)
                    .apply {
                        setInputText(orderDetail?.remark ?: "")
                    }
        }
    }

    /**
     * 显示商品
     */
    var datas: MutableList<ProductListEntity> = ArrayList()

    /**
     * Refills the shared datas list from goodsRelationList and adds a new RecyclerView that
     * displays it; a null list leaves the RecyclerView empty.
     */
    private fun showProduct() {
        datas.clear()
        orderDetail?.goodsRelationList?.let {
            datas.addAll(it)
        }
        mLinearLayout.run {
            addView(RecyclerView(requireContext()).apply {
                adapter = CommonAdapter(R.layout.item_product_detail, datas, object : CommonAdapter.OnItemConvertable<ProductListEntity> {
                    // Null counts print as "-"; for example, boxNum 2, cupNum null and unitName
                    // "X" give "订单数量：2 箱 - X".
                    override fun convert(holder: BaseViewHolder?, item: ProductListEntity) {
                        holder!!.run {
                            setText(R.id.tv_name, item.goodsName)
                                    .setText(R.id.tv_code, "商品编码：${item.goodsCode}")
                                    .setText(R.id.tv_order_count, "订单数量：${item.boxNum ?: "-"} 箱 ${item.cupNum ?: "-"} ${item.unitName}")
                                    .setText(R.id.tv_delivery_count, "发货数量：${item.deliveryBoxNum ?: "-"} 箱 ${item.deliveryCupNum ?: "-"} ${item.unitName}")
                                    .setText(R.id.tv_receive_count, "收货数量：${item.receiveBoxNum ?: "-"} 箱 ${item.receiveCupNum
                                            ?: "-"} ${item.unitName}")
                        }
                    }
                })

                layoutManager = LinearLayoutManager(requireContext())
                // Rows are separated by a 1dp gap converted to pixels.
                addItemDecoration(SpaceItemDecoration(Utils.dp2px(activity, 1f)))
            })
        }
    }

    /**
     * 数据层操作
     */

    private fun initData() {
        // Only this success path dismisses the progress view; failures are reported through
        // sendError in the view model.
        mViewModel.placeOrderDetailLiveData.observe(this, Observer {
            dismissProgressView()
            orderDetail = it
            initPage()
        })
    }

    private fun loadData() {
        showProgressView()
        // With no visitId, the order is looked up by id and orderCode; when visitId is set, it
        // alone is sent. For example, visitId "" with orderId "5" sends {id=5, orderCode=…}.
        mViewModel.getPlaceOrderDetail(if (TextUtils.isEmpty(visitId)) {
            mapOf(
                    "id" to orderId,
                    "orderCode" to orderCode)
        } else {
            mapOf("visitId" to visitId)
        })
    }
}
