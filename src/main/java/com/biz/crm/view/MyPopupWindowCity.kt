/*
 * Shows BussinessEntity rows by name in a popup for picking a single item, which is handed to
 * block on tap. onCreateContentView inflates the layout, builds the adapter and attaches it to the
 * list. Callers supply the rows through mAdapter after that call.
 */
package com.biz.crm.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import razerdp.basepopup.BasePopupWindow

class MyPopupWindowCity(val activity: Activity) : BasePopupWindow(activity) {
    /**
     * Read when the click fires, so it can be set at any time; while it is null, taps are ignored.
     */
    var block: ((BussinessEntity) -> Unit)? = null

    var mAdapter: BaseQuickAdapter<BussinessEntity, BaseViewHolder>? = null

    override fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popupwindow_city_add)
        mAdapter = CommonAdapter<BussinessEntity>(R.layout.item_city_name_choose_fragment, object : CommonAdapter.OnItemConvertable<BussinessEntity> {
            override fun convert(holder: BaseViewHolder, item: BussinessEntity) {
                // The city item layout reuses the title id from the store item layout.
                holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, item.name)

                RxUtil.click(holder.itemView).subscribe {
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
