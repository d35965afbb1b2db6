/*
 * Handles taps on the site-property field. When the fragment's canconfig is loaded, it offers the
 * zone property names in a bottom sheet and stores the picked name and code on the current entity;
 * otherwise it shows progress and requests the configuration for the loaded entity's channelType.
 */
package com.biz.crm.ui.storemanage

import android.view.View

import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AttributeClickListener(private val entity: StoreListEntity,private val observer: StoreEntityObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Without a channel group, the toast asks for one and nothing further runs.
        if (observer.fragment.currentStoreListEntity?.channelGroupCode == null) {
            ToastUtils.showLong("请选择渠道组")
            return
        }
        if (observer.fragment.canconfig != null) {
            observer.fragment.requireContext().let {
                BottomSheetDialogHolder.createDialog(it, 0, observer.fragment.canconfig?.tmZonePropertyVoList?.map { config -> config.zonePropertyName },object :
                        BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        val data = adapter?.data?.get(position)
                        if (data is String && observer.fragment.attribute != null) {
                            observer.fragment.attribute?.text = data
                            observer.fragment.currentStoreListEntity?.sitePropertyName = data
                            // The dialog lists zonePropertyName in tmZonePropertyVoList order, so
                            // position picks the matching zoneProperty code from the same list.
                            observer.fragment.currentStoreListEntity?.sitePropertyCode = observer.fragment.canconfig?.tmZonePropertyVoList?.get(position)?.zoneProperty
                        }
                    }
                })
            }
        }else{
            observer.fragment.showProgressView()
            observer.fragment.mViewModel.getDataByChildChannelCodeFirst(entity.channelType)
        }
    }
}
