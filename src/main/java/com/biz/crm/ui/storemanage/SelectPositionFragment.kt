/*
 * Lets the user pick a position from the child users of the current user's non-main position and
 * returns the tapped entity by posting it on the default EventBus before finishing. Each list the
 * query LiveData delivers is both shown and appended to dataList. search() then filters that local
 * copy instead of querying again.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.ChildUserByPositionEntity
import com.biz.util.Lists
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SelectPositionFragment : BaseLazySearchListFragment<StoreAddMoreInfoViewModel>() {

    override fun lazyLoad() {

    }

    /**
     * Local cache that search() filters; it grows with every list the query LiveData delivers.
     */
    var dataList : MutableList<ChildUserByPositionEntity> = Lists.newArrayList()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreAddMoreInfoViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择职位")

        mAdapter = CommonAdapter(R.layout.item_system_select,
                object : CommonAdapter.OnItemConvertable<ChildUserByPositionEntity> {
                    override fun convert(holder: BaseViewHolder, entity: ChildUserByPositionEntity) {
                        holder.setText(R.id.text1, "${entity.positionName}${entity.fullName ?: ""}")

                        holder.itemView.setOnClickListener {
                            // The selected entity goes by type to whichever EventBus subscriber is
                            // registered for ChildUserByPositionEntity.
                            EventBus.getDefault().post(entity)
                            finish()
                        }
                    }
                })

        mSuperRefreshManager.apply {
            recyclerView.adapter = mAdapter
            (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            addDefaultItemDecoration()
            setEnableRefresh(true)
            autoRefresh()
        }

        //查询职位列表
        mViewModel.queryChildUserByPositionLiveData.observe(this, Observer<List<ChildUserByPositionEntity>> { t ->
            handlePageData(t)
            if (t != null) {
                dataList.addAll(t)
            }
        })
        showProgressView()
        // Takes the id of the first of the user's positions whose isMain is 0; with no user, no
        // positions or no match, an empty string is sent as positionId.
        val position : String = Global.user?.positionVos?.firstOrNull { it.isMain == 0 }?.id ?: ""
        mViewModel.queryChildPositionByPositionId(mapOf("positionId" to position))
    }


    override fun search() {
        // With an empty cache nothing is filtered and the shown list stays as it is; otherwise
        // rows whose full name followed by position name contains searchKey go to handlePageData,
        // e.g. key "经理" keeps a row whose positionName is "区域经理".
        if (Lists.isNotEmpty(dataList)){
            dataList.filter {
                ("${it.fullName ?: ""}${it.positionName}").contains(searchKey)
            }.let {  handlePageData(it) }
        }
    }

}
