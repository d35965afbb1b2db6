/*
 * Shows the task list for one store visit and sends each task row to its own screen. Store
 * identity, dates and coordinates arrive as intent extras in onViewCreated. The view model then
 * supplies the terminal coordinate and the task rows through LiveData, and a CommonAdapter draws
 * each row with its index, connector lines and an optional backlog label. A row click is
 * dispatched on the row's key, and two shared gates decide what opens: checkData needs the key "0"
 * row to be finished, and isOut, read from the key "8" row, switches most tasks between an
 * editable screen and a read-only one that opens only for finished rows. onResume asks for
 * progress again each time the screen comes back to the front.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.entity.TerminalCoordinate
import com.biz.crm.event.StoreOutEvent
import com.biz.crm.ui.plancheck.check.DisplayAgreementFragment
import com.biz.crm.ui.plancheck.check.DisplayCheckListFragment
import com.biz.crm.ui.plancheck.check.StoreInPhotoFragment
import com.biz.crm.ui.plancheck.check.StoreOutPhotoFragment
import com.biz.crm.ui.plancheck.device.DeviceInventoryFragment
import com.biz.crm.ui.plancheck.order.AddOrderFragment
import com.biz.crm.ui.ordermanage.OrderManageFragment
import com.biz.crm.ui.placeorder.AddPlaceOrderVisitFragment
import com.biz.crm.ui.placeorder.PlaceOrderDetailFragment
import com.biz.crm.ui.sku.DefenseSkuFragment
import com.biz.crm.ui.sku.DuDaoSkuFragment
import com.biz.crm.ui.sotrecheck.check.StockAgeCheckFragment
import com.biz.crm.ui.sotrecheck.check.StockAgeCheckHisFragment
import com.biz.crm.ui.storemanage.StoreDetailFragment
import com.biz.crm.ui.storemanage.StoreDistributionFragment
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1
import java.io.Serializable

/**
 * Extends BaseLiveDataFragment with PlanCheckMatterViewModel. mViewModel, intent, findViewById,
 * baseActivity, finish and the progress, title and toolbar helpers used below are inherited, not
 * declared here. mViewModel can only be used after initViewModel has run in onAttach.
 */
class PlanCheckMatterFragment : BaseLiveDataFragment<PlanCheckMatterViewModel>() {

    /**
     * Read and cleared by onResume. It is true only until the first resume, so the progress view
     * is shown once and not on every return from a child screen. The task-list observer in
     * onViewCreated is what hides it again.
     */
    var isFirstIn: Boolean = true

    /**
     * Picks the request that onResume makes. It stays false until the coordinate observer receives
     * a non-null TerminalCoordinate. From then on onResume asks for visit progress directly
     * instead of asking for the coordinate again.
     */
    private var isLoadTerminal: Boolean = false

    /**
     * Last value delivered by the coordinate observer. It is stored even when that value is null.
     */
    private var mTerminalCoordinate: TerminalCoordinate? = null

    /**
     * Adapter for the task rows, created in onViewCreated. It is dereferenced with !! inside
     * convert and where the child-click listener is attached, so those calls rely on onViewCreated
     * having assigned it first. isOut and checkData both read its current data list, so the gates
     * always reflect the rows last passed to setNewData.
     */
    var mAdapter: CommonAdapter<PlanCheckMatterEntity>? = null

    //门店信息
    var storeId: String? = null
    /**
     * Sent to getVisitProgress, or an empty string when null. It is also forwarded to child
     * screens, under "checkId" or "visitId" and often under both, and it becomes both checkId and
     * visitId of the order entity for key "14".
     */
    var checkId: String? = null
    /**
     * Shown as the store name in the header. It is forwarded as clientName, terminalName or
     * storeName, depending on the extra key each target screen reads.
     */
    var clientName: String? = null
    /**
     * Used for the one-argument coordinate request in onResume. It is forwarded as KEY_ID to
     * StoreDetailFragment and as clientId to the order, spot, photo and store-out screens.
     */
    var clientId: String? = null
    /**
     * Forwarded under custCode, clientCode or terminalCode, and copied into both code and
     * storeCode of the order entity built for key "14".
     */
    var clientCode: String? = null
    /**
     * Passed unchanged to the store-in photo, display check, spot project and store-out photo
     * screens, and into the key "14" order entity.
     */
    var checkDate: String? = null

    /**
     * Forwarded as custAddr to the store-in photo and device inventory screens.
     */
    var custAddr: String? = null
    /**
     * longitude and latitude start as the intent's strings. Once the view model delivers a
     * non-null coordinate they are replaced by its values, so any screen opened after that
     * receives the fetched coordinates rather than the ones passed in.
     */
    var longitude: String? = null
    var latitude: String? = null
    /**
     * flagStoreTag and brewTag default to 0 when the extra is missing or there is no intent. They
     * are only forwarded, as Serializable extras, to DisplayCheckListFragment for key "3".
     */
    private var flagStoreTag: Int? = null
    private var brewTag: Int? = null
    /**
     * Set from the isCheckXF extra and also passed to the view model through setCheckXF. It
     * changes the title and changes routing in several branches: key "5" opens the stock age check
     * screens instead of the storage age screens, and key "9" opens DefenseSkuFragment instead of
     * DuDaoSkuFragment.
     */
    var isCheckXF: Boolean = false
    /**
     * Passed through only to DeviceInventoryFragment for key "4".
     */
    var disNumStr: String? = null
    /**
     * Forwarded to DisplayCheckListFragment and to the editable SpotProjectFragment. It is false
     * when the extra is absent.
     */
    var fromCheck: Boolean = false

    /**
     * Creates the view model as soon as the fragment attaches, before onViewCreated and onResume
     * first touch mViewModel. Creating it any later would leave those calls without a model.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(PlanCheckMatterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching the view to the container, because the fragment manager adds
        // the returned view itself.
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    /**
     * In the fragment lifecycle this runs after onViewCreated, so checkId and clientId have
     * already been read from the intent. It runs again every time the screen returns to the front,
     * for example after a child task screen closes.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            // Shown only on the first resume. The observer of getOwnFreesignConfigList dismisses
            // it when rows arrive.
            showProgressView()
            isFirstIn = false
        }
        // Until a coordinate has been received, this calls the clientId overload instead of
        // loading progress. Progress then comes through the coordinate observer, which calls
        // getVisitProgress on every change, even a null one. After a non-null coordinate, progress
        // is requested here directly. KEY_MENU_TYPE is passed straight from the intent.
        if (isLoadTerminal) {
            mViewModel.getVisitProgress(checkId ?: "", intent.getStringExtra("KEY_MENU_TYPE"))
        } else {
            mViewModel.getTerminalCoordinate(clientId ?: "")
        }
    }

    /**
     * Opens StoreDistributionFragment for the current terminal, passing its name and code. The
     * toolbar text for this action is set at the start of onViewCreated.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder()
            .putExtra("terminalName",clientName)
            .putExtra("terminalCode", clientCode)
            .startParentActivity(
                requireActivity(),
                StoreDistributionFragment::class.java
            )
    }

    /**
     * Writes the row title into tagView and, for backlog rows, adds a rounded label after it. The
     * label has white text of 12 dp on the red color resource, with a 2 dp corner radius and 4 dp
     * padding. It does nothing when tagView is null. For example, title "A" with isBackLog false
     * shows just "A"; with isBackLog true it shows "A", two spaces, then the label.
     */
    private fun bindTag(tagView: TextView?, isBackLog: Boolean, name: String) {

        tagView?.let {
            val builder = SimplifySpanBuild()
            builder.append(name)
            if (isBackLog) {
                // The two spaces keep the label from touching the end of the title.
                builder.append("  ")
                // The color is read through the view's own context. The same value is used as fill
                // and as border color, so the border blends into the label.
                val backColor = it.context.resources.getColor(R.color.color_red)
                builder.append(
                    SpecialLabelUnit(
                        "待整改",
                        Color.WHITE,
                        Utils.dip2px(12F),
                        backColor
                    )
                        .showBorder(backColor, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f))
                        .setGravity(2)
                )
            }
            // The built span replaces whatever text the view held before. Rows are recycled, so
            // this matters: a view that showed a backlog label for one row loses it when bound to
            // a row that has none.
            tagView.text = builder.build()

        }
    }

    /**
     * Reads every extra first and then sets up the header, the observers, the click handlers and
     * the adapter. The fields filled here are what every click branch forwards, so they are set
     * before any row can exist to be clicked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text shown on the toolbar's right action; tapping it runs onToolbarRightClicked.
        setToolbarRightText("历史订单")
        // Each extra is read through a safe call, so a missing intent leaves the field null
        // instead of throwing.
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        clientName = intent?.getStringExtra("clientName")
        clientId = intent?.getStringExtra("clientId")
        clientCode = intent?.getStringExtra("clientCode")
        checkDate = intent?.getStringExtra("checkDate")
        custAddr = intent?.getStringExtra("custAddr")
        longitude = intent?.getStringExtra("longitude")
        latitude = intent?.getStringExtra("latitude")
        // Debug logging of the coordinates and disNumStr as received; nothing depends on it.
        LogUtils.e("longitude:$longitude,latitude:$latitude")
        disNumStr = intent?.getStringExtra("disNumStr")
        LogUtils.e("disNumStr------$disNumStr")
        // The elvis yields false when there is no intent; getBooleanExtra already yields false for
        // a missing key.
        fromCheck = intent?.getBooleanExtra("fromCheck", false) ?: false

        // Because of the string template, a null clientName is shown as the text "null".
        findViewById<TextView>(R.id.storeName).apply {
            text = "$clientName"
        }

        // getIntExtra already returns 0 for a missing key; the elvis only covers a null intent.
        flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
        brewTag = intent?.getIntExtra("brewTag", 0) ?: 0
        isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false
        // Called before any LiveData is observed or any request is made, so the view model holds
        // the mode before the first progress request from the coordinate observer or onResume.
        mViewModel.isCheckXF = isCheckXF

        // Visits in isCheckXF mode get a fixed title. Otherwise the titleText extra is used, and
        // the fixed default string applies when it is absent.
        if (isCheckXF) {
            setTitle("协访检查")
        } else {
            setTitle(intent?.getStringExtra("titleText") ?: "计划拜访")
        }

        // Observed with the fragment itself as lifecycle owner. On each change the observer stores
        // the coordinate. When the coordinate is non-null it overwrites longitude and latitude,
        // sets isLoadTerminal and writes the registration line; it then always requests visit
        // progress.
        mViewModel.terminalCoordinate
            .observe(this, object : Observer<TerminalCoordinate?> {
                override fun onChanged(coordinate: TerminalCoordinate?) {
                    mTerminalCoordinate = coordinate
                    coordinate?.let {
                        longitude = it.longitude
                        latitude = it.latitude
                        isLoadTerminal = true
                        findViewById<TextView>(R.id.tv_register).apply {
                            // Only registerStatus "1" shows the registered text. Any other value,
                            // null included, shows the unregistered text.
                            text = if (it.registerStatus == "1") "店主微信状态：已注册"
                            else "店主微信状态：未注册"
                        }
                    }
                    // Runs even when the coordinate is null, so the task rows still load without a
                    // coordinate. In that case isLoadTerminal stays false and the next onResume
                    // asks for the coordinate again.
                    mViewModel.getVisitProgress(
                        checkId ?: "",
                        intent.getStringExtra("KEY_MENU_TYPE")
                    )
                }
            })
        // RxUtil.click turns taps on the store header into emissions. Each emission opens
        // StoreDetailFragment with clientId as KEY_ID, clientCode as custCode and checkId as
        // visitId.
        RxUtil.click(findViewById<ConstraintLayout>(R.id.storeLayout)).subscribe(object : Action1<Any> {
            override fun call(o: Any?) {
                IntentBuilder.Builder()
                    .putExtra("KEY_ID", clientId)
                    .putExtra("custCode", clientCode)
                    .putExtra("visitId", checkId)
                    .startParentActivity(baseActivity, StoreDetailFragment::class.java)
            }
        })

        // Opens the web view at disPlayFreeUrl plus the url_feeExecuteDetail string, with storeId
        // as terminalId. An empty string is sent when storeId is null.
        findViewById<TextView>(R.id.tv_regist_btn).apply {
            setOnClickListener {
                val hashMap = hashMapOf<String,Any>()
                hashMap["terminalId"] = storeId ?: ""
                X5WebViewActivity.startWebView(
                    requireActivity(),
                    disPlayFreeUrl + getString(R.string.url_feeExecuteDetail),
                    hashMap
                )
            }
        }

        // Row renderer. convert runs each time a row is bound and sets every view state
        // explicitly, because a recycled holder keeps what its previous row left behind.
        mAdapter =
            CommonAdapter(
                R.layout.item_store_check_matter_layout,
                object :
                    CommonAdapter.OnItemConvertable<PlanCheckMatterEntity> {
                    override fun convert(
                        holder: BaseViewHolder?,
                        entity: PlanCheckMatterEntity?
                    ) {
                        // The visibility of the check view follows isFinish; a null entity counts
                        // as unfinished.
                        holder?.setGone(
                            R.id.check,
                            entity?.isFinish ?: false
                        )
                        // The title view id comes from com.biz.sfa.xpp.R, not from this module's
                        // R. A null title becomes an empty name and a null backlog flag means no
                        // label.
                        bindTag(
                            holder?.getView(com.biz.sfa.xpp.R.id.title),
                            entity?.isBackLog ?: false,
                            entity?.title ?: ""
                        )
                        // The number shown is the position plus one, so the row at position 2
                        // reads "3". The holder!! means convert treats a null holder as
                        // impossible.
                        holder!!.setText(
                            R.id.textIndex,
                            (holder.adapterPosition + 1).toString()
                        )
                        val lineTop = holder.getView<View>(R.id.lineTop)
                        val lineBottom = holder.getView<View>(R.id.lineBottom)
                        // The top line is hidden on the first row and the bottom line on the last.
                        // With 4 rows, position 0 hides its top line, position 3 hides its bottom
                        // line, and positions 1 and 2 show both. With a single row, both lines are
                        // hidden.
                        if (holder.adapterPosition == 0) {
                            lineTop.visibility = (View.INVISIBLE)
                        } else {
                            lineTop.visibility = View.VISIBLE
                        }

                        // Compares with the data size at bind time. mAdapter has been assigned by
                        // then, because convert only runs once the adapter is attached to the
                        // list.
                        if (holder.adapterPosition == mAdapter!!.data.size - 1) {
                            lineBottom.visibility = View.INVISIBLE
                        } else {
                            lineBottom.visibility = View.VISIBLE
                        }
                        // Registers textLayout as a child-click target. Without it,
                        // onItemChildClick below would never fire for that view.
                        holder.addOnClickListener(R.id.textLayout)
                    }
                }
            )

        findViewById<RecyclerView>(R.id.list).apply {
            // Attaching the adapter shows no rows until setNewData supplies the list from the view
            // model.
            adapter = mAdapter
        }

        // 详情数据
        mViewModel.ownFreesignConfigList
            .observe(viewLifecycleOwner, Observer<List<PlanCheckMatterEntity?>?> { list ->
                dismissProgressView()
                // Replaces the whole row list on each emission and hides the first-resume progress
                // view. It is observed with viewLifecycleOwner, so the observer is removed when
                // the view is destroyed.
                mAdapter?.setNewData(list)
            })

        // One listener serves every row. The row is looked up by position and dispatched on its
        // key. Keys with no branch, and a null entity, do nothing.
        mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.textLayout -> {
                        val entity = mAdapter?.getItem(position)
                        // Key "0" is the only task not wrapped in checkData. checkData's default
                        // key is "0", so wrapping this branch would require the row to be finished
                        // before it could be opened at all.
                        when (entity?.key) {
                            "0" -> {
                                // When isOut is true, an unfinished row does nothing and a
                                // finished row opens StoreInPhotoFragment read-only, with editable
                                // set to false.
                                if (isOut) {
                                    if (entity.isFinish) {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "checkId",
                                                checkId
                                            )
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "visitId",
                                                checkId
                                            )
                                            .putExtra(
                                                "checkDate",
                                                checkDate
                                            )
                                            .putExtra("editable", false)
                                            .putExtra("custAddr", custAddr)
                                            .putExtra("terminalName", clientName)
                                            .putExtra("longitude", longitude)
                                            .putExtra("latitude", latitude)
                                            .putExtra("funX", intent?.getStringExtra("funX"))
                                            .startParentActivity(
                                                baseActivity,
                                                StoreInPhotoFragment::class.java
                                            )
                                    }

                                } else {
                                    // When isOut is false, editable is the inverse of isFinish: an
                                    // unfinished row opens for entry and a finished one for
                                    // viewing. This path also forwards clientId and the intent's
                                    // isBackLog extra, or an empty string when that extra is
                                    // absent.
                                    IntentBuilder.Builder()
                                        .putExtra(
                                            "checkId",
                                            checkId
                                        )
                                        .putExtra(
                                            "storeId",
                                            storeId
                                        )
                                        .putExtra(
                                            "visitId",
                                            checkId
                                        )
                                        .putExtra(
                                            "checkDate",
                                            checkDate
                                        )
                                        .putExtra(
                                            "editable",
                                            entity.isFinish.not()
                                        )
                                        .putExtra("custAddr", custAddr)
                                        .putExtra("longitude", longitude)
                                        .putExtra("latitude", latitude)
                                        .putExtra("terminalName", clientName)
                                        .putExtra(
                                            "isBackLog",
                                            intent?.getStringExtra("isBackLog") ?: ""
                                        )
                                        .putExtra("clientId", clientId)
                                        .putExtra("funX", intent?.getStringExtra("funX"))
                                        .startParentActivity(
                                            baseActivity,
                                            StoreInPhotoFragment::class.java
                                        )
                                }
                            }
                            "1" -> {
                                // checkData with its defaults runs the block only if a key "0" row
                                // exists and is finished; otherwise it shows the default toast.
                                // Every branch below uses the same gate.
                                checkData {
                                    // Key "1" opens StoreDetailFragment with the same extras on
                                    // both paths. When isOut is true, only a finished row opens
                                    // it.
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "KEY_ID",
                                                    clientId
                                                )
                                                .putExtra(
                                                    "custCode",
                                                    clientCode
                                                )
                                                .putExtra(
                                                    "visitId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "longitude",
                                                    longitude
                                                )
                                                .putExtra(
                                                    "latitude",
                                                    latitude
                                                )
                                                .putExtra(
                                                    "clientName",
                                                    clientName
                                                )
                                                .startParentActivity(
                                                    baseActivity,
                                                    StoreDetailFragment::class.java
                                                )
                                        }
                                    } else {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "KEY_ID",
                                                clientId
                                            )
                                            .putExtra(
                                                "custCode",
                                                clientCode
                                            )
                                            .putExtra(
                                                "visitId",
                                                checkId
                                            )
                                            .putExtra(
                                                "longitude",
                                                longitude
                                            )
                                            .putExtra(
                                                "latitude",
                                                latitude
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .startParentActivity(
                                                baseActivity,
                                                StoreDetailFragment::class.java
                                            )
                                    }
                                }

                            }
                            "2" -> {
                                // Key "2" opens DisplayAgreementFragment with storeId, checkId and
                                // clientCode as custCode. When isOut is true, only a finished row
                                // opens it.
                                checkData {
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "storeId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "custCode",
                                                    clientCode
                                                )
                                                .startParentActivity(
                                                    baseActivity,
                                                    DisplayAgreementFragment::class.java
                                                )
                                        }
                                    } else
                                        IntentBuilder.Builder()
                                            .putExtra("storeId", storeId)
                                            .putExtra("checkId", checkId)
                                            .putExtra("custCode", clientCode)
                                            .startParentActivity(
                                                baseActivity,
                                                DisplayAgreementFragment::class.java
                                            )
                                }
                            }
                            "3" -> {
                                // Key "3" opens DisplayCheckListFragment with the visit fields,
                                // the two tags, isCheckXF and the intent's channelTypeStr. When
                                // isOut is true it opens only for a finished row, with editable
                                // false.
                                checkData {
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra("storeId", storeId)
                                                .putExtra(
                                                    "checkDate",
                                                    checkDate
                                                )
                                                .putExtra(
                                                    "clientCode",
                                                    clientCode
                                                )
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "terminalName",
                                                    clientName
                                                )
                                                .putExtra("editable", false)
                                                .putExtra("fromCheck", fromCheck)
                                                .putExtra("longitude", longitude)
                                                .putExtra("latitude", latitude)
                                                .putExtra("funX", intent?.getStringExtra("funX"))
                                                .putExtra("flagStoreTag", flagStoreTag as Serializable?)
                                                .putExtra("brewTag", brewTag as Serializable?)
                                                .putExtra("isCheckXF", isCheckXF)
                                                .putExtra("channelTypeStr", intent.getStringExtra("channelTypeStr"))
                                                .startParentActivity(
                                                    baseActivity,
                                                    DisplayCheckListFragment::class.java
                                                )
                                        }
                                    } else {

                                        // When isOut is false, editable is always true whatever
                                        // the row's isFinish, unlike keys "0", "7" and "8", which
                                        // use isFinish.not(). This path also adds a clientName
                                        // extra.
                                        IntentBuilder.Builder()
                                            .putExtra("storeId", storeId)
                                            .putExtra(
                                                "checkDate",
                                                checkDate
                                            )
                                            .putExtra(
                                                "clientCode",
                                                clientCode
                                            )
                                            .putExtra(
                                                "checkId",
                                                checkId
                                            )
                                            .putExtra(
                                                "terminalName",
                                                clientName
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .putExtra("editable", true)
                                            .putExtra("fromCheck", fromCheck)
                                            .putExtra("longitude", longitude)
                                            .putExtra("latitude", latitude)
                                            .putExtra("funX", intent?.getStringExtra("funX"))
                                            .putExtra("flagStoreTag", flagStoreTag as Serializable?)
                                            .putExtra("brewTag", brewTag as Serializable?)
                                            .putExtra("isCheckXF", isCheckXF)
                                            .putExtra("channelTypeStr", intent.getStringExtra("channelTypeStr"))
                                            .startParentActivity(
                                                baseActivity,
                                                DisplayCheckListFragment::class.java
                                            )
                                    }
                                }
                            }
                            "4" -> {
                                // Key "4" does not consult isOut. Finished and unfinished rows
                                // both open DeviceInventoryFragment with the same extras and
                                // sourceType 2, launched from activity instead of baseActivity.
                                checkData {
                                    if (entity.isFinish)
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "visitId",
                                                checkId
                                            )
                                            .putExtra(
                                                "disNumStr",
                                                disNumStr
                                            )
                                            .putExtra(
                                                "custAddr",
                                                custAddr
                                            )
                                            .putExtra(
                                                "clientCode",
                                                clientCode
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .putExtra(
                                                "terminalName",
                                                clientName
                                            )
                                            .putExtra("longitude", longitude)
                                            .putExtra("latitude", latitude)
                                            .putExtra("sourceType", 2)
                                            .putExtra("funX", intent?.getStringExtra("funX"))
                                            .startParentActivity(
                                                activity,
                                                DeviceInventoryFragment::class.java
                                            )
                                    else {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "visitId",
                                                checkId
                                            )
                                            .putExtra(
                                                "disNumStr",
                                                disNumStr
                                            )
                                            .putExtra(
                                                "custAddr",
                                                custAddr
                                            )
                                            .putExtra(
                                                "clientCode",
                                                clientCode
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .putExtra(
                                                "terminalName",
                                                clientName
                                            )
                                            .putExtra("longitude", longitude)
                                            .putExtra("latitude", latitude)
                                            .putExtra("sourceType", 2)
                                            .putExtra("funX", intent?.getStringExtra("funX"))
                                            .startParentActivity(
                                                activity,
                                                DeviceInventoryFragment::class.java
                                            )
                                    }
                                }
                            }
                            "5", "13" -> {
                                // Key "13" always uses the storage age screens. Key "5" uses those
                                // same screens only when isCheckXF is false. When isCheckXF is
                                // true, a key "5" row skips both of these branches and is handled
                                // by the block after them.
                                if (entity?.key == "13") {
                                    checkData {
                                        if (isOut) {
                                            if (entity.isFinish) {
                                                // When isOut is true, a finished row opens
                                                // StorageAgeDetailFragment with only visitId. When
                                                // isOut is false, StorageAgeFragment opens editable,
                                                // with isCheckXF passed under isXF.
                                                IntentBuilder.Builder()
                                                    .putExtra(
                                                        "visitId",
                                                        checkId
                                                    )
                                                    .startParentActivity(
                                                        baseActivity,
                                                        StorageAgeDetailFragment::class.java
                                                    )
                                            }
                                        } else {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "storeId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "clientName",
                                                    clientName
                                                )
                                                .putExtra(
                                                    "clientCode",
                                                    clientCode
                                                )
                                                .putExtra(
                                                    "editable",
                                                    true
                                                )
                                                .putExtra("isXF", isCheckXF)
                                                .startParentActivity(
                                                    baseActivity,
                                                    StorageAgeFragment::class.java
                                                )
                                        }
                                    }

                                } else if (!isCheckXF) {
                                    if (entity?.key == "5") {
                                        checkData {
                                            if (isOut) {
                                                if (entity.isFinish) {
                                                    IntentBuilder.Builder()
                                                        .putExtra(
                                                            "visitId",
                                                            checkId
                                                        )
                                                        .startParentActivity(
                                                            baseActivity,
                                                            StorageAgeDetailFragment::class.java
                                                        )
                                                }
                                            } else {
                                                IntentBuilder.Builder()
                                                    .putExtra(
                                                        "checkId",
                                                        checkId
                                                    )
                                                    .putExtra(
                                                        "storeId",
                                                        storeId
                                                    )
                                                    .putExtra(
                                                        "clientName",
                                                        clientName
                                                    )
                                                    .putExtra(
                                                        "clientCode",
                                                        clientCode
                                                    )
                                                    .putExtra(
                                                        "editable",
                                                        true
                                                    )
                                                    .putExtra("isXF", isCheckXF)
                                                    .startParentActivity(
                                                        baseActivity,
                                                        StorageAgeFragment::class.java
                                                    )
                                            }
                                        }
                                    }
                                }

                                // A key "5" row in isCheckXF mode goes to the stock age check
                                // screens. When isOut is true, a finished row opens
                                // StockAgeCheckHisFragment with checkId and clientName as
                                // storeName. Otherwise StockAgeCheckFragment opens with checkId as
                                // both visitId and checkId, plus funX.
                                if (isCheckXF && entity?.key == "5") {
                                    checkData {
                                        if (isOut) {
                                            if (entity.isFinish) {
                                                IntentBuilder.Builder()
                                                    .putExtra(
                                                        "checkId",
                                                        checkId
                                                    )
                                                    .putExtra(
                                                        "storeName",
                                                        clientName
                                                    )
                                                    .putExtra("isCheckXF", isCheckXF)
                                                    .startParentActivity(
                                                        baseActivity,
                                                        StockAgeCheckHisFragment::class.java
                                                    )
                                            }
                                        } else {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "storeId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "clientName",
                                                    clientName
                                                )
                                                .putExtra(
                                                    "visitId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "clientCode",
                                                    clientCode
                                                )
                                                .putExtra("isCheckXF", isCheckXF)
                                                .putExtra("funX", intent?.getStringExtra("funX"))
                                                .startParentActivity(
                                                    baseActivity,
                                                    StockAgeCheckFragment::class.java
                                                )
                                        }
                                    }
                                }
                            }
                            "6" -> {
                                // Key "6": when isOut is true, a finished row opens
                                // OrderManageFragment with clientName and visitId. When isOut is
                                // false, AddOrderFragment opens with the client fields and checkId
                                // as both checkId and visitId.
                                checkData {
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "clientName",
                                                    clientName
                                                )
                                                .putExtra(
                                                    "visitId",
                                                    checkId
                                                )
                                                .startParentActivity(
                                                    activity,
                                                    OrderManageFragment::class.java
                                                )
                                        }
                                    } else {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "checkId",
                                                checkId
                                            )
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .putExtra(
                                                "clientId",
                                                clientId
                                            )
                                            .putExtra(
                                                "clientCode",
                                                clientCode
                                            )
                                            .putExtra(
                                                "visitId",
                                                checkId
                                            )
                                            .startParentActivity(
                                                baseActivity,
                                                AddOrderFragment::class.java
                                            )
                                    }

                                }
                            }

                            "7" -> {
                                // Key "7" opens SpotProjectFragment. When isOut is true it opens
                                // only for a finished row, with editable false. When isOut is
                                // false, editable is isFinish.not() and fromCheck is added.
                                checkData {
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "storeId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "checkDate",
                                                    checkDate
                                                )
                                                .putExtra(
                                                    "clientId",
                                                    clientId
                                                )
                                                .putExtra(
                                                    "editable",
                                                    false
                                                )
                                                .putExtra(
                                                    "clientName",
                                                    clientName
                                                )
                                                .putExtra(
                                                    "terminalName",
                                                    clientName
                                                )
                                                .putExtra("longitude", longitude)
                                                .putExtra("latitude", latitude)
                                                .startParentActivity(
                                                    baseActivity,
                                                    SpotProjectFragment::class.java
                                                )
                                        }
                                    } else {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "checkId",
                                                checkId
                                            )
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "checkDate",
                                                checkDate
                                            )
                                            .putExtra(
                                                "clientId",
                                                clientId
                                            )
                                            .putExtra(
                                                "fromCheck",
                                                fromCheck
                                            )
                                            .putExtra(
                                                "editable",
                                                entity.isFinish.not()
                                            )
                                            .putExtra(
                                                "clientName",
                                                clientName
                                            )
                                            .putExtra(
                                                "terminalName",
                                                clientName
                                            )
                                            .putExtra("longitude", longitude)
                                            .putExtra("latitude", latitude)
                                            .startParentActivity(
                                                baseActivity,
                                                SpotProjectFragment::class.java
                                            )
                                    }

                                }
                            }

                            "8" -> {
                                // Key "8" is the row that isOut reads. Once it is finished, isOut
                                // is true, so tapping it again takes the read-only path and opens
                                // StoreOutPhotoFragment with editable false. Before that, it opens
                                // with editable set to isFinish.not().
                                checkData {
                                    if (isOut) {
                                        if (entity.isFinish) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "storeId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "checkDate",
                                                    checkDate
                                                )
                                                .putExtra(
                                                    "clientId",
                                                    clientId
                                                )
                                                .putExtra("editable", false)
                                                .putExtra("isCheckXF", isCheckXF)
                                                .startParentActivity(
                                                    baseActivity,
                                                    StoreOutPhotoFragment::class.java
                                                )
                                        }
                                    } else {
                                        IntentBuilder.Builder()
                                            .putExtra(
                                                "checkId",
                                                checkId
                                            )
                                            .putExtra(
                                                "storeId",
                                                storeId
                                            )
                                            .putExtra(
                                                "checkDate",
                                                checkDate
                                            )
                                            .putExtra(
                                                "clientId",
                                                clientId
                                            )
                                            .putExtra("editable", entity.isFinish.not())
                                            .putExtra("isCheckXF", isCheckXF)
                                            .startParentActivity(
                                                baseActivity,
                                                StoreOutPhotoFragment::class.java
                                            )
                                    }
                                }
                            }
                            "9" -> {
                                // Key "9": when isOut is false, the branch opens
                                // DefenseSkuFragment in isCheckXF mode and DuDaoSkuFragment
                                // otherwise, both with checkId as visitId and storeId as
                                // terminalId. When isOut is true and the row is unfinished,
                                // nothing happens.
                                checkData {
                                    //未完成
                                    if (isOut.not()) {
                                        if (isCheckXF) {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "visitId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "terminalId",
                                                    storeId
                                                )
                                                .putExtra(
                                                    "checkId",
                                                    checkId
                                                )
                                                .putExtra("isCheckXF", isCheckXF)
                                                .startParentActivity(
                                                    baseActivity,
                                                    DefenseSkuFragment::class.java
                                                )
                                        } else {
                                            IntentBuilder.Builder()
                                                .putExtra(
                                                    "visitId",
                                                    checkId
                                                )
                                                .putExtra(
                                                    "terminalId",
                                                    storeId
                                                )
                                                .putExtra("isCheckXF", isCheckXF)
                                                .startParentActivity(
                                                    baseActivity,
                                                    DuDaoSkuFragment::class.java
                                                )
                                        }
                                    } else if (entity.isFinish) {
                                        // After isOut, a finished row opens the url_sku web page.
                                        // The page gets terminalId and visitId, or empty strings
                                        // when those are null, a timeStamp taken fresh on each
                                        // tap, flag "0" and isHistory "1".
                                        X5WebViewActivity.startWebView(
                                            requireActivity(),
                                            getString(R.string.url_sku),
                                            hashMapOf<String, Any>(
                                                "terminalId" to (storeId ?: ""),
                                                "visitId" to (checkId ?: ""),
                                                "timeStamp" to System.currentTimeMillis(),
                                                "flag" to "0",
                                                "isHistory" to "1"
                                            )
                                        )
                                    }
                                }
                            }
                            "14" -> {
                                // Key "14" checks isFinish before isOut. A finished row always
                                // opens PlaceOrderDetailFragment with checkId under KEY_KEY1. An
                                // unfinished row opens the entry screen only when isOut is false;
                                // when isOut is true, nothing happens.
                                checkData {
                                    if (entity.isFinish) {
                                        IntentBuilder.Builder()
                                            .putExtra("KEY_KEY1", checkId)
                                            .startParentActivity(
                                                baseActivity,
                                                PlaceOrderDetailFragment::class.java
                                            )
                                    } else if (isOut.not()) {
                                        // Builds the order entity and passes it as a JSON string
                                        // under KEY_INFO. code and storeCode both get clientCode,
                                        // name and storeName both get clientName, and checkId and
                                        // visitId both get checkId.
                                        val orderEntity = PlaceOrderEntity()
                                        orderEntity.code = clientCode
                                        orderEntity.storeCode = clientCode
                                        orderEntity.name = clientName
                                        orderEntity.storeName = clientName
                                        orderEntity.checkId = checkId
                                        orderEntity.storeId = storeId
                                        orderEntity.checkDate = checkDate
                                        orderEntity.clientId = clientId
                                        orderEntity.visitId = checkId
                                        orderEntity.isCheckXF = isCheckXF
                                        IntentBuilder.Builder()
                                            .putExtra("KEY_INFO", GsonUtil.toJson(orderEntity))
                                            .startParentActivity(
                                                requireActivity(),
                                                AddPlaceOrderVisitFragment::class.java
                                            )
                                    }
                                }
                            }
                        }
                    }

                }
            }
        })
    }

    val isOut: Boolean
        @JvmName("getIsOut")
        get() = mAdapter?.data?.filter { it.key == "8" }?.map { it.isFinish }.run {
            if (Lists.isNotEmpty(this)) this!![0] else false
        }

    /**
     * Runs block only if the row with the given key, by default "0", exists and is finished. In
     * every other case it shows content as a long toast: the row is missing, the row is
     * unfinished, or the adapter is null. For example, while row "0" is unfinished, tapping row
     * "3" only shows the toast and opens nothing.
     */
    fun checkData(key: String = "0", content: String = "请先进行门头照部分", block: () -> Unit) {
        mAdapter?.let { adapter ->
            val entity = adapter.data?.firstOrNull { it.key == key }
            if (entity != null && entity.isFinish) {
                block.invoke()
                // The early return is what stops the toast from showing after block has run.
                return
            }
        }
        ToastUtils.showLong(content)
    }

    /**
     * When a StoreOutEvent reaches this subscriber, the hosting screen is closed. The event's
     * contents are not read.
     */
    @Subscribe
    fun onStoreOutEvent(e: StoreOutEvent) {
        finish()
    }

}
