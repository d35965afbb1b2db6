/*
 * Builds and immediately shows a bottom sheet dialog listing IMultiChooseEntity items as
 * checkboxes, where each tap toggles the entity's own select flag and refreshes that row.
 * Selection state lives on the entities, not in the adapter, so the confirm button and the
 * select-all title read it back by filtering the adapter data. An optional max caps how many can
 * be ticked, and reaching it calls the block instead of selecting. Confirming enforces an exact
 * count when max is set and a lower bound from min, then dismisses and hands the selected entities
 * to the listener.
 */
package com.biz.crm.viewholder

import android.content.Context
import android.graphics.Color
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.IMultiChooseEntity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zz.framework.core.ext.onClick

/**
 * Bottom sheet dialog showing a multi-choice list; confirms with the selected entries.
 */
class MultiBottomSheetDialogHolder(
    context: Context,
    @StringRes title: Int,
    titles: List<IMultiChooseEntity>,
    listener: OnItemClickListener?,
    gravity: Int,
    max: Int
) {
    private var mDialog: BottomSheetDialog? = null
    internal var mAdapter: CommonAdapter<IMultiChooseEntity>? = null
    /**
     * Lower bound checked only when confirm is tapped; the default -1 never blocks, since a count
     * is at least 0.
     */
    var min=-1;
    /**
     * Returns this for chaining; because the dialog is already showing, the new bound applies to
     * the next confirm tap.
     */
    fun setMin(min:Int):MultiBottomSheetDialogHolder{
        this.min=min
        return this
    }
    init {
        val inflate = LayoutInflater.from(context)
        val view = inflate.inflate(R.layout.dialog_bottom, null)
        val titleView = view.findViewById<TextView>(com.biz.sfa.xpp.R.id.title)
        if (title != 0) {
            titleView.setText(title)
            titleView.visibility = View.VISIBLE
            // Select-all behaviour is attached only when the title is exactly this string
            // resource, and it does nothing without a listener.
            if (title == R.string.text_select_all) {
                titleView.onClick {
                    if (listener != null) {
                        // map is used only for its side effect of marking every entity selected;
                        // the whole list is then redrawn.
                        mAdapter?.data?.map {
                            it.select = true
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else {
            titleView.visibility = View.GONE
        }
        val rlSelectStation = view.findViewById<RecyclerView>(R.id.dialog_recycle)
        val dialog_cancel = view.findViewById<TextView>(R.id.dialog_close)
        mDialog = BottomSheetDialog(context)
        rlSelectStation.layoutManager = LinearLayoutManager(context)
        val spacingInPixels = 1
        rlSelectStation.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(Color.LTGRAY)
                .size(spacingInPixels)
                .build()
        )
        (rlSelectStation.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false;
        mAdapter = CommonAdapter(
            R.layout.item_checkbox,
            object : CommonAdapter.OnItemConvertable<IMultiChooseEntity> {
                override fun convert(helper: BaseViewHolder, item: IMultiChooseEntity) {
                    val cb = helper.getView<CheckBox>(R.id.cb1)
                    cb.gravity = gravity
                    cb.setPadding(0, 0, 0, 0)
                    cb.text = item.getTitle()
                    cb.isChecked = item.select
                    // The listener is rebound on every convert, and it captures the current item
                    // and holder, so a recycled row always toggles the entity it now shows.
                    helper.setOnClickListener(com.biz.sfa.xpp.R.id.fl, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            Log.e("click", "here")
                            if (item.select == true) {
                                item.select = false
                                mAdapter?.notifyItemChanged(helper.getLayoutPosition())
                            } else {
                                // A max of -1 means unlimited, so the tap selects without
                                // counting.
                                if (max != -1) {
                                    val size = mAdapter?.data?.filter {
                                        it.select
                                    }?.size ?: -1
                                    // With max 3 and two already ticked, size 2 lets the third be
                                    // selected; at the next tap size is 3, so the block runs and
                                    // nothing changes.
                                    if (size >= max) {
                                        block?.invoke()
                                    } else {
                                        item.select = true
                                        mAdapter?.notifyItemChanged(helper.getLayoutPosition())
                                    }
                                } else {
                                    item.select = true
                                    mAdapter?.notifyItemChanged(helper.getLayoutPosition())
                                }
                            }

                        }
                    })
                }
            })
        rlSelectStation.adapter = mAdapter
        mAdapter?.setNewData(titles)
        // The dialog is shown at the end of init, so callers configure min and the block on the
        // returned instance while it is already visible.
        mDialog!!.setContentView(view)
        dialog_cancel.setOnClickListener {
            if (mDialog != null)
                mDialog!!.cancel()
        }
        val dialog_sure = view.findViewById<TextView>(R.id.dialog_sure)
        dialog_sure.visibility = View.VISIBLE
        dialog_sure.setOnClickListener {
            if (listener != null) {
                // With max set, the count must equal max, not just stay under it: with max 2 and
                // one ticked, a toast appears and the sheet stays open.
                if (max != -1) {
                    val size = mAdapter?.data?.filter {
                        it.select
                    }?.size
                    if (size!=max){
                        ToastUtils.showLong("只可选择${max}个拜访日")
                        return@setOnClickListener
                    }

                }

                if ((mAdapter?.data?.filter { it.select }?.size ?: 0) < min) {
                    ToastUtils.showLong("最少选择${min}个拜访日")
                    return@setOnClickListener
                }
                // The dialog is dismissed before the callback; the listener receives the selected
                // entities in list order.
                mDialog!!.dismiss()
                listener.onItemClick(mAdapter?.data?.filter {
                    it.select
                }
                )
            }
        }
        mDialog!!.show()
    }

    /**
     * Replacing the data keeps whatever select flags the new entities already carry.
     */
    fun setData(list: List<IMultiChooseEntity>?) {
        mAdapter?.setNewData(list)
    }

    fun interface OnItemClickListener {
        fun onItemClick(data: List<IMultiChooseEntity>?)
    }

    /**
     * Read only at tap time, so it may be set after construction; if it is null, hitting the cap
     * just ignores the tap.
     */
    var block: (() -> Unit)? = null

    fun setMaxBlock(maxBlock: () -> Unit) {
        block = maxBlock
    }

    companion object {
        /**
         * Defaults give a select-all title and centred checkbox text; a null max becomes -1,
         * meaning no cap.
         */
        fun createDialog(
            context: Context,
            @StringRes title: Int = R.string.text_select_all,
            list: List<IMultiChooseEntity>,
            listener: OnItemClickListener?,
            max: Int? = -1,
        ): MultiBottomSheetDialogHolder {
            return MultiBottomSheetDialogHolder(
                context,
                title,
                list,
                listener,
                Gravity.CENTER,
                max ?: -1
            )
        }
    }
}
