/*
 * Multi-select list of BussinessEntity in a popup. Each row's checkbox mirrors item.isSelect, and
 * every toggle sends the full current selection to block. The selection is stored on the entities,
 * so it survives rebinding and only resets when the caller replaces or clears those flags. Row
 * taps go through the checkbox, so there is one toggle path.
 */
package com.biz.crm.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import razerdp.basepopup.BasePopupWindow

//城市多选
class MyPopupWindowCityMore(val activity: Activity) : BasePopupWindow(activity) {
    /**
     * Receives all selected items in adapter order after each toggle, or an empty list once the
     * last one is cleared. For example, if rows two and three are checked and three is unchecked,
     * it gets just row two.
     */
    var block: ((List<BussinessEntity>) -> Unit)? = null

    var mAdapter: BaseQuickAdapter<BussinessEntity, BaseViewHolder>? = null

    override fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popupwindow_city_add)
        mAdapter = CommonAdapter(R.layout.item_city_name_choose_more_fragment, object : CommonAdapter.OnItemConvertable<BussinessEntity> {
            override fun convert(holder: BaseViewHolder, item: BussinessEntity) {
                holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, item.name)

                val sb = holder.getView<CheckBox>(R.id.itemStoreManageFragmentCb)
                // Restores the check state from the entity on every bind, because row views are
                // recycled.
                sb.isChecked = item.isSelect
                sb.setOnClickListener {
                    // Flips the entity's flag instead of reading the checkbox, so the filter below
                    // sees the new state.
                    item.isSelect = !item.isSelect

                    // Filters the whole data list, not just the visible rows; if mAdapter is null,
                    // nothing is sent.
                    this@MyPopupWindowCityMore.mAdapter?.data
                            ?.filter { it.isSelect }
                            ?.let { block?.invoke(it) }

                }

                RxUtil.click(holder.itemView).subscribe {
                    val s = holder.getView<CheckBox>(R.id.itemStoreManageFragmentCb)
                    // performClick toggles the checkbox and runs its listener above, so tapping
                    // the row acts the same as tapping the box.
                    s.performClick()
                }
            }
        })

        val mListView = rootView.findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.rv)
        mListView.adapter = mAdapter
        mListView.layoutManager = LinearLayoutManager(activity)

        return rootView
    }
}
