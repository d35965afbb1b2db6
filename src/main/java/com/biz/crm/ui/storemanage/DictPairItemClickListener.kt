/*
 * Applies a pick from a dictionary bottom sheet to the edit fragment, choosing which fields to set
 * by the dictionary type in pair.first. The label comes from the tapped adapter row, while the
 * code, id or description comes from second.element at the same index. So second must hold the
 * list the sheet was built from, which may be a filtered copy of pair.second. Level and
 * visit-frequency picks refresh the fragment's adapter, while the other types write straight to
 * views or the entity.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.jvm.internal.Ref

/**
 * second is a shared reference that is read only on a tap, so it gives whatever list it holds at
 * that moment.
 */
internal class DictPairItemClickListener(private val pair: Pair<String, List<DictTypeEntity>>, private val second: Ref.ObjectRef<List<DictTypeEntity>>, private val holder: DictTypeObserver) : BottomSheetDialogHolder.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null adapter or a row that is not a String ends the tap with nothing changed.
        val item = adapter?.data?.get(position) as? String ?: return
        // Type keys must match exactly, case included; any other type falls through and changes
        // nothing.
        when (pair.first) {
            "terminal_level" -> {
                //设置门店等级
                holder.fragment.currentStoreAddParamEntity?.terminalLevelName = item
                //门店等级编码
                holder.fragment.currentStoreAddParamEntity?.terminalLevelCode = second.element[position].id
                //刷新显示
                holder.fragment.adapter?.notifyDataSetChanged()
            }
            "Zone_Properties" -> {
                //显示属性
                holder.fragment.attribute?.text = item
                //设置属性Name
                holder.fragment.currentStoreListEntity?.sitePropertyName = item
                //设置属性
                holder.fragment.currentStoreListEntity?.sitePropertyCode = second.element[position].dictCode
            }
            "Operating_characteristics" -> {
                holder.fragment.operating?.text = item
                holder.fragment.currentStoreListEntity?.managerFeatureName = item // 经营特色
                // The name field gets the label, but managerFeature gets the dictCode, not the id.
                holder.fragment.currentStoreListEntity?.managerFeature = second.element[position].dictCode
            }
            "Frequency_of_visits" -> {  // 拜访频次
                holder.fragment.currentStoreAddParamEntity?.visitFrequency = item
                // The count is taken from dictDesc, unlike the other types, which use dictCode or
                // id.
                holder.fragment.currentStoreAddParamEntity?.visitFrequencyCount = second.element[position].dictDesc
                // Clearing visitDate drops a date picked under the old frequency before the list
                // redraws.
                holder.fragment.currentStoreAddParamEntity?.visitDate = ""
                holder.fragment.adapter?.notifyDataSetChanged()
            }
            "channel" -> {//渠道分组
                //显示渠道分组
                holder.fragment.channelGroup?.text = item
                //设置渠道分组名称
                holder.fragment.currentStoreListEntity?.channelGroupName = item
                //设置渠道分组编码
                holder.fragment.currentStoreListEntity?.channelGroupCode = second.element[position].dictCode
                //设置渠道分组Id
                holder.fragment.currentStoreListEntity?.channelGroupId = second.element[position].id
                //重置渠道
                holder.fragment.subChannel?.text = null
                // A new group clears the earlier sub-channel view, name and type so they cannot
                // stay paired with another group; hiddenChannelConfig(true) then runs.
                holder.fragment.currentStoreListEntity?.channelName = null
                //重置渠道类型
                holder.fragment.currentStoreListEntity?.channelType = null
                //更新渠道配置
                holder.fragment.hiddenChannelConfig(true)
            }
            "Format" -> {//业态
                //设置业态名称
                holder.fragment.currentStoreListEntity?.industryEcologyName = item
                //设置业态编码
                holder.fragment.currentStoreListEntity?.industryEcologyCode = second.element[position].id
            }
        }

    }
}
