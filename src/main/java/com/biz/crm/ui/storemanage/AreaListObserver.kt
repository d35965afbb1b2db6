/*
 * Turns a loaded region list into a bottom-sheet picker and writes the picked region back into the
 * store being edited. When the list arrives, the fragment's progress view is hidden. A non-null
 * list opens a dialog of region names in list order. A tap stores the region's id and name on
 * currentStoreListEntity and shows the name in the text view for the level in currentChoose.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.biz.crm.entity.AreaEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaListObserver(private val fragment: StoreManageEditNewFragment) : Observer<List<AreaEntity>> {
    override fun onChanged(it: List<AreaEntity>?) {
        fragment.dismissProgressView()
        if (it != null) {
            // Kept under its own name because inside the click callback "it" means the tapped
            // name. The rows follow this list's order, so the tap position indexes straight into
            // it.
            val data = it
            BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                it.map { area -> area.name },
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                        view: View?,
                        position: Int
                    ) {
                        (adapter?.data?.get(position) as? String)?.let {
                            // Other fields are cleared before the new value is set. currentChoose
                            // 0 to 3 picks province, city, area or town: for example, 1 with
                            // position 2 sets cityCode and city from data[2] and writes the name
                            // to the city view. Any other value yields null, so no text changes.
                            fragment.clearOther()
                            // 0 province, 1 city, 2 area, 3 town
                            when (fragment.currentChoose) {
                                0 -> {
                                    fragment.currentStoreListEntity?.provinceCode = data[position].id
                                    fragment.currentStoreListEntity?.province = data[position].name
                                    fragment.province
                                }
                                1 -> {
                                    fragment.currentStoreListEntity?.cityCode = data[position].id
                                    fragment.currentStoreListEntity?.city = data[position].name
                                    fragment.city
                                }
                                2 -> {
                                    fragment.currentStoreListEntity?.areaCode = data[position].id
                                    fragment.currentStoreListEntity?.area = data[position].name
                                    fragment.area
                                }
                                3 -> {
                                    fragment.currentStoreListEntity?.townCode = data[position].id
                                    fragment.currentStoreListEntity?.town = data[position].name
                                    fragment.tvTown
                                }
                                else -> null
                            }?.text = it
                        }
                    }
                }
            )
        }
    }
}
