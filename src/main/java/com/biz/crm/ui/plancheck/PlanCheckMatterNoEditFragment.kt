/*
 * Shows a read-only checklist of the steps of one store visit, and opens the finished steps as
 * view-only detail screens. The view model is created in onAttach, so it exists before
 * onViewCreated uses it. onViewCreated reads the visit context from the launching intent and binds
 * the header and the list. It then hands the isCheckXF flag to the view model and requests the
 * visit progress. The ownFreesignConfigList LiveData carries the result back, and the observer
 * fills the adapter. A tap on a row's text area is routed by the entry's key to the matching
 * screen, and only finished rows react.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.ui.device.inventory.InventoryHistoryListFragment
import com.biz.crm.ui.ordermanage.OrderManageFragment
import com.biz.crm.ui.plancheck.check.DisplayAgreementFragment
import com.biz.crm.ui.plancheck.check.DisplayCheckListFragment
import com.biz.crm.ui.plancheck.check.StoreInPhotoFragment
import com.biz.crm.ui.plancheck.check.StoreOutPhotoFragment
import com.biz.crm.ui.sotrecheck.check.StockAgeCheckHisFragment
import com.biz.crm.ui.storemanage.StoreDetailFragment
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlanCheckMatterNoEditFragment : BaseLiveDataFragment<PlanCheckMatterViewModel>() {
	private var checkId: String? = null
	private var storeId: String? = null
	private var clientId: String? = null
	private var clientName: String? = null
	private var clientCode: String? = null
	private var checkDate: String? = null
	private var mAdapter: CommonAdapter<PlanCheckMatterEntity>? = null
	private var custAddr: String? = null
	private var longitude: String? = null
	private var latitude: String? = null
	private var disNumStr: String? = null
	/**
	 * Chooses the page title and, through the view model, the request type code, and is forwarded
	 * to several detail screens.
	 */
	private var isCheckXF = false
	/**
	 * flagStoreTag and brewTag default to 0 when the extra is absent and are only forwarded to
	 * DisplayCheckListFragment.
	 */
	private var flagStoreTag: Int? = null
	private var brewTag: Int? = null

	override fun onAttach(context: Context?) {
		super.onAttach(context)
		initViewModel(PlanCheckMatterViewModel::class.java)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The register button stays hidden because nothing on this screen can be edited.
		requireView().findViewById<TextView>(R.id.tv_regist_btn).visibility = View.GONE

		storeId = intent?.getStringExtra("storeId")
		checkId = intent?.getStringExtra("checkId")
		clientName = intent?.getStringExtra("clientName")
		clientId = intent?.getStringExtra("clientId")
		clientCode = intent?.getStringExtra("clientCode")
		checkDate = intent?.getStringExtra("checkDate")
		custAddr = intent?.getStringExtra("custAddr")
		longitude = intent?.getStringExtra("longitude")
		latitude = intent?.getStringExtra("latitude")
		disNumStr = intent?.getStringExtra("disNumStr")
		// The elvis operator covers a null intent, so the flag is false and both tags are 0 when
		// no intent is present.
		isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false
		flagStoreTag = intent?.getIntExtra("flagStoreTag", 0) ?: 0
		brewTag = intent?.getIntExtra("brewTag", 0) ?: 0

		setTitle(if (!isCheckXF) "计划拜访" else "协访检查")

		// This must run before getVisitProgress below, because the view model reads the flag when
		// it builds the request.
		mViewModel.isCheckXF = isCheckXF

		requireView().findViewById<TextView>(R.id.storeName).text = clientName.toString()
		// Tapping the store header opens the store detail with editable false, keyed by client id,
		// code and visit id.
		RxUtil.click(requireView().findViewById<ConstraintLayout>(R.id.storeLayout)).subscribe {
			IntentBuilder.Builder()
					.putExtra("KEY_ID", clientId)
					.putExtra("custCode", clientCode)
					.putExtra("visitId", checkId)
					.putExtra("editable", false)
					.startParentActivity(baseActivity, StoreDetailFragment::class.java)
		}

		mAdapter = CommonAdapter<PlanCheckMatterEntity>(R.layout.item_store_check_matter_layout) { holder, entity ->
			holder.setGone(R.id.check, entity.isFinish)
			holder.setText(R.id.title, entity.title)
			// The displayed index is 1-based, so position 0 shows "1".
			holder.setText(R.id.textIndex, "${holder.adapterPosition + 1}")
			val lineTop = holder.getView<View>(R.id.lineTop)
			val lineBottom = holder.getView<View>(R.id.lineBottom)
			// The connector lines join neighbouring rows. With 3 rows, row 0 hides its top line,
			// row 2 hides its bottom line and row 1 shows both. A single row hides both lines.
			if (holder.adapterPosition == 0)
				lineTop.visibility = View.INVISIBLE
			else
				lineTop.visibility = View.VISIBLE
			// Rows bind only after setNewData, and mAdapter is assigned before any data arrives.
			if (holder.adapterPosition == mAdapter!!.data.size - 1) {
				lineBottom.visibility = View.INVISIBLE
			} else {
				lineBottom.visibility = View.VISIBLE
			}
			// Registering the child click is what lets onItemChildClick below receive taps on
			// textLayout.
			holder.addOnClickListener(R.id.textLayout)
		}
		requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter

		// Tying the observer to viewLifecycleOwner stops updates once the view is destroyed. Each
		// emission hides the spinner and replaces the whole list.
		mViewModel.ownFreesignConfigList.observe(viewLifecycleOwner, Observer { it ->
			dismissProgressView()
			mAdapter?.setNewData(it)
		})

		mAdapter!!.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
			override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
				if (view?.id == R.id.textLayout) {
					// The safe cast yields null for a foreign item, and then no branch of the when
					// matches.
					val item = mAdapter?.getItem(position) as? PlanCheckMatterEntity
					// The entry's key string selects the destination. Keys without a branch, such
					// as "10", do nothing. Every branch first checks isFinish, so unfinished rows
					// do nothing either.
					when (item?.key) {
						"0" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("checkId", checkId)
										.putExtra("storeId", storeId)
										.putExtra("checkDate", checkDate)
										.putExtra("editable", false)
										.putExtra("custAddr", custAddr)
										.putExtra("longitude", longitude)
										.putExtra("latitude", latitude)
										.putExtra("funX", "计划拜访")
										.startParentActivity(baseActivity, StoreInPhotoFragment::class.java)
							}
						}
						"1" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("KEY_ID", clientId)
										.putExtra("custCode", clientCode)
										.putExtra("visitId", checkId)
										.startParentActivity(baseActivity, StoreDetailFragment::class.java)
							}
						}
						"2" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("storeId", storeId)
										.putExtra("checkId", checkId)
										.putExtra("custCode", clientCode)
										.startParentActivity(baseActivity, DisplayAgreementFragment::class.java)
							}
						}
						"3" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("storeId", storeId)
										.putExtra("clientCode", clientCode)
										.putExtra("checkDate", checkDate)
										.putExtra("checkId", checkId)
										.putExtra("editable", false)
										.putExtra("fromCheck", intent.getBooleanExtra("fromCheck", false))
										.putExtra("funX", "计划拜访")
										.putExtra("flagStoreTag", flagStoreTag)
										.putExtra("brewTag", brewTag)
										.putExtra("isCheckXF", isCheckXF)
										.startParentActivity(baseActivity, DisplayCheckListFragment::class.java)
							}
						}
						"4" -> {
							if (item.isFinish) {
								IntentBuilder.Builder().putExtra("KEY_TYPE", 2)
										.putExtra("clientCode", clientCode)
										.startParentActivity(activity, InventoryHistoryListFragment::class.java)
							}
						}
						"5" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("checkId", checkId)
										.putExtra("storeName", clientName)
										.putExtra("isCheckXF", isCheckXF)
										.startParentActivity(baseActivity, StockAgeCheckHisFragment::class.java)
							}
						}
						"6" -> {
							if (item.isFinish) {
								IntentBuilder.Builder().putExtra("clientName", clientName)
										.putExtra("visitId", checkId)
										.startParentActivity(activity, OrderManageFragment::class.java)
							}
						}
						"7" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("checkId", checkId)
										.putExtra("storeId", storeId)
										.putExtra("checkDate", checkDate)
										.putExtra("clientId", clientId)
										.putExtra("editable", false)
										.startParentActivity(baseActivity, SpotProjectFragment::class.java)
							}
						}
						"8" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("checkId", checkId)
										.putExtra("storeId", storeId)
										.putExtra("checkDate", checkDate)
										.putExtra("clientId", clientId)
										.putExtra("editable", false)
										.startParentActivity(baseActivity, StoreOutPhotoFragment::class.java)
							}
						}
						"9" -> {
							if (item.isFinish) {
								// Opens the web page from R.string.url_sku with the visit as
								// parameters. A missing store or visit id is sent as an empty
								// string, and timeStamp is the current time in milliseconds.
								X5WebViewActivity.startWebView(requireActivity(), getString(R.string.url_sku), hashMapOf(
										Pair("terminalId", storeId ?: ""),
										Pair("visitId", checkId ?: ""),
										Pair("timeStamp", System.currentTimeMillis()),
										Pair("flag", "0"),
										Pair("isHistory", "1")
								))
							}
						}
						"13" -> {
							if (item.isFinish) {
								IntentBuilder.Builder()
										.putExtra("visitId", checkId)
										.startParentActivity(baseActivity, StorageAgeDetailFragment::class.java)
							}
						}
					}
				}
			}
		}

		// The spinner shown here is dismissed only by the list observer.
		showProgressView()
		// A missing visit id is sent as an empty string. KEY_MENU_TYPE is forwarded as read and
		// may be null.
		mViewModel.getVisitProgress(checkId ?: "", intent.getStringExtra("KEY_MENU_TYPE"))
	}
}
