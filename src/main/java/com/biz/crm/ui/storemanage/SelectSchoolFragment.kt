/*
 * Shows schools for an area passed in the intent and returns the tapped one. The area codes come
 * from a serialized map under "KEY_VALUE". search() asks StoreAddMoreInfoViewModel for schools
 * matching the search key within those codes. The LiveData observer then fills the adapter and
 * ends the refresh, and a tap posts the SchoolListEntity on the default EventBus and finishes.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.SchoolListEntity
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SelectSchoolFragment : BaseLazySearchListFragment<StoreAddMoreInfoViewModel>() {
    override fun lazyLoad() {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreAddMoreInfoViewModel::class.java, javaClass.canonicalName)
    }

    override fun initView() {
        setTitle("学校列表")
        mSearchEd.hint = "请输入学校名称"

        mAdapter = CommonAdapter(R.layout.item_line2,
                object : CommonAdapter.OnItemConvertable<SchoolListEntity> {
                    override fun convert(holder: BaseViewHolder, entity: SchoolListEntity) {


                        holder.setText(R.id.text_line_1_left, "学校名称")
                                .setText(R.id.text_line_2_left, "学校编码")
                                .setText(R.id.text_line_1_right, entity.schoolName ?: "")
                                .setText(R.id.text_line_2_right, entity.schoolCode ?: "")


                        RxUtil.click(holder.itemView)
                                .subscribe({
                                    EventBus.getDefault().post(entity)
                                    finish()
                                })

                    }
                })

        mSuperRefreshManager.apply {
            recyclerView.adapter = mAdapter
            addDefaultItemDecoration()
            setEnableLoadMore(false)
            setEnableRefresh(true)
            autoRefresh()
        }

        // Without this map there is no area to search in, so the screen closes.
        mapParam = intent.getSerializableExtra("KEY_VALUE") as? HashMap<String, Any>
        if (mapParam == null) {
            finish()
        }

        // Replaces the whole list on each result, since load-more is turned off above.
        mViewModel.schoolListEntityLiveData.observe(this, Observer<List<SchoolListEntity>> {
            dismissProgressView()
            mSuperRefreshManager.finishRefresh()
            mAdapter?.setNewData(it)
        })

    }


    /**
     * Area filter read in initView; search() does nothing while it is null.
     */
    var mapParam : HashMap<String, Any>? = null
    override fun search() {
        super.search()
        // Each code that is missing or not a String is sent as an empty string, e.g. a map holding
        // only provinceCode sends empty cityCode and areaCode.
        mapParam?.let {
            mViewModel.getSchoolListByAreaCode(searchKey, it.get("provinceCode") as? String ?: "", it.get("cityCode") as? String
                    ?: "", it.get("areaCode") as? String ?: "")
        }
    }
}
