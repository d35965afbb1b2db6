/*
 * Receives a dictionary type with its entries, narrows Zone_Properties entries by the channel
 * config, and opens a bottom sheet of dictValue labels whose taps go to DictPairItemClickListener.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import kotlin.jvm.internal.Ref

/**
 * 选择数据
 */
internal class DictTypeObserver(val fragment: StoreManageEditNewFragment) : Observer<Pair<String, List<DictTypeEntity>>?> {

    override fun onChanged(pair: Pair<String, List<DictTypeEntity>>?) {
        // The progress view is dismissed before the null check, so a null emission still hides it.
        fragment.dismissProgressView()
        if (pair == null) return

        val dictList = pair.second

        val type = pair.first

        // The possibly filtered list is held in a Ref, so the listener indexes the same list the
        // sheet shows.
        var t = Ref.ObjectRef<List<DictTypeEntity>>()
        t.element = dictList

        // 场所属性：按渠道配置只保留或排除校内/校外选项
        if (TextUtils.equals(type, "Zone_Properties")) {
            // State "2" keeps only the 校内/校外 entries, and any other or null state removes them.
            t.element = if (TextUtils.equals(fragment.mViewModel.channelConfig.value?.sitePropertyNameState, "2")) {
                t.element?.filter { true == (it.dictValue == "校内" || it.dictValue == "校外") }
            } else {
                t.element?.filter { true != (it.dictValue == "校内" || it.dictValue == "校外") }
            }
        }
        val context = fragment.requireContext()
        BottomSheetDialogHolder.createDialog(
                context,
                0,
                t.element!!.map { it.dictValue },
                DictPairItemClickListener(pair, t, this))
    }
}
