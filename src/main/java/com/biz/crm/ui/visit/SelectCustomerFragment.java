/*
 * Lists the customers, dealers and stores, that can be visited, with each one's visit status and
 * distance from the device. Each time the screen resumes it takes one location fix if none is held
 * yet, then refreshes the list. search sends the search key, KEY_ID, page, longitude and latitude
 * to the view model, and the visitObjPage observer feeds each page to handlePageData. Tapping a
 * row starts the visit steps for that customer. A VisitInEvent or a resume reloads the list so
 * that visit status stays current.
 */
package com.biz.crm.ui.visit;

import android.content.Context;
import android.text.TextUtils;

import com.biz.base.BaseLazySearchFilterListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.event.VisitInEvent;
import com.biz.location.QueryLocUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.MathUtil;
import com.biz.util.RxUtil;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

public class SelectCustomerFragment extends BaseLazySearchFilterListFragment<VisitViewModel> {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    @Override
    protected void onToolbarRightClicked() {
        // The history screen gets the same KEY_TYPE this list was opened with.
        IntentBuilder.Builder().putExtra("KEY_TYPE", type).startParentActivity(getActivity(), VisitHistoryFrigment.class);
    }

    /**
     * initView overwrites this with the intent extra, which is null if KEY_TYPE is missing.
     */
    String type = "";

    @Override
    public void initView() {
        setTitle("拜访对象");
        setToolbarRightText("拜访记录");
        mSearchEd.setHint(R.string.text_terminal_name_code_hint);
        type = getIntent().getStringExtra("KEY_TYPE");

        mSuperRefreshManager.getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<VisitObjEntity>(R.layout.item_visit_obj_layout,
                        (holder, entity) -> {
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, entity.custName)
                            .setText(R.id.text_line_1_middile, TextUtils.equals(entity.clientType, "01") ? "经销商":"门店")
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.getVisitStatusStr())

                            .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "地址")
                            .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.custAddr)

                            .setText(R.id.text_line_3_left, "客户编码")
                            .setText(R.id.text_line_3_right, entity.custCode)

                            .setText(R.id.text_line_4_left, "定位距离")
                            .setText(R.id.text_line_4_right, entity.disNumStr)
                    ;

                    holder.setTextColor(com.biz.sfa.xpp.R.id.text_line_1_right, getColor(entity.getVisitStatusColor()));

                    RxUtil.click(holder.itemView).subscribe(o -> {
                        // The row's entity and the list type go to the visit step screen.
                        VisitStepFragment.start(getActivity(), entity, type);

                    });
                }));

        mSuperRefreshManager.addDefaultItemDecoration();

        mViewModel.visitObjPage.observe(this, this::handlePageData);
    }

    @Override
    public void initFilter() {

    }

    /**
     * Both start at 0, which counts as "not located". They keep their values across resumes, so a
     * location is only requested until one fix succeeds.
     */
    double longitude, latitude;

    @Override
    public void onResume() {
        super.onResume();

        // Locate first if no position has been obtained yet
        if(isLocationLatLonIs0(latitude, longitude)) {
            showProgressView();
            ToastUtils.showShort("定位中...");

            QueryLocUtil.getInstance(getActivity()).queryLoc(bdLocation -> {
                dismissProgressView();
                QueryLocUtil.getInstance(getActivity()).stop();
                // On a null location the coordinates stay 0,0, the list still loads with 0,0, and
                // the next onResume tries again.
                if (bdLocation != null) {
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                }

                // Refreshing inside the callback means search runs only after the coordinates are
                // set.
                mSuperRefreshManager.autoRefresh();


            });
        }else {
            mSuperRefreshManager.autoRefresh();
        }

    }

    private boolean isLocationLatLonIs0(double latitude, double longitude) {
        // Both values must equal 0, so a position such as latitude 0, longitude 30 counts as
        // located.
        return MathUtil.compareEquals(latitude, 0) && MathUtil.compareEquals(longitude, 0);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    protected void search() {
        // Longitude is passed before latitude, so the order must match getVisitNoteByCon's
        // parameters.
        mViewModel.getVisitNoteByCon(searchKey,
                getIntent().getStringExtra("KEY_ID"),
                currentPage,
                longitude,
                latitude);
    }

    @Subscribe
    public void onMessageEvent(VisitInEvent event) {
        mSuperRefreshManager.autoRefresh();
    }



}
