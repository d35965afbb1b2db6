/*
 * Edits an existing device placement agreement: it loads the agreement by id, builds a long form,
 * and sends the edited data back as JSON. initView reads the intent extras, requests the detail
 * and wires the LiveData observers. When the detail arrives, initLayout creates every row holder
 * in screen order, fills it from the detail, sets deposit visibility and applies the read-only
 * locks. Store lookups, photo results and picked dates come in through event-bus subscribers, the
 * storeList observer, onActivityResult and the picker callback, and each writes into fields that
 * confirm reads later. confirm validates the form, uploads the four photo lists, writes the
 * results into the same detail object and calls insert or update.
 */
package com.biz.crm.ui.device.delivery

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.baidu.location.BDLocation
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.biz.base.BaseConfigFragment
import com.biz.base.PdfViewFragment
import com.biz.crm.config.deviceBaseUrl
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.device.bean.Deposit
import com.biz.crm.ui.device.bean.DeviceDetailBean
import com.biz.crm.ui.device.bean.StoreList
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.ordermanage.StoreSelectFragment
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.DateTwoViewHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.http.R
import com.biz.location.QueryLocUtil
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.TimeUtil
import com.biz.util.Utils
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe

/**
 * description:设备投放协议修改
 */

class EditDeliveryFragment : BaseConfigFragment<DeviceViewModel>() {
    /**
     * Store returned by the store lookup. confirm copies the store id, equipment id and dealer
     * code into the detail only when this is non-null.
     */
    var mStoreList: StoreList? = null
    /**
     * The location fields stay empty until the asynchronous callback in getLocationAddress
     * delivers a non-null location.
     */
    var mDetailAddress : String = ""
    var mLatitude  : String = ""
    var mLongitude : String = ""
    /**
     * Registered in onAttach. Only confirm uses it, for the photo upload.
     */
    private var mCommonViewModel: CommonViewModel? = null;
    /**
     * Read by confirm only when mStoreList has been set.
     */
    var mEquipmentId: String = ""
    /**
     * Dealer code taken from the first dealer of the looked-up store. confirm writes it into the
     * detail.
     */
    var mKunnr :String = ""
    var mScanCode :String = ""

    /**
     * Agreement id from KEY_ID, default 0. It is used for findOne and processStart, and becomes
     * renewId when a new record is inserted.
     */
    var mId: Int = 0
    /**
     * From KEY_TYPE. When true, setLayoutStates makes the rows read-only, the photo holders are
     * created with a false editable flag, and confirm inserts a record carrying renewId instead of
     * updating.
     */
    var mIsUpdateTime: Boolean = false
    /**
     * initLayout compares both status strings to decide whether the collection QR code entry is
     * offered.
     */
    var mAgreeLaunchStatus : String = ""
    var mAgreementStatus : String = ""

    /**
     * Signature bitmaps. confirm converts one to base64 only when it is non-null, so a null bitmap
     * keeps the signA or signB already in the detail.
     */
    var mSignBitmapA: Bitmap? = null
    var mSignBitmapB: Bitmap? = null
    /**
     * Same object that initLayout receives and confirm mutates. The start-process button checks
     * its signatures.
     */
    var deviceDetailBean: DeviceDetailBean? = null
    private var mTextViewHolder1: TextViewHolder? = null //协议编号
    private var mTextViewHolder2: TextViewHolder? = null //门店名称
    private var mTextViewHolder3: TextViewHolder? = null //渠道
    private var mTextViewHolder4: TextViewHolder? = null //门店等级
    private var mTextViewHolder5: TextViewHolder? = null //门店即饮VPO
    private var mTextViewHolder6: TextViewHolder? = null //门店即饮区位属性
    private var mTextViewHolder7: TextViewHolder? = null //门店即饮地址
    internal var mTextViewHolder8: TextViewHolder? = null //经销商
    internal var mTextViewHolder9: TextViewHolder? = null //设备厂家
    internal var mTextViewHolder10: TextViewHolder? = null //设备型号
    internal var mTextViewHolder11: TextViewHolder? = null //收押/免押
    private var mTextViewHolder12: TextViewHolder? = null //甲方
    internal var mTextViewHolder13: TextViewHolder? = null //甲方签约代表
    internal var mTextViewHolder14: TextViewHolder? = null //乙方签约代表

    private var mInputViewHolder1: InputViewHolder? = null //押金金额
    private var mInputViewHolder2: InputViewHolder? = null //退押收款开户银行
    private var mInputViewHolder3: InputViewHolder? = null //退押收款银行账号
    private var mInputViewHolder4: InputViewHolder? = null //退押收款开户名称
    private var mInputViewHolder5: InputViewHolder? = null // 陈列比例/容积
    private var mInputViewHolder6: InputViewHolder? = null // 陈列位置及顺序
    private var mInputViewHolder7: InputViewHolder? = null // 冰箱在门口的摆放位置
    private var mInputViewHolder8: InputViewHolder? = null // 乙方
    private var mInputViewHolder9: InputViewHolder? = null // 联系电话
    var mDateTwoViewHolder: DateTwoViewHolder? = null //协议有效期
    private var verticalInputViewHolder: VerticalInputViewHolder? = null //协议备注
    private var mPhotoViewHolder1: AddPhotoViewHolder? = null //门头照
    private var mPhotoViewHolder2: AddPhotoViewHolder? = null //营业执照
    private var mPhotoViewHolder3: AddPhotoViewHolder? = null //身份证正面照
    private var mPhotoViewHolder4: AddPhotoViewHolder? = null //身份证反面照
    private var bottomHolder: OneTextViewHolder? = null
    /**
     * Set once in initLayout, before the QR entry is built.
     */
    private var isCreateBottomButton = false;
    /**
     * Shared by both date pickers. Each pick moves it, so the next picker opens on the last chosen
     * date.
     */
    var selectedDate = Calendar.getInstance()
    private var pvTime: TimePickerView? = null
    /**
     * 0 means a deposit is collected and 1 means it is waived. confirm requires the four bank
     * fields only when this is 0.
     */
    var mDepositType = 0
    /**
     * startTime and endTime are null until a date is picked in this session. The order check in
     * showTimeDialog compares against the dates the holder shows, preset ones included.
     */
    var startTime : String? = null
    var endTime : String? = null;
    /**
     * Photo holder whose action fired last. onActivityResult forwards results only to this holder.
     */
    internal var mCurrentPhotoHolder: AddPhotoViewHolder? = null
    internal var mDialog1: AlertDialog? = null
    internal var mDialog2: AlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach so that mViewModel exists before initView registers observers and calls
        // findOne.
        initViewModel(DeviceViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)

    }

    //这一步完成获取当前位置经纬度地址
    private fun getLocationAddress(){
        //定位地址
        QueryLocUtil.getInstance(activity).queryLoc { location: BDLocation? ->
            if (location != null) {
                // The callback may arrive after the form is built. A null location leaves all
                // three fields unchanged.
                mLatitude = location.latitude.getNonNullString()//纬度
                mLongitude = location.longitude.getNonNullString()//经度
                // Joins city, district, town and the location description with no separators.
                mDetailAddress = "${location.city ?: ""}${location.district ?: ""}${location.town ?: ""}${location.locationDescribe ?: ""}"
            }
        }
    }
    /**
     * Handles a StoreList event by updating only the store name label. It does not change
     * mStoreList, so confirm ignores it.
     */
    @Subscribe
    fun onMessageEvent(event: StoreList) {
        //选择门店返回
        mTextViewHolder2?.setText(R.id.text2, event.storeName.getNonNullString())
    }
    @Subscribe
    fun onMessageEvent(event: StoreListEntity) {
        // Starts a store lookup by the entity id. The result arrives through the storeList
        // observer in initView, which fills every store row.
        mViewModel.findStore(event.id.toString())
    }

    override fun initView(view: View) {
        super.initView(view)
        // Missing extras fall back to 0 and false.
        mId = intent.getIntExtra("KEY_ID", 0)
        mIsUpdateTime = intent.getBooleanExtra("KEY_TYPE", false)

        setTitle("设备投放协议")
        // The progress view stays up until the deviceDetailBean observer dismisses it.
        showProgressView()

        // Launch status and agreement status, compared as literal strings in initLayout.
        mAgreeLaunchStatus = intent.getStringExtra("KEY_PARAMS1")//投放状态
        mAgreementStatus = intent.getStringExtra("KEY_PARAMS2")//生效状态

        //获取设备详情
        mViewModel.findOne(mId)

        //定位
        getLocationAddress()

        //监听选择门店返回
        mViewModel.storeList.observe(this, Observer {
            // Takes the first element of the lookup result. It fills the store rows, sets the
            // dealer from the store's first dealer, and copies the store name into the party B
            // input.
            val store = it?.get(0) as StoreList
            mStoreList = store
            mTextViewHolder2?.setText(R.id.text2, store.storeName.getNonNullString())
            mTextViewHolder3?.setText(R.id.text2, store.channelName.getNonNullString())
            mTextViewHolder4?.setText(R.id.text2, store.storeGmLevel.getNonNullString())
            mTextViewHolder5?.setText(R.id.text2, store.storeGmVpo.getNonNullString())
            mTextViewHolder6?.setText(R.id.text2, store.storeLocationName.getNonNullString())
            mTextViewHolder7?.setText(R.id.text2, store.storeAddress.getNonNullString())
            mTextViewHolder8?.setText(R.id.text2, store.kunnrs[0].kunnrName.getNonNullString())
            mInputViewHolder8?.setInputText(store.storeName.getNonNullString())

            //经销商选中切换
            mKunnr =  store.kunnrs[0].kunnr.getNonNullString()

        })

        // Only dismisses the progress view that the equipment factory row shows when tapped.
        mViewModel.equipmentBean.observe(this, Observer {
            dismissProgressView()
        })
        //保存/提交
        mViewModel.info.observe(this, Observer {
            // Emitted after insert or update. The fragment shows the message and closes.
            dismissProgressView()
            showToast(it)
            finish()
        })
        //发起流程
        mViewModel.applySuccess.observe(this, Observer {
            // Emitted after processStart succeeds. The fragment shows the message and closes.
            setProgressVisible(false)
            showToast(it)
            finish()
        })
        //获取详情
        mViewModel.deviceDetailBean.observe(this, Observer{
            // Every emission of the detail appends a full set of rows to mLinearLayout through
            // initLayout.
            dismissProgressView()
            initLayout(it)
        })

    }

    /**
     * Builds the whole form into mLinearLayout from top to bottom and assigns each holder field as
     * it goes, so later steps (deposit state, QR entry, locks) only see holders created before
     * them. A null info still produces every row, empty, with the dates defaulted to the current
     * year. Example: launch status "审批完成", agreement status "已生效" and empty equipmentAssets set
     * isCreateBottomButton to true. The QR entry is then added only if the deposit type is not
     * "1".
     */
    private fun initLayout(info: DeviceDetailBean?) {
        //审批完成、已生效且无设备资产时显示收款二维码入口
        Log.e("检查状态",mAgreementStatus)
        // All three conditions must hold. An equipmentAssets value that is null counts as empty.
        if(mAgreeLaunchStatus == "审批完成"  && mAgreementStatus == "已生效"  && TextUtils.isEmpty(info?.equipmentAssets  ) ){
            isCreateBottomButton = true
        }
        //设备返回
        if(info != null){
            deviceDetailBean = info
            //协议条款
            TextViewHolder.createViewProxy(mLinearLayout, "协议条款:", "", "协议查看") {
                // Opens the agreement PDF for this detail's id. The row exists only when a detail
                // is present.
                PdfViewFragment.start(activity, deviceBaseUrl + "agreement/downAgreement?id=" + info.id, 2)
            }
        }
        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("门店基本信息")
                .setBackgroundColor(com.biz.crm.R.color.white)

        if(info != null)
            // Without a detail this row is never created, so the later ?. calls on
            // mTextViewHolder1 do nothing.
            mTextViewHolder1 = TextViewHolder.createView(mLinearLayout, "协议编号:", info.code)
        //门店名称
        mTextViewHolder2 = TextViewHolder.createSelectView(mLinearLayout, "门店名称:") { _: View ->
            // Opens store selection with request code 100.
            IntentBuilder.Builder().startParentActivity(baseActivity, StoreSelectFragment::class.java, 100)
        }
        mTextViewHolder2?.setMust(true)
        mTextViewHolder2?.setText(R.id.text2, info?.storeName.getNonNullString())
        //门店渠道
        mTextViewHolder3 = TextViewHolder.createView(mLinearLayout, "渠道:", info?.channelName.getNonNullString())
        //门店等级
        mTextViewHolder4 = TextViewHolder.createView(mLinearLayout, "门店等级:", info?.storeLevel.getNonNullString())
        //门店即饮vpo
        mTextViewHolder5 = TextViewHolder.createView(mLinearLayout, "门店即饮VPO:", info?.storeGmVpo.getNonNullString())
        //门店即饮区位属性
        mTextViewHolder6 = TextViewHolder.createView(mLinearLayout, "区位属性:", info?.storeLocationName.getNonNullString())
        //门店即饮地址
        mTextViewHolder7 = TextViewHolder.createView(mLinearLayout, "门店地址:", info?.storeAddress.getNonNullString())
        //经销商
        mTextViewHolder8 = TextViewHolder.createSelectView(mLinearLayout, "经销商:") { _: View ->
            // Reruns findStore with the current store id. The result refills the store and dealer
            // rows through the storeList observer.
            mViewModel.findStore(if (mStoreList != null) mStoreList?.storeId.getNonNullString() else info?.storeId.getNonNullString())
        }
        mTextViewHolder8?.setText(R.id.text2, info?.kunnrName.getNonNullString())
        //设备信息
        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("设备信息")
                .setBackgroundColor(com.biz.crm.R.color.white)

        //设备厂家
        mTextViewHolder9 = TextViewHolder.createSelectView(mLinearLayout, "设备厂家:") { _: View ->
            // The progress view shown here is dismissed by the equipmentBean observer. The request
            // sends an empty map.
            showProgressView()
            //获取设备厂家
            val map: MutableMap<String, String> = HashMap()
            mViewModel.equipmentMode(map)
        }
        mTextViewHolder9?.setText(R.id.text2, info?.equipmentFactory.getNonNullString())

        //设备型号
        mTextViewHolder10 = TextViewHolder.createView(mLinearLayout, "设备型号:", info?.equipmentModel.getNonNullString())

        //押金信息
        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("押金信息")
                .setBackgroundColor(com.biz.crm.R.color.white)
        // Each tap flips mDepositType between 0 and 1. Example: a loaded type of 1 becomes 0, and
        // confirm then requires the bank fields.
        mTextViewHolder11 = TextViewHolder.createSelectView(mLinearLayout, "收押/免押") { _: View ->
            //押金类型切换
            mDepositType = if( mDepositType == 1){ 0 }else{ 1 }
            mInputViewHolder1?.setVisibility(mDepositType == 0)
            mInputViewHolder2?.setVisibility(mDepositType == 0)
            mInputViewHolder3?.setVisibility(mDepositType == 0)
            mInputViewHolder4?.setVisibility(mDepositType == 0)
            mTextViewHolder11?.setText(R.id.text2, if (mDepositType == 1) "免押" else "收押")
        }
        mTextViewHolder11?.setMust(true)

        //押金金额
        mInputViewHolder1 = InputViewHolder.createViewMatch(mLinearLayout, "押金金额:")
        mInputViewHolder1?.setMust(true)
        mInputViewHolder1?.setHint(com.biz.crm.R.id.edit, "请输入")
        // Sets the EditText to accept numbers with a decimal point, so the deposit amount can
        // carry a fraction.
        mInputViewHolder1?.getEditText()?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        mInputViewHolder1?.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL)

        //退押收款开户银行
        mInputViewHolder2 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户银行:")
        mInputViewHolder2?.setMust(true)
        mInputViewHolder2?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder2?.getEditText()?.inputType = InputType.TYPE_CLASS_TEXT

        //退押收款银行账号
        mInputViewHolder3 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款银行账号:")
        mInputViewHolder3?.setMust(true)
        mInputViewHolder3?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder3?.getEditText()?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        //退押收款开户名称
        mInputViewHolder4 = InputViewHolder.createViewMatch(mLinearLayout, "退押收款开户名称:")
        mInputViewHolder4?.setMust(true)
        mInputViewHolder4?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder4?.getEditText()?.inputType = InputType.TYPE_CLASS_TEXT

        //判断免押或收押
        val deposit = info?.deposit
        // Deposit type "1" hides the four deposit inputs. Any other value, including a null type,
        // shows them. Both branches refill the inputs from the deposit.
        if (deposit != null) {
            if (deposit.depositType != "1") {
                setdepositState(true, deposit)
            } else {
                setdepositState(false, deposit)
            }
        } else {
            // No deposit object: the inputs are hidden and refilled with empty strings.
            setdepositState(false, null)
        }


        //陈列要求
        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("陈列要求")
                .setBackgroundColor(com.biz.crm.R.color.white)

        //产品在冰箱内陈列比例/容积
        mInputViewHolder5 = InputViewHolder.createView3(mLinearLayout, "示例产品在冰箱内\r\n陈列比例/容积:")
        mInputViewHolder5?.setMust(true)
        mInputViewHolder5?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder5?.getEditText()?.inputType = InputType.TYPE_CLASS_NUMBER
        mInputViewHolder5?.setInputText(info?.displayRatio.getNonNullString())

        //产品在冰箱内陈列位置及顺序
        mInputViewHolder6 = InputViewHolder.createView3(mLinearLayout, "示例产品在冰箱内\r\n陈列位置及顺序:")
        mInputViewHolder6?.setMust(true)
        mInputViewHolder6?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder6?.setInputText(info?.displayOrder.getNonNullString())

        //冰箱在门口的摆放位置
        mInputViewHolder7 = InputViewHolder.createView3(mLinearLayout, "冰箱在门口的摆放\r\n位置:")
        mInputViewHolder7?.setMust(true)
        mInputViewHolder7?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder7?.setInputText(info?.putPosition.getNonNullString())

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("协议期限")
                .setBackgroundColor(com.biz.crm.R.color.white)

        // The first lambda opens the picker for the start date (type 1) and the second for the end
        // date (type 2).
        mDateTwoViewHolder = DateTwoViewHolder.createView(mLinearLayout, "请选择开始时间", "请选择结束时间", {
            showTimeDialog(1)
        }, {
            showTimeDialog(2)
        })

        if(info != null){
            // Dates from the detail go straight into the holder. startTime and endTime stay null.
            mDateTwoViewHolder?.setStartTime(info.startDate)
            mDateTwoViewHolder?.setEndTime(info.endDate)
        }else{
            // Without a detail the term defaults to the whole current calendar year, YYYY-01-01 to
            // YYYY-12-31.
            val calendar = Calendar.getInstance()
            mDateTwoViewHolder?.setStartTime(calendar[Calendar.YEAR].toString() +"-01-01")
            mDateTwoViewHolder?.setEndTime(calendar[Calendar.YEAR].toString() +"-12-31")
        }

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("门头照")
                .setBackgroundColor(com.biz.crm.R.color.white)

        // Each photo list is seeded with at most the one stored URL. An empty or null URL leaves
        // the list empty.
        val uploadDoorList: ArrayList<String> = Lists.newArrayList()
        if (!TextUtils.isEmpty(info?.photoDoorHead)) {
            uploadDoorList.add(info?.photoDoorHead!!)
        }
        mPhotoViewHolder1 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, !mIsUpdateTime, 3, uploadDoorList, 1, 4)
                .apply {
                    // Records which photo holder started a pick, so onActivityResult can send the
                    // result back to it.
                    setAction {
                        mCurrentPhotoHolder = this@apply
                    }
                }

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("营业执照")
                .setBackgroundColor(com.biz.crm.R.color.white)

        val uploadBusinessList: ArrayList<String> = Lists.newArrayList()
        if (!TextUtils.isEmpty(info?.photoBusiness)) {
            uploadBusinessList.add(info?.photoBusiness!!)
        }

        mPhotoViewHolder2 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, !mIsUpdateTime, 3, uploadBusinessList, 1, 4)
                .apply {
                    setAction {
                        mCurrentPhotoHolder = this@apply
                    }
                }

        mCurrentPhotoHolder?.data

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("身份证正面照")
                .setBackgroundColor(com.biz.crm.R.color.white)

        val uploadCardAheadList: ArrayList<String> = Lists.newArrayList()
        if (!TextUtils.isEmpty(info?.photoIdcardFront)) {
            uploadCardAheadList.add(info?.photoIdcardFront!!)
        }
        mPhotoViewHolder3 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, !mIsUpdateTime, 3, uploadCardAheadList, 1, 4)
                .apply {
                    setAction {
                        mCurrentPhotoHolder = this@apply
                    }
                }

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("身份证反面照")
                .setBackgroundColor(com.biz.crm.R.color.white)

        val uploadCardList: ArrayList<String> = Lists.newArrayList()
        if (!TextUtils.isEmpty(info?.photoIdcardBack)) {
            uploadCardList.add(info?.photoIdcardBack!!)
        }
        mPhotoViewHolder4 = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, !mIsUpdateTime, 3, uploadCardList, 1, 4)
                .apply {
                    setAction {
                        mCurrentPhotoHolder = this@apply
                    }
                }



        // Optional remark, limited to 100 characters.
        verticalInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle("备注")
                .setFilterLength(100)
                .setIsMust(false)
        // The remark shown here is the one confirm sends back unless it is edited.
        verticalInputViewHolder?.setInputText(info?.remark)

        OneTextViewHolder.createViewLB14(mLinearLayout)
                .setText("签名")
                .setBackgroundColor(com.biz.crm.R.color.white)
        //甲方签名
        mTextViewHolder12 = TextViewHolder.createView(mLinearLayout, "甲方:", "示例商贸集团")
        //电子签名设置
        mTextViewHolder13 = TextViewHolder.createSelectImageView(mLinearLayout, "签约代表:") {
            // Opens face identification for the party A signer with request code 2. The party B
            // signer below uses code 1.
            IntentBuilder.Builder().startParentActivity(baseActivity, FaceIdentifyFragment::class.java, 2)
        }

        if (!TextUtils.isEmpty(info?.signA)) {
            // Decodes the stored base64 signature to show it as an image.
            mTextViewHolder13?.setImage(Utils.base64ToBitmap(info?.signA))
        }
        //对方签名
        mInputViewHolder8 = InputViewHolder.createViewMatch(mLinearLayout, "乙方:").setFoucsable(false)
        mInputViewHolder8?.setMust(true)
        mInputViewHolder8?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder8?.setInputText(info?.liableB)

        //电子签名设置
        mTextViewHolder14 = TextViewHolder.createSelectImageView(mLinearLayout, "签约代表:") {
            IntentBuilder.Builder().startParentActivity(baseActivity, FaceIdentifyFragment::class.java, 1)
        }
        if (!TextUtils.isEmpty(info?.signB)) {
            mTextViewHolder14?.setImage(Utils.base64ToBitmap(info?.signB))
        }
        //联系电话
        mInputViewHolder9 = InputViewHolder.createViewMatch(mLinearLayout, "联系电话:")
        mInputViewHolder9?.setMust(true)
        mInputViewHolder9?.setHint(com.biz.crm.R.id.edit, "请输入")
        mInputViewHolder9?.getEditText()?.inputType = InputType.TYPE_CLASS_NUMBER
        mInputViewHolder9?.setInputText(info?.phoneB)


        //判断是否收押免押，无押金时按免押处理
        val depositType = deposit?.depositType?.toInt() ?: if (deposit != null) 0 else 1
        mDepositType = depositType;

        mConfirm.visibility = View.VISIBLE
        mConfirm.text = "更新协议"
        mConfirm.setOnClickListener {
            // Saves the edits through validation, upload and insert or update.
            confirm(info!!)
        }

        btnSpace.visibility = View.VISIBLE
        mCancel.visibility = View.VISIBLE
        mCancel.text = "发起流程"
        mCancel.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.colorPrimary))
        mCancel.setOnClickListener {
            // Both signatures must already be on the stored detail. confirm writes new signatures
            // into this same object, so a successful update also passes this check.
            if(  deviceDetailBean == null || deviceDetailBean?.signA.isNullOrBlank()
                    || deviceDetailBean?.signB.isNullOrBlank()){
                showToast("请乙方代表签名并更新协议")
            }else{
                showProgressView()
                // Starts the approval process for mId. The applySuccess observer closes the
                // screen.
                mViewModel.processStart(mId)
            }
        }


        if(isCreateBottomButton){

            //创建投放调整查看二维码按钮
            val code = info?.deposit?.depositType ?: "1"//1免押 其他收押
            if(code != "1"){
                Log.e("二维码测试","1111111")
                bottomHolder = OneTextViewHolder.createView(mLinearLayout).setText("查看收款二维码")
                // The entry is visible only when mDepositType is not 1.
                bottomHolder?.setVisibility(if( mDepositType == 1){false}else{true})
                Log.e("二维码测试", mDepositType.toString().plus(""))
                bottomHolder?.itemView?.setOnClickListener {
                    // Passes the agreement's store fields and its deposit amount, as totalAmount,
                    // to the collection code screen. Null values become empty strings.
                    IntentBuilder.Builder()
                            .putExtra("code", info?.code.getNonNullString())
                            .putExtra("storeCode", info?.storeCode.getNonNullString())
                            .putExtra("storeName", info?.storeName.getNonNullString())
                            .putExtra("channelName", info?.channelName.getNonNullString())
                            .putExtra("storeLevel", info?.storeLevel.getNonNullString())
                            .putExtra("storeGmVpo", info?.storeGmVpo.getNonNullString())
                            .putExtra("storeLocationName", info?.storeLocationName.getNonNullString())
                            .putExtra("storeAddress", info?.storeAddress.getNonNullString())
                            .putExtra("kunnrName", info?.kunnrName.getNonNullString())
                            .putExtra("totalAmount", info?.deposit?.depositAmount.getNonNullString())
                            .startParentActivity(activity, CollectionCodeFragment::class.java)

                }
            }
        }

        // Applies read-only mode only when mIsUpdateTime is set.
        setLayoutStates()

        //乙方已签名时锁定编辑
        if(info?.signB != null){
            // A non-null signB locks every editable row: the store, dealer, device and deposit
            // rows, the party B signer, all inputs, both date views and the four photo lists. The
            // party A signer row stays tappable.
            mTextViewHolder2?.setFocus(false)
            mTextViewHolder3?.setFocus(false)
            mTextViewHolder4?.setFocus(false)
            mTextViewHolder5?.setFocus(false)
            mTextViewHolder6?.setFocus(false)
            mTextViewHolder7?.setFocus(false)
            mTextViewHolder8?.setFocus(false)
            mTextViewHolder9?.setFocus(false)
            mTextViewHolder10?.setFocus(false)
            mTextViewHolder11?.setFocus(false)
            mTextViewHolder14?.setFocus(false)
            mInputViewHolder1?.setFocus(false)
            mInputViewHolder2?.setFocus(false)
            mInputViewHolder3?.setFocus(false)
            mInputViewHolder4?.setFocus(false)
            mInputViewHolder5?.setFocus(false)
            mInputViewHolder6?.setFocus(false)
            mInputViewHolder7?.setFocus(false)
            mInputViewHolder8?.setFocus(false)
            mInputViewHolder9?.setFocus(false)
            mInputViewHolder1?.setFoucsable(false)
            mInputViewHolder2?.setFoucsable(false)
            mInputViewHolder3?.setFoucsable(false)
            mInputViewHolder4?.setFoucsable(false)
            mInputViewHolder5?.setFoucsable(false)
            mInputViewHolder6?.setFoucsable(false)
            mInputViewHolder7?.setFoucsable(false)
            mInputViewHolder8?.setFoucsable(false)
            mInputViewHolder9?.setFoucsable(false)
            // The date views are locked by turning off focus and enabled state directly on the
            // views.
            mDateTwoViewHolder?.mStartDateView?.isFocusable = false
            mDateTwoViewHolder?.mStartDateView?.isEnabled = false
            mDateTwoViewHolder?.mStartDateView?.isFocusableInTouchMode = false
            mDateTwoViewHolder?.mEndDateView?.isFocusable = false
            mDateTwoViewHolder?.mEndDateView?.isEnabled = false
            mDateTwoViewHolder?.mEndDateView?.isFocusableInTouchMode = false
            verticalInputViewHolder?.setFoucsable(false)
            // Photo lists are locked by disabling their RecyclerViews.
            mPhotoViewHolder1?.recyclerView?.isFocusable = false
            mPhotoViewHolder1?.recyclerView?.isEnabled = false
            mPhotoViewHolder1?.recyclerView?.isFocusableInTouchMode = false
            mPhotoViewHolder2?.recyclerView?.isFocusable = false
            mPhotoViewHolder2?.recyclerView?.isEnabled = false
            mPhotoViewHolder2?.recyclerView?.isFocusableInTouchMode = false
            mPhotoViewHolder3?.recyclerView?.isFocusable = false
            mPhotoViewHolder3?.recyclerView?.isEnabled = false
            mPhotoViewHolder3?.recyclerView?.isFocusableInTouchMode = false
            mPhotoViewHolder4?.recyclerView?.isFocusable = false
            mPhotoViewHolder4?.recyclerView?.isEnabled = false
            mPhotoViewHolder4?.recyclerView?.isFocusableInTouchMode = false
        }

    }

    /**
     * When mIsUpdateTime is set, disables every text row and makes every input unfocusable. Dates
     * and photo lists are not changed here; the photo lists already got a false editable flag when
     * created.
     */
    private fun setLayoutStates(){
        if (mIsUpdateTime) {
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
    }

    /**
     * Checks required fields in screen order. The first empty field shows a toast and returns
     * before anything is uploaded. It then uploads all photos and, in the upload callback, copies
     * the form into info and sends it as JSON. info is the same object held in deviceDetailBean,
     * so later checks see these changes.
     */
    private fun confirm(info: DeviceDetailBean){

        // Bank fields are required only when a deposit is collected. Example: with mDepositType 1
        // the four checks are skipped.
        if (mDepositType == 0) {
            if (TextUtils.isEmpty(mInputViewHolder1?.inputText)) {
                showToast("请输入押金金额")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder2?.inputText)) {
                showToast("请输入收款开户行")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder3?.inputText)) {
                showToast("请输入收款银行账号")
                return
            }
            if (TextUtils.isEmpty(mInputViewHolder4?.inputText)) {
                showToast("请输入收款开户名称")
                return
            }
        }
        if (TextUtils.isEmpty(mInputViewHolder5?.inputText)) {
            showToast("请输入陈列比例")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder6?.inputText)) {
            showToast("请输入陈列位置及顺序")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder7?.inputText)) {
            showToast("请输入门口的摆放位置")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder8?.inputText)) {
            showToast("请输入乙方姓名")
            return
        }
        if (TextUtils.isEmpty(mInputViewHolder9?.inputText)) {
            showToast("请输入联系电话")
            return
        }

        // All four photo categories need at least one entry before upload.
        if (Lists.isEmpty(mPhotoViewHolder1?.data)) {
            showToast("请上传门头照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder2?.data)) {
            showToast("请上传营业执照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder3?.data)) {
            showToast("请上传身份证正面照")
            return
        }
        if (Lists.isEmpty(mPhotoViewHolder4?.data)) {
            showToast("请上传身份证反面照")
            return
        }

        // The progress view is dismissed by the info observer after insert or update.
        showProgressView()

        // Lists are appended in a fixed order: door photo, business licence, ID front, ID back.
        // The callback maps the results back by that position.
        val uploadList = java.util.ArrayList<String>()

        uploadList.addAll(mPhotoViewHolder1!!.data)
        uploadList.addAll(mPhotoViewHolder2!!.data)
        uploadList.addAll(mPhotoViewHolder3!!.data)
        uploadList.addAll(mPhotoViewHolder4!!.data)

        // Runs after the upload finishes. An empty result leaves the detail's existing photo URLs
        // unchanged.
        mCommonViewModel?.fileUpload(uploadList) {
            //按上传顺序回填：门头照、营业执照、身份证正面照、身份证反面照
            if (Lists.isNotEmpty(it)) {
                info.photoDoorHead = it[0].imgUrl
                info.photoBusiness = it[1].imgUrl
                info.photoIdcardBack = it[3].imgUrl
                info.photoIdcardFront = it[2].imgUrl
            }

            // Store, equipment and dealer fields are overwritten only when a store lookup returned
            // during this session; the equipment id only when one is known.
            mStoreList?.let {
                info.storeId = mStoreList?.storeId.getNonNullString()
                if (mEquipmentId.isNotEmpty()) info.equipmentId = mEquipmentId.toInt()
                info.kunnr = mKunnr
            }

            val deposit = info.deposit
            // Amount and bank fields are copied only for a collected deposit. The type is always
            // written as the string form of mDepositType, "0" or "1".
            if (mDepositType == 0) {
                deposit?.depositAmount = mInputViewHolder1?.inputText!!
                deposit?.bankName = mInputViewHolder2?.inputText.getNonNullString()
                deposit?.bankAccount = mInputViewHolder3?.inputText.getNonNullString()
                deposit?.bankAccountName = mInputViewHolder4?.inputText.getNonNullString()
            }
            deposit?.depositType = mDepositType.getNonNullString()
            if (deposit != null) info.deposit = deposit
            // Replaces a signature only when a new bitmap is present. Otherwise the stored base64
            // value is kept.
            if (mSignBitmapA != null) {
                val signBase64 = Utils.bitmapToBase64(mSignBitmapA)
                info.signA = signBase64
            }
            if (mSignBitmapB != null) {
                val signBase64 = Utils.bitmapToBase64(mSignBitmapB)
                info.signB = signBase64
            }
            info.liableB = mInputViewHolder8?.inputText.getNonNullString()
            info.phoneB = mInputViewHolder9?.inputText.getNonNullString()
            info.displayRatio = mInputViewHolder5?.inputText?.toInt()!!
            info.displayOrder = mInputViewHolder6?.inputText.getNonNullString()
            info.putPosition = mInputViewHolder7?.inputText.getNonNullString()
            // The dates come from the holder, so preset and picked dates are both sent.
            info.startDate = mDateTwoViewHolder?.startTime.getNonNullString()
            info.endDate = mDateTwoViewHolder?.endTime.getNonNullString()
            info.remark = verticalInputViewHolder?.inputText.getNonNullString()

            // With mIsUpdateTime set, a new record is inserted with renewId pointing at the
            // current agreement. Otherwise the existing record is updated.
            if (mIsUpdateTime) {
                info.renewId = mId
                mViewModel.insert(GsonUtil.toJson(info))
            } else {
                mViewModel.update(GsonUtil.toJson(info))
            }
        }
    }


    /**
     * Shows or hides the four deposit inputs according to flag, and always refills them from
     * deposit, using empty strings when it is null. Sets the label to "免押" only for type "1". The
     * bottom holder's visibility follows mDepositType. During the first initLayout pass
     * bottomHolder is still null, so that last step has no effect there.
     */
    internal fun setdepositState(flag: Boolean, deposit: Deposit?) {
        mInputViewHolder1?.setVisibility(flag)
        mInputViewHolder2?.setVisibility(flag)
        mInputViewHolder3?.setVisibility(flag)
        mInputViewHolder4?.setVisibility(flag)
        mInputViewHolder1?.setInputText(deposit?.depositAmount.getNonNullString())
        mInputViewHolder2?.setInputText(deposit?.bankName.getNonNullString())
        mInputViewHolder3?.setInputText(deposit?.bankAccount.getNonNullString())
        mInputViewHolder4?.setInputText(deposit?.bankAccountName.getNonNullString())
        // Any type other than "1", including a null deposit, shows "收押".
        mTextViewHolder11?.setText(R.id.text2, if ( deposit?.depositType == "1") "免押" else "收押")

        bottomHolder?.setVisibility(if( mDepositType == 1){false}else{true})

        Log.e("二维码测试", mDepositType.toString().plus("...."))
    }
    /**
     * Forwards every result to the last-tapped photo holder. A passed face identification (2 for
     * party A, 1 for party B) opens that party's signature pad. Store selection gets no handling
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is forwarded before any photo holder has fired its action.
        if (mCurrentPhotoHolder != null) {
            mCurrentPhotoHolder!!.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == Activity.RESULT_OK && data?.hasExtra("path") == true) {
            when (requestCode) {
                2 -> ShowSignatureAAction(this).call(mTextViewHolder13)
                1 -> ShowSignatureBAction(this).call(mTextViewHolder14)
            }
        }
    }

    /**
     * Builds and shows a new date picker on each call. type 1 edits the start date and any other
     * value edits the end date. The check against the other date runs only when that date was
     * picked in this session.
     */
    private fun showTimeDialog(type: Int) {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 and 11 set the range bounds to January and
        // December.
        startDate.set(2010, 0, 1)
        endDate.set(2100, 11, 31)
        pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            selectedDate.timeInMillis = date.time
            // The start date is checked against the end date shown, whether preset or picked.
            if (type == 1) {
                val shownEnd = mDateTwoViewHolder?.endTime ?: endTime
                if (!TextUtils.isEmpty(shownEnd)) {
                    if (TimeUtil.formatTime(date.time, "yyyy-MM-dd") > TimeUtil.parse(shownEnd, "yyyy-MM-dd")) {
                        error("开始日期不能大于结束日期")
                        return@OnTimeSelectListener
                    }
                }
                // The chosen date is stored as yyyy-MM-dd and pushed into the date holder that
                // confirm reads.
                startTime = TimeUtil.format(date.time, "yyyy-MM-dd")
                if (mDateTwoViewHolder != null) {
                    mDateTwoViewHolder?.setStartTime(startTime)
                }
            } else {
                // The end date is checked against the start date shown, whether preset or picked.
                val shownStart = mDateTwoViewHolder?.startTime ?: startTime
                if (!TextUtils.isEmpty(shownStart)) {
                    if (TimeUtil.formatTime(date.time, "yyyy-MM-dd") < TimeUtil.parse(shownStart, "yyyy-MM-dd")) {
                        error("结束日期不能小于开始日期")
                        return@OnTimeSelectListener
                    }
                }
                // Stored and displayed in the same yyyy-MM-dd form as the start date.
                endTime = TimeUtil.format(date.time, "yyyy-MM-dd")
                if (mDateTwoViewHolder != null) {
                    mDateTwoViewHolder?.setEndTime(endTime)
                }
            }
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
        // The picker is built fresh on every call and shown right away.
        if (pvTime != null) {
            pvTime!!.show()
        }
    }

}
