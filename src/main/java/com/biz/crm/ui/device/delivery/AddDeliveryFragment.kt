/*
 * Drives the screen for creating, viewing, renewing and confirming an equipment placement
 * agreement for a store. initView reads the intent, then either builds an empty form (id 0) or
 * asks DeviceViewModel for the saved agreement and builds the form from the reply. Store,
 * equipment, deposit, dealer and signature choices are written back into shared fields, and
 * confirm or confirmRenewal reads them on submit. A Handler runs two jobs: a one-second debounced
 * asset search while typing, and an 8-second payment-status poll that stops in onPause and
 * restarts in onResume. Most results come back through LiveData observers, which close the screen
 * on success.
 */
package com.biz.crm.ui.device.delivery

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.baidu.location.BDLocation
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.biz.base.BaseConfigFragment
import com.biz.base.PdfViewFragment
import com.biz.crm.config.deviceBaseUrl
import com.biz.crm.config.deviceHtmlBaseUrl
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.bean.Deposit
import com.biz.crm.ui.device.bean.DeviceDetailBean
import com.biz.crm.ui.device.bean.StoreList
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.ordermanage.StoreSelectFragment
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.utils.fixCode
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.DateTwoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.R
import com.biz.location.QueryLocUtil
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

import rx.functions.Action1

/**
 * One fragment serves four modes, chosen from mId, renewal and the two status strings: new
 * agreement, read-only detail, renewal, and scan-to-confirm placement.
 */
class AddDeliveryFragment : BaseConfigFragment<DeviceViewModel>() {
    private var mCommonViewModel: CommonViewModel? = null
    /**
     * Input holders 1–9 are, in order: deposit amount, refund bank, refund account number, account
     * name, display ratio, display order, door position, party B name and phone. confirm and
     * confirmRenewal read them by these numbers.
     */
    private var mInputViewHolder1: InputViewHolder? = null
    private var mInputViewHolder2: InputViewHolder? = null
    private var mInputViewHolder3: InputViewHolder? = null
    private var mInputViewHolder4: InputViewHolder? = null
    private var mInputViewHolder5: InputViewHolder? = null
    private var mInputViewHolder6: InputViewHolder? = null
    private var mInputViewHolder7: InputViewHolder? = null
    private var mInputViewHolder8: InputViewHolder? = null
    private var mInputViewHolder9: InputViewHolder? = null
    /**
     * Holds the agreement start and end dates shown on screen. Both submit paths read their dates
     * from here, not from the startTime and endTime fields.
     */
    var mDateTwoViewHolder: DateTwoViewHolder? = null
    /**
     * Photo holders 1–4 hold the door-head, business licence, ID-front and ID-back photos. The
     * upload list is always built in this order, so result index 0–3 matches these numbers.
     */
    private var mPhotoViewHolder1: AddPhotoViewHolder? = null
    private var mPhotoViewHolder2: AddPhotoViewHolder? = null
    private var mPhotoViewHolder3: AddPhotoViewHolder? = null
    private var mPhotoViewHolder4: AddPhotoViewHolder? = null
    private var verticalInputViewHolder: VerticalInputViewHolder? = null
    private var flowViewHolder: TextViewHolder? = null
    /**
     * Text holders 2–8 show the store data filled in by the storeList observer. 9 is the equipment
     * model, 10 the manufacturer, 11 the deposit choice, 12 party A, and 13/14 the two signature
     * rows.
     */
    private var mTextViewHolder1: TextViewHolder? = null
    private var mTextViewHolder2: TextViewHolder? = null
    private var mTextViewHolder3: TextViewHolder? = null
    private var mTextViewHolder4: TextViewHolder? = null
    private var mTextViewHolder5: TextViewHolder? = null
    private var mTextViewHolder6: TextViewHolder? = null
    private var mTextViewHolder7: TextViewHolder? = null
    internal var mTextViewHolder8: TextViewHolder? = null
    internal var mTextViewHolder9: TextViewHolder? = null
    internal var mTextViewHolder10: TextViewHolder? = null
    internal var mTextViewHolder11: TextViewHolder? = null
    private var mTextViewHolder12: TextViewHolder? = null
    /**
     * Scan-mode rows: 1 is the asset number (scan or type), 2 and 4 show the manufacturer, 3 the
     * model, 5 the current located address. They stay null outside scan mode.
     */
    private var mInputViewHolderScan1: TextViewHolder? = null//资产号
    private var mInputViewHolderScan2: TextViewHolder? = null
    private var mInputViewHolderScan3: TextViewHolder? = null
    private var mInputViewHolderScan4: TextViewHolder? = null
    private var mInputViewHolderScan5: TextViewHolder? = null

    /**
     * The loaded agreement, or null for a new one. queryPayStatusRun reads its code to poll the
     * payment status.
     */
    private var mDeviceDetailBean: DeviceDetailBean? = null
    /**
     * 0 means a deposit is collected and 1 means it is waived. confirm only checks and sends the
     * bank fields when this is 0.
     */
    var mDepositType = 1 //是否收押
    /**
     * Set once the prepaid bill arrives. After that, onResume restarts the payment poll and
     * onPause stops it.
     */
    private var shouldCheckPayStatus = false //是否检查收款状态

    internal var mTextViewHolder13 : TextViewHolder? = null   //签约代表A
    internal var mTextViewHolder14 : TextViewHolder? = null   //签约代表B

    var mSignBitmapA: Bitmap? = null //签名图片
    var mSignBitmapB: Bitmap? = null //签名图片

    /**
     * Created on the thread that builds the fragment, so both posted runnables run on that thread.
     */
    private var handler = Handler()
    /**
     * Debounced search. The TextWatcher cancels and reposts this job on every edit, so only the
     * text that stays unchanged for one second is searched.
     */
    private var delayRun = Runnable { mViewModel.assetSearchOne(assetString) }

    //查询收款状态
    private var queryPayStatusRun = object : Runnable {
        override fun run() {
            Log.e("测试支付111", "222222")
            mViewModel.queryBillPayStatus(mDeviceDetailBean?.code.getNonNullString())
            handler.postDelayed(this, 8000)
        }
    }
    /**
     * The photo holder that started the last picker. onActivityResult passes every result to it.
     */
    internal var mCurrentPhotoHolder: AddPhotoViewHolder? = null

    internal var mDialog1: AlertDialog? = null
    internal var mDialog2: AlertDialog? = null
    var endTime: String? = null // 结束时间
    var startTime: String? = null// 开始时间
    /**
     * Remembers the last date picked so the next picker opens on it. The two date dialogs share
     * it.
     */
    var selectedDate = Calendar.getInstance()
    var mId: Int = 0
    /**
     * The latest asset-number text. delayRun reads it when it fires, not when it was posted.
     */
    var assetString = "" //搜索字符串
    var mAgreeLaunchStatus: String = "" //审批状态
    var mAgreementStatus: String = "" //协议状态
    var renewal = false //是否续签
    var mIsScan = false //扫码页面

    var mEquipmentId: String = "" //设备id
    var mKunnr: String = "" //经销商id
    /**
     * First store from the last storeList reply. confirm treats null as "no store selected", and
     * confirmRenewal only overwrites store, equipment and dealer when it is set.
     */
    var mStoreList: StoreList? = null
    /**
     * The asset number used by scan-mode submit. It is set by a scanned QR code or by the code
     * returned from an asset search, and cleared when a search returns nothing.
     */
    var mScanCode = "" //冰柜资产号
    var mLatitude = "" //经纬度
    var mLongitude = ""
    var mDetailAddress = "" //经纬度下的详细地址
    var equipCode = ""
    var targetId = "" //门店id
    var defaultDeposit = "" //默认金额
    var assetCode = ""

    /**
     * The view models are created here, before initView registers its observers on mViewModel. The
     * renewal flag is also read here so initLayout can use it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
        //续签
        renewal = intent.getBooleanExtra("renewal", false)
    }

    /**
     * Asks for one location fix. On success it stores latitude and longitude as strings and builds
     * an address from city, district, town and description. A null location leaves the earlier
     * values, so scan-mode submit still sees blank coordinates.
     */
    private fun getLocationAddress() {
        QueryLocUtil.getInstance(activity).queryLoc(Action1<BDLocation> { location ->
            if (location != null) {
                mLatitude = location.latitude.getNonNullString()
                mLongitude = location.longitude.getNonNullString()
                mDetailAddress = "${location.city ?: ""}${location.district ?: ""}${location.town ?: ""}${location.locationDescribe ?: ""}"
                mInputViewHolderScan5?.setText(R.id.text2, mDetailAddress)
            }
        })
    }

    /**
     * Event-bus handler that only updates the shown store name. It does not change mStoreList or
     * targetId.
     */
    @Subscribe
    fun onMessageEvent(it: StoreList) {
        mTextViewHolder2?.setText(R.id.text2, it.storeName.getNonNullString())
    }

    /**
     * A store picked elsewhere arrives here. Its id goes to findStore, and the storeList observer
     * then fills every store field.
     */
    @Subscribe
    fun onMessageEvent(it: StoreListEntity) {
        mViewModel.findStore(it.id.toString())
    }

    /**
     * "Push agreement" only applies to a saved agreement (mId > 0). The pushLiveData observer
     * hides the progress view.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        if (mId>0){
            showProgressView()
            mViewModel.agreementPush(mId)
        }
    }

    /**
     * KEY_ID 0 means a new agreement: build the empty form right away and wire the save button.
     * Any other id loads the record first, and initLayout runs again from the deviceDetailBean
     * observer. KEY_PARAMS1/2 carry the approval and agreement statuses, and they must be set
     * before findOne because initLayout reads them to pick scan mode. The location lookup starts
     * in both cases so coordinates are ready before a scan submit.
     */
    override fun initView(view: View?) {
        super.initView(view)
        mId = intent.getIntExtra("KEY_ID", 0)
        if (mId == 0) {
            title = "设备投放协议"
            initLayout(null)
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "保存"
            mConfirm.setOnClickListener {
                confirm()
            }
        } else {
            showProgressView()
            mAgreeLaunchStatus = intent.getStringExtra("KEY_PARAMS1")!!
            mAgreementStatus = intent.getStringExtra("KEY_PARAMS2")!!
            mViewModel.findOne(mId)
            setToolbarRightText("协议推送")
        }
        getLocationAddress()

        // Only the first store in the reply is used, and only its first dealer. The reply must not
        // be empty. A store that already has agreements not yet voided gets a warning, but the
        // fields are filled anyway.
        mViewModel.storeList.observe(this, Observer {
            targetId = it?.get(0)?.storeId ?: ""
            mStoreList = it!![0]
            mTextViewHolder2?.setText(R.id.text2, it[0].storeName.getNonNullString())
            mTextViewHolder3?.setText(R.id.text2, it[0].channelName.getNonNullString())
            mTextViewHolder4?.setText(R.id.text2, it[0].storeGmLevel.getNonNullString())
            mTextViewHolder5?.setText(R.id.text2, it[0].storeGmVpo.getNonNullString())
            mTextViewHolder6?.setText(R.id.text2, it[0].storeLocationName.getNonNullString())
            mTextViewHolder7?.setText(R.id.text2, it[0].storeAddress.getNonNullString())
            mTextViewHolder8?.setText(R.id.text2, it[0].kunnrs[0].kunnrName.getNonNullString())
            mInputViewHolder8?.setInputText(it[0].storeName.getNonNullString())
            mInputViewHolder5?.setInputText(it[0].displayRatio.getNonNullString())
            mKunnr = it[0].kunnrs[0].kunnr.getNonNullString()
            if (!it[0].validAgreement.isEmpty()){
                error("该门店存在未作废协议，请确认是否需要继续申请投放！")
            }
        })
        // Handling of the chosen equipment model is delegated to EquipmentBeanObserver with this
        // fragment.
        mViewModel.equipmentBean.observe(this,EquipmentBeanObserver(this))

        mViewModel.updateLiveData.observe(this, Observer {
            setProgressVisible(false)
            showToast("新增成功")
            finish()
        })
        mViewModel.info.observe(this, Observer {
            setProgressVisible(false)
            showToast("投放成功")
            finish()
        })
        mViewModel.deviceDetailBean.observe(this, Observer {
            dismissProgressView()
            initLayout(it)
        })
        mViewModel.pushLiveData.observe(this, Observer {
            dismissProgressView()
            showToast("协议推送成功")
        })

        //扫码
        mViewModel.assetLiveData.observe(this, Observer {
            mScanCode = it?.code ?:""
            mInputViewHolderScan4?.setText(R.id.text2, it?.equipInfo?.manufacturerName.getNonNullString())
            mInputViewHolderScan3?.setText(R.id.text2, it?.equipInfo?.name.getNonNullString())
        })
        //获取押金金额
        mViewModel.equipDepositLiveData.observe(this, Observer {
            defaultDeposit = it?.depositAmt.getNonNullString()
            mInputViewHolder1?.setInputText(defaultDeposit)
        })
        //插入数据后启动工作流
        mViewModel.insertLiveData.observe(this, Observer {
            showProgressView()
            mViewModel.processStart(it?.id ?: 0)
        })
        //续签协议
        mViewModel.renewalLiveData.observe(this, Observer {
            setProgressVisible(false)
            ToastUtils.showLong("续签协议成功")
            finish()
        })
        //申请投放
        mViewModel.applySuccess.observe(this, Observer {
            setProgressVisible(false)
            showToast(it)
            finish()
        })

    }

    //初始化控件
    private fun initLayout(info: DeviceDetailBean?) {
        mDeviceDetailBean = info
        //扫码状态，审批完成
        if (mAgreeLaunchStatus=="审批完成" && mAgreementStatus == "已生效"){
            if (TextUtils.isEmpty(info?.equipmentAssets) && !renewal){
                title="投放确认"
                mIsScan = true //扫码页面为true
            }else{
                title="设备投放明细"
            }
        }else{
            title="设备投放明细"
        }
        //流程编号
        if (mAgreementStatus != "草签") {
            flowViewHolder = TextViewHolder.createViewProxy1(mLinearLayout, "流程编号：",
                    info?.requestid, "点击查看审批流程") {
                if (!TextUtils.isEmpty(flowViewHolder?.mText2?.text)) {
                    //请求地址
                    var url = deviceHtmlBaseUrl
                    //页面传值
                    var map = HashMap<String, Any>()
                    map["requestId"] = flowViewHolder?.mText2?.text ?: ""
                    X5WebViewActivity.startWebView(activity!!, url,map,"审批流程")
                }
            }
            SpaceViewHolder.createView(mLinearLayout, 8f)
        }
        //分割布局
        OneTextViewHolder.createViewLB14(mLinearLayout).setText("门店基本信息")
                .setBackgroundColor(com.biz.crm.R.color.white)
        // The PDF link and the agreement code only exist for a saved record.
        if (info!=null) {
            TextViewHolder.createViewProxy(mLinearLayout, "协议查看:", "", "协议查看"){
                PdfViewFragment.start(activity, deviceBaseUrl + "agreement/downAgreement?id=" + info!!.id, 2)
            }
            mTextViewHolder1 = TextViewHolder.createView(mLinearLayout, "协议编号:", info.code)
        }
        // The store can only be changed on a new agreement. The picker is opened with request code
        // 100.
        mTextViewHolder2 = TextViewHolder.createSelectView(mLinearLayout, "门店名称:") { _: View ->
            //新增请选择门店,其他不让选
            if (mId == 0) {
                IntentBuilder.Builder().startParentActivity(baseActivity, StoreSelectFragment::class.java, 100)
            }
        }.apply { setMust(true) }
        mTextViewHolder2?.setText(R.id.text2, info?.storeName.getNonNullString())
        mTextViewHolder3 = TextViewHolder.createView(mLinearLayout, "渠道:", info?.channelName.getNonNullString())
        mTextViewHolder4 = TextViewHolder.createView(mLinearLayout, "门店等级:", info?.storeLevel.getNonNullString())
        mTextViewHolder5 = TextViewHolder.createView(mLinearLayout, "门店即饮VPO:", info?.storeGmVpo.getNonNullString())
        mTextViewHolder6 = TextViewHolder.createView(mLinearLayout, "区位属性:", info?.storeLocationName.getNonNullString())
        mTextViewHolder7 = TextViewHolder.createView(mLinearLayout, "门店地址:", info?.storeAddress.getNonNullString())
        mTextViewHolder8 = TextViewHolder.createSelectView(mLinearLayout, "经销商:", KunnrOpenAction(this))
        mTextViewHolder8?.setText(R.id.text2, info?.kunnrName.getNonNullString())
        //分割布局
        OneTextViewHolder.createViewLB14(mLinearLayout).setText("设备信息")
                .setBackgroundColor(com.biz.crm.R.color.white)
        //设备型号
        mTextViewHolder9 = TextViewHolder.createSelectView(mLinearLayout, "设备型号:", object:Action1<TextViewHolder> {
            override fun call(t: TextViewHolder) {
                if (mId==0) {
                    showProgressView()
                    mViewModel.equipmentMode(mutableMapOf())
                }
            }
        })
        mTextViewHolder9?.setText(R.id.text2, info?.equipmentName.getNonNullString())
        if (mIsScan) {
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "提交"
            //提交
            mConfirm.setOnClickListener {
                if (mLatitude.isNotBlank() && mLongitude.isNotBlank()) { //不为空
                    if (!TextUtils.isEmpty(mScanCode)) { //二维码的
                        showProgressView()
                        mViewModel.scanForLaunch(mId, mDetailAddress, mScanCode, mLatitude, mLongitude)
                    } else if (!TextUtils.isEmpty(mInputViewHolderScan1?.inputText)) { //输入的
                        showToast("输入的资产号不存在")
                    } else {
                        showToast("请扫描或输入资产号")
                    }
                } else {
                    showToast("请打开手机定位")
                }
            }
            mCancel.visibility = View.VISIBLE
            mCancel.setOnClickListener {
                finish()
            }
            //冰箱厂家
            mInputViewHolderScan2 = TextViewHolder.createView(mLinearLayout, "设备厂家:",
                    info?.equipmentFactory.getNonNullString())
            //分割布局14号加粗字体
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("设备信息")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            //输入资产号
            mInputViewHolderScan1 = TextViewHolder.createSelectViewScan(mLinearLayout, "资产号：", object:Action1<TextViewHolder> {
                override fun call(t: TextViewHolder) {
                    var intent = Intent(context, ScanZXActivity::class.java)
                    startActivityForResult(intent, 1)
                }
            }).apply { setMust(true) }
            // Each edit restarts the one-second timer, so quick typing sends a single search. For
            // example, typing "A", "A1", "A12" within a second searches only "A12".
            mInputViewHolderScan1?.mEtEquipmentId?.addTextChangedListener(object:TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        handler.removeCallbacks(delayRun)
                    }
                    assetString = s.toString()
                    //延迟发送消息
                    handler.postDelayed(delayRun, 1000)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            //冰箱厂家
            mInputViewHolderScan4 = TextViewHolder.createView(mLinearLayout, "设备厂家:", "")
            //冰箱型号
            mInputViewHolderScan3 = TextViewHolder.createView(mLinearLayout, "型号:", "")
            //当前位置
            mInputViewHolderScan5 = TextViewHolder.createView(mLinearLayout, "当前定位地址:", mDetailAddress)
        } else {
            //设备厂家
            mTextViewHolder10 = TextViewHolder.createView(mLinearLayout, "设备厂家:", info?.equipmentFactory.getNonNullString())
            //分割布局14号加粗字体
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("押金信息")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            //收押标志
            mTextViewHolder11 = TextViewHolder.createSelectView(mLinearLayout, "收押/免押", DepositTypeAction(this)).apply { setMust(true) }
            //押金金额
            mInputViewHolder1 = InputViewHolder.createViewMatch(mLinearLayout, "押金金额:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            //开户银行
            mInputViewHolder2 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户银行:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
            }
            //银行账号
            mInputViewHolder3 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款银行账号:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            //银行账户名称
            mInputViewHolder4 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户名称:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
            }
            //收押金状态
            if (info?.deposit!=null) {
                if (info?.deposit?.depositType != "1") {
                    //收押
                    setdepositState(true, info?.deposit)
                } else {
                    //免押
                    setdepositState(false, info?.deposit)
                }
            }else{
                setdepositState(false, null)
            }

            //分割布局14号加粗字体
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("陈列要求")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            //投放比例/容积
            mInputViewHolder5 = InputViewHolder.createView3(mLinearLayout, "示例产品在冰箱内\r\n陈列比例/容积:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "")
                editText.isEnabled = false
            }
            mInputViewHolder5?.setInputText(info?.displayRatio.getNonNullString())
            //投放位置
            mInputViewHolder6 = InputViewHolder.createView3(mLinearLayout, "示例产品在冰箱内\r\n陈列位置及顺序:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
            }
            mInputViewHolder6?.setInputText(info?.displayOrder.getNonNullString())
            //摆放位置
            mInputViewHolder7 = InputViewHolder.createView3(mLinearLayout, "冰箱在门口的摆放\r\n位置:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
            }
            mInputViewHolder7?.setInputText(info?.putPosition.getNonNullString())
            //分割布局14号加粗字体
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("协议期限")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            //时间
            mDateTwoViewHolder = DateTwoViewHolder
                    .createView(mLinearLayout, "请选择开始时间", "请选择结束时间",
                            View.OnClickListener{
                                if (info == null || renewal) {
                                    showTimeDialog(1)
                                }},
                            View.OnClickListener {
                                if (info == null || renewal) {
                                    showTimeDialog(2)
                                }})
            if (info != null) {
                mDateTwoViewHolder?.startTime = info.startDate
                mDateTwoViewHolder?.endTime = info.endDate
            } else {
                //设置日期默认值
                val instance = Calendar.getInstance()
                val mDateTwoViewHolder = mDateTwoViewHolder
                if (mDateTwoViewHolder != null) {
                    mDateTwoViewHolder.startTime = SimpleDateFormat("yyyy-MM-dd").format(instance.time)
                }
                if (mDateTwoViewHolder != null) {
                    mDateTwoViewHolder.endTime = instance[Calendar.YEAR].toString() + "-12-31"
                }
            }
            //分割布局
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("门头照")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            // Each photo section is editable only when the record has no URL for it. A saved URL
            // is preloaded as the only image.
            val imgUrls = Lists.newArrayList<String?>()
            if (!TextUtils.isEmpty(info?.photoDoorHead)) //门头照
                imgUrls.add(info?.photoDoorHead)
            mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, TextUtils.isEmpty(info?.photoDoorHead), 3, imgUrls, 1, 4, false)
            mPhotoViewHolder1?.setAction(PhotoTypeAction2(mPhotoViewHolder1!!, this))

            //分割布局
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("营业执照")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            val imgUrls2 = Lists.newArrayList<String?>()
            if (!TextUtils.isEmpty(info?.photoBusiness)) //营业执照
                imgUrls2.add(info?.photoBusiness)
            mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, TextUtils.isEmpty(info?.photoBusiness), 3, imgUrls2, 1, 4, false)
            mPhotoViewHolder2?.setAction(PhotoTypeAction3(mPhotoViewHolder2!!, this))

            //分割布局
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("身份证正面照")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            val photoIdCardFront = Lists.newArrayList<String?>()
            if (!TextUtils.isEmpty(info?.photoIdcardFront)) //身份证正面
                photoIdCardFront.add(info?.photoIdcardFront)
            mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, TextUtils.isEmpty(info?.photoIdcardFront), 3, photoIdCardFront, 1, 4, false)
            mPhotoViewHolder3?.setAction(PhotoTypeAction4(mPhotoViewHolder3!!, this))

            //分割布局
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("身份证反面照")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            val photoIdCardBack = Lists.newArrayList<String?>()
            if (!TextUtils.isEmpty(info?.photoIdcardBack)) //身份证反面
                photoIdCardBack.add(info?.photoIdcardBack)
            mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, TextUtils.isEmpty(info?.photoIdcardBack), 3, photoIdCardBack, 1, 4, false)
            mPhotoViewHolder4?.setAction(PhotoTypeAction5(mPhotoViewHolder4!!, this))

            //备注
            verticalInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout).setTitle("备注").setFilterLength(100).setIsMust(false)
            verticalInputViewHolder?.setInputText(info?.remark)
            //分割布局
            OneTextViewHolder.createViewLB14(mLinearLayout).setText("签名")
                    .setBackgroundColor(com.biz.crm.R.color.white)
            //签名，签名人
            mTextViewHolder12 = TextViewHolder.createView(mLinearLayout, "甲方:", "示例公司")
            // Signature rows store a Bitmap through the select actions in mSignBitmapA/B. Saved
            // signatures are base64 strings turned back into images for display.
            mTextViewHolder13 = TextViewHolder.createSelectImageView(mLinearLayout, "签约代表:", SignAOpenAction(this))
            if (!TextUtils.isEmpty(info?.signA)) {
                mTextViewHolder13?.setImage(Utils.base64ToBitmap(info?.signA))
            }
            //乙方姓名
            mInputViewHolder8 = InputViewHolder.createViewMatch(mLinearLayout, "乙方:")
                    .setFoucsable(false).apply {
                        setMust(true)
                        setHint(com.biz.crm.R.id.edit, "请输入")
                    }
            mInputViewHolder8?.setInputText(info?.partyB)
            //签名，签名人
            mTextViewHolder14 = TextViewHolder.createSelectImageView(mLinearLayout, "签约代表:", SignBOpenAction(this))
            if (!TextUtils.isEmpty(info?.signB)) {
                mTextViewHolder14?.setImage(Utils.base64ToBitmap(info?.signB))
            }
            mInputViewHolder9 = InputViewHolder.createViewMatch(mLinearLayout, "联系电话:").apply {
                setMust(true)
                setHint(com.biz.crm.R.id.edit, "请输入")
                editText.inputType = InputType.TYPE_CLASS_NUMBER
            }
            mInputViewHolder9?.setInputText(info?.phoneB)

            //设置输入框的不可输入状态
            if (info != null) {
                setLayoutStates()
            }
        }

        // Only a deposit-collecting agreement in scan mode needs payment. A missing deposit
        // defaults to "1" (waived), so no payment rows are added.
        if (mIsScan) {
            //扫码状态下，收押协议需要收款
            var depositType = info?.deposit?.depositType ?: "1"
            if (depositType != "1") { //收款
                OneTextViewHolder.createView(mLinearLayout)
                        .setText("查看收款二维码").itemView.setOnClickListener{
                            IntentBuilder.Builder()
                                    .putExtra("code",info?.code.getNonNullString())
                                    .putExtra("storeCode",info?.storeCode.getNonNullString())
                                    .putExtra("storeName",info?.storeName.getNonNullString())
                                    .putExtra("channelName", info?.channelName.getNonNullString())
                                    .putExtra("storeLevel", info?.storeLevel.getNonNullString())
                                    .putExtra("storeGmVpo", info?.storeGmVpo.getNonNullString())
                                    .putExtra("storeLocationName", info?.storeLocationName.getNonNullString())
                                    .putExtra("storeAddress", info?.storeAddress.getNonNullString())
                                    .putExtra("kunnrName", info?.kunnrName.getNonNullString())
                                    .putExtra("totalAmount", info?.deposit?.depositAmount.getNonNullString())
                                    .startParentActivity(activity, CollectionCodeFragment::class.java)
                        }
                //收款状态
                var payStatusViewHolder = TextViewHolder.createView(mLinearLayout, "收款状态:", "")
                // A prepaid bill starts the status poll and turns on the pause/resume handling.
                // The observer is added in initLayout, so it only exists in this mode.
                mViewModel.prePayBillLiveData.observe(this, Observer {
                    Log.e("测试支付1111", "111111")
                    shouldCheckPayStatus = true
                    handler.post(queryPayStatusRun)
                })
                mViewModel.queryBillPayStatusLiveData.observe(
                        this, PayStatusObserver(payStatusViewHolder)
                )
                //获取支付账单
                var map = mutableMapOf("billNo" to info?.code.getNonNullString(),
                        "bizType" to "icebox",
                        "subject" to "示例门店冰箱押金",
                        "timeoutExpress" to "30m",
                        "totalAmount" to info?.deposit?.depositAmount.getNonNullString(),
                        "body" to "门店号:${info?.storeCode.getNonNullString()};协议号:${info?.code.getNonNullString()};" +
                                "冰箱押金" +info?.deposit?.depositAmount.getNonNullString() +"元")
                mViewModel.getPrePayBill(map, true)
            }
        }

        //续签协议
        if (mId != 0 && renewal && info != null) {
            mConfirm.visibility = View.VISIBLE
            mConfirm.text = "提交"
            //续签提交
            mConfirm.setOnClickListener {
                confirmRenewal(info)
            }
        }
    }

    //不可选状态
    private fun setLayoutStates() {
        mTextViewHolder1?.setDisEnable()
        mTextViewHolder2?.setDisEnable()
        mTextViewHolder3?.setDisEnable()
        mTextViewHolder4?.setDisEnable()
        mTextViewHolder5?.setDisEnable()
        mTextViewHolder6?.setDisEnable()
        mTextViewHolder7?.setDisEnable()
        mTextViewHolder8?.setDisEnable()
        mTextViewHolder9?.setDisEnable()
        mTextViewHolder10?.setDisEnable()
        mTextViewHolder11?.setDisEnable()
        mTextViewHolder12?.setDisEnable()
        mTextViewHolder13?.setDisEnable()
        mTextViewHolder14?.setDisEnable()
        mInputViewHolder1?.setFoucsable(false)
        mInputViewHolder2?.setFoucsable(false)
        mInputViewHolder3?.setFoucsable(false)
        mInputViewHolder4?.setFoucsable(false)
        mInputViewHolder5?.setFoucsable(false)
        mInputViewHolder6?.setFoucsable(false)
        mInputViewHolder7?.setFoucsable(false)
        mInputViewHolder8?.setFoucsable(false)
        mInputViewHolder9?.setFoucsable(false)
        verticalInputViewHolder?.setFoucsable(false)
    }

    //续签协议，续签提交
    private fun confirmRenewal(info: DeviceDetailBean?) {
        showProgressView()
        // 多图上传
        val imgPathList = Lists.newArrayList<String>()
        imgPathList.addAll(mPhotoViewHolder1!!.data) //门头照
        imgPathList.addAll(mPhotoViewHolder2!!.data) // 营业执照
        imgPathList.addAll(mPhotoViewHolder3!!.data) // 身份证正面照
        imgPathList.addAll(mPhotoViewHolder4!!.data) // 身份证反面照
        mCommonViewModel?.fileUpload(imgPathList) {
            // The indices follow the upload order: 0 door head, 1 licence, 2 ID front, 3 ID back.
            // That is why index 3 goes to the back photo.
            if (Lists.isNotEmpty(it)) {
                info!!.photoDoorHead = it[0].imgUrl
                info.photoBusiness = it[1].imgUrl
                info.photoIdcardBack = it[3].imgUrl
                info.photoIdcardFront = it[2].imgUrl
            }
            if (mStoreList != null) {
                info!!.storeId = mStoreList?.storeId.getNonNullString()  //门店ID
                info.equipmentId = mEquipmentId.toInt() //设备id
                info.kunnr = mKunnr //经销商id
            }

            //通过实体类获取对应的参数
            info!!.liableB = mInputViewHolder8?.inputText.getNonNullString() //乙方
            info!!.phoneB = mInputViewHolder9?.inputText.getNonNullString() //联系电话
            info!!.displayRatio = mInputViewHolder5?.inputText?.toInt()!!
            info!!.displayOrder = mInputViewHolder6?.inputText.getNonNullString()
            info!!.putPosition = mInputViewHolder7?.inputText.getNonNullString()
            info!!.startDate = mDateTwoViewHolder?.startTime.getNonNullString() //协议开始结束时间
            info!!.endDate = mDateTwoViewHolder?.endTime.getNonNullString()
            info!!.remark = verticalInputViewHolder?.inputText.getNonNullString()//备注
            info!!.renewId = mId //续签id
            //转关对应的json数据
            val bodyString = GsonUtil.toJson(info)
            mViewModel.renewal(bodyString)
        }
    }

    /**
     * Every result goes to the active photo holder first. Request code 1 with RESULT_OK is the
     * scanner, which puts the code in the RESULT_CODE extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mCurrentPhotoHolder != null) {
            mCurrentPhotoHolder!!.onActivityResultNew(requestCode, resultCode, data)
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val op = data?.getStringExtra(ScanZXActivity.RESULT_CODE)
            qrCodeResult(op)
        }
    }

    //扫码二维码之后的结果
    private fun qrCodeResult(resultCode: String?) {
        var op = fixCode(resultCode)
        if (!TextUtils.isEmpty(op)) {
            mScanCode = op.toString()
            mInputViewHolderScan1?.setText(com.biz.crm.R.id.etEquipmentId, op)
        }
    }

    //提交数据
    private fun confirm() {
        if (mStoreList == null) {
            showToast("请选择门店信息")
            return
        }
        if (TextUtils.isEmpty(mEquipmentId)) { //id
            showToast("请选择设备信息")
            return
        }
        if (TextUtils.isEmpty(mTextViewHolder11?.text)) { //是否收押
            showToast("请选择押金信息")
            return
        }
        if (mDepositType==0){ //收押状态 0收押，1免押
            if (TextUtils.isEmpty(mInputViewHolder1?.inputText)) { //押金金额
                showToast("请输入押金金额")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder2?.inputText)) { //收款开户行
                showToast("请输入收款开户行")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder3?.inputText)) { //收款银行账号
                showToast("请输入收款银行账号")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder4?.inputText)) { //收款开户名称
                showToast("请输入收款开户名称")
                return
            }
        }

        if (TextUtils.isEmpty(mInputViewHolder5?.inputText)) { //陈列比例
            showToast("请输入陈列比例")
            return
        } else {
            val contentTemp = mInputViewHolder5?.inputText?.toIntOrNull() ?: 101
            if (contentTemp < 0 || contentTemp > 100) {
                showToast("容积要求0-100")
                return
            }
        }
        if (TextUtils.isEmpty(mInputViewHolder6?.inputText)) { //陈列位置及顺序
            showToast("请输入陈列位置及顺序")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder7?.inputText)) { //门口的摆放位置
            showToast("请输入门口的摆放位置")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder8?.inputText)) { //乙方姓名
            showToast("请输入乙方姓名")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder9?.inputText)) { //联系电话
            showToast("请输入联系电话")
            return
        }
        // Validation looks at localImageNameOnly, but the upload list below uses each holder's
        // data.
        if (Lists.isEmpty(mPhotoViewHolder1?.localImageNameOnly)) {//门头照
            showToast("请上传门头照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder2?.localImageNameOnly)) {//营业执照
            showToast("请上传营业执照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder3?.localImageNameOnly)) {//身份证正面照
            showToast("请上传身份证正面照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder4?.localImageNameOnly)) {//身份证反面照
            showToast("请上传身份证反面照")
            return
        }
        //甲方签名 必须有
        if (mSignBitmapA == null) {
            showToast("请甲方签约代表签名")
            return
        }
        showProgressView()
        // 多图上传
        val imgPathList = Lists.newArrayList<String>()
        imgPathList.addAll(mPhotoViewHolder1!!.data) //门头照
        imgPathList.addAll(mPhotoViewHolder2!!.data) // 营业执照
        imgPathList.addAll(mPhotoViewHolder3!!.data) // 身份证正面照
        imgPathList.addAll(mPhotoViewHolder4!!.data) // 身份证反面照

        mCommonViewModel?.fileUpload(imgPathList) {
            val bodyMapRoot = mutableMapOf<String, Any>()
            bodyMapRoot["photoDoorHead"] = it[0].imgUrl!!
            bodyMapRoot["photoBusiness"] = it[1].imgUrl!!
            bodyMapRoot["photoIdcardBack"] = it[3].imgUrl!!
            bodyMapRoot["photoIdcardFront"] = it[2].imgUrl!!

            bodyMapRoot["storeId"] = mStoreList?.storeId.getNonNullString()  //门店ID
            bodyMapRoot["equipmentId"] = mEquipmentId  //设备id
            bodyMapRoot["kunnr"] = mKunnr // 客户编码，经销商id
            //deposit
            val deposit = mutableMapOf<String, Any>()
            if (mDepositType == 0) {
                //押金类型：0 收押/ 1 免押
                deposit["depositAmount"] = mInputViewHolder1?.inputText.getNonNullString() //押金金额
                deposit["bankName"] = mInputViewHolder2?.inputText.getNonNullString()   //开户行
                deposit["bankAccount"] = mInputViewHolder3?.inputText.getNonNullString() //银行卡号
                deposit["bankAccountName"] = mInputViewHolder4?.inputText.getNonNullString()//开户名称
            }
            deposit["depositType"] = mDepositType
            bodyMapRoot["deposit"] = deposit
            //签名图像
            if (mSignBitmapA != null) {
                val bitmapStringA = Utils.bitmapToBase64(mSignBitmapA)
                bodyMapRoot["signA"] = bitmapStringA
            }
            if (mSignBitmapB != null) {
                val bitmapStringB = Utils.bitmapToBase64(mSignBitmapB)
                bodyMapRoot["signB"] = bitmapStringB
            }
            bodyMapRoot["liableB"] = mInputViewHolder8?.inputText.getNonNullString() //乙方
            bodyMapRoot["phoneB"] = mInputViewHolder9?.inputText.getNonNullString() //联系电话
            bodyMapRoot["displayRatio"] = mInputViewHolder5?.inputText.getNonNullString()
            bodyMapRoot["displayOrder"] = mInputViewHolder6?.inputText.getNonNullString()
            bodyMapRoot["putPosition"] = mInputViewHolder7?.inputText.getNonNullString()
            bodyMapRoot["startDate"] = mDateTwoViewHolder?.startTime.getNonNullString() //协议开始结束时间
            bodyMapRoot["endDate"] = mDateTwoViewHolder?.endTime.getNonNullString()
            bodyMapRoot["remark"] = verticalInputViewHolder?.inputText.getNonNullString()//备注
            LogUtils.e(mDepositType)
            LogUtils.e(deposit)
            mViewModel.insert(bodyMapRoot)
        }
    }

    /**
     * flag true shows the four bank/amount inputs (collecting) and false hides them. Values come
     * from the given deposit, and null gives empty fields. The label reads waived when the type is
     * missing or "1". On a new agreement the amount is then replaced by defaultDeposit, the amount
     * loaded for the chosen equipment.
     */
    internal fun setdepositState(flag: Boolean, deposit: Deposit?) {
        mInputViewHolder1?.setVisibility(flag)  //押金金额
        mInputViewHolder2?.setVisibility(flag) //收款开户行
        mInputViewHolder3?.setVisibility(flag) //收款银行账号
        mInputViewHolder4?.setVisibility(flag) //收款开户名称
        //赋值
        mInputViewHolder1?.setInputText(deposit?.depositAmount.getNonNullString()) //押金金额
        mInputViewHolder2?.setInputText(deposit?.bankName.getNonNullString()) //收款开户行
        mInputViewHolder3?.setInputText(deposit?.bankAccount.getNonNullString()) //收款银行账号
        mInputViewHolder4?.setInputText(deposit?.bankAccountName.getNonNullString()) //收款开户名称
        mTextViewHolder11?.setText(R.id.text2, if (deposit?.depositType?:"1" == "1") "免押" else "收押") //免押/收押
        if (mId == 0) {
            mInputViewHolder1?.setInputText(defaultDeposit)
        }
    }



    /**
     * 展示时间日期选择对话框
     */
    private var pvTime: TimePickerView? = null
    /**
     * type 1 edits the start date and any other value edits the end date. Each choice is checked
     * against the other field, if set, before it is stored in both the field and the date holder.
     * A rejected choice leaves both unchanged. Only year, month and day are shown, limited to 1
     * January 2010 through 31 December 2100 (Calendar months start at 0).
     */
    private fun showTimeDialog(type: Int) {
        //时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2010, 0, 1)
        endDate.set(2100, 11, 31)
        pvTime = TimePickerBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) { // 选中事件回调
                selectedDate.timeInMillis = date.time
                if (type == 1) {// 开始时间
                    val shownEnd = mDateTwoViewHolder?.endTime ?: endTime
                    if (!TextUtils.isEmpty (shownEnd)) {
                        val tempDate = TimeUtil.parse (shownEnd,"yyyy-MM-dd")
                        val startDate = TimeUtil.formatTime (date.time,"yyyy-MM-dd")
                        if (startDate > tempDate) {
                            error("开始日期不能大于结束日期")
                            return
                        }
                    }
                    startTime = TimeUtil.format (date.time,"yyyy-MM-dd")
                    mDateTwoViewHolder?.startTime =  startTime!!
                } else {// 结束时间
                    val shownStart = mDateTwoViewHolder?.startTime ?: startTime
                    if (!TextUtils.isEmpty(shownStart)) {
                        val tempDate = TimeUtil.parse(shownStart,"yyyy-MM-dd")
                        val endDate = TimeUtil.formatTime(date.time,"yyyy-MM-dd")
                        if (endDate < tempDate) {
                            error("结束日期不能小于开始日期")
                            return
                        }
                    }
                    endTime = TimeUtil.format(date.time, "yyyy-MM-dd")
                    mDateTwoViewHolder?.endTime = endTime!!
                }
            }
        })
                // 年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")// 取消按钮文字
                .setSubmitText("确定")// 确认按钮文字
                .setContentTextSize(18)// 滚轮文字大小
                .setTitleSize(20)// 标题文字大小
                .setTitleText("")// 标题文字
                .setOutSideCancelable(false)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)// 是否循环滚动
                .setTitleColor(Color.BLACK) // 标题文字颜色
                .setSubmitColor(Color.BLACK) // 确定按钮文字颜色
                .setCancelColor(Color.BLACK)// 取消按钮文字颜色
                .setTitleBgColor(Color.WHITE) // 标题背景颜色 Night mode
                .setBgColor(Color.WHITE)// 滚轮背景颜色 Night mode
                .setDate(selectedDate)// 默认时间
                // 设置事件范围
                .setRangDate(startDate, endDate)
                // 自定义 “ 年月日时分秒 ” 的显示内容
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) // 是否只显示中间选中项的 label 文字，其它项 label 不显示
                .isDialog(false)// 是否显示为对话框样式
                .build()
        if (pvTime != null) {
            pvTime!!.show()
        }
    }

    //生命周期
    override fun onPause() {
        super.onPause()
        if(shouldCheckPayStatus){
            handler.removeCallbacks(queryPayStatusRun)
        }
    }
    /**
     * Restarts the poll right away when coming back, but only after a prepaid bill has started it
     * once.
     */
    override fun onResume() {
        super.onResume()
        if(shouldCheckPayStatus){
            handler.post(queryPayStatusRun)
        }
    }

}
