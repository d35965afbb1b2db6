/*
 * Builds a product stock-count screen for one store, where each row is a product with a
 * production-month field and an editable quantity. Rows come from two sources: a barcode scan,
 * resolved through the view model's queryScanData, or a product picked on a selection screen,
 * which is posted into the same LiveData. Both sources land in the same observer that appends the
 * row. Row edits write straight into the ProductItemEntity objects held by the adapter. The footer
 * button sends that list to saveProductInventory, and the screen closes when that LiveData emits.
 */
package com.biz.crm.ui.distributor

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProductItemEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.ui.plancheck.StorageAgeGoodsSelectFragment
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.crm.viewholder.BottomSheetMultipleDialogHolder
import com.biz.util.IdsUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Calendar

import rx.Subscription
import rx.functions.Action1

class ProductInventoryFragment : BaseLiveDataFragment<ProductInventoryViewModel>() {

    private var mAdapter: CommonAdapter<ProductItemEntity>? = null
    /**
     * Store and check identifiers come from the launching intent and are passed on to the history
     * screen and to the save call, where null becomes an empty string.
     */
    private var storeId : String ?= null
    private var storeName : String ?= null
    private var checkId : String ?= null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(ProductInventoryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storeId = intent?.getStringExtra("storeId")
        storeName = intent?.getStringExtra("storeName")
        checkId = intent?.getStringExtra("checkId")
        setTitle("产品盘点")
        // Menu item id 0 is the only item added, and the click listener below matches on that id
        // to open the history list.
        mToolbar?.menu?.add(0 , 0 ,0 , "历史查看")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        mToolbar?.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem?): Boolean {
               if(item?.itemId == 0){
                   IntentBuilder.Builder()
                           .putExtra("storeId", storeId)
                           .putExtra("storeName" , storeName)
                           .putExtra("checkId" , checkId)
                           .startParentActivity(baseActivity , ProductInventoryHisListFragment::class.java)
                   return true
               }
                return false
            }
        })
        mAdapter = CommonAdapter(R.layout.item_distributor_product_inventory_layout, object : CommonAdapter.OnItemConvertable<ProductItemEntity>{
            override fun convert(helper: BaseViewHolder, item: ProductItemEntity) {
                // Fills an empty productCode from productInfoCode on the entity itself, so the
                // list that is later submitted carries the code as well.
                if(TextUtils.isEmpty(item.productCode)){
                    item.productCode = item.productInfoCode
                }
                helper.setText(R.id.title, item.productInfoName)
                helper.setText(R.id.textName, item.productionTime ?: "")
                val editText = helper.getView<EditText>(R.id.textNumber)
                // The tag holds whichever item is currently bound to this recycled EditText. The
                // text listener reads the tag at the moment of each change instead of capturing
                // `item`, so typed quantities go to the row now on screen.
                editText.tag = item
                editText.setText(item.num ?: "")//设置值
                (editText.getTag(R.id.textNumber) as? Subscription)?.unsubscribe()
                editText.setTag(R.id.textNumber, RxUtil.textChanges(editText as TextView).subscribe(object : Action1<String>{
                    override fun call(t: String?) {
                        val tag = editText.tag
                        if(tag is ProductItemEntity){
                            tag.num = t ?: ""
                        }
                    }
                }))
                helper.addOnClickListener(R.id.imageView2)
                helper.addOnClickListener(R.id.textName)
            }

        })
        // Child clicks are enabled only for the delete icon and the production-date text, through
        // addOnClickListener in convert.
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if(view.id == R.id.imageView2){
                    // Removes the entity from the backing list, so it is also dropped from the
                    // next submit.
                    mAdapter!!.data.removeAt(position)
                    mAdapter!!.notifyDataSetChanged()
                }else if(view.id == R.id.textName){//生产日期
                    val data = mAdapter!!.data!![position]
                    val data1 = Lists.newArrayList<BottomSheetMultipleDialogHolder.BottomSheetMultipleDataEntity>()
                    val instanc = Calendar.getInstance()
                    val curYear = instanc.get(Calendar.YEAR)
                    val curMonth = instanc.get(Calendar.MONTH) + 1//获取月份的时候是从0开始的
                    // Offers six years of months, newest first, and skips months after the current
                    // one in the current year. For example, if the current month is 3, the current
                    // year gives 3, 2 and 1, followed by 12 entries for each of the five earlier
                    // years, 63 in all. Each title is the year followed by a two-digit month, so
                    // month 3 ends in "03".
                    for (i in curYear downTo (curYear - 5)){
                        for(j in 12 downTo 1){
                            if(i == curYear && j > curMonth)continue
                            data1.add(BottomSheetMultipleDialogHolder.BottomSheetMultipleDataEntity("$i${if(j < 10) "0$j" else j}",false))
                        }
                    }
                    // The dialog allows several selections. All checked titles are joined with
                    // commas into productionTime, and an empty selection sets it to the join of an
                    // empty list.
                    BottomSheetMultipleDialogHolder.createDialog(context!!, "请选择生产年月", data1 , object : BottomSheetMultipleDialogHolder.BottomSheetMultipleDialogListener{
                        override fun onCall(entities: MutableList<BottomSheetMultipleDialogHolder.BottomSheetMultipleDataEntity>) {
                            val filter = Lists.newArrayList<String>()
                            for (item in entities){
                                if(item.isCheck){
                                    filter.add(item.title)
                                }
                            }
                            data?.productionTime = IdsUtil.toString(filter, ",")
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                }
            }
        })
        val buttonView = LayoutInflater.from(context).inflate(R.layout.item_product_inventory_button_layout, null, false)
        RxUtil.click(buttonView.findViewById<LinearLayout>(R.id.textScan)).subscribe {
            val intent = Intent(context, ScanZXActivity::class.java)
            // Request code 1 marks the scanner result in onActivityResult.
            startActivityForResult(intent, 1)
        }
        RxUtil.click(buttonView.findViewById<LinearLayout>(R.id.textEdit)).subscribe {
            // Opens the product selector with request code 200, which onActivityResult matches
            // together with result code 200.
            IntentBuilder().putExtra("KEY_BOOLEAN", true)
                    .putExtra("KEY_ID", storeId)
                    .startParentActivity(requireActivity(), StorageAgeGoodsSelectFragment::class.java, 200)
        }
        val footerView = LayoutInflater.from(context).inflate(R.layout.item_one_btn_layout, null, false)
        mAdapter!!.addFooterView(footerView)
        val holder = OneButtonViewHolder(footerView)
        holder.setText("提交")
        RxUtil.click(holder.btn).subscribe {
            // Submits only when at least one row exists, so an empty list shows no progress and
            // makes no call. "CP" is the fixed type string sent with every save.
            if (mAdapter!!.data != null && mAdapter!!.data!!.size != 0) {
                showProgressView()
                mViewModel.saveProductInventory(storeId ?: "", storeName ?: "", checkId ?: "", "CP", mAdapter!!.data)
            }
        }
        mAdapter!!.addHeaderView(buttonView)
        view.findViewById<RecyclerView>(R.id.list).adapter = mAdapter
        view.findViewById<TextView>(R.id.storeName).text = storeName.toString()
        // Any emission counts as success: it hides the progress view, shows a toast and finishes
        // the screen, whatever Boolean value arrives.
        mViewModel.saveProductInventory.observe(this, Observer<Boolean> {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
        mViewModel.queryScanData.observe(this, Observer<ProductItemEntity> { entity ->
            dismissProgressView()
            // A null entity means the scanned code matched no product, so an error message is
            // shown instead of a row.
            if (entity != null) {
                mAdapter?.addData(entity)
            } else {
                this@ProductInventoryFragment.error("未搜索到商品")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty scan result starts the lookup, and its answer arrives through the
        // queryScanData observer.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra(ScanZXActivity.RESULT_CODE)
            if (!TextUtils.isEmpty(code)) {
                showProgressView()
                mViewModel.queryScanData(code)
            }
        } else if (requestCode == 200 && resultCode == 200 && data != null) {
            val list = data.getParcelableArrayListExtra<ProductListEntity>("KEY_VALUE")
            if (list != null && list.size > 0) {
                val entity = list[0]
                // Only the first selected product is used. It becomes a new row with quantity "0"
                // and no production time. Posting it to queryScanData reuses the scan observer, so
                // the row is appended on the main thread like a scanned one.
                val item = ProductItemEntity("", entity.productInfoCode, entity.productInfoName, "0", null, entity.productInfoCode)
                mViewModel.queryScanData.postValue(item)
            }
        }
    }
}
