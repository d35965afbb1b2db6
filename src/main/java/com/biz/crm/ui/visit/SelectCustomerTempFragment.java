/*
 * Shows a searchable, paged list of stores for the assist-visit/check flow. The list is narrowed
 * by the current location, a province/city/area/town region and a filter entity returned by the
 * filter screen. Results arrive through VisitViewModel live data: visitObjTempPage fills the list
 * and the store total in the header, and tempVisitNumLiveData fills the monthly and daily check
 * counts. Tapping a store saves a temporary visit note, and the save callback then opens the
 * check-item screen for that store. The region is shared through LocationCache temp names and
 * event bus events, and every pull-to-refresh first takes a location fix and then searches from
 * page 1.
 */
package com.biz.crm.ui.visit;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;

import com.biz.base.BaseLazySearchFilterListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.CheckSelectEntity;
import com.biz.crm.entity.TsVisitNumEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.event.ChoseAddrassEvent;
import com.biz.crm.event.RefreshVisitListEvent;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.ui.plancheck.PlanCheckMatterFragment;
import com.biz.crm.ui.sotrecheck.CheckSelectFragment;
import com.biz.crm.ui.sotrecheck.ChoseCityCheckMatterFragment;
import com.biz.crm.ui.sotrecheck.ChosenRegions;
import com.biz.crm.viewholder.HorizontalViewHolder;
import com.biz.http.BasePaging;
import com.biz.http.LocationCache;
import com.biz.location.QueryLocUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.MathUtil;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * 查找客户列表
 */
public class SelectCustomerTempFragment extends BaseLazySearchFilterListFragment<VisitViewModel> implements Function1<Integer, Unit> {
    private CommonViewModel mCommonViewModel;
    /**
     * Filter chosen on CheckSelectFragment; it stays null until that screen returns a result. It
     * is passed to every search, and to the navigation screen only when non-null.
     */
    private CheckSelectEntity currentCheckSelectEntity;
    private HorizontalViewHolder horizontalViewHolder;
    String visitType = "";
    /**
     * Menu type from the intent, kept as an empty string instead of null so it can be appended to
     * the funX label and passed to the filter screen.
     */
    private String mType = "";
    /**
     * Store tapped last. The save callback reads its address, distance, tags and channel for the
     * next screen, and it skips navigation while this is null.
     */
    private VisitObjEntity currentEntity;
    /**
     * Area and town names sent with each search. A ChoseAddrassEvent replaces both lists.
     * loadLocation may put the located area into ares when ares is empty.
     */
    List<String> ares = new ArrayList<>();
    List<String> towns = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so that mViewModel exists before initView registers its observers on
        // it.
        initViewModel(VisitViewModel.class);
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
    }

    @Override
    protected void onToolbarRightClicked() {
        // KEY_TYPE "03" is the value VisitHistoryFrigment needs before a row tap opens the check
        // detail.
        IntentBuilder.Builder().putExtra("KEY_TYPE", "03").putExtra("KEY_MENU_TYPE",getIntent().getStringExtra("KEY_MENU_TYPE")).startParentActivity(getActivity(), VisitHistoryFrigment.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used when the filter button opens CheckSelectFragment.
        // Result code 200 carries the chosen filter under "data". The search reuses currentPage as
        // it is.
        if (requestCode == 100) {
            if (resultCode == 200) {
                currentCheckSelectEntity = data.getParcelableExtra("data");
                tvFilter.setText(LocationCache.getInstance().getTempCityName());
                search();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the region lists held statically in ChosenRegions when this fragment is destroyed.
        ChosenRegions.ARES = null;
        ChosenRegions.ARESCODES = null;
        ChosenRegions.TOWNS = null;
    }

    @Override
    protected void search() {
        // Sends the page, keyword, cached longitude/latitude, temp province and city names, area
        // and town lists and the filter entity. The result arrives on visitObjTempPage.
        mViewModel.getVisitClientList(currentPage, searchKey, LocationCache.getInstance().lon(), LocationCache.getInstance().lat(), LocationCache.getInstance().getTempProvinceName(), LocationCache.getInstance().getTempCityName(), ares, towns, currentCheckSelectEntity);
    }

    @Override
    public void initView() {
        setTitle("协访/检查");
        setToolbarRightText("历史记录");
        tvFilter.setVisibility(View.VISIBLE);
        filter.setVisibility(View.VISIBLE);
        // Opens the filter screen with the current filter and menu type; its result comes back in
        // onActivityResult under request code 100.
        RxUtil.click(filter).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                new IntentBuilder().putExtra("titleText", "协访/检查").putExtra("data", currentCheckSelectEntity).putExtra("KEY_MENU_TYPE",mType).startParentActivity(requireActivity(), CheckSelectFragment.class, 100);
            }
        });
        tvFilter.setText(LocationCache.getInstance().getTempCityName());
        Drawable d = getResources().getDrawable(R.mipmap.arr_d);
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        // Opens the city chooser seeded with the current temp province and city. The choice comes
        // back as a ChoseAddrassEvent, not as an activity result.
        RxUtil.click(tvFilter).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                IntentBuilder.Builder().putExtra("province",LocationCache.getInstance().getTempProvinceName()).putExtra("city",LocationCache.getInstance().getTempCityName()).putExtra("title", "协访/检查").startParentActivity(getActivity(), ChoseCityCheckMatterFragment.class);
            }
        });
        // Three placeholders, because the observers below write by index: 0 is the store total, 1
        // is this month's checks and 2 is today's checks. set() at index 2 needs at least three
        // items.
        List<String> horizontalText = new ArrayList<>();
        horizontalText.add("读取中...");
        horizontalText.add("读取中...");
        horizontalText.add("读取中...");
        horizontalViewHolder = HorizontalViewHolder.createView(mAppbar, horizontalText);
        // Fed by getTemVisitNum in onResume; this observer only rewrites slots 1 and 2.
        mViewModel.tempVisitNumLiveData.observe(getViewLifecycleOwner(), new Observer<TsVisitNumEntity>() {
            @Override
            public void onChanged(TsVisitNumEntity tsVisitNumEntity) {
                if (horizontalViewHolder != null) {
                    List<String> horizontalText = horizontalViewHolder.getText();
                    horizontalText.set(1, "当月检查\n" + tsVisitNumEntity.getLeaderMonthNum());
                    horizontalText.set(2, "当日检查\n" + tsVisitNumEntity.getLeaderDayNum());
                    horizontalViewHolder.bindText(horizontalText);
                }
            }
        });

        mSearchEd.setHint("输入门店名称、门店地址");
        visitType = getIntent().getStringExtra("KEY_TYPE");
        mType = getIntent().getStringExtra("KEY_MENU_TYPE");
        if (TextUtils.isEmpty(mType)){
            mType = "";
        }
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<VisitObjEntity>(R.layout.item_plan_check_list, (holder, entity) -> {
            TextView title = (TextView) holder.getView(com.biz.sfa.xpp.R.id.title);
            // Argument order maps feeTag, actTag, isBackLog, projectTag and frigTag onto bindTag's
            // parameters. bindTag draws upCode (frigTag) before priority (projectTag), so the
            // frigTag label appears first.
            bindTag(title, entity.custName, entity.feeTag, entity.actTag, entity.isBackLog,entity.projectTag, entity.frigTag, entity.flagStoreTag, entity.brewTag);
            holder.setText(com.biz.sfa.xpp.R.id.status, entity.getVisitStatusStr());
            holder.setTextColor(com.biz.sfa.xpp.R.id.status, getColor(entity.getVisitStatusColor()));

            holder.setGone(R.id.ivNavigation, true);
            // The navigation screen gets the store together with the same keyword, coordinates,
            // region, filter and page this list used.
            RxUtil.click(holder.getView(R.id.ivNavigation)).subscribe(o -> {
                IntentBuilder builder = IntentBuilder.Builder().putExtra("KEY_INFO", entity).putExtra("searchKey", searchKey)
                        .putExtra("lon", LocationCache.getInstance().lon()).putExtra("lat", LocationCache.getInstance().lat())
                        .putExtra("provinceName", LocationCache.getInstance().getTempProvinceName())
                        .putExtra("cityName", LocationCache.getInstance().getTempCityName());
                if (currentCheckSelectEntity != null) {
                    builder.putExtra("currentCheckSelectEntity", currentCheckSelectEntity);
                }
                builder.putExtra("currentPage",currentPage);

                builder.startParentActivity(getActivity(), TempVisitNavigationFragment.class);
            });
            holder.setText(com.biz.sfa.xpp.R.id.textName, entity.custAddr);
            holder.setText(com.biz.sfa.xpp.R.id.textDistance, entity.disNumStr);
            holder.setText(com.biz.sfa.xpp.R.id.textChannel, entity.channelTypeStr);
            // An empty or null store level is shown as "--"; the same applies to the second level
            // below.
            if (TextUtils.isEmpty(entity.cpStoreLevel)) {
                holder.setText(com.biz.sfa.xpp.R.id.storeLevelOne, "--");
            } else {
                holder.setText(com.biz.sfa.xpp.R.id.storeLevelOne, entity.cpStoreLevel);
            }
            if (TextUtils.isEmpty(entity.mgStoreLevel)) {
                holder.setText(com.biz.sfa.xpp.R.id.storeLevelTwo, "--");
            } else {
                holder.setText(com.biz.sfa.xpp.R.id.storeLevelTwo, entity.mgStoreLevel);
            }
            holder.setGone(R.id.layout_visit_info, true);
            String info1 = "本人当月拜访次数：" + entity.monthCount;
            String info2 = "最近一次拜访日：" + (!TextUtils.isEmpty(entity.lastTime) ? entity.lastTime : "--");
            holder.setText(R.id.tv_visit_count, info1);
            holder.setText(R.id.tv_visit_time, info2);
            // Remembers the row and keeps the progress view up until the save callback dismisses
            // it. The visit note is saved with type "03".
            RxUtil.click(holder.itemView).subscribe(o -> {
                currentEntity = entity;
                showProgressView();
                //保存临时拜访笔记
                mViewModel.saveTemporaryVisitNote(entity.clientId, entity.custName, entity.clientType, entity.custCode, "03");
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        //临时拜访列表
        mViewModel.visitObjTempPage.observe(SelectCustomerTempFragment.this, new Observer<BasePaging<VisitObjEntity>>() {
            @Override
            public void onChanged(BasePaging<VisitObjEntity> visitObjEntityBasePaging) {
                // When the paging result is null, the header is left alone but handlePageData is
                // still called with null.
                if (visitObjEntityBasePaging != null && horizontalViewHolder != null) {
                    List<String> horizontalText = horizontalViewHolder.getText();
                    horizontalText.set(0, "门店总数\n" + visitObjEntityBasePaging.total);
                    horizontalViewHolder.bindText(horizontalText);
                }
                handlePageData(visitObjEntityBasePaging);
            }
        });


        //保存临时拜访回调
        mViewModel.saveTemporaryVisitNoteLiveData.observe(getViewLifecycleOwner(), pair -> {
            dismissProgressView();
            if (pair != null) {
                if (pair.first != null && currentEntity != null) {
                    LogUtils.e(pair.first.getDisNumStr());
                    IntentBuilder.Builder()
                            .putExtra("checkId", pair.first.getId())
                            .putExtra("storeId", pair.first.getCustId())
                            .putExtra("checkDate", pair.first.getVisitDate())
                            .putExtra("clientName", pair.first.getCustName())
                            .putExtra("clientCode", pair.first.getCustCode())
                            .putExtra("clientId", pair.first.getClientId())
                            .putExtra("longitude", pair.first.getLongitude())
                            .putExtra("latitude", pair.first.getLatitude())
                            .putExtra("custAddr", currentEntity.custAddr)
                            .putExtra("disNumStr", currentEntity.disNumStr)
                            .putExtra("fromCheck", true)
                            .putExtra("KEY_MENU_TYPE",getIntent().getStringExtra("KEY_MENU_TYPE"))
                            .putExtra("funX","协访/检查"+mType)
                            .putExtra("flagStoreTag", currentEntity.flagStoreTag)
                            .putExtra("brewTag", currentEntity.brewTag)
                            .putExtra("isCheckXF",true)
                            .putExtra("channelTypeStr",currentEntity.channelTypeStr)
                            .startParentActivity(getBaseActivity(), PlanCheckMatterFragment.class);
                } else if (pair.second != null) {
                    ToastUtils.showLong(pair.second);
                }
            }
        });
        // No search starts here. The first load comes from autoRefresh in onResume, which triggers
        // onRefresh and then loadLocation.
        showProgressView();
        ToastUtils.showShort("定位中...");
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadLocation();
            }
        });
    }

    @Override
    public void initFilter() {
    }

    /**
     * Takes one location fix and stops further updates, then searches from page 1. If no area is
     * chosen, the cached city name is empty and an area name exists, that area is added to ares.
     * For example, cityName "" and areaName "X" give ares ["X"].
     */
    private void loadLocation() {
        QueryLocUtil.getInstance(getActivity()).queryLoc(location -> {
            dismissProgressView();
            QueryLocUtil.getInstance(getActivity()).stop();
            showProgressView();
            currentPage = 1;
            if (ares.isEmpty() && TextUtils.isEmpty(LocationCache.getInstance().cityName()) && !TextUtils.isEmpty(LocationCache.getInstance().areaName())){
                ares.add(LocationCache.getInstance().areaName());
            }
            search();
        });
    }

    private boolean isLocationLatLonIs0(double lat, double lon) {
        return MathUtil.compareEquals(lat, 0) && MathUtil.compareEquals(lon, 0);
    }

    /**
     * Builds the title as the store name followed by label chips in a fixed order. Each non-empty
     * value adds two spaces and a white 12dp label on its own colour, with a 1px border in the
     * same colour, 2dp corners and 4dp padding. Nothing happens when view is null.
     */
    private void bindTag(TextView view, String mgCustName, String mgVisitGroupCustType,
                         String cpVisitGroupCustType, String isBackLog, String priority, String upCode, int flagStoreTag, int brewTag) {
        if (view != null) {
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
            //标题
            simplifySpanBuild.append(mgCustName);
            if (!TextUtils.isEmpty(mgVisitGroupCustType)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.blue_light);
                simplifySpanBuild.append(new SpecialLabelUnit(mgVisitGroupCustType, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            if (!TextUtils.isEmpty(cpVisitGroupCustType)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.orange_light);
                simplifySpanBuild.append(new SpecialLabelUnit(cpVisitGroupCustType, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            //补拜访
            if (!TextUtils.isEmpty(isBackLog)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.red_light);
                simplifySpanBuild.append(new SpecialLabelUnit(isBackLog, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            if (!TextUtils.isEmpty(upCode)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.color_666666);
                simplifySpanBuild.append(new SpecialLabelUnit(upCode, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            if (!TextUtils.isEmpty(priority)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.color_purple);
                simplifySpanBuild.append(new SpecialLabelUnit(priority, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            //旗舰店
            if (1 == flagStoreTag) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.blue_light);
                simplifySpanBuild.append(new SpecialLabelUnit("旗舰店", Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            //冲泡重点/冲泡高潜
            String flagName = 1 == brewTag ? "冲泡重点" : 2 == brewTag ? "冲泡高潜" : "";
            if (!TextUtils.isEmpty(flagName)) {
                simplifySpanBuild.append("  ");
                int bgColor = view.getContext().getResources().getColor(R.color.red_light);
                simplifySpanBuild.append(new SpecialLabelUnit(flagName, Color.WHITE, Utils.dip2px(12), bgColor).showBorder(bgColor, 1).setLabelBgRadius(Utils.dip2px(2)).setPadding(Utils.dip2px(4)).setGravity(2));
            }
            view.setText(simplifySpanBuild.build());
        }
    }

    @Override
    public Unit invoke(Integer integer) {
        return null;
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QueryLocUtil.getInstance(getActivity()).onDestroyView();
        // Clears the temp province and city that search and the city chooser read, after releasing
        // the location helper.
        LocationCache.getInstance().setTempCityName(null);
        LocationCache.getInstance().setTempProvinceName(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the filter screen, whose result has
        // already triggered a search. The refresh runs loadLocation, which takes a fresh fix and
        // searches page 1. The header counts are reloaded as well.
        mSuperRefreshManager.autoRefresh();
        mViewModel.getTemVisitNum();

    }

    @Subscribe
    public void onMessageEvent(ChoseAddrassEvent event) {
        // The label falls back to the province when no city was chosen. Null area or town lists
        // leave the cleared lists empty. The city is stored as "" rather than null, and the
        // refresh relocates and searches from page 1.
        if (TextUtils.isEmpty(event.cityName)){
            tvFilter.setText(event.provinceName);
        }else {
            tvFilter.setText(event.cityName);
        }
        ares.clear();
        towns.clear();
        if (event.areaNames != null){
            ares.addAll(event.areaNames);
        }
        if (event.townNames != null){
            towns.addAll(event.townNames);
        }
        LocationCache.getInstance().setTempProvinceName(event.provinceName);
        LocationCache.getInstance().setTempCityName(TextUtils.isEmpty(event.cityName) ? "" : event.cityName);
        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onMessageEvent(RefreshVisitListEvent event) {
        // Searches again at the current page, without resetting the page or taking a new location
        // fix.
        showProgressView();
        search();
        LogUtil.print("RefreshVisitListEvent");
    }
}
