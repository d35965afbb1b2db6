/*
 * Shows one customer's device inventory list, merging today's records with older ones and letting
 * the user record a result and photos for each older record. initData asks the view model for
 * today's page. When that page arrives, its observer asks for the general page, whose observer
 * merges both lists and hands them to the base list. Submitting a row first uploads its photos
 * through CommonViewModel, then posts the row as JSON, and the info observer reloads everything.
 * Photo picks come back under request code 2082, tied to a row through mOptPhoto and
 * mCurrentPhotoHolder; scans come back under request code 1.
 */
package com.biz.crm.ui.device.inventory

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.event.DeviceAddEvent
import com.biz.crm.event.InventoryChangeEvent
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.bean.InventoryListBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.ShowPhotoViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1

class InventoryListFragment : BaseLazyListFragment<DeviceViewModel>() {
    private var mCommonViewModel: CommonViewModel? = null
    /**
     * Filled asynchronously by getLocationAddress; both stay 0.0 until a non-null location
     * arrives, and they are sent as "longitude,latitude".
     */
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    /**
     * Adapter position of the row whose photo picker last fired its action; read together with
     * mCurrentPhotoHolder when result 2082 comes back.
     */
    var mOptPhoto: Int = 0
    private var mInputViewHolderScan: TextViewHolder? = null
    private var mCurrentPhotoHolder: AddPhotoViewHolder? = null
    /**
     * Each observer fills its own list, and on page 1 it clears that list first, so later pages
     * add to what is already there.
     */
    var todayList: ArrayList<InventoryListBean> = ArrayList()
    var historyList: ArrayList<InventoryListBean> = ArrayList()
    /**
     * Rebuilt from scratch on every history result: today's items first, then history.
     */
    var allList: ArrayList<InventoryListBean> = ArrayList()

    var mId = ""

    /**
     * The view models are created here, before initView runs, because initView dereferences
     * mViewModel with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * Opens the history screen for the same customer code taken from the host intent.
     */
    override fun onToolbarRightClicked() {
        IntentBuilder.Builder()
                .putExtra("clientCode", intent.getStringExtra("clientCode"))
                .startParentActivity(activity, InventoryHistoryListFragment::class.java)
    }

    /**
     * Makes a single location query; a null location leaves the previous coordinates unchanged.
     */
    private fun getLocationAddress() {
        QueryLocUtil.getInstance(activity).queryLoc(Action1 { bdLocation ->
            if (bdLocation != null) {
                longitude = bdLocation.longitude
                latitude = bdLocation.latitude
            }
        })
    }

    override fun initView() {
        setTitle("设备盘点")
        setToolbarRightText("历史查看")
        getLocationAddress()
        val parent = findViewById<LinearLayout>(R.id.topLayout)
        // The first action starts the scanner under request code 1; the second refreshes the list
        // so the typed equipment code is used as a filter.
        mInputViewHolderScan = TextViewHolder.createSelectViewScan(parent, Action1 {
            val intent = Intent(context, ScanZXActivity::class.java)
            startActivityForResult(intent, 1)
        }, Action1 {
            if (null != mSuperRefreshManager) {
                mSuperRefreshManager!!.autoRefresh()
            }
        })
        // Opens AddInventoryFragment with KEY_TYPE 2, passing the customer, the current
        // coordinates and funX from the host intent.
        OneButtonViewHolder.createView2(parent, "+设备盘盈", Action1 {
            IntentBuilder.Builder()
                    .putExtra("clientCode", intent.getStringExtra("clientCode"))
                    .putExtra("clientName", intent.getStringExtra("clientName"))
                    .putExtra("scanLocation", "$longitude,$latitude")
                    .putExtra("funX", intent?.getStringExtra("funX"))
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(activity, AddInventoryFragment::class.java)
        })
        mAdapter = CommonAdapter<InventoryListBean>(R.layout.item_inventory2, CommonAdapter.OnItemConvertable<InventoryListBean> { holder, bean ->
                holder.setIsRecyclable(false)
                // isHistory is set by the two observers and decides which half of item_inventory2
                // is shown; the other half is hidden.
                if (bean.isHistory) {
                    holder.getView<View>(R.id.ii2_today).visibility = View.GONE
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "资产编号：")
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_2_left, "厂家：")
                    holder.setText(R.id.text_line_3_left, "型号：")
                    holder.setText(R.id.text_line_4_left, "盘点结果：")
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_right, bean.equipmentCode.getNonNullString())
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_2_right, bean.equipmentFactory.getNonNullString())
                    holder.setText(R.id.text_line_3_right, bean.equipmentModel.getNonNullString())
                    holder.setText(R.id.text_right, bean.inventoryStatus.getNonNullString())
                    val group = holder.getView<RadioGroup>(R.id.group)
                    // Restores a saved choice; any value other than "1" or "3" leaves the group
                    // unchecked.
                    if (!TextUtils.isEmpty(bean.inventoryResult)) {
                        if (bean.inventoryResult == "1") {
                            group.check(R.id.radio1)
                        } else if (bean.inventoryResult == "3") {
                            group.check(R.id.radio2)
                        }
                    }

                    // The confirm tap is handled by the onItemChildClickListener set after the
                    // adapter.
                    holder.addOnClickListener(R.id.btnConfirm)

                    // This listener is attached after the restore above, so restoring a choice
                    // does not mark the row as changed. Picking radio1 or radio2 stores "1" or
                    // "3", sets isAdd and rebinds the row.
                    group.setOnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.radio1 -> {
                                bean.inventoryResult = "1"
                                bean.isAdd = true
                                mAdapter!!.notifyItemChanged(holder.adapterPosition, bean)
                            }
                            R.id.radio2 -> {
                                bean.inventoryResult = "3"
                                bean.isAdd = true
                                mAdapter!!.notifyItemChanged(holder.adapterPosition, bean)
                            }

                        }
                    }
                    // A row with no result that the user has not touched gets an empty picker. The
                    // picker's action records which row and which picker are in use, for
                    // onActivityResult.
                    if (TextUtils.isEmpty(bean.inventoryResult) && !bean.isAdd) {
                        val addPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, holder.getView(R.id.ll_photo), true, Lists.newArrayList<String>(), 5, 4)
                        addPhotoViewHolder.setAction(Action1<String> {
                            mOptPhoto = holder.adapterPosition
                            mCurrentPhotoHolder = addPhotoViewHolder
                        })
                    } else {
                        // A row whose status reads 已盘点 gets a picker prefilled from the
                        // comma-separated imgUrl. Empty pieces are dropped, so "a,,b" gives [a,
                        // b].
                        if (bean.inventoryStatus == "已盘点" && !bean.isAdd) {
                            val images = Lists.newArrayList<String>()

                            if (!TextUtils.isEmpty(bean.imgUrl)) {
                                val s = bean.imgUrl.split(",")
                                for (s1 in s) {
                                    if (!TextUtils.isEmpty(s1)) images.add(s1)
                                }
                            }
                            val addPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, holder.getView(R.id.ll_photo), true, images, 5, 4)
                            addPhotoViewHolder.setAction(Action1<String> {
                                mOptPhoto = holder.adapterPosition
                                mCurrentPhotoHolder = addPhotoViewHolder
                            })
                        }
                    }
                    RxUtil.click(holder.itemView)
                            .subscribe { }
                } else {
                    holder.getView<View>(R.id.ii2_history).visibility = View.GONE
                    holder.setText(R.id.text_line_1_left_today, "资产编号：")
                    holder.setText(R.id.text_line_2_left_today, "设备型号：")
                    holder.setText(R.id.text_line_1_right_today, bean.equipmentCode.getNonNullString())
                    holder.setText(R.id.text_line_2_right_today, bean.equipmentModel.getNonNullString())

                    val images = Lists.newArrayList<String>()
                    if (!TextUtils.isEmpty(bean.imgUrl)) {
                        val s = bean.imgUrl.split(",")
                        for (s1 in s) {
                            if (!TextUtils.isEmpty(s1)) images.add(s1)
                        }
                    }
                    // The photo view is added only when the container is still empty, so binding
                    // the row again does not stack a second one.
                    if (holder.getView<LinearLayout>(R.id.ll_photo_today).childCount < 1) {
                        val createPhotoView = ShowPhotoViewHolder
                                .createPhotoView(holder.getView(R.id.ll_photo_today))
                        createPhotoView.setTitle("拍照").setData(images)
                    }
                }
        })
        mSuperRefreshManager!!.recyclerView.adapter = mAdapter
        // Submitting checks that a result is chosen, then that photos exist, and stops at the
        // first failure with a toast.
        mAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as InventoryListBean
            if (view.id == R.id.btnConfirm) { //提交
                if (TextUtils.isEmpty(bean.inventoryResult)) {
                    showToast("请选择盘点结果")
                    return@OnItemChildClickListener
                }
                // addPhotoViewHolder is set on the row only in onActivityResult for request code
                // 2082, so a photo must have come back before the row can be submitted.
                if (Lists.isEmpty(bean.addPhotoViewHolder?.data)) {
                    showToast("请上传盘点图片")
                    return@OnItemChildClickListener
                }
                // The progress view is dismissed only by the info observer, once the view model
                // posts a message.
                showProgressView()
                val mCommonViewModel = mCommonViewModel
                mCommonViewModel?.fileUpload((bean.addPhotoViewHolder?.data), Action1 {
                    val sb = StringBuilder()

                    // Joins the uploaded URLs with commas and no trailing comma: [a, b, c] becomes
                    // "a,b,c".
                    var i = 0
                    for (value in it) {
                        if (i == it.size - 1) sb.append(value.imgUrl) else sb.append(value.imgUrl + ",")
                        i++
                    }
                    bean.imgUrl = sb.getNonNullString()
                    val imgUrls = it.map { it.imgUrl }
                    bean.imgUrls = imgUrls
                    bean.inventoryType = "1"
                    bean.sourceType = "1"
                    // visitId comes from the "mId" intent extra, not from the mId field.
                    bean.visitId = intent.getStringExtra("mId")
                    bean.customerName = intent.getStringExtra("clientName")
                    bean.customerCode = intent.getStringExtra("clientCode")
                    bean.scanLocation = "$longitude,$latitude"
                    // The whole bean is serialized, including the upload and visit fields just set
                    // on it.
                    val json = Gson().toJson(bean)
                    mViewModel!!.customerInventory(json)
                })
            }
        }
        mSuperRefreshManager!!.setEnableRefresh(true)
        mSuperRefreshManager!!.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.background_color).size(Utils.dip2px(10f)).showLastDivider().build())
        //当天    历史
        mViewModel!!.inventoryTodayListBean.observe(this, Observer { it1 ->
            if (currentPage == 1) todayList.clear()
            // Marks today's items as not history so the adapter draws the short layout for them.
            it1?.list?.forEach { value ->
                value.isHistory = false
            }
            todayList.addAll(it1?.list?:ArrayList())

            // The second request is chained here, so it starts only after today's data has
            // arrived. It filters by customer and equipment code only, without creator or bizDate.
            val params = HashMap<String, String>()
            params["customerCode"] = intent.getStringExtra("clientCode")
            params["equipmentCode"] = mInputViewHolderScan?.inputText.getNonNullString()
            mViewModel!!.findCustomerInventoryPage(currentPage, params)
        })
        mViewModel!!.inventoryListBean.observe(this, Observer { it1 ->
            if (currentPage == 1) historyList.clear()
            it1?.list?.forEach { value ->
                value.isHistory = true
            }
            historyList.addAll(it1?.list?:ArrayList())
            // handlePageDataAll always receives the full merged list rather than just the newest
            // page.
            allList.clear()
            allList.addAll(todayList)
            allList.addAll(historyList)
            handlePageDataAll(allList)
            mSuperRefreshManager!!.finishRefresh()
        })
        mSuperRefreshManager!!.autoRefresh()

        // A message from the view model ends the progress view started on submit, shows the
        // message and reloads both lists.
        mViewModel!!.info.observe(this, Observer { it ->
            dismissProgressView()
            showToast(it)
            mSuperRefreshManager!!.autoRefresh()
        })

    }

    override fun lazyLoad() {

    }

    /**
     * Builds today's query from the customer, the typed or scanned code (an empty string when
     * there is none), the logged-in username and today's date as yyyy-MM-dd. Only this first
     * request is made here; the history request follows from the observer.
     */
    override fun initData() {
        val params = HashMap<String, String>()
        params["customerCode"] = intent.getStringExtra("clientCode")
        params["equipmentCode"] = mInputViewHolderScan?.inputText.getNonNullString()
        params["creator"] = Global.user!!.username
        params["bizDate"] = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
       mViewModel!!.findCustomerInventoryPageToday(currentPage, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                // The result goes to the picker that last fired. That picker is then stored on the
                // row at mOptPhoto, and the row is marked isAdd so that binding it again does not
                // build a fresh empty picker. With no picker (the screen was rebuilt while the
                // camera was open) the result is dropped.
                2082 ->   {
                    if (mCurrentPhotoHolder != null) {
                        mCurrentPhotoHolder!!.onActivityResult(requestCode, resultCode, data)
                        val item = mAdapter!!.getItem(mOptPhoto)
                        item as InventoryListBean
                        item.addPhotoViewHolder = mCurrentPhotoHolder!!
                        item.isAdd = true
                        mAdapter!!.notifyItemChanged(mOptPhoto,item)
                    }
                }
                // The scanned code is read from the "RESULT_CODE" extra and used only when the
                // scanner returned RESULT_OK.
                1 ->  {
                    if (resultCode == Activity.RESULT_OK) {
                        qrCodeResult(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
                    }
                }
        }
    }
    //资产编号特殊处理
    private fun qrCodeResult(resultCode: String?) {
        // The code is normalized through fixCode and written into the etEquipmentId field only
        // when the result is non-empty. This does not refresh the list; the scan row's refresh
        // action does.
        var content: CharSequence? = null
        content = fixCode(resultCode)
                if (!TextUtils.isEmpty(content)) {
                    mInputViewHolderScan?.setText(R.id.etEquipmentId,content)
                }
    }


    /**
     * A device added on another screen, announced through EventBus, reloads both lists.
     */
    @Subscribe
    fun onMessageEvent(b: DeviceAddEvent) {
        mSuperRefreshManager!!.autoRefresh()
    }

    /**
     * An inventory change posted through EventBus reloads both lists as well.
     */
    @Subscribe
    fun inventoryChange(b: InventoryChangeEvent) {
        mSuperRefreshManager!!.autoRefresh()
    }

   }
