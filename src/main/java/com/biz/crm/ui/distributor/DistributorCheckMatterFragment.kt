/*
 * Shows the checklist of matters for one distributor visit as a numbered timeline, and opens the
 * matching screen when a matter is tapped. onViewCreated reads the visit identifiers from the
 * intent and passes them to every screen it opens. onResume asks the view model for the list, and
 * the observer fills the adapter with it. Most matters go through checkData, which only navigates
 * once the matter keyed "0" is finished. Two chained view-model results lead to the storage-age
 * screen, sometimes after a confirmation dialog, and a StoreOutEvent closes the screen.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.event.StoreOutEvent
import com.biz.crm.ui.attendance.ClockInAddFragment
import com.biz.crm.ui.device.inventory.InventoryListFragment
import com.biz.crm.ui.plancheck.StorageAgeFragment
import com.biz.crm.ui.shopmanager.ShopManagerDetailFragment
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.TimeUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.Subscribe

/**
 * 经销商拜访
 */
class DistributorCheckMatterFragment : BaseLiveDataFragment<DistributorCheckMatterViewModel>() {

    /**
     * Holds the visit's matters; convert reads its size to find the last row, and checkData
     * searches its data for the gating matter.
     */
    private var mAdapter: CommonAdapter<PlanCheckMatterEntity>? = null

    /**
     * 网点拜访ID
     */
    private var storeId: String? = null

    /**
     * 拜访记录ID
     */
    private var checkId: String? = null
    /**
     * clientCode
     */
    private var clientCode: String? = null
    /**
     * clientId 经销商ID
     */
    private var clientId: String? = null
    /**
     * clientName 经销商名称
     */
    private var clientName: String? = null
    /**
     * 签到时间
     */
    private var checkDate: String? = null

    /**是否第一次进入*/
    private var isFirstIn = true

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Creating the view model here makes mViewModel ready before onViewCreated registers
        // observers and onResume requests data.
        initViewModel(DistributorCheckMatterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The progress view appears only on the first resume; later resumes, such as returning
        // from a matter screen, refresh the list without it.
        if (isFirstIn) {
            showProgressView()
            isFirstIn = false
        }
        // Reloading on every resume lets finish flags set by child screens show up in the list; a
        // missing checkId is sent as an empty string.
        mViewModel.getVisitProgress(checkId ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("经销商拜访")
        requireView().findViewById<TextView>(R.id.tv_regist_btn).visibility = View.GONE
        // Runs before the first onResume, so checkId is already set when the list is first
        // requested.
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")
        clientName = intent?.getStringExtra("clientName")
        clientId = intent?.getStringExtra("clientId")
        clientCode = intent?.getStringExtra("clientCode")
        checkDate = intent?.getStringExtra("checkDate")

        requireView().findViewById<TextView>(R.id.storeName).let {
            it.text = clientName.toString()
        }
        requireView().findViewById<ConstraintLayout>(R.id.storeLayout).let {
            // Tapping the header opens the distributor detail screen, with clientId passed as
            // KEY_ID.
            RxUtil.click(it).subscribe {
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", clientId)
                        .startParentActivity(baseActivity, ShopManagerDetailFragment::class.java)
            }
        }

        mAdapter = CommonAdapter(R.layout.item_store_check_matter_layout, object : CommonAdapter.OnItemConvertable<PlanCheckMatterEntity> {
            override fun convert(holder: BaseViewHolder?, entity: PlanCheckMatterEntity?) {
                // Toggles the check mark from the matter's finish flag; a null entity counts as
                // not finished.
                holder?.setGone(R.id.check, entity?.isFinish ?: false)
                holder?.setText(com.biz.sfa.xpp.R.id.title, entity?.title)
                // Numbers rows from one, so the item at adapter position 2 shows "3".
                holder!!.setText(R.id.textIndex, (holder.adapterPosition + 1).toString())

                val lineTop: View = holder.getView(R.id.lineTop)
                val lineBottom: View = holder.getView(R.id.lineBottom)
                // The first row hides its upper connector and the last row hides its lower one, so
                // with four items position 3 hides lineBottom, and a single item hides both.
                if (holder.adapterPosition == 0) {
                    lineTop.visibility = View.INVISIBLE
                } else {
                    lineTop.visibility = View.VISIBLE
                }
                if (holder.adapterPosition == mAdapter!!.data.size - 1) {
                    lineBottom.visibility = View.INVISIBLE
                } else {
                    lineBottom.visibility = View.VISIBLE
                }
                // Registers textLayout for child clicks; without this the item-child click
                // listener below never fires for it.
                holder.addOnClickListener(R.id.textLayout)

            }
        })
        requireView().findViewById<RecyclerView>(R.id.list).let {
            it.adapter = mAdapter
        }
        mViewModel.ownFreesignConfigList.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            // Replaces the whole list, so every row is bound again and the connector lines match
            // the new size.
            mAdapter?.setNewData(it)
        })

        // 按事项的 key 进入对应页面
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.textLayout -> {
                    // A null item matches no branch below, so the tap does nothing.
                    val item = mAdapter?.getItem(position)
                    when (item?.key) {
                        "0" -> {
                            // 0.店头照拍摄
                            IntentBuilder.Builder()
                                    .putExtra("checkId", checkId)
                                    .putExtra("storeId", storeId)
                                    .putExtra("visitId", checkId)
                                    .putExtra("checkDate", checkDate)
                                    .putExtra("editable", !item.isFinish)
                                    .startParentActivity(baseActivity, DistributorCheckSignPhotoFragment::class.java)
                        }
                        "4" -> {
                            //4.库存盘点
                            checkData(block = {
                                IntentBuilder.Builder()
                                        .putExtra("clientCode", clientCode)
                                        .putExtra("mId", intent.getStringExtra("mId"))
                                        .putExtra("clientName", clientName)
                                        .putExtra("funX", "经销商拜访")
                                        .startParentActivity(activity, InventoryListFragment::class.java)
                            })
                        }
                        "10" -> {
                            checkData(block = {
                            })
                        }
                        "11" -> {
                            checkData(block = {
                            })
                        }
                        "12" -> {
                            //12.配件盘点
                            checkData(block = {
                                IntentBuilder.Builder()
                                        .putExtra("checkId", checkId)
                                        .putExtra("storeId", storeId)
                                        .putExtra("clientName", clientName)
                                        .putExtra("clientCode", clientCode)
                                        .startParentActivity(baseActivity, AccessoriesInventoryFLFragment::class.java)
                            })
                        }
                        "15" -> {
                            // Opens the clock-in screen with KEY_TYPE 3 and the visit id, once the
                            // matter keyed "0" is finished.
                            checkData(block = {
                                IntentBuilder.Builder()
                                        .putExtra("KEY_TYPE", 3)
                                        .putExtra("visitId", checkId)
                                        .startParentActivity(baseActivity, ClockInAddFragment::class.java)
                            })
                        }
                        "16" -> {
                            // Passes the matter's finish flag so the chat screen knows whether the
                            // matter is already finished.
                            checkData(block = {
                                IntentBuilder.Builder()
                                        .putExtra("visitId", checkId)
                                        .putExtra("isFinish", item.isFinish)
                                        .startParentActivity(requireActivity(), DistributorChatFragment::class.java)
                            })
                        }
                        "17" -> {
                            // Same as the previous branch, but opens WjqzdghbCheckFragment with
                            // the visit id and finish flag.
                            checkData(block = {
                                IntentBuilder.Builder()
                                        .putExtra("visitId", checkId)
                                        .putExtra("isFinish", item.isFinish)
                                        .startParentActivity(requireActivity(), WjqzdghbCheckFragment::class.java)
                            })
                        }

                    }

                }
            }
        }
        mViewModel.isCanScanLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.let {
                // When obj is true, progress stays up while today's inventory record for
                // clientCode is checked; otherwise the server message is shown and nothing opens.
                if (it.obj as Boolean) {
                    showProgressView()
                    mViewModel.hasCustomerInventoryInfo(clientCode, TimeUtil.getCurrentDate())
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
        })
        //经销商进行盘点 提示问题
        mViewModel.hasCustomerInventoryInfoLiveData.observe(this, Observer {
            dismissProgressView()
            it?.let {
                if (it.isOk) {
                    // A non-empty obj is the date of an earlier stock count; the dialog asks
                    // whether to count again, "no" only closes it, and "yes" opens the storage-age
                    // screen.
                    if (!TextUtils.isEmpty(it.obj)) {
                        DialogUtil.createDialogView(activity,
                                "提示",
                                "当前经销商在${it.obj}日（库存所属日期）已进行过产品盘点，是否重新盘点",
                                DialogInterface.OnClickListener { di, i ->
                                    di.dismiss()
                                }, R.string.text_no,
                                DialogInterface.OnClickListener { di, i ->
                                    di.dismiss()
                                    launchStorageAge()
                                }, R.string.text_yes)
                    } else {
                        // An empty obj means there is no earlier count for today, so the
                        // storage-age screen opens directly.
                        launchStorageAge()
                    }
                } else {
                    // A failed query only shows its message.
                    ToastUtils.showLong(it.msg)
                }
            }
        })

    }

    private fun launchStorageAge() {
        // Always opens the storage-age screen as editable and with isDistributor set to true,
        // forwarding the visit and client identifiers.
        IntentBuilder.Builder()
                .putExtra("checkId", checkId)
                .putExtra("storeId", storeId)
                .putExtra("clientName", clientName)
                .putExtra("clientCode", clientCode)
                .putExtra("isDistributor", true)
                .putExtra("editable", true)
                .startParentActivity(baseActivity, StorageAgeFragment::class.java)
    }

    /**
     * Runs block only if the matter with the given key is finished; by default that is the matter
     * keyed "0". If that matter is missing or unfinished, the content message is shown instead, so
     * a tap on matter "12" before matter "0" is done only shows a toast.
     */
    private fun checkData(
        key: String = "0",
        content: String = "请先进行门头照部分",
        block: () -> Unit
    ) {
        mAdapter?.data?.find { it.key == key }?.let {
            if (it.isFinish) {
                block()
                // Returning here skips the toast below, which otherwise shows on every other path,
                // including an empty or null adapter.
                return
            }
        }
        ToastUtils.showLong(content)
    }

    @Subscribe
    fun onStoreOutEvent(e: StoreOutEvent) {
        // Any StoreOutEvent that reaches this method closes the screen, whatever its contents.
        finish()
    }
}
