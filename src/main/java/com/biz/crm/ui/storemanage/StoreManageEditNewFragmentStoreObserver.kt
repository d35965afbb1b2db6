/*
 * Fills the store edit form from a loaded StoreListEntity and connects each field so that user
 * edits are written back into the fragment's currentStoreListEntity. Text fields are filled first
 * and then get a watcher that stores the trimmed text. Picker rows open a dialog, write the chosen
 * code and name, and then mostly call showEditView to redraw. The region rows form a chain
 * (province, city, area, town), and picking a level empties every level below it. The observer
 * also starts a sub-channel load, fills the related customer list, and adds a confirm button that
 * calls updateStore on the view model.
 */
package com.biz.crm.ui.storemanage

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.LinearLayout

import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.zz.framework.core.ext.textWatcher

import extension.visibleOrGone

private class StoreManageEditNewFragmentStoreObserver(private val fragment: StoreManageEditNewFragment) :
    Observer<StoreListEntity> {

    /**
     * A null entity only hides the progress view and leaves the form unchanged.
     */
    override fun onChanged(storeListEntity: StoreListEntity?) {
        fragment.apply {
            dismissProgressView()
            if (storeListEntity != null) {
                // Every closure below reads and writes currentStoreListEntity rather than the
                // storeListEntity parameter, so this assignment has to happen before any listener
                // can fire.
                currentStoreListEntity = storeListEntity
                province?.let {
                    it.text = storeListEntity.province
                    it.setOnClickListener {
                        // A new province sets city, area and town and their codes to empty
                        // strings. For example, switching provinces clears a city and area picked
                        // earlier, and both must be picked again.
                        fragment.showRegionDialog {
                            currentStoreListEntity?.apply {
                                provinceCode = it.code
                                province = it.name
                                city = ""
                                cityCode = ""
                                area = ""
                                areaCode = ""
                                town = ""
                                townCode = ""
                            }
                            showEditView(currentStoreListEntity)
                        }
                    }
                }
                city?.let {
                    it.text = storeListEntity.city
                    it.setOnClickListener {
                        // A city pick keeps the province and empties only area and town.
                        fragment.showPartnerAreaDialog {
                            currentStoreListEntity?.apply {
                                cityCode = it.partnerAreaCode
                                city = it.partnerAreaName
                                area = ""
                                areaCode = ""
                                town = ""
                                townCode = ""
                            }
                            showEditView(currentStoreListEntity)
                        }
                    }
                }
                area?.let {
                    it.text = storeListEntity.area
                    it.setOnClickListener {
                        // An area pick empties only town and its code.
                        fragment.showPartnerAreaDialog {
                            currentStoreListEntity?.apply {
                                areaCode = it.partnerAreaCode
                                area = it.partnerAreaName
                                town = ""
                                townCode = ""
                            }
                            showEditView(currentStoreListEntity)
                        }
                    }
                }
                tvTown?.let {
                    it.text = storeListEntity.town
                    it.setOnClickListener {
                        // Town is the last level of the chain, so choosing one clears nothing
                        // else.
                        fragment.showPartnerAreaDialog {
                            currentStoreListEntity?.apply {
                                townCode = it.partnerAreaCode
                                town = it.partnerAreaName
                            }
                            showEditView(currentStoreListEntity)
                        }
                    }
                }
                storeName?.let {
                    // The text is set before the watcher is attached, so filling the field here
                    // does not pass through the write-back. The same order is used for every text
                    // field below.
                    it.setText(currentStoreListEntity?.terminalName)
                    it.textWatcher {
                        currentStoreListEntity?.terminalName = it.toTrim()
                    }
                }
                contactName?.let {
                    it.setText(currentStoreListEntity?.linkman)
                    it.textWatcher {
                        currentStoreListEntity?.linkman = it.toTrim()
                    }
                }
                contactPhone?.let {
                    it.setText(currentStoreListEntity?.linkmanPhone)
                    it.textWatcher {
                        currentStoreListEntity?.linkmanPhone = it.toTrim()
                    }
                }
                phone?.let {
                    it.setText(currentStoreListEntity?.officePhone)
                    it.textWatcher {
                        currentStoreListEntity?.officePhone = it.toTrim()
                    }
                }
                // The village, road and house number fields follow the same pattern: initial value
                // from the entity, then it.toTrim() written back on each change.
                village?.let { village ->
                    village.setText(currentStoreListEntity?.village)
                    village.textWatcher {
                        currentStoreListEntity?.village = it.toTrim()
                    }
                }
                road?.let { road ->
                    road.setText(currentStoreListEntity?.roadName)
                    road.textWatcher {
                        currentStoreListEntity?.roadName = it.toTrim()
                    }
                }
                houseNum?.let { houseNum ->
                    houseNum.setText(currentStoreListEntity?.houseNum)
                    houseNum.textWatcher {
                        currentStoreListEntity?.houseNum = it.toTrim()
                    }
                }
                relocation?.setOnClickListener {
                    // Opens ComLocationActivity for a result, passing an empty string under the
                    // COMMON key.
                    Intent(requireContext(), ComLocationActivity::class.java).put(
                        AppParamConfig.KEY.COMMON,
                        ""
                    ).showForResult(activity, AppParamConfig.REQUEST_CODE.COMMON) {
                        when (it.resultCode) {
                            RESULT_OK -> {
                                // If the GPS extra is missing, addressEntity is null and
                                // longitude, latitude, province, city, area and address are all
                                // set to null. The region codes and town are not touched here.
                                val addressEntity: AddressEntity? =
                                    it.data?.getParcelable(AppParamConfig.KEY.GPS)
                                currentStoreListEntity?.apply {
                                    longitude = addressEntity?.lng
                                    latitude = addressEntity?.lat
                                    province = addressEntity?.province
                                    city = addressEntity?.city
                                    area = addressEntity?.district
                                    address = addressEntity?.address
                                    // showEditView is called from inside the apply block, after
                                    // all six location fields have been assigned.
                                    showEditView(currentStoreListEntity)
                                }
                            }
                            // A cancelled pick shows a toast, and any other result code is
                            // ignored.
                            RESULT_CANCELED -> {
                                showToast("位置已放弃选择")
                            }
                        }
                    }
                }
                // The address label is set only once here; after a relocation it changes only
                // through showEditView.
                locationDesc?.text = currentStoreListEntity?.address
                reference?.setText(currentStoreListEntity?.referenceLocation)
                reference?.textWatcher {
                    currentStoreListEntity?.referenceLocation = it.toTrim()
                }
                channelGroup?.text = storeListEntity.channelGroupName
                // The sub-channel block runs only when the subChannel view exists. That covers
                // copying the channel fields, calling hiddenChannelConfig(false) and the follow-up
                // request.
                subChannel?.let {
                    it.text = storeListEntity.channelName
                    currentStoreListEntity?.apply {
                        channelName = storeListEntity.channelName
                        channelType = storeListEntity.channelType
                    }
                    hiddenChannelConfig(false)
                    // A second request starts here, keyed by storeListEntity.channelType, so the
                    // progress view that was just hidden is shown again.
                    showProgressView()
                    mViewModel.getDataByChildChannelCode(storeListEntity.channelType)
                }
                pos?.let {
                    it.setText(currentStoreListEntity?.posCode)
                    it.textWatcher {
                        currentStoreListEntity?.posCode = it.toTrim()
                    }
                }
                operating?.text = storeListEntity.managerFeatureName
                operating?.setOnClickListener {
                    // Unlike the other pickers, the operating pick updates its own label directly
                    // instead of calling showEditView.
                    showOperatingDialog {
                        currentStoreListEntity?.managerFeatureCode = it.permissionsCode
                        currentStoreListEntity?.managerFeatureName = it.permissionsName
                        operating?.text = it.permissionsName
                    }
                }
                system?.let {
                    it.text = storeListEntity.customerOrgName
                    // The system row is shown only when customerOrgName is non-empty. For example,
                    // a null or "" name hides the whole row.
                    systemLl?.let {
                        it.visibleOrGone(
                            !TextUtils.isEmpty(storeListEntity.customerOrgName)
                        )
                    }
                    it.setOnClickListener {
                        showSystemDialog {
                            currentStoreListEntity?.apply {
                                customerOrgName = it.customerOrgName
                                customerOrgCode = it.customerOrgCode
                                // The system org name and code are written together, then the form
                                // is redrawn.
                                showEditView(currentStoreListEntity)
                            }
                        }
                    }
                }
                schoolName?.let {
                    it.text = storeListEntity.schoolName
                    // The school name row follows the same rule: it is hidden when schoolName is
                    // null or empty.
                    schoolNameLl?.let {
                        it.visibleOrGone(
                            !TextUtils.isEmpty(storeListEntity.schoolName)
                        )
                    }
                    it.setOnClickListener {
                        showSchoolNameDialog {
                            currentStoreListEntity?.apply {
                                schoolCode = it.schoolCode
                                schoolName = it.schoolName
                                showEditView(currentStoreListEntity)
                            }
                        }
                    }
                }
                schoolLocation?.text = storeListEntity.schoolLocation
                schoolLocation?.setOnClickListener {
                    // Only the location name is stored for the school location; no code is
                    // written.
                    showSchoolLocationDialog {
                        currentStoreListEntity?.apply {
                            schoolLocation = it.schoolLocationName
                            showEditView(currentStoreListEntity)
                        }
                    }
                }
                attribute?.let {
                    it.text = storeListEntity.sitePropertyName
                    // The attribute row is visible only when sitePropertyName has text.
                    attributeLl?.let {
                        it.visibleOrGone(
                            !TextUtils.isEmpty(storeListEntity.sitePropertyName)
                        )
                    }
                    it.setOnClickListener {
                        showAttributeDialog {
                            currentStoreListEntity?.apply {
                                // The site property code and name are updated together, and then
                                // showEditView redraws the form.
                                sitePropertyCode = it.sitePropertyCode
                                sitePropertyName = it.sitePropertyName
                                showEditView(currentStoreListEntity)
                            }
                        }
                    }
                }
                // Loads the entity's relationStoreCusList into the fragment's list adapter.
                adapter?.setNewData(storeListEntity.relationStoreCusList)
                // confirm button appended to the bottom container
                view!!.findViewById<LinearLayout>(R.id.ll).apply {
                    // The confirm button is created with the LinearLayout whose id is ll as its
                    // container.
                    OneTextViewHolder.createView(this)
                        .setText("确认修改")
                        .setTextColorRes(R.color.white)
                        .apply {
                            // Adds 12 dp of vertical padding, converted to pixels by dip2px, with
                            // no horizontal padding.
                            itemView.setPadding(
                                0,
                                Utils.dip2px(12f),
                                0,
                                Utils.dip2px(12f)
                            )
                            itemView.setBackgroundColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.color_red
                                )
                            )
                            // Each click calls updateStore with no arguments. The edits made
                            // through the watchers and pickers above are held in
                            // currentStoreListEntity, not passed in here.
                            RxUtil.click(itemView).subscribe {
                                mViewModel.updateStore()
                            }
                        }
                }
            }
        }
    }
}
