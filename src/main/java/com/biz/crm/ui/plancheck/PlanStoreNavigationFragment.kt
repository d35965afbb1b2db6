/*
 * Shows a route screen for a list of stores. Once the view model delivers navigation entries, the
 * first one becomes the current store: its details are shown, a driving route is drawn to it from
 * the cached location, and the other stores are added as map points. A NavigationEntity event can
 * later replace the current store. The navigation button opens a navigation dialog for the current
 * store. Tapping the store panel starts one of two requests, chosen by planType, and both results
 * lead to PlanCheckMatterFragment or to a toast.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.biz.crm.R
import com.biz.crm.entity.NavigationEntity
import com.biz.crm.entity.StoreCheckListEntity
import com.biz.crm.entity.StoreCheckListQueryEntity
import com.biz.crm.entity.TodayVisitDoorEntity
import com.biz.crm.ext.getDouble
import com.biz.crm.ui.navigation.BaseNavigationFragment
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 计划拜访 门店拜访 门店路线
 */
class PlanStoreNavigationFragment : BaseNavigationFragment<PlanCheckListViewModel>() {

  //网络请求参数
  var queryEntity: StoreCheckListQueryEntity? = null

  //拜访签到item数据
  var entity: StoreCheckListEntity? = null

  /**
   * 当前正在显示的门店信息
   */
  var currentNaviEntity: NavigationEntity? = null

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // The view model is created here so that mViewModel is ready before onViewCreated uses it.
    initViewModel(PlanCheckListViewModel::class.java)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setTitle("门店线路")
    entity = intent.getParcelableExtra("KEY_INFO")
    queryEntity = intent.getParcelableExtra("KEY_INFO2")
    // The query is only passed to the view model when the second extra is present. It then asks
    // for page 1 with up to 100 rows, takes clientId from the first extra and clears clientName.
    queryEntity?.let { query ->
      query.clientId = entity?.clientId
      query.page = 1
      query.rows = 100
      query.clientName = ""
      mViewModel.entity = query
    }
    // The list observer below hides this progress view on every result, even a null or empty list.
    showProgressView()
    mViewModel.getVisitListMap()
    mViewModel.storeNavigationList.observe(this, Observer<List<NavigationEntity>?> { list ->
      dismissProgressView()
      if (list != null && Lists.isNotEmpty(list)) {
        val first = list[0]
        // The current store is kept both in the base class and in currentNaviEntity. The panel
        // click reads the field, and the temporary-visit result reads currentEntity for
        // custAddr.
        currentEntity = first
        currentNaviEntity = first
        showTerminalInfo(first)
        drivingRoute(LocationCache.getInstance().latLng, first.latLng)
        // 排除与当前门店坐标相同的点和无纬度的点
        list.filter {
          !(TextUtils.equals(first.latitude, it.latitude) &&
              TextUtils.equals(first.longitude, it.longitude))
        }.filter {
          // Points whose latitude is not above zero are dropped, so only stores with usable
          // coordinates are drawn.
          it.latitude.getDouble() > 0
        }.apply {
          addPoint(this)
        }
      }
    })
    getView()!!.findViewById<Button>(R.id.btnNavigation).onClick {
      currentNaviEntity?.let {
        // A coordinate of zero or below counts as missing. The screen shows a toast and closes
        // instead of opening the dialog.
        if (it.latitude.getDouble() <= 0.0 ||
            it.longitude.getDouble() <= 0.0) {
          showToast("该门店没有经纬信息，请重新选择门店")
          finish()
          return@onClick
        }
        showNavigationDialog(LocationCache.getInstance().lat(),
            LocationCache.getInstance().lon(),
            LocationCache.getInstance().locationInfo.address,
            it.latitude.getDouble(),
            it.longitude.getDouble(),
            it.custAddr.orEmpty())
      }
    }
    getView()!!.findViewById<View>(R.id.llTerminalInfo).onClick {
      showProgressView()
      // A null current store or an unmatched planType falls to else, which hides the progress view
      // at once because no request is made. The other two branches rely on the observers below to
      // hide it.
      when (currentNaviEntity?.planType) {
        "01" -> {
          mViewModel?.saveTemporaryVisitNote(currentNaviEntity?.clientId,
              currentNaviEntity?.custName,
              currentNaviEntity?.clientType,
              currentNaviEntity?.custCode,
              "01")
        }
        "02" -> {
          mViewModel?.isVisit(TodayVisitDoorEntity.newInstance(currentNaviEntity))
        }
        else -> {
          dismissProgressView()
        }
      }
    }
    //检查是否存在拜访中门店
    mViewModel?.isVisitData?.observe(viewLifecycleOwner, Observer {
      dismissProgressView()
      // When the first value is true and a door is present, the visit screen opens with the door's
      // ids and the current store's address and coordinates. When the first value is false, a
      // toast is shown instead.
      it?.let { pair ->
        if (pair.first) {
          pair.second?.let { door ->
            IntentBuilder.Builder()
                .putExtra("checkId", door.visitId.orEmpty())
                .putExtra("storeId", door.clientId.orEmpty())
                .putExtra("checkDate", door.visitDate.orEmpty())
                .putExtra("clientName", door.clientName.orEmpty())
                .putExtra("clientCode", door.clientCode.orEmpty())
                .putExtra("clientId", door.clientId.orEmpty())
                .putExtra("custAddr", currentNaviEntity?.custAddr.orEmpty())
                .putExtra("longitude",
                    currentNaviEntity?.longitude.orEmpty())
                .putExtra("latitude", currentNaviEntity?.latitude.orEmpty())
                .putExtra("disNumStr",
                    currentNaviEntity?.disNumStr.orEmpty())
                .putExtra("KEY_MENU_TYPE",
                    intent.getStringExtra("KEY_MENU_TYPE"))
                .putExtra("funX", "门店路线")
                .putExtra("channelTypeStr",
                    currentNaviEntity?.channelTypeStr)
                .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
          }
        } else {
          ToastUtils.showLong("已存在拜访中的门店，请先完成离店才能进行下一次拜访")
        }
      }
    })

    mViewModel.saveTemporaryVisitNoteLiveData
        .observe(viewLifecycleOwner, Observer { visitPair ->
          dismissProgressView()
          visitPair?.let {
            // A non-null visit record takes priority over the message in the second value. If both
            // are null, nothing happens beyond hiding progress.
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
                  .putExtra("disNumStr", it.first?.disNumStr)
                  .putExtra("KEY_MENU_TYPE",
                      intent.getStringExtra("KEY_MENU_TYPE"))
                  .putExtra("funX", "门店路线")
                  .putExtra("channelTypeStr", it.first?.channelTypeStr)
                  .startParentActivity(baseActivity, PlanCheckMatterFragment::class.java)
            } else if (it.second != null) {
              ToastUtils.showLong(it.second)
            }
          }
        })
  }

  @Subscribe
  fun onMessageEvent(item: NavigationEntity) {
    // The panel and the current store are updated, but the route and the map points are not
    // redrawn.
    showTerminalInfo(item)
    currentEntity = item
    currentNaviEntity = item
  }

  override fun handleErrorDialogClose(error: String?) {
    // Closing any error dialog also closes the whole screen.
    finish()
  }

}
