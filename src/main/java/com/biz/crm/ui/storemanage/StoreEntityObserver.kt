/*
 * Fills the store edit form of StoreManageEditNewFragment from a loaded StoreListEntity and wires
 * every control so user edits flow back into the fragment's currentStoreListEntity, which the
 * submit action later hands to the fragment. Region labels form a cascade of bottom-sheet pickers
 * (province, city, area, town): each pick clears the levels beneath it and asks the view model for
 * the next level's options. Free-text fields copy their text into the entity on every change, and
 * fixed-choice fields store the chosen label. The attribute and school-location pickers and the
 * confirm button are handed to separate listener classes, which reach the form through this
 * observer's fragment property.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.textWatcher
import com.zz.framework.core.ext.visible

import extension.visibleOrGone

/**
 * Holds the fragment publicly so the helper listeners can reach its views, lists, view model and
 * current entity through observer.fragment.
 */
class StoreEntityObserver (val fragment: StoreManageEditNewFragment) : Observer<StoreListEntity> {
    override fun onChanged(t: StoreListEntity?) {
        // Progress is dismissed before the null check, so the spinner from loading clears even
        // when no entity arrives; a null entity leaves the form untouched.
        fragment.dismissProgressView()
        t?.let { entity ->
            fragment.apply {
                // Inside this apply block, unqualified names such as province, context and
                // mViewModel resolve to fragment members. The loaded entity becomes the shared
                // current entity, and every handler below reads and edits that object, so later
                // pickers see earlier changes.
                currentStoreListEntity = entity
                province?.text = entity.province
                // Each region label records its level in currentChoose and asks for the children of
                // the level above; AreaListObserver fills the tapped label and clearOther blanks the
                // levels below.
                province?.setOnClickListener(TopAreaClickListener(entity, this@StoreEntityObserver))
                city?.text = entity.city
                city?.setOnClickListener(ProvinceClickListener(entity, this@StoreEntityObserver))
                area?.text = entity.area
                area?.setOnClickListener(CityClickListener(entity, this@StoreEntityObserver))
                tvTown?.text = entity.town
                tvTown?.setOnClickListener(AreaClickListener(entity, this@StoreEntityObserver))
                // Each text field is filled before its watcher is attached. From then on,
                // onTextChanged copies the whole current text into the matching entity property on
                // every change, keeping the entity equal to what is on screen.
                storeName?.setText(currentStoreListEntity?.terminalName)
                fragment.storeName?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    // Only the full text s is used; start and count are ignored because the
                    // property is overwritten wholesale.
                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.terminalName = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                contactName?.setText(currentStoreListEntity?.linkman)
                fragment.contactName?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.linkman = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                contactPhone?.setText(currentStoreListEntity?.linkmanPhone)
                fragment.contactPhone?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.linkmanPhone = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                phone?.setText(currentStoreListEntity?.officePhone)
                fragment.phone?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.officePhone = s.toString()
                    }

                    afterTextChanged {
                    }
                }

                village?.setText(currentStoreListEntity?.village)
                fragment.village?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.village = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                road?.setText(currentStoreListEntity?.roadName)
                fragment.road?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.roadName = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                houseNum?.setText(currentStoreListEntity?.houseNum)
                fragment.houseNum?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.houseNum = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                // Relocating takes a new fix through the fragment's getLocation, which rewrites the
                // address label, the coordinates and the region codes.
                relocation?.setOnClickListener(LocationClickListener(fragment))
                // The address label is display-only; nothing in this observer writes address back
                // into the entity.
                fragment.locationDesc?.text = currentStoreListEntity?.address
                fragment.reference?.setText(currentStoreListEntity?.referenceLocation)
                fragment.reference?.textWatcher{
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.referenceLocation = s.toString()
                    }

                    afterTextChanged {
                    }
                }

                // 门头照
                val findViewById = requireView().findViewById<LinearLayout>(R.id.ll_layout)
                // The doorstep-photo holder is built only when the ll_layout container exists and
                // baseActivity is set; otherwise mPhotoViewHolder1 keeps its previous value.
                if (findViewById != null && baseActivity != null) {
                    mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, requireView().findViewById<LinearLayout>(R.id.ll_layout),true, mutableListOf(), 1, 4)
                    mPhotoViewHolder1?.apply {
                        setTitle("门头照")
                        setIsMust(true)
                        // An existing doorstep photo is added from its stored value only when that
                        // value is non-empty.
                        if (!TextUtils.isEmpty(entity.doorstepPhoto)) {
                            addNetPhoto(entity.doorstepPhoto)
                        }
                        // A tap on the add tile makes this holder the one that onActivityResult
                        // hands photos to.
                        setAddImageOnClickListener(AddImageClickListener(entity, fragment))
                    }

                }

                channelGroup?.text =entity.channelGroupName
                // Channel groups come from the "channel" dictionary; the dictionary observer stores
                // the pick and clears the sub-channel and the fields that depend on it.
                channelGroup?.setOnClickListener(ChannelDictClickListener(entity, fragment))
                subChannel?.text = entity.channelName
                subChannel?.setOnClickListener(SubChannelClickListener(entity, fragment))

                pos?.setText(currentStoreListEntity?.posCode)
                pos?.textWatcher {
                    onBeforeTextChanged { _, _, _, _ ->
                    }

                    onTextChanged { s, start, _, count ->
                        currentStoreListEntity?.posCode = s.toString()
                    }

                    afterTextChanged {
                    }
                }
                // The POS row's visibility is decided once from the loaded posCode: empty hides it
                // and any value shows it; typing into pos later does not change it.
                if (TextUtils.isEmpty(currentStoreListEntity?.posCode)) {
                    fragment.posll?.gone()
                }else{
                    fragment.posll?.visible()
                }
                operating?.text = entity.managerFeatureName
                operating?.setOnClickListener{
                    fragment.context?.let {
                        // The operating, system and school-name pickers offer fixed in-code lists
                        // and store only the chosen label, with no separate code field.
                        BottomSheetDialogHolder.createDialog(it, 0, mutableListOf("直营","加盟",
                                "联营","线上企业","线上个人","其他"),object :
                                BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                                val data = adapter?.data?.get(position)
                                if (data is String) {
                                    fragment.operating?.text = data
                                    // The label is shown from the entity at bind time even when it
                                    // is not in this list, but only list entries can be picked.
                                    currentStoreListEntity?.managerFeatureName = data
                                }
                            }
                        })
                    }
                }
                system?.text = entity.customerOrgName
                // The system row is shown only when the loaded customerOrgName is non-empty, and
                // this is evaluated only when the system view exists; school name and attribute
                // rows follow the same rule below.
                if (system != null) fragment.systemLl?.visibleOrGone(!TextUtils.isEmpty(entity.customerOrgName))
                fragment.system?.setOnClickListener{
                    fragment.context?.let {
                        BottomSheetDialogHolder.createDialog(it, 0, mutableListOf("华联零售","沃尔玛零售"),object :
                                BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                                val data = adapter?.data?.get(position)
                                if (data is String) {
                                    fragment.system?.text = data
                                    currentStoreListEntity?.customerOrgName = data
                                }
                            }
                        })
                    }
                }
                schoolName?.text = entity.schoolName
                if (schoolName != null) fragment.schoolNameLl?.visibleOrGone(!TextUtils.isEmpty(entity.schoolName))
                fragment.schoolName?.setOnClickListener{
                    fragment.context?.let {
                        BottomSheetDialogHolder.createDialog(it, 0, mutableListOf("高校","中学","小学","幼儿园"),object :
                                BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                                val data = adapter?.data?.get(position)
                                if (data is String) {
                                    fragment.schoolName?.text = data
                                    currentStoreListEntity?.schoolName = data
                                }
                            }
                        })
                    }
                }
                schoolLocation?.text = entity.schoolLocation
                // School-location and attribute taps go to dedicated listener classes, given the
                // loaded entity and this observer for access to the fragment.
                fragment.schoolLocation?.setOnClickListener(SchoolLocationClickListener(entity,this@StoreEntityObserver))
                attribute?.text = entity.sitePropertyName
                if (attribute != null) fragment.attributeLl?.visibleOrGone(!TextUtils.isEmpty(entity.sitePropertyName))
                fragment.attribute?.setOnClickListener(
                        AttributeClickListener(entity, this@StoreEntityObserver)
                )
                // Related customer rows from the entity replace whatever the adapter held.
                fragment.adapter?.setNewData(entity.relationStoreCusList)
                // Builds the confirm button inside the ll container, with 12dp vertical padding
                // converted through Utils.dip2px and a red background. Clicks are routed through
                // RxUtil.click to SubmitAction, which calls the fragment's submit.
                OneTextViewHolder.createView(requireView().findViewById(R.id.ll)).setText("确认修改").setTextColorRes(R.color.white).apply {
                    itemView.setPadding(0, Utils.dip2px(12f),0,Utils.dip2px(12f))
                    itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                    RxUtil.click(itemView).subscribe(
                            SubmitAction(this@StoreEntityObserver)
                    )

                }

            }
        }
    }
}
