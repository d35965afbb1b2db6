/*
 * Displays a store's details and its linked customer contacts as labelled rows built from the
 * StoreDetailViewModel result. initView reads the ids and flags from the launching intent and
 * registers observers for the save result and the store detail. It then shows a progress view and
 * requests the detail, so both observers are in place before any result arrives. When the detail
 * arrives, each field is appended to mLinearLayout as a TextViewHolder row. The toolbar's right
 * button opens the store edit screen.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.ui.storemanage.StoreManageEditNewFragment
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils

class StoreDetailFragment : BaseConfigFragment<StoreDetailViewModel>() {
    private var custCode: String ?= null
    private var checkId : String ?= null
    private var id: String?= null
    private var storeId:String?= null
    /**
     * When true, the detail request sends type "2"; otherwise it sends "1".
     */
    private var isStore:Boolean = false
    private var mVerticalInputViewHolder: VerticalInputViewHolder? = null
    private var editable:Boolean = true//true 可以编辑  false不可编辑
    /**
     * onAttach runs before the view is built, so mViewModel already exists when initView observes
     * it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreDetailViewModel::class.java)
    }

    /**
     * Passes storeId as KEY_ID and 1 as fromCheck to StoreManageEditNewFragment, which is hosted
     * in a parent activity. A null storeId is passed as is.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()

        //跳转编辑
        IntentBuilder
            .Builder()
            .putExtra("KEY_ID", storeId)
            .putExtra("fromCheck", 1)
            .startParentActivity(activity, StoreManageEditNewFragment::class.java)
    }

    override fun initView(v: View?) {
        checkId = intent?.getStringExtra("checkId")
        id = intent?.getStringExtra("id")
        storeId = intent?.getStringExtra("storeId")
        custCode = intent?.getStringExtra("custCode")
        // Both flags fall back to their defaults when there is no intent, so a missing intent
        // means isStore is false and editable is true.
        isStore = intent?.getBooleanExtra("isStore", false)?:false
        editable = intent?.getBooleanExtra("editable", true)?:true
        setTitle("门店信息查看")

        // Any emission, whatever its value, hides the progress view, shows a success toast and
        // closes the screen.
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
        mViewModel.getStoreDetail.observe(this, Observer {

            dismissProgressView()
            // A null result only hides the progress view and adds no rows and no right-button
            // text.
            it?.apply {
                // The right-button text "修改" is set only when editable is true.
                if (this@StoreDetailFragment.editable) {
                    setToolbarRightText("修改")
                }
                // Rows are appended in this fixed order. Nothing clears mLinearLayout first, so a
                // second emission appends a second full set of rows.
                TextViewHolder.createView(mLinearLayout,"门店编码:",terminalCode)
                TextViewHolder.createView(mLinearLayout,"门店名称:",terminalName)
                TextViewHolder.createView(mLinearLayout,"门店联系人:",linkman)
                TextViewHolder.createView(mLinearLayout,"门店联系方式:",linkmanPhone)
                TextViewHolder.createView(mLinearLayout,"省:",province)
                TextViewHolder.createView(mLinearLayout,"市:",city)
                TextViewHolder.createView(mLinearLayout,"区/县:",area)
                TextViewHolder.createView(mLinearLayout,"乡镇:",town)
                TextViewHolder.createView(mLinearLayout,"详细地址:",address)
                TextViewHolder.createView(mLinearLayout,"参考位置:",referenceLocation)
                TextViewHolder.createView(mLinearLayout,"渠道组:",channelGroupName)
                TextViewHolder.createView(mLinearLayout,"子渠道:",channelName)
                TextViewHolder.createView(mLinearLayout,"POS编码:",posCode)
                TextViewHolder.createView(mLinearLayout,"条系:",customerOrgName)
                TextViewHolder.createView(mLinearLayout,"学校名称:",schoolName)
                TextViewHolder.createView(mLinearLayout,"区位属性:",sitePropertyName)
                TextViewHolder.createView(mLinearLayout,"冲泡门店等级:",cpTerminalLevel)
                TextViewHolder.createView(mLinearLayout,"冲泡门店VPO:",cpMonthVpo)
                TextViewHolder.createView(mLinearLayout,"即饮门店等级:",gmTerminalLevel)
                TextViewHolder.createView(mLinearLayout,"即饮门店VPO:",gmMonthVpo)
                TextViewHolder.createView(mLinearLayout,"设备编码:",deviceCode)
                // Each linked customer gets a 10F spacer followed by nine rows. A null list adds
                // nothing.
                relationStoreCusList?.apply {
                    forEach {
                        SpaceViewHolder.createView(mLinearLayout, 10F)
                        TextViewHolder.createView(mLinearLayout,"对接人:",it.dockingPeopleFullName)
                        TextViewHolder.createView(mLinearLayout,"对接职位:",it.dockingPeoplePositionName)
                        TextViewHolder.createView(mLinearLayout,"拜访频次:",it.visitFrequency)
                        TextViewHolder.createView(mLinearLayout,"拜访日:",it.visitDate)
                        TextViewHolder.createView(mLinearLayout,"拜访顺序:",it.visitSequence)
                        TextViewHolder.createView(mLinearLayout,"所属经销商:",it.customerName)
                        // Brand names are joined with joinToString's default ", " separator, so
                        // brands A and B give "A, B". A null brand list gives null.
                        TextViewHolder.createView(mLinearLayout,"品牌:",it.storeBrandList?.map { it.brandName }?.joinToString())
                        TextViewHolder.createView(mLinearLayout,"供货商:",it.supplierName)
                        TextViewHolder.createView(mLinearLayout,"服务经销商:",it.serviceCustomerName)
                    }
                }
            }
        })
        showProgressView()
        // storeId falls back to an empty string, and the type argument is "2" for a store launch
        // and "1" otherwise. id is passed as is and may be null.
        mViewModel.getStoreDetail(storeId?:"",if(isStore) "2" else "1",id)
    }

}
