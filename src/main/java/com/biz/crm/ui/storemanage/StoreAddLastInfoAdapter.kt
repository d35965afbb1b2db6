/*
 * Binds each StoreAddLastInfo row of the fragment's list and sends the row's picker clicks back to
 * the fragment. Tapping the customer or supply field stores the row as fragment.currentEntity,
 * shows progress and asks the view model for a list. The matching observer then opens a picker and
 * writes the choice into currentEntity. The terminal-name EditText keeps its TextWatcher in its
 * view tag, so the next bind of a recycled view can remove it.
 */
package com.biz.crm.ui.storemanage

import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout

import com.biz.crm.R
import com.biz.crm.entity.StoreAddLastInfo
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StoreAddLastInfoAdapter(
    layoutResId: Int, data: MutableList<StoreAddLastInfo>, private val fragment: StoreAddLastInfoFragment,
    private val contentLinearLayout: LinearLayout
) : BaseQuickAdapter<StoreAddLastInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: StoreAddLastInfo?) {
        // BaseQuickAdapter's setGone shows the view when the flag is true, so every row shows its
        // delete button except layout position 1, the first row after the header.
        helper?.setGone(R.id.delete, helper.layoutPosition != 1)
        helper?.setText(R.id.customer, item?.customerName)
        helper?.setText(R.id.server_customer, item?.customerName)
        helper?.setText(R.id.supply, item?.supplyName)
        helper?.setOnClickListener(R.id.delete) {
            // the layout position is offset by one header row
            fragment.mAdapter?.remove(helper.layoutPosition - 1)
        }
        helper?.setOnClickListener(R.id.customer) {
            // The observers write into whatever currentEntity holds when the list arrives, so this
            // assignment must come before the request.
            fragment.currentEntity = item
            fragment.showProgressView()
            fragment.mViewModel.getCustomerList()
        }

        helper?.setOnClickListener(R.id.supply) {
            // A supplier list is fetched per customer, so the customer must be picked first;
            // CustomerItemClickListener sets customerId and customerCode together.
            if (item?.customerId.isNullOrEmpty()) {
                ToastUtils.showLong("请先选择所属经销商")
            } else {
                fragment.currentEntity = item
                fragment.showProgressView()
                fragment.mViewModel.getSupplierList(item?.customerId!!, item?.customerCode!!)
            }
        }

        // drop the watcher left over from a recycled row before setting the text
        val view = helper?.getView<EditText>(R.id.server_customer_name)
        val tag = view?.tag
        (tag as? TextWatcher)?.let {
            view?.removeTextChangedListener(it)
            view?.tag = null
        }

        // The text is set before the new watcher is attached, so filling in the stored name does
        // not fire a watcher on this row.
        view?.setText(item?.terminalNameForCustomer)

        // A fresh watcher is built for each bind, tied to this item, and stored in the tag for
        // removal on the next bind.
        val watcher = TerminalNameWatcher(item)
        view?.addTextChangedListener(watcher)
        view?.tag = watcher
    }

}
