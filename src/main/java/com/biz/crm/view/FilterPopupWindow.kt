/*
 * Shows FilterEntity rows in a popup and hands the tapped row to block. onCreateContentView
 * inflates the layout, builds the adapter and attaches it to the list, so mAdapter is null until
 * it runs. Callers then fill mAdapter with data and set block and currentType. The title is chosen
 * from currentType when each row is bound, so set it before the data goes in.
 */
package com.biz.crm.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.FilterEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import razerdp.basepopup.BasePopupWindow

class FilterPopupWindow(val activity: Activity) : BasePopupWindow(activity) {

    var block: ((FilterEntity) -> Unit)? = null
    /**
     * Only the exact value "customer" shows customerName; any other value, including the empty
     * default, shows fullname.
     */
    var currentType = ""

    var mAdapter: BaseQuickAdapter<FilterEntity, BaseViewHolder>? = null
    override fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popupwindow_filter)

        mAdapter = CommonAdapter<FilterEntity>(R.layout.item_store_name_choose_fragment, object : CommonAdapter.OnItemConvertable<FilterEntity> {
            override fun convert(holder: BaseViewHolder, item: FilterEntity) {
                // Hides the share control from the shared item layout, since this list has no
                // share action.
                holder.setGone(R.id.itemStoreNameChooseFragmentTvShare, false)
                if(currentType == "customer"){
                    holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, item.customerName)
                }else{
                    holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, item.fullname)
                }

                RxUtil.click(holder.itemView).subscribe {
                    // block is read when the click fires, so it can be assigned after the popup is
                    // built; while it is null, taps do nothing.
                    block?.invoke(item)
                }
            }
        })

        // The RecyclerView id comes from a different R class than the layout it is looked up in.
        val mListView = rootView.findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.rv)
        mListView.adapter = mAdapter
        mListView.layoutManager = LinearLayoutManager(activity)

        return rootView
    }
}
