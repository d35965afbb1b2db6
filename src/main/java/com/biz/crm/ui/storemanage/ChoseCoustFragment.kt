/*
 * Shows a list of dealers filtered by province, city and a typed name, and hands the chosen dealer
 * back by posting it on the default EventBus before finishing. Province, city and name are kept in
 * fields. The province and city pickers, the throttled search box and the intent extras read at
 * start-up all write those fields, then call into the same query on DaipandianViewModel. Results
 * come back through the view model's dealer LiveData, which replaces the adapter contents. No
 * query is sent until both province and city are non-empty, so the name filter alone never loads
 * anything.
 */
package com.biz.crm.ui.storemanage

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.crm.entity.JXSListModle
import com.biz.crm.model.CommonViewModel
import com.biz.entity.Selectable
import com.biz.util.DialogUtil
import com.biz.util.RxUtil
import com.biz.widget.EmojiFilterEditText
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1
import rx.functions.Action2

class ChoseCoustFragment : BaseLazyListFragment<DaipandianViewModel>() {

    /**
     * Used only to load the province and city option lists for the two picker dialogs.
     */
    var mCommonViewModel: CommonViewModel? = null
    var city: String? = ""
    var province: String? = ""
    var provinceCode: String? = ""
    var customerName: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DaipandianViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chose_coustom_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitle("选择经销商")
        // Each row shows the dealer name, with an empty string when it is null. Tapping a row
        // posts that JXSListModle to the default EventBus and closes the screen, so whoever
        // subscribes to that type receives the selection.
        mAdapter = CommonAdapter<JXSListModle>(R.layout.item_line1_vertical, object : CommonAdapter.OnItemConvertable<JXSListModle> {
            override fun convert(helper: BaseViewHolder, item: JXSListModle) {
                helper.setText(R.id.text_line_1, item.customerName?:"")
                RxUtil.click(helper.itemView).subscribe {
                    EventBus.getDefault().post(item)
                    finish()
                }
            }

        })
        mSuperRefreshManager.setAdapter(mAdapter)
        mSuperRefreshManager.addDefaultItemDecoration()
        // Refresh and load-more are both off, so the list is one unpaged result that each query
        // replaces.
        mSuperRefreshManager.setEnableRefresh(false)
        mSuperRefreshManager.setEnableLoadMore(false)

        // Every query result, including an empty list, replaces the whole adapter data. It also
        // stops any refresh or load indicators and hides the progress view shown by the pickers.
        mViewModel.storeJXSLiveData.observe(this, Observer {
            mSuperRefreshManager.finishLoadMore()
            mSuperRefreshManager.finishRefresh()
            dismissProgressView()
            mAdapter.setNewData(it)
        })
        requireView().findViewById<EmojiFilterEditText>(R.id.edit_search).apply {
            hint="请输入经销商名称"
            // throttleLast emits only the latest text within each 200 ms window. Fast typing
            // therefore triggers at most one search per window, and each search uses the newest
            // text.
            RxUtil.textChanges(this)
                .throttleLast(200,TimeUnit.MILLISECONDS)
                .subscribe {
                    customerName=it
                    search()
                }
        }
        requireView().findViewById<TextView>(R.id.tv_chose_province).onClick {
            showProgressView()
            mCommonViewModel?.let {
                // Level "1" with an empty parent code loads the province list. The progress view
                // is hidden once the list arrives and before the dialog opens.
                it.findBusinessList("1", "", object : Action1<List<BussinessEntity>> {
                    override fun call(t: List<BussinessEntity>) {
                        dismissProgressView()
                        DialogUtil.createListDialog(baseActivity, "选择省份", t, object : Action2<Selectable, Int> {
                            override fun call(t1: Selectable?, t2: Int?) {
                                if (t1 is BussinessEntity) {
                                    t1.apply {
                                        requireView().findViewById<TextView>(R.id.tv_chose_province).setText(t1.name)
                                        // Picking a province clears the stored city and the city
                                        // label but does not search. The old results stay on
                                        // screen until a city is chosen, because search() needs
                                        // both values.
                                        province = t1.name
                                        city=""
                                        provinceCode=code
                                        requireView().findViewById<TextView>(R.id.tv_chose_city).setText("")
                                    }
                                }
                            }

                        })
                    }
                })
            }
        }

        requireView().findViewById<TextView>(R.id.tv_chose_city).onClick {
            // The city list is keyed by the province code, so the city picker does nothing without
            // one.
            if(TextUtils.isEmpty(provinceCode)){
                ToastUtils.showLong("请先选择省")
                return@onClick
            }

            showProgressView()
            mCommonViewModel?.let {
                // Level "2" with the chosen province code loads that province's cities.
                it.findBusinessList("2", provinceCode, object : Action1<List<BussinessEntity>> {
                    override fun call(t: List<BussinessEntity>) {
                        dismissProgressView()
                        DialogUtil.createListDialog(baseActivity, "选择市", t, object : Action2<Selectable, Int> {
                            override fun call(t1: Selectable?, t2: Int?) {
                                dismissProgressView()
                                if (t1 is BussinessEntity) {
                                    t1.apply {
                                        requireView().findViewById<TextView>(R.id.tv_chose_city).setText(t1.name)
                                        city = t1.name
                                        // Choosing a city is the step that triggers a query, using
                                        // the current province and the last typed name.
                                        search()
                                    }
                                }
                            }

                        })
                    }
                })
            }
        }

        // The screen starts with the province, city and code passed in through the intent. Missing
        // extras give null, which TextUtils.isEmpty treats as empty, so no initial query runs
        // unless both province and city came in.
        city = intent.getStringExtra("city")
        province = intent.getStringExtra("province")
        provinceCode=intent.getStringExtra("provinceCode")
        requireView().findViewById<TextView>(R.id.tv_chose_province).setText(province)
        requireView().findViewById<TextView>(R.id.tv_chose_city).setText(city)
        if(!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)){
            mViewModel.queryJXSList(province,city,customerName)
        }
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Shared by the search box and the city picker. It does nothing until both province and city
     * are set, and an empty name is passed through as is.
     */
    fun search() {
        if(!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)){
            mViewModel.queryJXSList(province,city,customerName)
        }
    }

    override fun lazyLoad() {
    }
}
