/*
 * Shows a map route from the device's cached location to a store picked for an unplanned visit,
 * and lets the user navigate there or start a visit at it. onViewCreated reads the search filters
 * from the launching intent and asks VisitViewModel for the store list. Its observer makes the
 * first store the target, draws the route to it and puts the other stores on the map as points.
 * currentNaviEntity holds the current target for the navigation button, the info panel and both
 * PlanCheckListViewModel result observers, which open PlanCheckMatterFragment. EventBus events can
 * replace that target.
 */
package com.biz.crm.ui.visit

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.biz.crm.R
import com.biz.crm.entity.CheckSelectEntity
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.TodayVisitDoorEntity
import com.biz.crm.entity.VisitObjEntity
import com.biz.crm.ext.getDouble
import com.biz.crm.ui.navigation.BaseNavigationFragment
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.crm.ui.plancheck.PlanCheckMatterFragment
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible
import org.greenrobot.eventbus.Subscribe

class TempVisitNavigationFragment : BaseNavigationFragment<VisitViewModel>() {
    var entity: VisitObjEntity? = null
    /**
     * Assigned in onViewCreated, so every use goes through a safe call.
     */
    var mPlanCheckListViewModel: PlanCheckListViewModel? = null
    /**
     * Set by the list observer and by onMessageEvent. While it is null, the navigation button does
     * nothing.
     */
    var currentNaviEntity: NavigationEntity? = null
    var currentCheckSelectEntity: CheckSelectEntity? = null
    var searchKey: String? = null
    var provinceName: String? = null
    var cityName: String? = null
    /**
     * Both coordinates stay 0.0 when the intent has no extra, and are passed unchanged to the
     * store-list query.
     */
    var lon: Double = 0.toDouble()
    var lat: Double = 0.toDouble()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs in onAttach so that mViewModel already exists when onViewCreated sends the list
        // request.
        initViewModel(VisitViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店线路")
        mPlanCheckListViewModel = registerViewModel(PlanCheckListViewModel::class.java, true, true)
        entity = intent.getParcelableExtra<VisitObjEntity>("KEY_INFO")
        currentCheckSelectEntity = intent.getParcelableExtra("currentCheckSelectEntity")
        searchKey = intent.getStringExtra("searchKey")
        provinceName = intent.getStringExtra("provinceName")
        cityName = intent.getStringExtra("cityName")
        lon = intent.getDoubleExtra("lon", 0.0)
        lat = intent.getDoubleExtra("lat", 0.0)
        // The observer below hides this spinner on every emission, including an empty list.
        showProgressView()
        mViewModel.getVisitClientListMap(searchKey, lon, lat, provinceName, cityName, entity?.clientId, currentCheckSelectEntity)
        mViewModel.visitObjTempList.observe(this, Observer { visitObjTemps ->
            dismissProgressView()
            // A null or empty list draws nothing and leaves currentNaviEntity null, so the panel
            // click falls through to the else branch.
            if (visitObjTemps == null || 0 >= visitObjTemps.size) {
                return@Observer
            }

            val firstItem = visitObjTemps[0]
            // Both currentEntity and currentNaviEntity are set. The
            // note-save observer reads custAddr from currentEntity.
            currentEntity = firstItem
            currentNaviEntity = firstItem
            showTerminalInfo(firstItem)
            drivingRoute(LocationCache.getInstance().latLng, firstItem.latLng)

            // Other stores at a different position than the first one, and only those with a latitude, become map points
            val entityList = visitObjTemps.filter {
                // Coordinates are compared as text, and TextUtils.equals treats two nulls as
                // equal. A store at "31.2"/"121.4" is dropped when the first store has exactly
                // those strings, but "31.20" would count as a different place.
                !(TextUtils.equals(firstItem.latitude, it.latitude) && TextUtils.equals(firstItem.longitude, it.longitude))
            }.filter { item -> 0 < item.latitude.getDouble() }
            addPoint(entityList)

        })
        requireView().findViewById<Button>(R.id.btnNavigation).onClick {
            if (currentNaviEntity != null) {
                // Both coordinates must be strictly positive. A value of 0 or below shows the
                // toast and closes the screen.
                if (currentNaviEntity!!.latitude.getDouble() > 0 && currentNaviEntity!!.longitude.getDouble() > 0) {
                    showNavigationDialog(LocationCache.getInstance().lat(),
                            LocationCache.getInstance().lon(),
                            LocationCache.getInstance().locationInfo.address,
                            currentNaviEntity!!.latitude.getDouble(),
                            currentNaviEntity!!.longitude.getDouble(),
                            currentNaviEntity!!.custAddr ?: "")
                } else {
                    showToast("该门店没有经纬信息，请重新选择门店")
                    finish()
                }
            }
        }
        requireView().findViewById<View>(R.id.llTerminalInfo).onClick {
            showProgressView()
            // planType "02" asks whether a visit can start. "01" and "03" save a temporary visit
            // note. Any other value, or no target, only hides the spinner.
            when (currentNaviEntity?.planType) {
                "02" -> {
                    mPlanCheckListViewModel?.isVisit(TodayVisitDoorEntity.newInstance(currentNaviEntity))
                }
                "01" -> {
                    mPlanCheckListViewModel?.saveTemporaryVisitNote(currentNaviEntity?.clientId, currentNaviEntity?.custName, currentNaviEntity?.clientType, currentNaviEntity?.custCode, currentNaviEntity?.planType)
                }
                "03" -> {
                    showProgressView()
                    mPlanCheckListViewModel?.saveTemporaryVisitNote(currentNaviEntity?.clientId, currentNaviEntity?.custName, currentNaviEntity?.clientType, currentNaviEntity?.custCode, currentNaviEntity?.planType)
                }
                else -> {
                    dismissProgressView()
                }
            }
        }

        // The pair carries a flag and the visit record. If the flag is true but the record is
        // null, only the spinner is hidden. Missing fields become "" in the extras.
        mPlanCheckListViewModel?.isVisitData?.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                if (it.first) {
                    it.second?.let { todayVisitDoorEntity ->
                        IntentBuilder.Builder()
                                .putExtra("checkId", todayVisitDoorEntity.visitId ?: "")
                                .putExtra("storeId", todayVisitDoorEntity.clientId ?: "")
                                .putExtra("checkDate", todayVisitDoorEntity.visitDate ?: "")
                                .putExtra("clientName", todayVisitDoorEntity.clientName ?: "")
                                .putExtra("clientCode", todayVisitDoorEntity.clientCode ?: "")
                                .putExtra("clientId", todayVisitDoorEntity.clientId ?: "")
                                .putExtra("custAddr", currentNaviEntity?.custAddr ?: "")
                                .putExtra("longitude", currentNaviEntity?.longitude ?: "")
                                .putExtra("latitude", currentNaviEntity?.latitude ?: "")
                                .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE"))
                                .putExtra("funX", "门店路线")
                                .putExtra("channelTypeStr", currentNaviEntity?.channelTypeStr)
                                .putExtra("isCheckXF", true)
                                .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                    }
                } else {
                    // A false flag opens nothing and only shows this message.
                    ToastUtils.showLong("已存在拜访中的门店，请先完成离店才能进行下一次拜访")
                }
            }
        })

        // The first element is the saved note and the second is an error text. A non-null note
        // opens the visit screen using the ids from the note. Otherwise the text is shown if
        // present.
        mPlanCheckListViewModel?.saveTemporaryVisitNoteLiveData?.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (it != null) {
                if (it.first != null) {
                    IntentBuilder.Builder()
                            .putExtra("checkId", it.first?.id)
                            .putExtra("storeId", it.first?.custId)
                            .putExtra("checkDate", it.first?.visitDate)
                            .putExtra("clientName", it.first?.custName)
                            .putExtra("clientCode", it.first?.custCode)
                            .putExtra("clientId", it.first?.clientId)
                            .putExtra("custAddr", currentEntity?.custAddr)
                            .putExtra("longitude", it.first?.longitude)
                            .putExtra("latitude", it.first?.latitude)
                            .putExtra("disNumStr", currentNaviEntity?.disNumStr)
                            .putExtra("KEY_MENU_TYPE", intent.getStringExtra("KEY_MENU_TYPE"))
                            .putExtra("funX", "门店路线")
                            .putExtra("isCheckXF", true)
                            .putExtra("channelTypeStr", currentNaviEntity?.channelTypeStr)
                            .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
                } else {
                    it.second?.let { it1 -> ToastUtils.showLong(it1) }
                }
            }
        })
    }

    /**
     * Only delegates to the base class, so behaviour matches BaseNavigationFragment.
     */
    override fun showTerminalInfo(item: NavigationEntity) {
        super.showTerminalInfo(item)
    }

    /**
     * Closing any error dialog ends the screen instead of leaving an empty map.
     */
    override fun handleErrorDialogClose(error: String?) {
        finish()
    }

    /**
     * Any NavigationEntity posted on EventBus becomes the new target for navigation and the visit
     * start. Without a threadMode, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onMessageEvent(item: NavigationEntity) {
        // requireView throws if the fragment's view no longer exists when the event arrives.
        val llTerminalInfo = requireView().findViewById<View>(R.id.llTerminalInfo)
        llTerminalInfo.visible()
        currentEntity = item
        currentNaviEntity = item
        showTerminalInfo(item)
    }
}
