/*
 * Shows and edits a stock-count list for one visit: it loads any saved report, lets the user add
 * products by barcode scan or manual selection, edit each row's date and quantity, and submit.
 * Rows live in the adapter, and every quantity change updates a running total in the button bar.
 * Scan results and manual picks both flow into the queryScanData LiveData, whose observer appends
 * them as rows. Distributor mode adds a header with report details, a photo grid that must be
 * filled before submitting, and a confirmation when leaving with unsent data.
 */
package com.biz.crm.ui.plancheck

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.utils.DialogUtils
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.DeviceTextViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.visible

import java.math.BigDecimal

/**
 * Intent extras are read in onViewCreated, so storeId, checkId and isDistributor are only set from
 * that point on.
 */
class StorageAgeFragment : BaseLiveDataFragment<StorageAgeViewModel>() {
    var storeId: String? = null
    var checkId: String? = null
    var isDistributor = false//是否是分销商
    var buttonView: View? = null
    /**
     * Read lazily from the "isXF" extra, defaulting to false; it picks which ViewModel calls load
     * and submit the report.
     */
    private val isXf: Boolean by lazy {
        intent?.getBooleanExtra("isXF", false) ?: false
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StorageAgeViewModel::class.java)
    }

    /**
     * Opens the history screen with request code 200, passing the store, client code and
     * distributor flag.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder().putExtra("KEY_BOOLEAN", true)
            .putExtra("KEY_ID", storeId)
            .putExtra("clientCode", intent.getStringExtra("clientCode"))
            .putExtra("isDistributor", isDistributor).startParentActivity(
                requireActivity(), StorageAgeHistoryFragment::class.java, 200
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_age_layout, container, false)
    }

    /**
     * Each row holds a product name, a production date picked from a bottom sheet, and an editable
     * quantity stored back into the entity's num field.
     */
    val adapter by lazy {
        object : BaseQuickAdapter<ProductListEntity, BaseViewHolder>(R.layout.item_storage_age) {
            override fun convert(helper: BaseViewHolder?, item: ProductListEntity?) {
                helper?.apply {
                    setText(R.id.itemStorageAgeTvName, item?.productInfoName)
                    setOnClickListener(R.id.tvDel) {
                        // Subtracting the header count turns the row's list position into an index
                        // in adapter.data, because the header view occupies the first positions.
                        remove(layoutPosition - headerLayoutCount)
                        countNum()
                    }
                    setText(R.id.itemStorageAgeTvTime, item?.productDate)
                    setOnClickListener(R.id.itemStorageAgeTvTime) {
                        // The selectable dates are the entity's extChar1 string split on commas;
                        // the chosen value is written to productDate and the row is rebound.
                        val list = item?.extChar1?.split(",")
                        BottomSheetDialogHolder.createDialog(
                            requireContext(), 0, list,
                            BottomSheetDialogHolder.OnItemClickListener { innerAdapter, _, position ->
                                (innerAdapter?.data?.get(position) as? String)?.apply {
                                    item?.productDate = this
                                    notifyItemChanged(layoutPosition)
                                }
                            }
                        )
                    }
                    val editText = getView<EditText>(R.id.itemStorageAgeEtCount)
                    editText?.run {
                        (tag as? TextWatcher)?.let {
                            removeTextChangedListener(it)
                            tag = null
                        }
                        setText(item?.num)
                        val watcher = object : TextWatcher {

                            override fun afterTextChanged(s: Editable?) {
                                // Only the integer part before the first point is checked:
                                // "123456.7" has six integer digits, so it is cut to "12345" and
                                // the fraction is appended again, giving "12345.7".
                                val split = s.toString().split(".")
                                if (Lists.isNotEmpty(split) && !TextUtils.isEmpty(split[0])
                                    && split[0].length > 5
                                ) {
                                    var substring = split[0].substring(0, 5)
                                    if (split.size > 1) substring += ".${split[1]}"
                                    // setText fires afterTextChanged again; the quantity is stored
                                    // on that second pass, once the text passes every check.
                                    setText(substring)
                                    setSelection(substring.length)
                                } else {
                                    val toString = s.toString()
                                    if (toString.contains(".")) {// 判断是否已经有小数点存在
                                        // Counts digits after the point: for "12.345", 6 - 1 - 2 =
                                        // 3, which is more than 2, so the text is cut to
                                        // subSequence(0, 5) = "12.34".
                                        if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                                            val newS =
                                                s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                                            setText(newS)
                                            setSelection(newS.length)
                                            return// 小数点后超过两位时，截取到两位后赋给EditText并跳出
                                        }
                                    }
                                    val s2 = toString.trim { it <= ' ' }
                                    val substring = s2.substring(0)
                                    // A lone "." becomes "0." with the cursor after the point, so
                                    // the value can still be read as a number.
                                    if (substring == ".") {  //如果首位为"."时，前面补零
                                        val ss = "0$s"
                                        setText(ss)
                                        setSelection(2)
                                        return
                                    }
                                    // Only text that passed every check reaches the entity, and
                                    // the total is recalculated on each edit.
                                    item?.num = s?.toString()
                                    countNum()
                                }
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }
                        }
                        addTextChangedListener(watcher)
                        // Storing the watcher in the view tag lets the next bind find and remove
                        // it.
                        tag = watcher
                    }
                }
            }
        }
    }


    var mDeviceTextViewHolder: DeviceTextViewHolder? = null
    var mAddPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Set from the "editable" extra, defaulting to true.
     */
    var editable = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        intent?.apply {
            isDistributor = getBooleanExtra("isDistributor", false)
            checkId = getStringExtra("checkId")
            storeId = getStringExtra("storeId")
            editable = getBooleanExtra("editable", true)
        }
        if (isDistributor) {
            setTitle("产品盘点")
        } else {
            setTitle("库存盘点")
        }
        setToolbarRightText("历史查看")
        showProgressView()
        // Loads the saved report for this visit; the progress view is hidden by the
        // reportInfoListLiveData observer.
        if (isXf) mViewModel.findDataHistoryListNew(checkId ?: "")
        else mViewModel.findDataHistoryList(checkId ?: "")

        val headView = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            if (isDistributor) {
                // Only distributors get the report detail view, whose text is filled in once the
                // report arrives.
                mDeviceTextViewHolder = DeviceTextViewHolder.createView(this, "", "")
            }
            SpaceViewHolder.createView(this, 12F)
            TextViewHolder.createView(this, intent.getStringExtra("clientName"), "")
            SpaceViewHolder.createView(this, 12F)
        }

        val footView = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            // With attachToRoot set to true, inflate returns its root, so buttonView refers to
            // headView and the button layout is appended inside the header.
            buttonView = LayoutInflater.from(context).inflate(R.layout.item_product_inventory_button_layout, headView, true)
            if (isDistributor) {
                // The photo grid exists only for distributors, so every mAddPhotoViewHolder call
                // elsewhere does nothing in other modes.
                mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, this, true, Lists.newArrayList(), 30, 4)
            }
        }
        getView()!!.findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The header and footer must be attached before the adapter is set, so that
            // headerLayoutCount is correct when rows are deleted.
            this@StorageAgeFragment.adapter.apply {
                addHeaderView(headView)
                addFooterView(footView)
            }.also {
                setAdapter(it)
            }
        }
        buttonView?.apply {
            findViewById<View>(R.id.llCount)?.visible()
            // Request code 1 marks a scan, and onActivityResult turns its result code into a
            // product lookup.
            RxUtil.click(findViewById<View>(com.biz.sfa.xpp.R.id.textScan)).subscribe {
                startActivityForResult(Intent(context, ScanZXActivity::class.java), 1)
            }
            findViewById<LinearLayout>(com.biz.sfa.xpp.R.id.textEdit).apply {
                findViewById<TextView>(com.biz.sfa.xpp.R.id.textEditTitle)?.text = "手工录入"
                // Manual entry uses request code 200; the selected products come back through
                // onActivityResult as a list.
                RxUtil.click(this).subscribe {
                    IntentBuilder().putExtra("KEY_BOOLEAN", true)
                        .putExtra("KEY_ID", storeId)
                        .startParentActivity(requireActivity(), StorageAgeGoodsSelectFragment::class.java, 200)
                }
            }
            SpaceViewHolder.createView(headView, 12F)
        }
        // The red submit bar sits in the separate R.id.fl container, so it stays visible while the
        // list scrolls.
        OneTextViewHolder.createView(getView()!!.findViewById(R.id.fl))
            .setText("提交").setTextColorRes(R.color.white).let {
                it.itemView.setPadding(0, Utils.dip2px(12F), 0, Utils.dip2px(12F))
                it.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                RxUtil.click(it.itemView).subscribe {
                    submit()
                }
            }

        mViewModel.reportInfoListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.apply {
                // Shows the photos already saved on the report, turning each picture entry into
                // its image URL.
                mAddPhotoViewHolder?.changeData(picList?.map { item -> item.imgUrl }, 30)
                mDeviceTextViewHolder?.setText(R.id.text1, "盘点类型：$scanType")?.setText(com.biz.http.R.id.text2, "库存所属日期：$inventoryDate")
                // Saved rows are appended to whatever the adapter already holds, and the total is
                // recalculated even when the report is null.
                proList?.let { adapter.addData(it) }
            }
            countNum()
        })
        mViewModel.queryScanData.observe(this, Observer {
            dismissProgressView()
            // A null value means the scanned code matched no product; the dialog offers a rescan
            // (request 1) or manual selection (request 200).
            it?.let { adapter.addData(it) } ?: run {
                DialogUtil.createDialogView(requireContext(), "系统未识别到商品条码信息,请选择?",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        startActivityForResult(Intent(context, ScanZXActivity::class.java), 1)
                    },
                    "重新扫码",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        IntentBuilder().putExtra("KEY_BOOLEAN", true)
                            .putExtra("KEY_ID", storeId)
                            .startParentActivity(requireActivity(), StorageAgeGoodsSelectFragment::class.java, 200)
                    },
                    "手工录入"
                )
            }
        })
        mViewModel.submitData.observe(viewLifecycleOwner, Observer {
            ToastUtils.showLong("提交成功")
            // A successful submit closes the screen, with no other handling of the response.
            finish()
        })

        // Back navigation goes through onBack so distributors are asked before unsent rows or
        // photos are dropped.
        toolbar?.setNavigationOnClickListener {
            onBack()
        }
    }

    fun onBack() {
        val data = adapter.data
        if (isDistributor) {
            // A null photo list counts as empty because the `!= false` check is true for null, so
            // the screen closes at once only when there are no rows and no photos.
            if (data.isNullOrEmpty() && mAddPhotoViewHolder?.data?.isNullOrEmpty() != false) {
                finish()
            } else {
                DialogUtils.showTwoButtonDialog(
                    baseActivity as AppCompatActivity, "提示", "有数据填写但是未提交，确认返回？", "取消",
                    "确定", confirmAction = { finish() }
                )
            }
        } else finish()
    }

    /**
     * Sums every row's num with BigDecimal, treating an empty value as 0; for rows "1.5" and "2"
     * the button bar shows "3.5".
     */
    private fun countNum() {
        var totalBig = BigDecimal.ZERO
        adapter.data.forEach { item ->
            totalBig = totalBig.add(BigDecimal(if (TextUtils.isEmpty(item.num)) "0" else item.num))
        }
        buttonView?.findViewById<TextView>(R.id.textNumber)?.text = totalBig.toPlainString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAddPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
        // A scan result is looked up only when it is OK and carries a non-empty RESULT_CODE.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra(ScanZXActivity.RESULT_CODE)
            if (!TextUtils.isEmpty(code)) {
                showProgressView()
                mViewModel.queryScanData(code!!)
            }
        } else if (requestCode == 200 && resultCode == 200) {
            data?.apply {
                getParcelableArrayListExtra<ProductListEntity>("KEY_VALUE")?.let {
                    // Posting the selected products to queryScanData reuses its observer, so
                    // manual picks are appended the same way as scanned ones.
                    mViewModel.queryScanData.postValue(it)
                }
            }
        }
    }

    private fun submit() {
        //上传图片
        var reportPhotoPath: List<*>? = null
        // Distributors must have photos: the grid returns the upload list, and a null or empty
        // list stops the submit.
        if (isDistributor) {
            mAddPhotoViewHolder?.let {
                reportPhotoPath = it.uploadOffline(mViewModel.reportInfoListLiveData.value?.picList)
                if (reportPhotoPath == null || reportPhotoPath.isNullOrEmpty()) {
                    dismissProgressView()
                    ToastUtils.showLong("请先添加图片")
                    return
                }

            }
        }
        val viewData = adapter.data
        // Only the first incomplete row is reported; a missing quantity is reported before a
        // missing date.
        viewData.firstOrNull {
            it.productDate.isNullOrEmpty() || it.num.isNullOrEmpty() || (it.num?.toBigDecimalOrNull()?.signum() ?: 0) <= 0
        }?.let {
            if (it.num.isNullOrEmpty() || (it.num?.toBigDecimalOrNull()?.signum() ?: 0) <= 0) {
                ToastUtils.showLong("${it.productInfoName} 数量不能为空，必须大于0")
                return
            } else if (it.productDate.isNullOrEmpty()) {
                ToastUtils.showLong("${it.productInfoName} 生产年月不能为空")
                return
            }
        }
        showProgressView()
        val id = mViewModel.reportInfoListLiveData.value?.id
        // The saved report id is sent as an Int, or as null when it is absent or not numeric.
        val idKtx = id?.toIntOrNull()
        val intent = intent
        // Row ids are cleared on the adapter's own entities before the list is sent, so the
        // displayed rows lose their ids as well.
        viewData.forEach { it.id = null }

        val reqData = mapOf(
            "id" to idKtx,
            "terminalName" to intent.getStringExtra("clientName"),
            "terminalCode" to intent.getStringExtra("clientCode"),
            "dataType" to "2",
            "actionType" to if (intent?.getBooleanExtra("isDistributor", false) == true) "1" else null,
            "visitId" to intent.getStringExtra("checkId"),
            "proList" to viewData,
            "picList" to (reportPhotoPath ?: ArrayList<Any>())
        )
        // The request map is the same for both calls; only the ViewModel method differs with isXf.
        if (isXf) mViewModel.submitDataNew(reqData) else mViewModel.submitData(reqData)
    }
}
