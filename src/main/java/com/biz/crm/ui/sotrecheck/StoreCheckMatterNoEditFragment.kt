/*
 * Shows a read-only list of check steps for one store visit and lets the user open the finished
 * record of each step without editing it. onViewCreated copies the intent extras into fields, asks
 * the view model for the terminal info and step list, and wires two LiveData observers: one keeps
 * visitId in step with the returned terminal info, the other pushes the step list into the
 * adapter. Tapping a step first requires a loaded terminal info id, then, for most steps, a
 * finished step with key "0", and opens a viewer only if the tapped step is itself finished. Each
 * resume after the first reloads the visit progress.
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
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.event.StoreCheckOutStoreEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.device.inventory.InventoryHistoryListFragment
import com.biz.crm.ui.sotrecheck.check.DisplayCheckListFragment
import com.biz.crm.ui.sotrecheck.check.StoreDetailFragment
import com.biz.crm.ui.sotrecheck.check.StoreInPhotoFragment
import com.biz.crm.ui.sotrecheck.check.StoreOutPhotoFragment
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

class StoreCheckMatterNoEditFragment : BaseLiveDataFragment<StoreCheckMatterViewModel>() {
    private var mAdapter: CommonAdapter<PlanCheckMatterEntity>? = null
    /**
     * Starts true so the first onResume skips the reload, because onViewCreated already runs the
     * first load; every later resume, such as returning from a step viewer, refreshes the
     * progress.
     */
    var isFirstIn = true
    private var disNumStr: String? = null
    private var brewTag: Int? = null//是否啤酒签到  1 是   0或空  不是
    private var flagStoreTag: Int? = null//是否发生变动，1 变动  其他 未变动

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created here so mViewModel exists before onViewCreated calls it.
        initViewModel(StoreCheckMatterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)


    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            isFirstIn = false
        } else {
            showProgressView()
            // Uses the current visitId, which the terminal info observer may already have
            // replaced, and sends an empty string when it is null.
            mViewModel.getVisitProgress(visitId ?: "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("督导检查")
        (view.findViewById<TextView>(R.id.tv_regist_btn)).visibility = View.GONE
        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        clientCode = intent?.getStringExtra("clientCode")
        visitId = intent?.getStringExtra("visitId")
        visitDate = intent?.getStringExtra("visitDate")
        custAddr = intent?.getStringExtra("custAddr")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        disNumStr = intent?.getStringExtra("disNumStr")
        // getIntExtra falls back to 0, and a missing intent also gives 0, so flagStoreTag and
        // brewTag are never null after these two lines.
        flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
        brewTag = intent?.getIntExtra("brewTag", 0) ?: 0

        findViewById<TextView>(com.biz.sfa.xpp.R.id.storeName).text = clientName ?: ""
        showProgressView()
        // Terminal info is requested by store id, name, code, visit id and date, and any missing
        // value is sent as an empty string.
        mViewModel.getTerminalInfoByStore(mutableMapOf<String, String>().also {
            it["terminalId"] = storeId ?: ""
            it["terminalName"] = clientName ?: ""
            it["visitId"] = visitId ?: ""
            it["terminalCode"] = clientCode ?: ""
            it["checkDate"] = visitDate ?: ""
        })

        // Replaces visitId with the one in the returned terminal info, so later reloads and the
        // extras passed to step viewers use that value.
        mViewModel.terminalInfoLiveData.observe(this, Observer { td ->
            visitId = td?.visitId.getNonNullString()
        })

        //门店详情
        RxUtil.click(findViewById<View>(com.biz.sfa.xpp.R.id.storeLayout)).subscribe {
            // Opens the store detail read-only; the id comes from the current terminal info and is
            // null if that has not loaded yet.
            IntentBuilder
                    .Builder()
                    .putExtra("storeId", storeId)
                    .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                    .putExtra("custCode", clientCode)
                    .putExtra("isStore", true)
                    .putExtra("editable", false)
                    .putExtra("visitId", visitId)
                    .startParentActivity(baseActivity, StoreDetailFragment::class.java)
        }


        //进店拜访步骤
        mAdapter = CommonAdapter<PlanCheckMatterEntity>(R.layout.item_store_check_matter_layout,
                object : CommonAdapter.OnItemConvertable<PlanCheckMatterEntity> {
                    override fun convert(helper: BaseViewHolder, item: PlanCheckMatterEntity) {
                        // With this adapter library, setGone shows the view when the flag is true,
                        // so the check mark appears only on finished steps.
                        helper.setGone(R.id.check, item.isFinish)
                        helper.setText(com.biz.sfa.xpp.R.id.title, item.title)
                        // Step numbers are 1-based, so the item at position 0 shows "1".
                        helper.setText(R.id.textIndex, (helper.adapterPosition + 1).toString())
                        val lineTop = helper.getView<View>(R.id.lineTop)
                        val lineBottom = helper.getView<View>(R.id.lineBottom)
                        // The timeline connector is hidden above the first item and below the
                        // last, so a list of three items draws lines only between 1 and 2 and
                        // between 2 and 3.
                        if (helper.adapterPosition == 0) {
                            lineTop.visibility = View.INVISIBLE
                        } else {
                            lineTop.visibility = View.VISIBLE
                        }
                        // Reads mAdapter at bind time, which is safe because binding only happens
                        // after the adapter is created and attached.
                        if (helper.adapterPosition == mAdapter!!.data.size - 1) {
                            lineBottom.visibility = View.INVISIBLE
                        } else {
                            lineBottom.visibility = View.VISIBLE
                        }
                        // Registers the child view so that taps on it reach the
                        // setOnItemChildClickListener handler below.
                        helper.addOnClickListener(R.id.textLayout)
                    }
                })

        mAdapter!!.setOnItemChildClickListener { _, view, position -> //进店拜访步骤item点击
            when (view.id) {
                R.id.textLayout -> {
                    // Every viewer needs the terminal info id, so a tap before that info has
                    // loaded, or with an empty id, only shows a toast and opens nothing.
                    val id = mViewModel.terminalInfoLiveData.value?.id
                    if (id.isNullOrEmpty()) {
                        ToastUtils.showLong("数据发生错误,请重试")
                        return@setOnItemChildClickListener
                    }
                    val item = mAdapter?.getItem(position)
                    // Only the listed keys open a viewer; a step with any other key does nothing
                    // when tapped.
                    when (item?.key) {
                        "0" //门头照
                        -> {
                            // The door-photo step has no prerequisite, and an unfinished step does
                            // nothing here because this screen cannot create a record.
                            if (item.isFinish) {
                                IntentBuilder
                                        .Builder()
                                        .putExtra("storeId", storeId)
                                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                                        .putExtra("editable", false)//只可以查看
                                        .putExtra("custAddr", custAddr)
                                        .putExtra("longitude", longitude)
                                        .putExtra("latitude", latitude)
                                        .putExtra("funX", "督导检查")
                                        .startParentActivity(baseActivity, StoreInPhotoFragment::class.java)
                            }
                        }
                        "9" //堆结排面③
                        -> checkData {
                            // checkData is called with its defaults, so this block runs only when
                            // the step with key "0" is finished; otherwise the default toast is
                            // shown.
                            if (item.isFinish) {

                                // The web page is opened in history mode for this store and check
                                // id, and the current time in milliseconds is sent as timeStamp.
                                X5WebViewActivity.startWebView(requireActivity() as Activity, getString(R.string.url_dudao_sku),
                                        hashMapOf(
                                                "terminalId" to (storeId ?: ""),
                                                "timeStamp" to System.currentTimeMillis(),
                                                "checkId" to (mViewModel.terminalInfoLiveData.value?.id ?: ""),
                                                "isHistory" to "1",
                                                "flag" to "0"
                                        ))
                            }
                        }
                        "5" //陈列检查
                        -> checkData {
                            if (item.isFinish) {
                                // Opens the display check list read-only for this store, visit and
                                // terminal info id.
                                IntentBuilder.Builder()
                                        .putExtra("storeId", storeId)
                                        .putExtra("visitId", visitId)
                                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)
                                        .putExtra("editable", false)
                                        .startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
                            }
                        }
                        "3" //陈列检查佐证
                        -> checkData {
                            if (item.isFinish) {
                                // Opens the same list screen as key "5", with more context: check
                                // date, coordinates, store code and the two tags read from the
                                // intent.
                                IntentBuilder.Builder()
                                        .putExtra("storeId", storeId)
                                        .putExtra("checkDate", visitDate)
                                        .putExtra("visitId", visitId)
                                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)//业务员拜访表ID
                                        .putExtra("isFinish", item.isFinish)
                                        .putExtra("editable", false)
                                        .putExtra("longitude", longitude)
                                        .putExtra("latitude", latitude)
                                        .putExtra("funX", "督导检查")
                                        .putExtra("clientCode", clientCode)//门店编码
                                        .putExtra("flagStoreTag", flagStoreTag)
                                        .putExtra("brewTag", brewTag)
                                        .startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
                            }
                        }
                        "4" //盘点功能
                        -> checkData {
                            if (item.isFinish) {
                                // KEY_TYPE 2 opens the inventory history view for this store code,
                                // and it is started from activity instead of baseActivity.
                                IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", 2)//显示历史界面
                                    .putExtra("clientCode", clientCode)//门店Code
                                    .startParentActivity(activity, InventoryHistoryListFragment::class.java)

                            }
                        }
                        "8" //离店照
                        -> {
                            // The leave-store photo is viewed read-only, and unlike the steps
                            // gated by checkData it does not require the door photo first.
                            if (item.isFinish) {
                                IntentBuilder.Builder()
                                        .putExtra("checkId", visitId)
                                        .putExtra("storeId", storeId)
                                        .putExtra("id", mViewModel.terminalInfoLiveData.value?.id)//业务员拜访表ID
                                        .putExtra("editable", false)//只可以查看
                                        .startParentActivity(baseActivity, StoreOutPhotoFragment::class.java)
                            }
                        }

                    }

                }

            }
        }
        findViewById<RecyclerView>(com.biz.sfa.xpp.R.id.list).adapter = mAdapter

        // Each new list hides the progress view and replaces all adapter data, so every reload
        // from onResume redraws the full step list.
        mViewModel.ownFreesignConfigList.observe(viewLifecycleOwner, Observer { list ->
            dismissProgressView()
            mAdapter?.setNewData(list)

        })
    }


    /**
     * True only when the first step with key "8" is finished; false when no such step exists or
     * the adapter has no data.
     */
    private val isOut: Boolean
        get() {
            val data = mAdapter?.data?.filter { it.key == "8" }?.map { it.isFinish }
            return Lists.isNotEmpty(data) && data!![0]
        }

    @Subscribe
    fun onStoreCheckOutStoreEvent(event: StoreCheckOutStoreEvent) {
        // Closes the screen when a store check out-store event is delivered to this subscriber.
        finish()
    }


    /**
     * Runs block only when the first step with the given key is finished. For example, with the
     * defaults, if step "0" has isFinish false, or there is no step "0", the toast is shown and
     * block never runs.
     */
    fun checkData(key: String = "0", content: String = "请先进行门头照部分", block: () -> Unit) {
        if (mAdapter?.data?.firstOrNull { item -> item.key == key }?.isFinish == true) {
            block()
        } else ToastUtils.showLong(content)

    }

    /**
     * These fields are filled from the intent in onViewCreated and are null until then; visitId
     * can later be overwritten by the terminal info observer.
     */
    private var clientName: String? = null
    private var clientCode: String? = null
    private var visitId: String? = null
    private var visitDate: String? = null
    private var storeId: String? = null
    private var latitude: String? = null
    private var longitude: String? = null
    private var custAddr: String? = null
}
