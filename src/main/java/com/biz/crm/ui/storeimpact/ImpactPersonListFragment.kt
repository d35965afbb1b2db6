/*
 * Shows the accompanying people attached to the impact given by the intent's impactId, and lets
 * the user delete them or open ImpactPersonAddFragment to add more. initList wires the adapter and
 * starts the first load through getAccompanyPersons with an empty keyword. It then observes three
 * sources: impactPersonLiveData replaces the list, removePersonLiveData triggers a reload after a
 * delete, and the PersonRefresh bus event from the add screen also triggers a reload. The
 * ViewModel is created in onAttach, so it is ready when onViewCreated calls initList.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ImpactPersonEntity
import com.biz.util.DialogUtil
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 冲击人员列表
 */
class ImpactPersonListFragment : BaseLiveDataFragment<StoreImpactViewModel>() {

    private lateinit var mAdapter: CommonAdapter<ImpactPersonEntity>

    /**
     * This is -1 when no impactId extra was passed, and it is forwarded unchanged to the add
     * screen.
     */
    private val impactId by lazy { intent.getIntExtra("impactId", -1) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreImpactViewModel::class.java)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_impact_person, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("冲击人员")
        setToolbarRightText("同行人员添加")
        initList()


    }


    private fun initList() {
        mAdapter = CommonAdapter(R.layout.item_impact_person_edit, CommonAdapter.OnItemConvertable<ImpactPersonEntity> {
            holder, t ->
            holder?.setText(R.id.tv_title, t.name)
            holder?.setText(R.id.tv_text1, t.posName)
            holder?.setText(R.id.tv_text2, t.wholeOrgPath)
            holder?.addOnClickListener(R.id.iv_delete)

        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.getId() == R.id.iv_delete) {

                val item = adapter.getItem(position) as ImpactPersonEntity
                // The removal request is sent only from the listener given to the dialog, and the
                // progress view it shows is dismissed by the removePersonLiveData observer.
                DialogUtil.createDialogView(activity, "确认删除本条冲击人员${item.name}？", false, DialogInterface.OnClickListener { dialogInterface, i ->
                    showProgressView()
                    mViewModel.removeAccompanyPerson(item)

                })

            }
        }
        mViewModel.removePersonLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("删除成功")
            // After a delete, the whole list is fetched again with an empty keyword rather than
            // the row being removed locally.
            mViewModel.getAccompanyPersons(impactId, "")
        })

        // view!! holds here because initList runs from onViewCreated, after onCreateView has
        // returned the inflated layout.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        showProgressView()
        mViewModel.getAccompanyPersons(impactId, "")
        mViewModel.impactPersonLiveData.observe(this, Observer {
            dismissProgressView()
            mAdapter.setNewData(it)
        })

        // This fires when the add screen saves a person, so the new entry appears once that screen
        // finishes.
        LiveEventBus.get<Boolean>("PersonRefresh").observe(this, Observer {
            showProgressView()
            mViewModel.getAccompanyPersons(impactId, "")
        })


    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        // The same impactId is passed on so that added people attach to this impact.
        IntentBuilder.Builder().putExtra("impactId",impactId).startParentActivity(requireActivity(),ImpactPersonAddFragment::class.java)

    }


}
