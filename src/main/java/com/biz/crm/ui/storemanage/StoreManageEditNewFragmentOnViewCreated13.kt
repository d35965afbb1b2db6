/*
 * Handles a dictionary lookup result, a pair of a dictionary type key and its entries, by showing
 * one single-choice bottom sheet of entry values. The choice is then written into whichever fields
 * belong to that key. Store-add parameter fields are refreshed through the list adapter, while
 * store-entity fields also set their own text views directly. For the site-property key, the
 * entries are first filtered by the channel config's state.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.view.View
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter

internal class StoreManageEditNewFragmentOnViewCreated13(internal val fragment: StoreManageEditNewFragment) : Observer<Pair<String, MutableList<DictTypeEntity>>?> {
    override fun onChanged(pair: Pair<String, MutableList<DictTypeEntity>>?) {
        fragment.dismissProgressView()
        if (pair != null) {
            // data may be replaced by a filtered copy. The click handler reads this same variable,
            // so sheet position i always lines up with data[i].
            var data = pair.second
            if (TextUtils.equals(pair.first, "Zone_Properties")) {
                // State "2" keeps only the on-campus/off-campus entries, otherwise those are excluded
                if (TextUtils.equals(fragment.mViewModel.channelConfig.value?.sitePropertyNameState, "2")) {
                    data = data.filter { TextUtils.equals(it.dictValue, "校内") || TextUtils.equals(it.dictValue, "校外") }.toMutableList()
                } else {
                    data = data.filter { !TextUtils.equals(it.dictValue, "校内") && !TextUtils.equals(it.dictValue, "校外") }.toMutableList()
                }
            }
            // Sheet labels are the dictValue strings. The String cast below skips any item that is
            // not a string.
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, data.map { it.dictValue }, object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    adapter?.data?.get(i)?.apply {
                        (this as? String)?.apply {
                            // A key not listed below is ignored and changes nothing.
                            when (pair.first) {
                                "terminal_level" -> {
                                    fragment.currentStoreAddParamEntity?.terminalLevelName = this
                                    // Terminal level stores the entry id as its code, unlike most
                                    // branches, which use dictCode.
                                    fragment.currentStoreAddParamEntity?.terminalLevelCode = data[i].id
                                    fragment.adapter?.notifyDataSetChanged()
                                }
                                "Zone_Properties" -> {
                                    fragment.attribute?.text = this
                                    fragment.currentStoreListEntity?.sitePropertyName = this
                                    fragment.currentStoreListEntity?.sitePropertyCode = data[i].dictCode
                                }
                                "Operating_characteristics" -> {
                                    fragment.operating?.text = this
                                    fragment.currentStoreListEntity?.managerFeatureName = this
                                    fragment.currentStoreListEntity?.managerFeature = data[i].dictCode    //dictCode
                                }
                                "Frequency_of_visits" -> {
                                    fragment.currentStoreAddParamEntity?.visitFrequency = this
                                    // dictDesc supplies the visit count. The visit date is reset
                                    // to an empty string whenever the frequency changes.
                                    fragment.currentStoreAddParamEntity?.visitFrequencyCount = data[i].dictDesc
                                    fragment.currentStoreAddParamEntity?.visitDate = ""
                                    fragment.adapter?.notifyDataSetChanged()
                                }
                                "channel" -> {
                                    fragment.channelGroup?.text = this
                                    fragment.currentStoreListEntity?.channelGroupName = this
                                    fragment.currentStoreListEntity?.channelGroupCode = data[i].dictCode    //dictCode
                                    fragment.currentStoreListEntity?.channelGroupId = data[i].id      //id
                                    // A new channel group clears the sub-channel text, name and
                                    // type before hiddenChannelConfig(true) runs.
                                    fragment.subChannel?.text = null
                                    fragment.currentStoreListEntity?.channelName = null
                                    fragment.currentStoreListEntity?.channelType = null
                                    fragment.hiddenChannelConfig(true)
                                }
                                "Format" -> {
                                    fragment.currentStoreListEntity?.industryEcologyName = this
                                    // Format stores the entry id, not dictCode, as its code, and
                                    // it updates no view directly.
                                    fragment.currentStoreListEntity?.industryEcologyCode = data[i].id   //id
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
