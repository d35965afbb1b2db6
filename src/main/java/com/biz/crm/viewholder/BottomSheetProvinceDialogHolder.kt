/*
 * Builds and at once shows a bottom sheet with two wheels, one for provinces and one for cities.
 * When the province wheel stops scrolling, its index goes to block, and the caller can reply
 * through changeCitys so the city wheel follows. The city wheel reads citys on every call, so
 * refilling that list and signalling its adapter redraws the wheel.
 */
package com.biz.crm.viewholder

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.biz.crm.R
import com.biz.widget.wheelview.OnWheelScrollListener
import com.biz.widget.wheelview.WheelView
import com.biz.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class BottomSheetProvinceDialogHolder private constructor(
    context: Context,
    provinces: MutableList<String>,
    citys: MutableList<String>,
    block: (Int) -> Unit
) {

    interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    private val mDialog: BottomSheetDialog
    /**
     * Holds the very list object the caller passed in, so changeCitys edits the caller's list in
     * place.
     */
    var citys = citys
    var cityWv: WheelView? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_province_bottom, null)
        view.findViewById<WheelView>(R.id.provinceWv).apply {
            viewAdapter = object :
                AbstractWheelTextAdapter(context, R.layout.dialog_province_bottom_item, R.id.itemTv) {
                override fun getItemText(index: Int): CharSequence? {
                    return provinces[index]
                }

                override fun getItemsCount(): Int {
                    return provinces.size
                }

            }
            addScrollingListener(object : OnWheelScrollListener {
                override fun onScrollingStarted(wheel: WheelView?) {
                }

                // Reports the province index the wheel stopped at
                override fun onScrollingFinished(wheel: WheelView?) {
                    // Falls back to index 0 when the wheel is null. The value is a position in
                    // provinces, not a name.
                    block.invoke(wheel?.currentItem ?: 0)
                }
            })
        }

        cityWv = view.findViewById<WheelView>(R.id.cityWv).apply {
            viewAdapter = object :
                AbstractWheelTextAdapter(context, R.layout.dialog_province_bottom_item, R.id.itemTv) {
                override fun getItemText(index: Int): CharSequence? {
                    // Reads the holder's citys property rather than the constructor parameter, so
                    // the wheel shows whatever changeCitys last put there.
                    return this@BottomSheetProvinceDialogHolder.citys[index]
                }

                override fun getItemsCount(): Int {
                    return this@BottomSheetProvinceDialogHolder.citys.size
                }

            }
        }
        mDialog = BottomSheetDialog(context)
        mDialog.apply {
            setContentView(view)
            show()
        }
    }

    /**
     * Clears citys and then refills it, so currentCity must not be that same list. Clearing would
     * empty it first and leave the wheel blank. The adapter is then told its data is invalid so
     * the wheel redraws.
     */
    fun changeCitys(currentCity: List<String>) {
        citys.clear()
        citys.addAll(currentCity)
        (cityWv?.viewAdapter as? AbstractWheelTextAdapter)?.notifyDataInvalidatedEvent()
    }

    companion object {
        @JvmStatic
        fun createDialog(
            context: Context,
            provinces: MutableList<String>,
            citys: MutableList<String>,
            block: (Int) -> Unit
        ): BottomSheetProvinceDialogHolder {
            return BottomSheetProvinceDialogHolder(context, provinces, citys, block)
        }
    }
}
