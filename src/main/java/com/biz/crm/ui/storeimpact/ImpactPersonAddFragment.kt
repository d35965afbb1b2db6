/*
 * Lets the user search for accompanying people by login account and add one to the impact named by
 * the intent's impactId. Each text change hides the keyboard and either clears the list or asks
 * StoreImpactViewModel for matches, and impactPersonLiveData then fills the adapter. Tapping a row
 * stamps it with impactId and saves it. When savePersonLiveData fires, a PersonRefresh event goes
 * out on LiveEventBus so the list screen reloads, and this screen closes.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ImpactPersonEntity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 选择冲击人员--
 */
class ImpactPersonAddFragment : BaseLazySearchListFragment<StoreImpactViewModel>() {

    /**
     * This is -1 when the launcher passed no impactId, and that value is still sent with searches
     * and saves.
     */
    private val impactId by lazy { intent.getIntExtra("impactId", -1) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreImpactViewModel::class.java)
    }

    override fun initView() {
        setTitle("冲击人员")
        mSearchEd.hint = "请输入同行人员登录帐号"
        mSearchEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                KeyboardUtils.hideSoftInput(mSearchEd)
                // Empty text clears the list without sending a request.
                if (TextUtils.isEmpty(s?.toString())) {
                    mAdapter.setNewData(null)

                } else {
                    showProgressView()
                    mViewModel.getAccompanyPersons(impactId, s?.toString())

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mAdapter = CommonAdapter(R.layout.item_impact_person_add, CommonAdapter.OnItemConvertable<ImpactPersonEntity> {
            holder, t ->
            holder?.setText(R.id.tv_title, t.name)
            holder?.setText(R.id.tv_text1, t.posName)
            holder?.setText(R.id.tv_text2, t.wholeOrgPath)
            holder?.addOnClickListener(R.id.item_layout)
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.getId() == R.id.item_layout) {
                showProgressView()
                // The item's impactId is overwritten before saving, so the saved record belongs to
                // this screen's impact.
                val item = mAdapter.getItem(position) as ImpactPersonEntity
                item.impactId = impactId
                mViewModel.saveAccompanyPersons(item)
            }
        }
        val recyclerView = mSuperRefreshManager!!.recyclerView
        recyclerView.adapter = mAdapter
        // Pull-to-refresh is off because results come only from the search box.
        mSuperRefreshManager.setEnableRefresh(false)
        mViewModel.impactPersonLiveData.observe(this, Observer {
            dismissProgressView()
            mAdapter.setNewData(it)
        })
        mViewModel.savePersonLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加成功")
            LiveEventBus.get<Boolean>("PersonRefresh").post(true)
            finish()
        })

    }

    /**
     * This is left empty because the list fills only in response to typing.
     */
    override fun lazyLoad() {
    }
}
