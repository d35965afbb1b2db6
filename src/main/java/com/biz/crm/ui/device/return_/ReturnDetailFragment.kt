/*
 * Shows one device-return request and, depending on the approval status passed in the launching
 * intent, lets the user start or resubmit it, void it, view it read-only, or confirm receipt by
 * scanning a code. initView reads the status, id and terminal code, asks DeviceViewModel for the
 * detail, and when returnDetailBean arrives builds the whole form with initLayout and wires the
 * bottom buttons. Form choices live in mReturnType1, mReturnType2 and the input holders until
 * confirm copies them into the bean, uploads photos through CommonViewModel and posts the bean as
 * JSON. confirmScan instead sends the scanned code with the cached location, and scan and photo
 * results come back through onActivityResult.
 */
package com.biz.crm.ui.device.return_

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.base.PdfViewFragment
import com.biz.crm.R
import com.biz.crm.config.deviceBaseUrl
import com.biz.crm.config.deviceHtmlBaseUrl
import com.biz.crm.entity.ImageEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.bean.ReturnDetailBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.location.QueryLocUtil
import com.biz.util.Lists
import com.google.gson.Gson
import rx.functions.Action1

/**
 * The row holders are kept as fields because the selector callbacks, the status branches in
 * initView and confirm all read them after initLayout has returned.
 */
class ReturnDetailFragment : BaseConfigFragment<DeviceViewModel>() {
    private var mCommonViewModel: CommonViewModel? = null
    private var mCurrentPhotoHolder: AddPhotoViewHolder? = null
    private var mTextViewHolder1: TextViewHolder? = null
    private var mTextViewHolder2: TextViewHolder? = null
    private var mTextViewHolder3: TextViewHolder? = null
    private var mTextViewHolder4: TextViewHolder? = null
    private var mTextViewHolder5: TextViewHolder? = null
    private var mTextViewHolder6: TextViewHolder? = null
    private var mTextViewHolder7: TextViewHolder? = null
    private var mTextViewHolder8: TextViewHolder? = null
    private var mTextViewHolder9: TextViewHolder? = null
    private var mTextViewHolder10: TextViewHolder? = null
    private var mTextViewHolder11: TextViewHolder? = null
    private var mInputViewHolderScan1: TextViewHolder? = null
    internal var mTextViewHolder12: TextViewHolder? = null
    internal var mTextViewHolder13: TextViewHolder? = null
    private var mTextViewHolder14: TextViewHolder? = null

    internal var mInputViewHolder1: InputViewHolder? = null
    internal var mInputViewHolder2: InputViewHolder? = null
    internal var mInputViewHolder3: InputViewHolder? = null
    internal var mInputViewHolder4: InputViewHolder? = null
    internal var mInputViewHolder5: InputViewHolder? = null
    private var flowViewHolder: TextViewHolder? = null
    var mDetailAddress = ""
    /**
     * Coordinates stay 0.0 until the location callback reports, so a scan confirmed before then
     * sends "0.0,0.0" as scanLocation.
     */
    var longitude: kotlin.Double = 0.toDouble()
    var latitude: kotlin.Double = 0.toDouble()

    /**
     * Holds "0" or "1" for the refund choice; it decides whether confirm validates the amount and
     * bank fields, and it is copied into info.isRefund.
     */
    var mReturnType1 = "0"
    /**
     * Set from the bean's isOriginal in initLayout and from the second selector's index, then
     * copied into info.isOriginal by confirm.
     */
    var mReturnType2 = "0"
    /**
     * Filled both by typing into the scan field through its TextWatcher and by a scan result;
     * confirmScan refuses to send while it is empty.
     */
    var mScanCode = ""
    /**
     * Drives almost every branch: "正常", "驳回", "审批中" and "待扫码确认"; any other value gets the layout
     * but no button wiring.
     */
    var mApprovalStatusStr = ""
    var mId = ""
    var terminalCode = ""

    /**
     * Both view models are created here because onAttach runs before initView, which calls
     * mViewModel immediately.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    /**
     * The query is asynchronous; the callback overwrites the address and coordinates only when a
     * non-null location arrives, otherwise they keep their previous values.
     */
    private fun getLocationAddress() {
        QueryLocUtil.getInstance(activity)
            .queryLoc(Action1<BDLocation> { bdLocation ->
                if (null != bdLocation) {
                    // The parts are concatenated with no separators.
                    mDetailAddress = "${bdLocation.city ?: ""}${bdLocation.district ?: ""}${bdLocation.town ?: ""}${bdLocation.locationDescribe ?: ""}"

                    longitude = bdLocation.longitude
                    latitude = bdLocation.latitude
                }
            })
    }

    override fun initView(view: View) {
        super.initView(view)
        // Started before the detail request so the location has time to arrive before the user can
        // confirm a scan.
        getLocationAddress()
        mApprovalStatusStr = intent.getStringExtra("KEY_TYPE")
        terminalCode = intent.getStringExtra("terminalCode") ?: ""
        mId = intent.getStringExtra("KEY_ID")
        showProgressView()
        // The first argument is 1 for "正常" and 2 for every other status; terminalCode falls back
        // to "" when the extra is absent.
        mViewModel.returnDetail(
            if (mApprovalStatusStr == "正常") 1 else 2,
            mId,
            terminalCode
        )
        // Progress is dismissed even for a null bean, in which case the screen stays empty.
        mViewModel.returnDetailBean.observe(this, Observer { _bean ->
            dismissProgressView()
            if (null != _bean) {
                val bean = _bean as ReturnDetailBean
                // initLayout must run before the branch below, because the "审批中" branch disables
                // holders that it creates.
                initLayout(bean)
                when (mApprovalStatusStr) {
                    "正常" -> {
                        setTitle("设备退回发起")
                        mConfirm!!.visibility = View.VISIBLE
                        mConfirm!!.text = "提交"
                        // The listener captures this bean, so every tap of confirm mutates and
                        // resends the same object.
                        mConfirm!!.setOnClickListener { confirm(bean) }
                    }
                    "驳回" -> {
                        mConfirm!!.text = "重新提交"
                        setTitle("设备退回发起")
                        mConfirm!!.visibility = View.VISIBLE
                        mConfirm!!.setOnClickListener { confirm(bean) }
                        mCancel!!.visibility = View.VISIBLE
                        mCancel!!.text = "作废"
                        mCancel!!.setOnClickListener {
                            showProgressView()
                            // Voiding sends only the request id.
                            mViewModel.returnApproveCancel(bean.requestid)
                        }
                    }
                    "审批中" -> {
                        setTitle("设备退回流程查看")
                        // The inputs and both selectors are made read-only, and no confirm button
                        // is set up for this status.
                        mInputViewHolder1?.setFoucsable(false)
                        mInputViewHolder2?.setFoucsable(false)
                        mInputViewHolder3?.setFoucsable(false)
                        mInputViewHolder4?.setFoucsable(false)
                        mInputViewHolder5?.setFoucsable(false)
                        mTextViewHolder12?.setDisEnable()
                        mTextViewHolder13?.setDisEnable()
                    }
                    "待扫码确认" -> {
                        // In this status the button calls confirmScan rather than confirm.
                        mConfirm!!.text = "确认收货"
                        setTitle("退回扫码确认")
                        mConfirm!!.visibility = View.VISIBLE
                        mConfirm!!.setOnClickListener { confirmScan(bean) }
                    }
                }
            }
        })

        // Every value posted to info shows the same success toast and closes the screen, whichever
        // request posted it.
        mViewModel.info.observe(
            this, Observer { showToast("退回成功");finish()
        })
    }

    /**
     * Builds a flat map from the bean plus the scan code and cached location; for example,
     * longitude 121.5 and latitude 31.2 give scanLocation "121.5,31.2".
     */
    internal fun confirmScan(info: ReturnDetailBean) {
        if (!TextUtils.isEmpty(mScanCode)) {
            showProgressView()
            val jsonMap = HashMap<String, String>()
            val scanLocation = "$longitude,$latitude"
            jsonMap["customerCode"] = info.customerCode
            jsonMap["customerName"] = info.customerName
            jsonMap["equipmentCode"] = info.equipmentCode
            jsonMap["requestId"] = info.requestid
            jsonMap["scanAssetCode"] = mScanCode
            jsonMap["scanLocation"] = scanLocation
            mViewModel.returnApproveScan(jsonMap)
        } else {
            showToast("请扫描或输入退货码")
        }
    }

    /**
     * The amount and bank fields are checked and copied only when the refund choice is "1"; with
     * "0" the bean's existing values are sent unchanged.
     */
    internal fun confirm(info: ReturnDetailBean) {
        if (mReturnType1 == "1") {
            if (TextUtils.isEmpty(mInputViewHolder1?.inputText)) {
                showToast("请输入退款金额")
                return
            }
            // The entered amount is parsed as a double and compared with the deposit: "600"
            // against a deposit of 500 stops with a toast, while "500" passes.
            if (mInputViewHolder1?.inputText?.toDoubleOrNull() ?: run { showToast("请输入退款金额"); return } > info.agreementApplyDeposit) {
                showToast("退款金额不得大于设备押金")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder2?.inputText)) {
                showToast("请输入退押收款开户银行")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder3?.inputText)) {
                showToast("请输入退押收款银行账号")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder4?.inputText)) {
                showToast("请输入退押收款开户名称")
                return
            }
            info.refundAmount = mInputViewHolder1?.inputText?.let { it.getNonNullString() }!!
            info.depositBank = mInputViewHolder2?.inputText?.let { it.getNonNullString() }!!
            info.depositBankAccount = mInputViewHolder3?.inputText?.let { it.getNonNullString() }!!
            info.depositName = mInputViewHolder4?.inputText?.let { it.getNonNullString() }!!
        }
        // Both flags are written whichever branch ran above.
        info.isRefund = mReturnType1
        info.isOriginal = mReturnType2

        showProgressView()
        val list = ArrayList<String>()
        // The photo list is copied; when no photo row exists, the upload receives an empty list.
        list.addAll(mCurrentPhotoHolder?.data?:ArrayList())
        // The reason and image URLs are set and the bean is submitted only inside the upload
        // callback, so nothing is sent unless that callback runs.
        mCommonViewModel?.fileUpload(list, Action1<List<ImageEntity>> { strings ->
            val joinString = StringBuilder()
            // Joins the uploaded URLs with commas and no trailing separator: images a, b and c
            // give "a,b,c", and an empty result gives an empty builder.
            for (i in strings.indices) {
                val s = strings[i]
                if (i == strings.size - 1) {
                    joinString.append(s.imgUrl)
                } else {
                    joinString.append(s.imgUrl + ",")
                }
            }
            info.imgUrl = joinString.getNonNullString()
            info.reason = mInputViewHolder5?.inputText.getNonNullString()
            val json = Gson().toJson(info)
            mViewModel.returnApproveStart(json)
        })
    }

    /**
     * Rows are appended to mLinearLayout in call order, so the order of the calls below is the
     * order on screen; later blocks overwrite values set by earlier ones.
     */
    internal fun initLayout(item: ReturnDetailBean) {
        if (mApprovalStatusStr != "正常") {
            // The flow-number row appears only for an existing request, that is, any status other
            // than "正常".
            flowViewHolder = TextViewHolder.createViewProxy1(
                mLinearLayout,
                "流程编号：",
                item.requestid,
                "点击查看审批流程",
                View.OnClickListener {
                    // Opens the approval page using the request id shown in the row; nothing
                    // happens when that text is empty.
                    if (!TextUtils.isEmpty(flowViewHolder?.mText2?.text)) {
                        val param = HashMap<String, Any>()
                        param["requestId"] = flowViewHolder?.mText2?.text ?: ""
                        X5WebViewActivity.startWebView(
                            activity!!, deviceHtmlBaseUrl,
                            param, "审批流程"
                        )
                    }
                })
            SpaceViewHolder.createView(mLinearLayout, 8f)
        }
        OneTextViewHolder.createViewLB14(mLinearLayout).setText("门店信息").setBackgroundColor(
                R.color.white)
        // The agreement PDF address is the device base URL plus the agreement id.
        TextViewHolder.createViewProxy(mLinearLayout, "门店编号:", item.terminalCode.getNonNullString(),
                "协议查看", View.OnClickListener {
                    PdfViewFragment.start(activity,
                        deviceBaseUrl + "agreement/downAgreement?id=" + item.agreementId, 2)
                })
        mTextViewHolder1 = TextViewHolder.createView(mLinearLayout, "门店名称:", item.terminalName.getNonNullString())
        mTextViewHolder2 = TextViewHolder.createView(mLinearLayout, "子渠道:", item.subChannel.getNonNullString())
        mTextViewHolder3 = TextViewHolder.createView(mLinearLayout, "门店等级:", item.terminalLevel.getNonNullString())
        mTextViewHolder4 = TextViewHolder.createView(mLinearLayout, "12月滚动VPO:", item.allmonthScrollVpo.getNonNullString())
        mTextViewHolder5 = TextViewHolder.createView(mLinearLayout, "区位属性:", item.areaAttribute.getNonNullString())
        mTextViewHolder6 = TextViewHolder.createView(mLinearLayout, "门店地址:", item.terminalAddress.getNonNullString())
        mTextViewHolder7 = TextViewHolder.createView(mLinearLayout, "设备编号:", item.equipmentCode.getNonNullString())
        mTextViewHolder8 = TextViewHolder.createView(mLinearLayout, "设备型号:", item.equipmentModel.getNonNullString())
        mTextViewHolder9 = TextViewHolder.createView(mLinearLayout, "设备位置:", item.equipmentLocation.getNonNullString())
        mTextViewHolder10 = TextViewHolder.createView(mLinearLayout, "设备押金:", item.agreementApplyDeposit.getNonNullString())
        mTextViewHolder14 = TextViewHolder.createView(mLinearLayout, "实际收款金额:", item.actualAmount.getNonNullString())
        mTextViewHolder11 = TextViewHolder.createView(mLinearLayout, "经销商:", item.customerName.getNonNullString())
        OneTextViewHolder.createViewLB14(mLinearLayout).setText("收款信息").setBackgroundColor(
                R.color.white)
        // For scan confirmation, both choices are plain text rows filled later by the isRefund and
        // isOriginal blocks, and the inputs show the bean's entered values.
        if (mApprovalStatusStr == "待扫码确认") {
            mTextViewHolder12 = TextViewHolder.createView(mLinearLayout, "是否退还押金",
                    "")
            mTextViewHolder13 = TextViewHolder.createView(mLinearLayout, "是否按协议账号退回",
                    "")
            mInputViewHolder1 = InputViewHolder.createTextView(mLinearLayout, "退款金额:",
                    item.refundAmount.getNonNullString())
            mInputViewHolder2 = InputViewHolder.createTextView(mLinearLayout, "退押收款开户银行:",
                    item.depositBank.getNonNullString())
            mInputViewHolder3 = InputViewHolder.createTextView(mLinearLayout, "退押收款银行账号:",
                    item.depositBankAccount.getNonNullString())
            mInputViewHolder4 = InputViewHolder.createTextView(mLinearLayout, "退押收款开户名称:",
                    item.depositName.getNonNullString())
        } else {
            // Selector indices map 0 to "否" and 1 to "是"; the index becomes mReturnType1, and
            // picking 1 shows the second selector and the four inputs while 0 hides them.
            mTextViewHolder12 = TextViewHolder.createSelectView(mLinearLayout, "是否退还押金",
                /*
                    0代表不是
                    1是
                 */
                Action1<TextViewHolder> {
                    val list = ArrayList<String>()
                    list.add("否")//0
                    list.add("是")//1
                    BottomSheetDialogHolder.createDialog(requireContext(),0,
                        list
                    ) { adapter, view, index ->
                        mReturnType1 = index.getNonNullString()
                        mTextViewHolder12?.setText(com.biz.http.R.id.text2, list[index])
                        mTextViewHolder13?.setVisibility(index == 1)
                        mInputViewHolder1?.setVisibility(index == 1)
                        mInputViewHolder2?.setVisibility(index == 1)
                        mInputViewHolder3?.setVisibility(index == 1)
                        mInputViewHolder4?.setVisibility(index == 1)
                    }
                }
            )
            mTextViewHolder12?.setMust(true)
            // This list is ordered "是", "否", so "是" stores "1" and "否" stores "0", matching
            // the mapping used when the bean is loaded; index 1 also makes the three bank fields editable.
            mTextViewHolder13 = TextViewHolder.createSelectView(mLinearLayout, "是否按协议账号退回",
                Action1<TextViewHolder> {
                    val list1 = ArrayList<String>()
                    list1.add("是")//0
                    list1.add("否")//1
                    BottomSheetDialogHolder.createDialog(requireContext(), 0,
                        list1
                    ) { adapter, view, index ->
                        mReturnType2 = if (index == 0) "1" else "0"
                        mTextViewHolder13?.setText(com.biz.http.R.id.text2, list1[index])
                        mInputViewHolder2?.setFoucsable(index == 1)
                        mInputViewHolder3?.setFoucsable(index == 1)
                        mInputViewHolder4?.setFoucsable(index == 1)
                        // For a new request, any pick resets the four fields to the bean's refund
                        // amount and agreement account values, discarding edits.
                        if (mApprovalStatusStr == "正常") {
                            mInputViewHolder1?.setInputText(item.refundAmount.getNonNullString())
                            mInputViewHolder2?.setInputText(item.agreeDepositBank.getNonNullString())
                            mInputViewHolder3?.setInputText(item.agreeDepositBankAccount.getNonNullString())
                            mInputViewHolder4?.setInputText(item.agreeDepositName.getNonNullString())
                        }
                    }
                }
            )
            mTextViewHolder13?.setMust(true)
            // The bank fields are locked at creation and unlock only through the second selector.
            mInputViewHolder1 = InputViewHolder.createViewMatch(mLinearLayout, "退款金额:")
            mInputViewHolder1?.setMust(true)
            mInputViewHolder1?.setHint(R.id.edit, "请输入")
            // Limits the keyboard to numbers with a decimal point for the amount parsed in
            // confirm.
            mInputViewHolder1?.editText?.inputType =
                android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            mInputViewHolder1?.setInputText(item.refundAmount.getNonNullString())
            mInputViewHolder2 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户银行:")
            mInputViewHolder2?.setMust(true)
            mInputViewHolder2?.setHint(R.id.edit, "请输入")
            mInputViewHolder2?.setInputText(item.depositBank.getNonNullString())
            mInputViewHolder3 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款银行账号:")
            mInputViewHolder3?.setMust(true)
            mInputViewHolder3?.setHint(R.id.edit, "请输入")
            mInputViewHolder3?.setInputText(item.depositBankAccount.getNonNullString())
            mInputViewHolder4 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户名称:")
            mInputViewHolder4?.setMust(true)
            mInputViewHolder4?.setHint(R.id.edit, "请输入")
            mInputViewHolder4?.setInputText(item.depositName.getNonNullString())
            mInputViewHolder2?.setFoucsable(false)
            mInputViewHolder3?.setFoucsable(false)
            mInputViewHolder4?.setFoucsable(false)
        }


        // Any isRefund other than "1", including null or empty, resets the choice to "0" and hides
        // the dependent rows.
        if (TextUtils.isEmpty(item.isRefund) || !item.isRefund.equals("1")) {
            mReturnType1 = "0"
            mTextViewHolder12?.setText(com.biz.http.R.id.text2, "否")
            mTextViewHolder13?.setVisibility(false)
            mInputViewHolder1?.setVisibility(false)
            mInputViewHolder2?.setVisibility(false)
            mInputViewHolder3?.setVisibility(false)
            mInputViewHolder4?.setVisibility(false)
        } else {
            mReturnType1 = "1"
            mTextViewHolder12?.setText(com.biz.http.R.id.text2, "是")
        }
        // A null isOriginal defaults to "1" and "是"; values other than "1" or "0" leave
        // mReturnType2 and its label as they were.
        if (item.isOriginal == null) {
            mReturnType2 = "1"
            mTextViewHolder13?.setText(com.biz.http.R.id.text2, "是")
        } else {
            when (item.isOriginal) {
                "1" -> {
                    mReturnType2 = "1"
                    mTextViewHolder13?.setText(com.biz.http.R.id.text2, "是")
                }
                "0" -> {
                    mReturnType2 = "0"
                    mTextViewHolder13?.setText(com.biz.http.R.id.text2, "否")
                }
            }
        }
        //设置默认值
        mInputViewHolder1?.setInputText(item.refundAmount.getNonNullString())
        // For "正常" these overwrite the depositBank values written at creation, so fields 2, 3 and
        // 4 show the agreement account; other statuses keep the entered values.
        when (mApprovalStatusStr) {
            "正常" -> {
                mInputViewHolder2?.setInputText(item.agreeDepositBank.getNonNullString())
                mInputViewHolder3?.setInputText(item.agreeDepositBankAccount.getNonNullString())
                mInputViewHolder4?.setInputText(item.agreeDepositName.getNonNullString())
                // A new request with a positive deposit starts with refund set to "是" and every
                // row shown, whatever the bean's own flag says.
                if (item.agreementApplyDeposit > 0) {
                    mReturnType1 = "1"
                    mTextViewHolder12?.setText(com.biz.http.R.id.text2, "是")
                    mTextViewHolder13?.setVisibility(true)
                    mInputViewHolder1?.setVisibility(true)
                    mInputViewHolder2?.setVisibility(true)
                    mInputViewHolder3?.setVisibility(true)
                    mInputViewHolder4?.setVisibility(true)
                }
            }
            "审批中", "驳回" -> if (item.depositType != 1 && item.isRefund == "1") {
                // In these statuses refund stays "1" only when depositType is not 1 and the bean's
                // isRefund is "1"; otherwise it is reset to "0" and the rows are hidden.
                mReturnType1 = "1"
            } else {
                mReturnType1 = "0"
                mTextViewHolder13?.setVisibility(false)
                mInputViewHolder1?.setVisibility(false)
                mInputViewHolder2?.setVisibility(false)
                mInputViewHolder3?.setVisibility(false)
                mInputViewHolder4?.setVisibility(false)
            }
        }

        // During approval, any bank field whose entered value differs from the agreement value is
        // shown in red.
        if (mApprovalStatusStr == "审批中") {
            if (item.agreeDepositBank != item.depositBank) {
                mInputViewHolder2?.setTextRed()
            }
            if (item.agreeDepositBankAccount != item.depositBankAccount) {
                mInputViewHolder3?.setTextRed()
            }
            if (item.agreeDepositName != item.depositName) {
                mInputViewHolder4?.setTextRed()
            }
        }

        // Scan confirmation makes every field read-only and adds the scan row, and no photo row is
        // created for it.
        if (mApprovalStatusStr == "待扫码确认") {
            mInputViewHolder5 = InputViewHolder.createTextView(mLinearLayout, "原因:",
                    item.reason.getNonNullString())
            mInputViewHolder1?.setFoucsable(false)
            mInputViewHolder2?.setFoucsable(false)
            mInputViewHolder3?.setFoucsable(false)
            mInputViewHolder4?.setFoucsable(false)
            mInputViewHolder5?.setFoucsable(false)
            mInputViewHolderScan1 = TextViewHolder.createSelectViewScan(mLinearLayout,
                "确认收货扫码：", Action1<TextViewHolder> {
                    val scanIntent = Intent(context, ScanZXActivity::class.java)
                    // Request code 1 is the one onActivityResult treats as a scan.
                    startActivityForResult(scanIntent, 1)
                })

            mInputViewHolderScan1?.setMust(true)
            // Typing keeps mScanCode in step with the field, so a code entered by hand works
            // without scanning.
            mInputViewHolderScan1?.mEtEquipmentId?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int,
                                               count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                           count: Int) {
                    mScanCode = s?.toString()?:""
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            TextViewHolder.createLineView(mLinearLayout, "请在经销商仓库对设备进行扫码确认", "")?.apply {
                mText1?.setTextColor(getColors(R.color.color_red))
            }
        } else {
            mInputViewHolder5 = InputViewHolder.createViewMatch(mLinearLayout, "原因:")
            mInputViewHolder5?.setHint(R.id.edit, "请输入")
            mInputViewHolder5?.setInputText(item.reason.getNonNullString())
        }
        // Stored images are parsed as follows: "x,,y," splits into x, "", y, ""; dropLastWhile
        // removes the trailing empty entry and the loop skips the inner one, leaving [x, y].
        val list = Lists.newArrayList<String>()
        if (!TextUtils.isEmpty(item.imgUrl)) {
            val split = item.imgUrl!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (s in split) {
                val img = s
                if (!TextUtils.isEmpty(img)) {
                    list.add(img)
                }
            }
        }
        // A rejected request starts with an empty photo row.
        if (mApprovalStatusStr == "驳回") {
            list.clear()
        }

        if (mApprovalStatusStr != "待扫码确认") {
            // The photo row is editable in every status except "审批中"; in "待扫码确认" it is never
            // created, so mCurrentPhotoHolder stays null.
            mCurrentPhotoHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout,
                    mApprovalStatusStr != "审批中", list, 5, 4)
        }
    }

    /**
     * Every result goes to the photo holder first; only request code 1 with RESULT_OK is then read
     * as a scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCurrentPhotoHolder?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            qrCodeResult(data?.getStringExtra(ScanZXActivity.RESULT_CODE))
        }
    }

    /**
     * The output of fixCode is written both to mScanCode and to the scan field, and an empty
     * result leaves the earlier code in place.
     */
    private fun qrCodeResult(resultCode: String?) {
        val _text = fixCode(resultCode)
        if (!TextUtils.isEmpty(_text)) {
            mScanCode = _text.toString()
            mInputViewHolderScan1?.setText(R.id.etEquipmentId, _text)
        }
    }
}
