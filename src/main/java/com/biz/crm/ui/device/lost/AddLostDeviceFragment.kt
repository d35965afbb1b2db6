/*
 * Builds a form for applying to scrap or report lost devices, where the user can add any number of
 * device item blocks and submits them all together. Each item's click callbacks record it in
 * currentItemView, and sometimes a row in currentChildItemPosition. onActivityResult then sends
 * picker results to that recorded item. Choosing a device calls findByCabinetCode, and the reply
 * on lostAssetLiveData fills that same item's amounts and party rows. Submitting checks every
 * item, uploads photos item by item in scrap mode, calls lostProcessStart, and
 * lostAddResultLiveData closes the screen with RESULT_OK.
 */
package com.biz.crm.ui.device.lost

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostAddBean
import com.biz.crm.ui.device.bean.LostDeviceChooseBean
import com.biz.crm.ui.device.bean.LostPersonInfoBean
import com.biz.crm.ui.device.bean.LostScrapMoneyBean
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.viewholder.LostItemViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RadioGroupViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.util.RxUtil
import com.biz.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

class AddLostDeviceFragment : BaseConfigFragment<DeviceViewModel>() {

    /**
     * The item that the last asset, photo or row action came from; onActivityResult writes results
     * here, so a callback must set it before its picker opens.
     */
    private var currentItemView: LostItemViewHolder? = null
    /**
     * Adapter row inside currentItemView that a person pick fills; while it is null, a person
     * result is dropped.
     */
    private var currentChildItemPosition: Int? = null

    /**
     * Items in display order; submit always walks all of them.
     */
    private val allItemView = arrayListOf<LostItemViewHolder>()

    /**
     * Holds the radio value "报废" or "遗失"; only "报废" requires photos, uses the upload path and
     * sends state "1".
     */
    private var lostType = "报废"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("遗失报废申请")
        mConfirm.visibility = View.VISIBLE
        mConfirm.text = "提交"
        mConfirm.setOnClickListener {
            val bean = LostAddBean(if (lostType == "报废") "1" else "2")
            allItemView.forEach {
                if (lostType == "报废") {
                    // In scrap mode, a single item without photos stops the whole submission
                    // before any upload starts.
                    if ((it.mPhotoViewHolder?.photoData?.size ?: 0) <= 0) {
                        ToastUtils.showLong("请上传报废设备照片！")
                        return@setOnClickListener
                    }
                }

                // Only choose-view rows are checked here, which are the four selectable rows built
                // in the lostAssetLiveData observer. The amount and the selection must both be set
                // or both be empty, and return@setOnClickListener ends the whole click, not just
                // this item.
                it.adapter?.data?.forEach { bean ->
                    if (bean.isChooseView) {
                        if (bean.hasChoose && bean.money == null) {
                            ToastUtils.showLong("请先填入资产号为：${it.text1}的设备${bean.getTypeName()}的金额")
                            return@setOnClickListener
                        }
                        if (bean.money != null && !bean.hasChoose) {
                            ToastUtils.showLong("请为资产号为：${it.text1}的设备选择${bean.getTypeName()}")
                            return@setOnClickListener

                        }
                    }
                }
            }
            showProgressView()
            if (lostType == "报废") {
                // Uploads finish asynchronously, so count tallies callbacks and lostProcessStart
                // fires only when count equals allItemView.size. For example, with three items
                // only the third callback submits. An item whose upload returns an empty list is
                // left out of the request, and its photo URLs are joined with commas.
                var count = 0
                if (allItemView.isEmpty()) {
                    mViewModel.lostProcessStart(bean.state, bean.cabinetLostScrapDetailVOS)
                }
                allItemView.forEach {
                    mViewModel.fileUpload(it.mPhotoViewHolder?.data) { list ->
                        count += 1
                        if (list.size > 0) {
                            Log.e("测试上传1", "$count")
                            Log.e("测试上传2", list[0].imgUrl)
                            bean.cabinetLostScrapDetailVOS.add(it.getRequestBean(true).apply {
                                imgUrl = StringUtils.join(list.map { entity -> entity.imgUrl }, ",")
                            })
                        }
                        if (count == allItemView.size) {
                            Log.e("测试上传3", "$count")
                            mViewModel.lostProcessStart(bean.state, bean.cabinetLostScrapDetailVOS)
                        }
                    }
                }
            } else {
                // Lost mode has no photos, so every item goes into the request at once.
                allItemView.forEach {
                    bean.cabinetLostScrapDetailVOS.add(it.getRequestBean(false))
                }
                mViewModel.lostProcessStart(bean.state, bean.cabinetLostScrapDetailVOS)
            }
        }

        mLinearLayout.dividerDrawable = null
        OneTextViewHolder.createView(mLinearLayout,
                "报废申请", R.color.color_333333)
                .setBackgroundColor(R.color.gray)

        // Switching type updates reason and photo visibility on the items that already exist.
        RadioGroupViewHolder.createView(mLinearLayout, "类型：", "报废", "遗失") {
            lostType = it
            allItemView.forEach {
                it.setReasonViewVisibly(lostType == "报废")
                it.setPhotoViewVisibly(lostType == "报废")
            }
        }

        SpaceViewHolder.createView(mLinearLayout, 10f)
        createAddView()
        createItemView()
        // Reply to findByCabinetCode, written into currentItemView; if that item was removed
        // meanwhile, the reply is not shown. It builds three display-only party rows, falling back
        // to fixed names when a name is null or blank, and four selectable rows coded "4", "1",
        // "2", "3". refreshTotalText then recomputes the total.
        mViewModel.lostAssetLiveData.observe(this, Observer {
            dismissProgressView()
            if (it != null) {
                currentItemView?.setText2(it.onlyMoney + "元")
                currentItemView?.setText3(it.custmerMoney + "元")
                currentItemView?.setText4(it.storeMoney + "元")
                val list = arrayListOf<LostScrapMoneyBean>()
                list.add(LostScrapMoneyBean(
                        null,
                        it.storeName?.takeIf {
                            it.isNotEmpty()
                        } ?: "门店", false, null, null, "storeName"))

                list.add(LostScrapMoneyBean(
                        null,
                        it.custmerName?.takeIf {
                            it.isNotEmpty()
                        } ?: "经销商", false, null, null, "customerName"))

                list.add(LostScrapMoneyBean(
                        null,
                        it.deliverName?.takeIf {
                            it.isNotEmpty()
                        } ?: "配送商", false, null, null, "deliverName"))

                list.add(LostScrapMoneyBean(
                        null, "请选择业代", true, "4", null, "saleMen"))
                list.add(LostScrapMoneyBean(
                        null, "请选择客户经理", true, "1", null, "customerManager"))
                list.add(LostScrapMoneyBean(
                        null, "请选择城市经理", true, "2", null, "cityManager"))
                list.add(LostScrapMoneyBean(
                        null, "请选择省区经理", true, "3", null, "provinceManager"))

                currentItemView?.adapter?.setNewData(list)
                currentItemView?.refreshTotalText()
            }
        })
        // Any emission counts as success: it closes the screen with RESULT_OK.
        mViewModel.lostAddResultLiveData.observe(this, Observer {
            ToastUtils.showLong("遗失报废申请提交成功")
            dismissProgressView()
            requireActivity().setResult(Activity.RESULT_OK, Intent())
            finish()
        })
    }

    private fun createItemView() {
        // Declaring it lateinit lets the listeners below capture the holder itself.
        lateinit var itemView: LostItemViewHolder
        itemView = LostItemViewHolder.createView(mLinearLayout)
        itemView.setReasonViewVisibly(lostType == "报废")
        itemView.setPhotoViewVisibly(lostType == "报废")
        itemView.setAssetViewClick {
            currentItemView = it
        }
        itemView.setChildItemViewClick {
            currentItemView = itemView
            currentChildItemPosition = it
        }
        // Clearing the pointers keeps a pending picker result off the detached item, and removing
        // it from the list keeps it out of submission.
        itemView.setRemoveViewClick {
            mLinearLayout.removeView(itemView.itemView)
            currentItemView = null
            currentChildItemPosition = null
            allItemView.remove(itemView)
        }
        itemView.setAddImageOnClickListener {
            currentItemView = it
        }
        allItemView.add(itemView)
    }

    private fun createAddView() {
        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_add_action, mLinearLayout, false)
        // Inserted at the current end; it runs before the first createItemView, so the add action
        // sits above the items, which are appended after it.
        mLinearLayout.addView(view, mLinearLayout.childCount)
        RxUtil.click(view).subscribe {
            createItemView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Device picker: shows the code, then looks it up; the lostAssetLiveData observer
            // dismisses the progress view.
            requestCode == 300 && resultCode == Activity.RESULT_OK -> {
                val bean = data?.getSerializableExtra("KEY_NAME") as LostDeviceChooseBean
                currentItemView?.let {
                    it.setText1(bean.cabinetCode)
                    showProgressView()
                    mViewModel.findByCabinetCode(bean.cabinetCode)
                }
            }
            // Person picker: writes fullname and menType into the row saved by
            // setChildItemViewClick.
            requestCode == 400 && resultCode == Activity.RESULT_OK -> {
                val bean = data?.getSerializableExtra("KEY_NAME") as LostPersonInfoBean
                currentChildItemPosition?.let { position ->
                    currentItemView?.setChildItemText(position, bean.fullname, (bean.menType))
                }
            }
            // Photo request codes are forwarded whatever the resultCode, and the photo holder
            // handles them.
            requestCode == 2081 || requestCode == 2082 -> {
                currentItemView?.mPhotoViewHolder?.onActivityResultNew(requestCode, resultCode, data)
            }
        }
    }
}
