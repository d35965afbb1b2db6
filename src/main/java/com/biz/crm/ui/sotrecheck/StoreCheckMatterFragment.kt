/*
 * Runs a store inspection checklist screen: it reads store and visit details from the launching
 * intent, then loads data in a chain. The terminal-coordinate result triggers the terminal-info
 * request, the terminal info supplies the visit id for the visit-progress request, and
 * ownFreesignConfigList fills the step list. Each row's key picks the screen a tap opens, and its
 * isFinish flag decides whether that screen opens editable, read-only or not at all. Most steps
 * are gated by checkData on the key "0" step, and getIsOut (the key "8" step) switches several
 * steps to history views.
 */
package com.biz.crm.ui.sotrecheck

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.entity.TerminalCoordinate
import com.biz.crm.event.StoreCheckOutStoreEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.plancheck.PlanCheckMatterViewModel
import com.biz.crm.ui.plancheck.device.DeviceInventoryFragment
import com.biz.crm.ui.sku.DuDaoSkuFragment
import com.biz.crm.ui.sotrecheck.check.DisplayCheckListFragment
import com.biz.crm.ui.sotrecheck.check.StockAgeCheckFragment
import com.biz.crm.ui.sotrecheck.check.StockAgeCheckHisFragment
import com.biz.crm.ui.sotrecheck.check.StoreDetailFragment
import com.biz.crm.ui.sotrecheck.check.StoreInPhotoFragment
import com.biz.crm.ui.sotrecheck.check.StoreOutPhotoFragment
import com.biz.crm.ui.storemanage.StoreDistributionFragment
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick

import org.greenrobot.eventbus.Subscribe

class StoreCheckMatterFragment : BaseLiveDataFragment<StoreCheckMatterViewModel>() {

    /**
     * Second view model, used only for the terminal-coordinate request that starts the load chain;
     * it is set in onAttach, so it is ready before onViewCreated uses it.
     */
    private lateinit var mCheckModel: PlanCheckMatterViewModel

    private var isLoadTerminal = false
    private var storeId: String? = null
    private var visitId: String? = null
    private var visitDate: String? = null

    /**
     * Passed only to the key "0" and unfinished key "4" screens.
     */
    private var custAddr: String? = null

    /**
     * Start as the intent's values and are replaced by the loaded terminal coordinate when it is
     * non-null, so later screens get the loaded position once it arrives.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    private var clientName: String? = null
    private var clientCode: String? = null
    private var custId: String? = null
    private var disNumStr: String? = null
    private var flagStoreTag: Int? = null
    private var brewTag: Int? = null

    /**
     * Last coordinate result, kept even when null; when null, longitude and latitude keep their
     * intent values.
     */
    private var mTerminalCoordinate: TerminalCoordinate? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both view models must exist before onViewCreated registers observers on them and fires
        // the first request.
        initViewModel(StoreCheckMatterViewModel::class.java)
        mCheckModel = registerViewModel(PlanCheckMatterViewModel::class.java, false, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    /**
     * Skips the reload on the first resume, because onViewCreated has already started the same
     * chain; without it the first visit would send two coordinate requests.
     */
    var isFirstIn: Boolean = true
    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            isFirstIn = false
            return
        }
        // Every later resume, such as returning from a step screen, reruns the chain so finish
        // flags and the list are reloaded.
        showProgressView()
        mCheckModel.getTerminalCoordinate(custId.orEmpty())
    }

    // Finish state of the step with key "8"; false when there is no such step
    fun getIsOut(): Boolean {
        // Returns false when the adapter is still null or has no key "8" row. Example: rows "0"
        // (finished) and "8" (finished) filter to one row, map to [true], pass the non-empty check
        // and give true; with no "8" row the empty list becomes null through takeIf and the result
        // is false.
        return mAdapter?.data
            ?.filter {
                it.key == "8"
            }
            ?.map {
                it.isFinish
            }?.takeIf {
                Lists.isNotEmpty(it)
            }
            ?.get(0) ?: false
    }

    /**
     * Opens the distribution screen for this store, passing the client name and code under
     * terminal-prefixed keys.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder()
            .putExtra("terminalName", clientName)
            .putExtra("terminalCode", clientCode)
            .startParentActivity(requireActivity(), StoreDistributionFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("督导检查")
        setToolbarRightText("历史订单")

        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        clientCode = intent?.getStringExtra("clientCode")
        visitId = intent?.getStringExtra("visitId")
        visitDate = intent?.getStringExtra("visitDate")
        custAddr = intent?.getStringExtra("custAddr")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        custId = intent?.getStringExtra("custId")
        disNumStr = intent?.getStringExtra("disNumStr")
        // getIntExtra already defaults to 0; the elvis covers a null intent, so both tags are
        // never null after this.
        flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
        brewTag = intent?.getIntExtra("brewTag", 0) ?: 0

        showProgressView()
        // First link of the load chain; the progress view stays up until ownFreesignConfigList
        // delivers the rows.
        mCheckModel.getTerminalCoordinate(custId.orEmpty())

        mViewModel.terminalInfoLiveData.observe(this, Observer {
            // Replaces the intent's visitId with the loaded one, so later navigation and every
            // reload request use this value.
            visitId = it?.visitId.getNonNullString()
            mViewModel.getVisitProgress(visitId.orEmpty())
        })

        mCheckModel.terminalCoordinate.observe(this, Observer {
            mTerminalCoordinate = it
            if (it != null) {
                longitude = it.longitude
                latitude = it.latitude
                isLoadTerminal = true
            }
            // Runs even when the coordinate is null. On the first load visitId is the intent
            // value; on reloads it is the value stored by the terminal-info observer.
            mViewModel.getTerminalInfoByStore(mapOf(
                "terminalId" to storeId.orEmpty(),
                "terminalName" to clientName.orEmpty(),
                "visitId" to visitId.orEmpty(),
                "terminalCode" to clientCode.orEmpty(),
                "checkDate" to visitDate.orEmpty(),
            ))
        })

        // The button starts hidden; its listener only matters where the button is shown again.
        requireView().findViewById<TextView>(R.id.tv_regist_btn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_regist_btn).setOnClickListener {
            val params = HashMap<String, Any>()
            params["terminalId"] = storeId.orEmpty()
            // The fee-execution page URL is the display base URL plus a string resource, with the
            // store id as the only parameter.
            X5WebViewActivity.startWebView(
                requireActivity() as Activity, disPlayFreeUrl + getString(R.string.url_feeExecuteDetail), params)
        }

        // Opens store details that can be edited only while the key "8" step is unfinished.
        RxUtil.click(findViewById<View>(com.biz.sfa.xpp.R.id.storeLayout)).subscribe {
            IntentBuilder.Builder()
                .putExtra("storeId", storeId)
                .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                .putExtra("custCode", clientCode)
                .putExtra("isStore", true)
                .putExtra("editable", !getIsOut())
                .putExtra("visitId", visitId)
                .startParentActivity(baseActivity, StoreDetailFragment::class.java)
        }

        findViewById<TextView>(com.biz.sfa.xpp.R.id.storeName).apply {
            text = clientName
            onClick {
                // Unlike the store layout click, editability here comes from the intent's
                // "editable" extra (true when absent), not from the key "8" step.
                IntentBuilder.Builder()
                    .putExtra("storeId", storeId)
                    .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                    .putExtra("custCode", clientCode)
                    .putExtra("isStore", true)
                    .putExtra("editable", getIntent()?.getBooleanExtra("editable",true) ?: true)
                    .putExtra("visitId", visitId)
                    .startParentActivity(baseActivity, StoreDetailFragment::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.actionFee)
            .apply {
                // Always shown. It opens the display-check list read-only with the bottom bar
                // hidden, passing the current key "8" state as isFinish.
                visibility = View.VISIBLE
                onClick {
                    val terminalInfoEntity = mViewModel.terminalInfoLiveData.value
                    // The terminal info id is needed by the next screen; before the load chain
                    // delivers it, the tap only shows a toast.
                    if (terminalInfoEntity?.id.isNullOrEmpty()) {
                        ToastUtils.showLong("数据发生错误,请重试")
                        return@onClick
                    }

                    IntentBuilder.Builder()
                        .putExtra("storeId", storeId)
                        .putExtra("checkDate", visitDate)
                        .putExtra("visitId", visitId)
                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                        .putExtra("isFinish", getIsOut())
                        .putExtra("editable", false)
                        .putExtra("hideBottom", true)
                        .putExtra("terminalName", clientName)
                        .putExtra("longitude", longitude)
                        .putExtra("latitude", latitude)
                        .putExtra("funX", getIntent()?.getStringExtra("funX"))
                        .putExtra("clientCode", clientCode)
                        .putExtra("flagStoreTag", flagStoreTag)
                        .putExtra("brewTag", brewTag)
                        .startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
                }
            }

        // Each row shows its 1-based position (adapter position 0 shows "1") and hides its check
        // mark view when the step is finished.
        mAdapter = CommonAdapter(R.layout.item_store_check_matter_layout,
            CommonAdapter.OnItemConvertable<PlanCheckMatterEntity> { helper, item ->
                helper.setGone(
                    R.id.check,
                    item?.isFinish ?: false
                )
                helper.setText(com.biz.sfa.xpp.R.id.title, item!!.title)
                helper.setText(R.id.textIndex, (helper.adapterPosition + 1).toString())
                val lineTop = helper.getView<View>(R.id.lineTop)
                val lineBottom = helper.getView<View>(R.id.lineBottom)
                // The connecting lines are hidden above the first row and below the last, so a
                // single-row list shows neither line.
                if (helper.adapterPosition == 0) {
                    lineTop.visibility = View.INVISIBLE
                } else {
                    lineTop.visibility = View.VISIBLE
                }
                // Reads mAdapter while binding; it is already assigned because binding only
                // happens after the adapter is set on the list.
                if (helper.adapterPosition == mAdapter!!.data.size - 1) {
                    lineBottom.visibility = View.INVISIBLE
                } else {
                    lineBottom.visibility = View.VISIBLE
                }
                // Only taps on textLayout reach the child-click handler below.
                helper.addOnClickListener(R.id.textLayout)
            })
        mAdapter!!.setOnItemChildClickListener { _, childView, i ->
            if (childView.id == R.id.textLayout) {
                val terminalInfoEntity = mViewModel.terminalInfoLiveData.value
                // Every step needs the terminal info id, so taps before it loads only show a
                // toast.
                if (terminalInfoEntity?.id.isNullOrEmpty()) {
                    ToastUtils.showLong("数据发生错误,请重试")
                    return@setOnItemChildClickListener
                }
                val item = mAdapter?.getItem(i)
                when (item?.key) {
                    "0" -> {
                        // The key "0" step is not gated by checkData, since it is the step the
                        // others wait for; it stays editable until finished.
                        IntentBuilder.Builder()
                            .putExtra("storeId", storeId)
                            .putExtra("custId", custId)
                            .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                            .putExtra("editable", !item!!.isFinish)
                            .putExtra("custAddr", custAddr)
                            .putExtra("terminalName", clientName)
                            .putExtra("longitude", longitude)
                            .putExtra("latitude", latitude)
                            .putExtra("funX", intent?.getStringExtra("funX"))
                            .startParentActivity(baseActivity, StoreInPhotoFragment::class.java)
                    }
                    "3" -> {
                        // Three outcomes: key "8" unfinished opens an editable display check; key
                        // "8" finished and this step finished opens it read-only; key "8" finished
                        // but this step unfinished does nothing.
                        checkData {
                            if (getIsOut()) {
                                if (item!!.isFinish) {
                                    IntentBuilder.Builder()
                                        .putExtra("storeId", storeId)
                                        .putExtra("checkDate", visitDate)
                                        .putExtra("visitId", visitId)
                                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                                        .putExtra("isFinish", true)
                                        .putExtra("editable", false)
                                        .putExtra("terminalName", clientName)
                                        .putExtra("longitude", longitude)
                                        .putExtra("latitude", latitude)
                                        .putExtra("funX", intent?.getStringExtra("funX"))
                                        .putExtra("clientCode", clientCode)
                                        .putExtra("flagStoreTag", flagStoreTag)
                                        .putExtra("brewTag", brewTag)
                                        .putExtra(
                                            "channelTypeStr",
                                            intent.getStringExtra("channelTypeStr")
                                        )
                                        .startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
                                }
                            } else {
                                IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("checkDate", visitDate)
                                    .putExtra("visitId", visitId)
                                    .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                                    .putExtra("isFinish", getIsOut())
                                    .putExtra("editable", true)
                                    .putExtra("terminalName", clientName)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .putExtra("clientCode", clientCode)
                                    .putExtra("flagStoreTag", flagStoreTag)
                                    .putExtra("brewTag", brewTag)
                                    .putExtra(
                                        "channelTypeStr",
                                        intent.getStringExtra("channelTypeStr")
                                    )
                                    .startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
                            }
                        }
                    }
                    "4" -> {
                        checkData {
                            // Both branches open the same inventory screen with sourceType 0; only
                            // the unfinished branch also passes custAddr.
                            if (item!!.isFinish) {
                                IntentBuilder.Builder()
                                    .putExtra("clientName", clientName)
                                    .putExtra("clientCode", clientCode)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("sourceType", 0)
                                    .putExtra("visitId", visitId)
                                    .putExtra("disNumStr", disNumStr)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(activity, DeviceInventoryFragment::class.java)
                            } else {
                                IntentBuilder.Builder()
                                    .putExtra("clientName", clientName)
                                    .putExtra("custAddr", custAddr)
                                    .putExtra("clientCode", clientCode)
                                    .putExtra("longitude", longitude)
                                    .putExtra("latitude", latitude)
                                    .putExtra("visitId", visitId)
                                    .putExtra("sourceType", 0)
                                    .putExtra("disNumStr", disNumStr)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(activity, DeviceInventoryFragment::class.java)
                            }
                        }
                    }
                    "5" -> {
                        checkData {
                            // Before the key "8" step is finished, the editable stock-age check
                            // opens, with visitId and checkId both set to the terminal info id.
                            // Afterwards only a finished step opens its history, and an unfinished
                            // one does nothing.
                            if (!getIsOut()) {
                                IntentBuilder.Builder()
                                    .putExtra("storeId", storeId)
                                    .putExtra("clientName", clientName)
                                    .putExtra("visitId", mViewModel.terminalInfoLiveData.value?.id)
                                    .putExtra("checkId", mViewModel.terminalInfoLiveData.value?.id)
                                    .putExtra("clientCode", clientCode)
                                    .putExtra("funX", intent?.getStringExtra("funX"))
                                    .startParentActivity(baseActivity, StockAgeCheckFragment::class.java)
                            } else if (item!!.isFinish) {
                                IntentBuilder.Builder()
                                    .putExtra("checkId", mViewModel.terminalInfoLiveData.value?.id)
                                    .putExtra("storeName", clientName)
                                    .startParentActivity(baseActivity, StockAgeCheckHisFragment::class.java)
                            }
                        }
                    }
                    "8" -> {
                        checkData {
                            // The check id here is the visit id from terminal info, not the
                            // terminal info id used by the other steps, and the screen is editable
                            // until this step is finished.
                            IntentBuilder.Builder()
                                .putExtra("checkId", visitId)
                                .putExtra("storeId", storeId)
                                .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                                .putExtra("editable", !item!!.isFinish)
                                .startParentActivity(baseActivity, StoreOutPhotoFragment::class.java)
                        }
                    }
                    "9" -> {
                        checkData {
                            // Before the key "8" step is finished, the SKU check screen opens in
                            // supervision mode. Afterwards a finished step opens the history web
                            // page with a fresh timestamp, and an unfinished one does nothing.
                            if (!getIsOut()) {
                                IntentBuilder.Builder()
                                    .putExtra("checkId", mViewModel.terminalInfoLiveData.value?.id)
                                    .putExtra("terminalId", storeId)
                                    .putExtra("visitId", visitId)
                                    .putExtra("isDuCheck", true)
                                    .startParentActivity(baseActivity, DuDaoSkuFragment::class.java)
                            } else if (item!!.isFinish) {
                                X5WebViewActivity.startWebView(requireActivity() as Activity, getString(R.string.url_dudao_sku),
                                    hashMapOf(
                                        "terminalId" to storeId.orEmpty(),
                                        "timeStamp" to System.currentTimeMillis(),
                                        "checkId" to mViewModel.terminalInfoLiveData.value?.id.orEmpty(),
                                        "isHistory" to "1",
                                        "flag" to "0",
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.list).adapter = mAdapter
        // Final link of the load chain; any list delivered here, including a refresh after resume,
        // closes the progress view and replaces all rows.
        mViewModel.ownFreesignConfigList.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            mAdapter?.setNewData(it)
        })
    }


    /**
     * EventBus callback; once a store-check-out event is posted, this screen closes.
     */
    @Subscribe
    fun onStoreCheckOutStoreEvent(event: StoreCheckOutStoreEvent) {
        finish()
    }

    /**
     * Null until onViewCreated, so getIsOut returns false and checkData shows its toast if they
     * are called earlier.
     */
    private var mAdapter: CommonAdapter<PlanCheckMatterEntity>? = null

    // Runs block only when the step with the given key is finished, otherwise shows content
    fun checkData(key:String="0",content:String="请先进行门头照部分",block: () -> Unit) {
       // With the default key, this looks for the key "0" row. Example: tapping step "3" while row
       // "0" is unfinished, or missing, shows content and opens nothing. Only the first row with
       // the key is checked.
       val item = mAdapter?.data?.firstOrNull {
           it.key==key
       }
        if(item?.isFinish == true){
            block()
        }else{
            ToastUtils.showLong(content)
        }
    }

}
