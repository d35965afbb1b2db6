/*
 * Shows a popup list of StoreListEntity rows, one terminalName per row. Tapping a row hands its
 * entity to block, which is read at click time, so it can be set at any point before the tap.
 * Tapping the share view opens StoreDetailFragment in a parent activity with the entity id under
 * KEY_ID, then dismisses the popup. The rows come from the data held by mAdapter.
 */
package com.biz.crm.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.ui.storemanage.StoreDetailFragment
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import razerdp.basepopup.BasePopupWindow

class MyPopupWindowDPD(val activity: Activity) : BasePopupWindow(activity) {

    var block: ((StoreListEntity) -> Unit)? = null
    /**
     * Stays null until onCreateContentView runs, so data can be given to it only after that.
     */
    var mAdapter: BaseQuickAdapter<StoreListEntity, BaseViewHolder>? = null
    override fun onCreateContentView(): View {
        val v = createPopupById(R.layout.popupwindow_store_add)
        mAdapter = CommonAdapter<StoreListEntity>(R.layout.item_store_name_choose_fragment, object : CommonAdapter.OnItemConvertable<StoreListEntity> {
            override fun convert(holder: BaseViewHolder, entity: StoreListEntity) {
                holder.setText(R.id.itemStoreNameChooseFragmentTvTitle, entity.terminalName)
                RxUtil.click(holder.itemView).subscribe {
                    block?.invoke(entity)
                }

                RxUtil.click(holder.getView<View>(R.id.itemStoreNameChooseFragmentTvShare)).subscribe {
                    IntentBuilder.Builder().putExtra("KEY_ID", entity.id).startParentActivity(activity, StoreDetailFragment::class.java)
                    dismiss()
                }
            }
        })
        val rvT = v.findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.rv)
        rvT.adapter = mAdapter
        rvT.layoutManager = LinearLayoutManager(activity)
        return v
    }
}
