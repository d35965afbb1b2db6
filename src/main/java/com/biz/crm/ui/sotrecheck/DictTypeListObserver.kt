/*
 * Observes a dictionary list and turns it into a picker dialog whose choice is written back into
 * the fragment's views. When the launching intent's "titleText" extra is in the fragment's
 * checkList, a multi-select dialog opens and the lazy callback fills the checkSelectTvFeature
 * view. Otherwise a single-select dialog fills the checkSelectTvChannel view. In both cases the
 * shown text comes from dictValue and the tag holds dictCode.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * Shows a dictionary list as a multi-choice dialog when the title is in the check list,
 * otherwise as a single-choice dialog.
 */
internal class DictTypeListObserver(private val fragment: SupervisionCheckSelectFragment) :
    Observer<MutableList<DictTypeEntity>> {

    /**
     * The progress view is dismissed before the null check, so it stops even when the list is
     * null; a null list then opens no dialog.
     */
    override fun onChanged(list: MutableList<DictTypeEntity>?) {
        fragment.dismissProgressView()
        list?.apply {

            when {
                fragment.checkList.contains(fragment.intent?.getStringExtra("titleText")) -> fragment.run {
                    MultiBottomSheetDialogHolder.createDialog(
                        requireContext()
                        , R.string.text_select_all
                        , list
                        , imultChooseCallBack
                    )
                }
                else -> BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, map { it.dictValue }) { _, _, position ->
                    fragment.run {
                        view!!.findViewById<TextView>(R.id.checkSelectTvChannel)?.apply {
                            text = list[position].dictValue
                            tag = list[position].dictCode
                        }
                    }
                }

            }
        }
    }

    /**
     * Built once on first use and then reused by every multi-select dialog this observer opens.
     */
    private val imultChooseCallBack by lazy {
        object : MultiBottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(data: List<IMultiChooseEntity>?) {
                data?.apply {
                    fragment.run {
                        view!!.findViewById<TextView>(R.id.checkSelectTvFeature)?.apply {
                            text = joinToString("、") { (it as DictTypeEntity).dictValue.orEmpty() }
                            tag = joinToString(",") { (it as DictTypeEntity).dictCode.orEmpty() }
                        }
                    }
                }
            }

        }
    }


}
