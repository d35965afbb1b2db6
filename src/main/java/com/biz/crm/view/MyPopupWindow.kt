/*
 * Shows StoreListEntity rows by terminalName in a popup, with two actions per row. Tapping the row
 * hands the entity to block and leaves the popup open. Tapping the row's share control opens
 * StoreAddDetailFragment for that store and closes the popup. onCreateContentView builds the
 * adapter and attaches it to the list, so mAdapter stays null until then.
 */
package com.biz.crm.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.ui.storemanage.StoreAddDetailFragment
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import razerdp.basepopup.BasePopupWindow

class MyPopupWindow(val activity: Activity) : BasePopupWindow(activity) {
    /**
     * Called with the tapped store; while it is null, row taps have no effect.
     */
    var block: ((StoreListEntity) -> Unit)? = null

    var mAdapter: BaseQuickAdapter<StoreListEntity, BaseViewHolder>? = null

    override fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popupwindow_store_add)
        mAdapter = CommonAdapter<StoreListEntity>(R.layout.item_store_name_choose_fragment, object : CommonAdapter.OnItemConvertable<StoreListEntity> {
            override fun convert(holder: BaseViewHolder, item: StoreListEntity) {
                holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, item.terminalName)

                RxUtil.click(holder.itemView).subscribe {
                    block?.invoke(item)
                }

                // This listener sits on the share view inside the row, separate from the row-wide
                // listener above.
                RxUtil.click(holder.getView<View>(R.id.itemStoreNameChooseFragmentTvShare)).subscribe {
                    // Sends terminalId under KEY_ID and id under KEY_VALUE to the detail screen.
                    IntentBuilder()
                            .putExtra("KEY_ID", item.terminalId)
                            .putExtra("KEY_VALUE", item.id)
                            .startParentActivity(activity, StoreAddDetailFragment::class.java)

                    // The popup is dismissed only on this path; a plain row tap leaves closing it
                    // to block.
                    dismiss()
                }
            }
        })

        val mListView = rootView.findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.rv)
        mListView.adapter = mAdapter
        mListView.layoutManager = LinearLayoutManager(activity)

        return rootView
    }
}
