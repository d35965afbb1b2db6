/*
 * Shows one store's products so the user can pick production year-months for each, then submits
 * the picks. initView reads the intent extras, builds the header, adds the submit button,
 * registers the save and load observers and then starts a load keyed by checkId or visitId. The
 * load observer adds one row per entity, copies extChar2 into userSelectedData and keeps id from
 * extChar3. Tapping a row stores its TextView in checkTextView and opens a multi-select sheet of
 * extChar1 options. The sheet's callback writes the joined picks back to the tagged entity and
 * that view. Submit sends the entities that have picks, and the save observer closes the screen.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.StockAgeEntity
import com.biz.crm.viewholder.BottomSheetMultipleDialogHolder
import com.biz.crm.viewholder.BottomSheetMultipleDialogHolder.BottomSheetMultipleDataEntity
import com.biz.crm.viewholder.BottomSheetMultipleDialogHolder.BottomSheetMultipleDialogListener
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IdsUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.Maps
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

class StockAgeCheckFragment : BaseConfigFragment<StockAgeCheckViewModel>() {
    private var storeId: String? = null

    /**
     * Set from extChar3 of every loaded entity, so after a load it holds the last entity's value.
     * It is sent as the first save argument, or as an empty string when nothing has loaded.
     */
    var id: String? = null

    private var visitId: String? = null

    private var clientName: String? = null

    private var checkId: String? = null

    private var clientCode: String? = null

    /**
     * When true and checkId is non-empty, the load uses checkId in place of visitId.
     */
    private var isCheckXF: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StockAgeCheckViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        // clientCode travels under the key "terminalCode", which the history list reads to build
        // its query.
        IntentBuilder.Builder()
                .putExtra("storeId",storeId)
                .putExtra("checkId",checkId)
                .putExtra("terminalCode",clientCode)
                .startParentActivity(baseActivity,StockAgeCheckHisListFragment::class.java)
    }

    /**
     * Only a non-empty load result assigns this field. While it is null the submit button does
     * nothing.
     */
    var listData: List<StockAgeEntity>? = null

    override fun initView(view: View) {
        super.initView(view)
        setTitle("铺货货龄")
        val intent = intent
        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        checkId = intent?.getStringExtra("checkId")
        clientCode = intent?.getStringExtra("clientCode")
        visitId = intent?.getStringExtra("visitId")
        // With no intent, the call chain yields null and the elvis turns it into false.
        isCheckXF = intent?.getBooleanExtra("isCheckXF",false)?:false
        setToolbarRightText("历史查看")
        LineViewHolder.createView(mLinearLayout,15)
        val holder = OneTextViewHolder.createView(mLinearLayout)
        holder.textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        holder.setText(clientName?:"")
        OneButtonViewHolder.createView(mLlContent, "提交", Action1 { view->
            if(listData != null && listData!!.isNotEmpty()){
                // Each entity whose selection is non-empty becomes one map. For example, three
                // products with only two picked give two maps. If nothing is picked, the list is
                // empty but it is still sent.
                var listSubmit = Lists.newArrayList<HashMap<String,String>>()
                listData!!.forEach {
                    val taste = it.userSelectedData?:""
                    if(!TextUtils.isEmpty(taste)){
                        val submit = Maps.newHashMap<String,String>()
                        val productCode = it.productCode?:""
                        submit["packageCode"] = productCode
                        val productName = it.productName?:""
                        submit["packageForm"] = productName
                        // Holds the comma-joined picks that the sheet callback wrote, or the
                        // seeded extChar2 value.
                        submit["productDate"] = it.userSelectedData?:""
                        listSubmit.add(submit)
                    }
                }
                showProgressView()
                // Null fields are sent as empty strings, while visitId is passed as it is.
                mViewModel.saveStockAgeCheck(id?:"",
                        checkId?:"",
                        storeId?:"",
                        clientName?:"",
                        listSubmit,
                        visitId
                        )
            }
        })

        // The emitted value is not inspected. Every emission hides the progress view, shows the
        // toast and finishes the screen.
        mViewModel.saveStockAgeCheck.observe(this, Observer { it: Boolean? ->
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
        mViewModel.getStockAgeCheck.observe(this, Observer {
            dismissProgressView()
            // A null or empty result leaves listData unchanged and adds no rows.
            if(it == null || it.size == 0) return@Observer
            listData = it
            it.forEach {
                // Seeding the selection from extChar2 means an existing value is submitted even if
                // the user never opens the sheet.
                it.userSelectedData = it.extChar2

                id = it.extChar3
                LineViewHolder.createView(mLinearLayout,15)
                createLineView("商品名称",it.productName.toString())
                // The entity is passed as the tag so the sheet callback can write the selection
                // back onto it.
                createLineDialogView("生产年月", it.extChar2?:"", clickView@{ view->
                    if(view is TextView){
                        // The tapped view is kept in a shared field because the sheet callback
                        // reads it later to find its tag and set its text.
                        checkTextView = view
                    }
                    val list = Lists.newArrayList<BottomSheetMultipleDataEntity>()
                    // The options come from extChar1 and all start unchecked, so earlier picks are
                    // not preselected.
                    val list1 = IdsUtil.getList(it.extChar1?:"")
                    for(entity in list1){
                        list.add(BottomSheetMultipleDataEntity(entity,false))
                    }
                    BottomSheetMultipleDialogHolder.createDialog(view.context,"请选择生产年月",list,object : BottomSheetMultipleDialogListener{
                        override fun onCall(list : List<BottomSheetMultipleDataEntity>) {
                            var list1 = Lists.newArrayList<String>()
                            list.forEach {
                                if(it.isCheck){
                                    list1.add(it.title)
                                }
                            }
                            // Only a tag that is a StockAgeEntity receives the selection, but the
                            // view text is updated either way.
                            val tag = checkTextView?.tag
                            if(tag is StockAgeEntity){
                                tag.userSelectedData = IdsUtil.toString(list1,",")
                            }
                            checkTextView?.text = IdsUtil.toString(list1,",")
                        }
                    })
                },it)
            }
        })
        showProgressView()
        // Re-checks load by checkId when one is given; otherwise the visit id is used
        var terminalCode = ""
        // With isCheckXF false, checkId is ignored even when present. An empty visitId gives an
        // empty code.
        if(isCheckXF){
            if(!TextUtils.isEmpty(checkId)){
                terminalCode = checkId?:""
            }else{
                terminalCode = visitId?:""
            }
        }else{
            terminalCode = visitId?:""
        }
        mViewModel.getStockAgeCheck(terminalCode)
    }

    var checkTextView : TextView? = null
    fun createLineView(left: String?, right: String?) {
        TextViewHolder.createLineView(mLinearLayout,left,right?:"")
    }

    /**
     * The tag is attached to the value TextView so that click handlers can find the row's data.
     */
    fun createLineDialogView(left: String?, right: String?, onClick: View.OnClickListener?,tag : Any?): TextViewHolder {
        val holder = TextViewHolder.createLineView(mLinearLayout, left, right?:"")
        holder.textView.tag = tag
        holder.textView.setOnClickListener(onClick)
        return holder
    }
}
