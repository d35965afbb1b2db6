/*
 * Shows a route map toward the stores of a store-check list and lets the user navigate to one or
 * start its check. On view creation it copies the passed query into the view model, loads the
 * list, selects the first store, draws a route from the cached location to it and marks the other
 * located stores. Event-bus messages can switch the selected store afterwards. The navigation
 * button hands the selected store's coordinates to the navigation dialog, while tapping the store
 * card asks the view model whether the store may be visited and, on success, opens the
 * check-matter screen. bindTag renders a store name followed by colored labels.
 */
package com.biz.crm.ui.sotrecheck

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import com.biz.crm.R
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.StoreCheckListQueryEntity
import com.biz.crm.ext.double
import com.biz.crm.ui.navigation.BaseNavigationFragment
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.visible

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe

class StoreCheckNavigationFragment : BaseNavigationFragment<StoreCheckListViewModel>() {
    /**
     * Store that both the navigation button and the visit check act on; it is set from the first
     * loaded item and replaced by each event-bus message, and stays null until one of these
     * arrives.
     */
    var currentNaviEntity: NavigationEntity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created here so mViewModel already exists when onViewCreated reads and
        // observes it.
        initViewModel(StoreCheckListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("门店线路")
        // When the extra is absent, the view model keeps whatever query entity it already holds.
        val storeCheckListQueryEntity = intent.getParcelableExtra<StoreCheckListQueryEntity>("KEY_INFO2")
        if (storeCheckListQueryEntity != null) {
            storeCheckListQueryEntity.page = 1
            // Page 1 with 10000 rows asks for the whole list in a single request, so every store
            // can be put on the map at once.
            storeCheckListQueryEntity.rows = 10000
            storeCheckListQueryEntity.clientName = ""
            mViewModel.entity = storeCheckListQueryEntity
        }
        // The progress view shown here is dismissed by the storeCheckList observer once the result
        // arrives; observing after the request still works because LiveData delivers its latest
        // value to a new observer.
        showProgressView()
        mViewModel.getDoorCheckListMap()
        mViewModel.storeCheckList.observe(this, android.arch.lifecycle.Observer {
            dismissProgressView()
            if (it != null) {
                LogUtils.e("data=${it.size}")
                if (Lists.isNotEmpty(it)) {
                    // The first item becomes the default target, stored both in the base class's
                    // currentEntity and in currentNaviEntity, and the route is drawn from the
                    // cached device location to it.
                    val entity = it[0]
                    currentEntity = entity
                    currentNaviEntity = entity
                    showTerminalInfo(entity)
                    drivingRoute(LocationCache.getInstance().latLng, entity.latLng)
                    val nextList = it.filter {
                        !(TextUtils.equals(entity.latitude, it.latitude) && TextUtils.equals(entity.longitude, it.longitude))
                    }.filter {
                        // Stores without a positive latitude get no marker on the map.
                        it.latitude.double > 0
                    }
                    addPoint(nextList)
                }
            }
        })

        view.findViewById<android.widget.Button>(R.id.btnNavigation).onClick {
            if (currentNaviEntity == null) {
                return@onClick
            }
            // A store whose latitude or longitude is zero or negative cannot be navigated to, so
            // the screen is closed after the toast rather than left open.
            if (currentNaviEntity!!.latitude.double <= 0 || currentNaviEntity!!.longitude.double <= 0) {
                showToast("该门店没有经纬信息，请重新选择门店")
                finish()
                return@onClick
            }
            showNavigationDialog(
                LocationCache.getInstance().lat(),
                LocationCache.getInstance().lon(),
                LocationCache.getInstance().locationInfo.address,
                currentNaviEntity!!.latitude.double,
                currentNaviEntity!!.longitude.double,
                currentNaviEntity!!.custAddr ?: ""
            )
        }
        // Answers the checkTerminalActive request started by tapping the store card: a true first
        // value opens StoreCheckMatterFragment with the selected store's fields, and a false one
        // shows the second value as a long toast.
        mViewModel.isVisitLiveData.observe(viewLifecycleOwner) {
            dismissProgressView()
            if (it != null) {
                if (it.first) {
                    IntentBuilder.Builder().putExtra("visitId", currentNaviEntity?.visitId)
                        .putExtra("storeId", currentNaviEntity?.custId)
                        .putExtra("visitDate", currentNaviEntity?.visitDate)
                        .putExtra("clientName", currentNaviEntity?.custName)
                        .putExtra("clientCode",currentNaviEntity?.custCode)
                        .putExtra("clientId", currentNaviEntity?.clientId)
                        .putExtra("custAddr", currentNaviEntity?.custAddr)
                        .putExtra("longitude", currentNaviEntity?.longitude)
                        .putExtra("latitude", currentNaviEntity?.latitude)
                        .putExtra("disNumStr",currentNaviEntity?.disNumStr)
                        .putExtra("funX", "门店线路")
                        .putExtra("flagStoreTag", currentNaviEntity?.flagStoreTag as Serializable?)
                        .putExtra("brewTag", currentNaviEntity?.brewTag as Serializable?)
                        .putExtra("channelTypeStr", currentNaviEntity?.channelTypeStr)
                        .startParentActivity(baseActivity, StoreCheckMatterFragment::class.java)
                } else {
                    ToastUtils.showLong(it.second)
                }
            }
        }
        view.findViewById<View>(R.id.llTerminalInfo).onClick {
            showProgressView()
            // The result comes back through isVisitLiveData, whose observer also dismisses this
            // progress view.
            mViewModel.checkTerminalActive(currentNaviEntity?.custId)
        }
    }
    /**
     * Closing any error dialog leaves the screen, since nothing here can be retried without
     * reloading.
     */
    override fun handleErrorDialogClose(error: String?) {
        finish()
    }

    /**
     * Event-bus subscriber that switches the selected store; requireView throws if the view has
     * not been created yet, and currentEntity is left unchanged.
     */
    @Subscribe
    fun onMessageEvent(item: NavigationEntity) {
        requireView().findViewById<View>(R.id.llTerminalInfo).visible()
        currentNaviEntity = item
        showTerminalInfo(item)
    }

    /**
     * Builds the tag text as the name followed by one label per set flag, each separated by two
     * spaces; for example isFee "1", brewTag 2 and everything else empty gives the name, a 费用
     * label and a 冲泡高潜 label.
     */
    override fun bindTag(
        tagView: TextView?,
        isFee: String?,
        isAct: String?,
        isBackLog: String?,
        frigTag: String?,
        signValidateType: String?,
        name: String
        ,flagStoreTag: Int?
    ,brewTag: Int?) {
        // With a null tagView nothing is built or assigned.
        tagView?.let {
            val simplifySpanBuild = SimplifySpanBuild()
            simplifySpanBuild.append(name)
            if (TextUtils.equals(isFee, "1")) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.blue_light)
                val labelUnit = SpecialLabelUnit("费用", Color.WHITE, Utils.dip2px(12F).toFloat(), colorResId)
                    .showBorder(colorResId, 1F).setLabelBgRadius(2F).setPadding(4)
                    .setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }
            if (TextUtils.equals(isAct, "1")) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.orange_light)
                val labelUnit = SpecialLabelUnit("活动", Color.WHITE, Utils.dip2px(12F).toFloat(), colorResId)
                    .showBorder(colorResId, 1F).setLabelBgRadius(2F).setPadding(4)
                    .setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }

            if (TextUtils.equals(frigTag, "1")) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.color_666666)
                val labelUnit = SpecialLabelUnit("设备", Color.WHITE, Utils.dip2px(12F).toFloat(), colorResId)
                    .showBorder(colorResId, 1F).setLabelBgRadius(2F).setPadding(4)
                    .setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }
            // Any non-empty isBackLog text is shown as-is in its own red label, not only the value
            // "1".
            if (!TextUtils.isEmpty(isBackLog)) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.color_red)
                val labelUnit = SpecialLabelUnit(
                    "$isBackLog",
                    Color.WHITE,
                    Utils.dip2px(12F).toFloat(),
                    colorResId
                )
                    .showBorder(colorResId, 1F).setLabelBgRadius(Utils.dip2px(2F).toFloat())
                    .setPadding(Utils.dip2px(4F)).setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }
            // Only the exact value 1 adds the flagship label; null and any other number add
            // nothing.
            if (flagStoreTag!=null&&flagStoreTag==1) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.blue_light)
                val labelUnit = SpecialLabelUnit(
                    "旗舰店",
                    Color.WHITE,
                    Utils.dip2px(12F).toFloat(),
                    colorResId
                )
                    .showBorder(colorResId, 1F).setLabelBgRadius(Utils.dip2px(2F).toFloat())
                    .setPadding(Utils.dip2px(4F)).setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }

            // Only brewTag 1 or 2 produces label text; null or any other value yields an empty
            // string, which the check below skips.
            val type = when(brewTag){
                1->"冲泡重点"
                2->"冲泡高潜"
                else->""
            }
            if (!TextUtils.isEmpty(type)) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.red_light)
                val labelUnit = SpecialLabelUnit(
                    type,
                    Color.WHITE,
                    Utils.dip2px(12F).toFloat(),
                    colorResId
                )
                    .showBorder(colorResId, 1F).setLabelBgRadius(Utils.dip2px(2F).toFloat())
                    .setPadding(Utils.dip2px(4F)).setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }
            // A non-empty signValidateType always produces a red label: "1" shows 有效 and every
            // other value shows 无效.
            if (!TextUtils.isEmpty(signValidateType)) {
                simplifySpanBuild.append("  ")
                val colorResId = ContextCompat.getColor(requireContext(), R.color.color_red)
                val labelUnit = SpecialLabelUnit(
                    if (signValidateType == "1") "有效" else "无效",
                    Color.WHITE,
                    Utils.dip2px(12F).toFloat(),
                    colorResId
                )
                    .showBorder(colorResId, 1F).setLabelBgRadius(Utils.dip2px(2F).toFloat())
                    .setPadding(Utils.dip2px(4F)).setGravity(2)
                simplifySpanBuild.append(labelUnit)
            }
            it.text = simplifySpanBuild.build()
        }
    }
}
