/*
 * Builds the home screen: a pull-to-refresh list whose adapter shows a notice marquee, the menu
 * grid and menu badges, under a header with the current position and user name. Each refresh asks
 * the HomeViewModel for notices and menus and restarts a ten-second timer that counts pending
 * offline images for a badge. LiveData observers installed in onViewCreated push those results
 * into the adapter and end the refresh. A bottom sheet lets the user switch position; the view
 * model's reply rewrites the global user, republishes it through MainViewModel and starts a new
 * refresh. Menu taps are routed by their URL string to screens or web pages.
 */
package com.biz.crm.ui.home;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.config.UrlConfigsKt;
import com.biz.crm.entity.NoticeEntity;
import com.biz.crm.entity.PositionEntity;
import com.biz.crm.entity.UserEntity;
import com.biz.crm.event.RefreshOfflineEvent;
import com.biz.crm.event.RefreshReportEvent;
import com.biz.crm.ui.ai.AiCheckTabFragment;
import com.biz.crm.ui.attendance.ApprovalFragment;
import com.biz.crm.ui.attendance.AttendanceHistoryFragment;
import com.biz.crm.ui.attendance.AttendanceManagerFragment;
import com.biz.crm.ui.attendance.ClockInAddFragment;
import com.biz.crm.ui.attendance.LeaveApplyListFragment;
import com.biz.crm.ui.attendance.TravelApplyFragment;
import com.biz.crm.ui.customer.CustomerListFragment;
import com.biz.crm.ui.device.DeviceDeliveryFragment;
import com.biz.crm.ui.distributor.DistributorCheckListFragment;
import com.biz.crm.ui.feemanager.FeeManagerFragment;
import com.biz.crm.ui.mine.OfflineFragment;
import com.biz.crm.ui.order.StoreOrderListFragment;
import com.biz.crm.ui.ordermanage.OrderManageFragment;
import com.biz.crm.ui.placeorder.PlaceOrderListFragment;
import com.biz.crm.ui.plancheck.PlanCheckListFragment;
import com.biz.crm.ui.plancheck.device.DeviceInventoryRecordFragment;
import com.biz.crm.ui.product.ProductInfoFragment;
import com.biz.crm.ui.protocol.ProtocolListFragment;
import com.biz.crm.ui.report.DistributeReportFragment;
import com.biz.crm.ui.school.AddSchoolFragment;
import com.biz.crm.ui.shopmanager.ShopManagerFragment;
import com.biz.crm.ui.sotrecheck.StoreCheckListFragment;
import com.biz.crm.ui.storeimpact.ImpactStoreListFragment;
import com.biz.crm.ui.storemanage.DaiXinjianmendianFragment;
import com.biz.crm.ui.storemanage.DaipandianmendianFragment;
import com.biz.crm.ui.storemanage.StoreAddFragment;
import com.biz.crm.ui.storemanage.StoreManageFragment;
import com.biz.crm.ui.suggest.SuggestFragment;
import com.biz.crm.ui.task.TaskTabFragment;
import com.biz.crm.ui.todo.TodoFragment;
import com.biz.crm.ui.visit.SelectCustomerTempFragment;
import com.biz.crm.ui.visit.SelectSubordinateFragment;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.view.UPMarqueeView;
import com.biz.event.RefreshWaterMarkerEvent;
import com.biz.util.FileUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.widget.recyclerview.SuperRefreshManager;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import static com.biz.crm.config.MenuUrlConfig.*;

public class HomeFragment extends BaseLiveDataFragment<HomeViewModel> implements OnRefreshListener {

    /**
     * Wraps the refresh layout and its RecyclerView inside the inflated view. It is created in
     * onViewCreated, so anything that runs before that point cannot use it.
     */
    SuperRefreshManager mSuperRefreshManager;

    /**
     * Header text, set to the user's postName followed by realName in parentheses.
     */
    TextView mTextView1;

    /**
     * Header icon that opens the position switcher. It is hidden when the global user has no
     * positions.
     */
    ImageView imageView1;

    /**
     * Obtained through registerViewModel. Its user LiveData feeds the header, and this fragment
     * posts to it both when the view is created and after a position change.
     */
    MainViewModel mMainViewModel;

    private HomeContainerAdapter mAdapter;

    /**
     * Set only when the MENDIANCHONGJI menu is tapped, and cleared by the first impact id that
     * follows. LiveData replays its last value to a new observer, so without this flag a recreated
     * view would open the impact store list again.
     */
    private boolean mImpactRequested;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binds mViewModel to a HomeViewModel, passing this class's canonical name. Doing this in
        // onAttach means mViewModel exists before onViewCreated installs its observers.
        initViewModel(HomeViewModel.class, getClass().getCanonicalName());
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read from that bundle here.
     */
    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mian_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This id comes from com.biz.sfa.xpp.R rather than this module's R. findViewById returns
        // null if the inflated layout has no view with that id.
        mTextView1 = view.findViewById(com.biz.sfa.xpp.R.id.textView1);
        imageView1 = view.findViewById(R.id.imageView1);

        // Registers this fragment as the refresh listener, so both a pull and autoRefresh lead to
        // onRefresh.
        mSuperRefreshManager = new SuperRefreshManager(view);
        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setOnRefreshListener(this);

        mAdapter = new HomeContainerAdapter();

        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter);

        // Seeds the adapter's sections before any network data arrives. The marquee starts with
        // one empty title pair so it has an item to show until notices load.
        mAdapter.initData();
        mAdapter.updateAdData(Lists.newArrayList(new UPMarqueeView.UPMarqueeViewData("", "")));

        // Menu taps arrive here as the tapped item's menu URL and are dispatched by onItemClick.
        mAdapter.setOnItemClickAction(this::onItemClick);

        // Only the first two notice titles are shown, combined into a single marquee item. A list
        // that Lists.isNotEmpty rejects leaves the previous item in place. Example: notices A, B
        // and C give the pair (A, B), while a single notice A gives (A, "").
        mViewModel.noticePage.observe(getViewLifecycleOwner(), paging -> {

            List<NoticeEntity> list = paging.list;

            if (!Lists.isNotEmpty(list)) {
                return;
            }

            String title1 = list.get(0).noticeTitle;
            String title2 = list.size() > 1 ? list.get(1).noticeTitle : "";

            mAdapter.updateAdData(Lists.newArrayList(new UPMarqueeView.UPMarqueeViewData(title1, title2)));
        });

        // Receiving the menus is what ends the refresh spinner. When a request fails, error() ends
        // it instead.
        mViewModel.homeMenus.observe(getViewLifecycleOwner(), homeMenuEntities -> {
            mSuperRefreshManager.finishRefresh();
            mAdapter.setMenuList(homeMenuEntities);
        });

        mMainViewModel = registerViewModel(MainViewModel.class, false);

        // A null user is skipped, so the header keeps its previous text, for example when the
        // initial post below carries no logged-in user.
        mMainViewModel.getUserLiveData().observe(getViewLifecycleOwner(), userEntity -> {
            if (userEntity != null) {
                mTextView1.setText(userEntity.postName + "(" + userEntity.realName + ")");
            }
        });

        // s is the id of the position the server switched to. The position whose id equals s gets
        // main 0 and every other position gets 1, and the user's postName, posCode, postId and
        // currentPositionLevel are copied from the match. If no id matches, every position becomes
        // 1 and those user fields stay unchanged.
        mViewModel.changeTmPositionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Hides the progress view that the dialog's item click showed before calling
                // changeTmPosition.
                dismissProgressView();

                if (Global.INSTANCE.getUser() != null && Global.INSTANCE.getUser().positionVos != null) {
                    UserEntity userRet = Global.INSTANCE.getUser();
                    List<PositionEntity> positionList = userRet.positionVos;
                    for (PositionEntity p : positionList) {
                        if (TextUtils.equals(s, p.getId())) {
                            p.setMain(0);

                            //把选中的值放到userRet
                            userRet.postName = p.getPositionName();
                            userRet.posCode = p.getPositionCode();
                            userRet.postId = p.getId();
                            userRet.currentPositionLevel = p.getPositionLevel();
                        } else {
                            p.setMain(1);
                        }
                    }
                    // Stores the edited user and republishes it, so the header observer shows the
                    // new post name.
                    Global.INSTANCE.setUser(userRet);
                    mMainViewModel.getUserLiveData().postValue(userRet);
                }

                // A different position can change the menus and notices, so a full refresh
                // follows. RefreshReportEvent lets other subscribers reload for the new position
                // too.
                mSuperRefreshManager.autoRefresh();

                EventBus.getDefault().post(new RefreshReportEvent());
            }
        });

        // Publishes the current global user once, so the header can fill in as soon as the view
        // exists.
        mMainViewModel.getUserLiveData().postValue(Global.INSTANCE.getUser());

        // Must run after imageView1 is found, because it sets that view's visibility and click
        // handler.
        addPositionView();

        // Each watermark string from the view model is stored under KEY_WATERMARK in SPUtils
        // preferences. A new value is requested by the RefreshWaterMarkerEvent handler.
        mViewModel.watermarkLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SPUtils.getInstance().put("KEY_WATERMARK", s);
            }
        });
        mViewModel.impactIdLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // Hides the progress view even when the value is a replay and no navigation
                // follows.
                dismissProgressView();
                if (!mImpactRequested) {
                    return;
                }
                mImpactRequested = false;
                // Opens the impact store list, passing the returned id as KEY_ID.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", result)
                        .startParentActivity(getBaseActivity(), ImpactStoreListFragment.class);
            }
        });
    }

    /**
     * EventBus handler: a watermark event makes the view model fetch the watermark again. The
     * result then reaches the preference write in onViewCreated.
     */
    @Subscribe
    public void onMessageEvent(RefreshWaterMarkerEvent event) {
        if (event != null) {
            mViewModel.updateWaterMarker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen starts a refresh, so menus, notices and the offline timer
        // reload on each resume, not only when the user pulls.
        mSuperRefreshManager.autoRefresh();
    }

    /**
     * Shows the switch icon only when the global user has at least one position. The click reads
     * positionVos again when tapped, so the dialog lists the positions current at that moment.
     */
    private void addPositionView() {
        if (Global.INSTANCE.getUser() != null && Global.INSTANCE.getUser().positionVos != null && Global.INSTANCE.getUser().positionVos.size() > 0) {
            imageView1.setVisibility(View.VISIBLE);

            ArrayList<View> views = new ArrayList<>();

            imageView1.setOnClickListener(v -> {
                showDialog(Global.INSTANCE.getUser().positionVos);
            });
        } else {
            imageView1.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bottom sheet listing the given positions, where the row with main 0 shows iv1.
     * Picking a row asks the view model to switch to that position's id and closes the sheet. The
     * result arrives in the changeTmPositionLiveData observer.
     */
    private void showDialog(List<PositionEntity> list) {
        View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_bottom, null);

        TextView title = inflate.findViewById(com.biz.sfa.xpp.R.id.title);
        // The sheet is shown without its title view.
        title.setVisibility(View.GONE);
        RecyclerView recyclerView = inflate.findViewById(R.id.dialog_recycle);
        TextView dialog_close = inflate.findViewById(R.id.dialog_close);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Separates rows with thin light-gray dividers of size 1.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(Color.LTGRAY)
                        .size(1)
                        .build());

        CommonAdapter<PositionEntity> adapter = new CommonAdapter<PositionEntity>(R.layout.item_position, (holder, item) -> {
            if (item.isMain() == 0) {
                holder.setVisible(R.id.iv1, true);
            } else {
                holder.setVisible(R.id.iv1, false);
            }
            TextView view = holder.getView(R.id.text1);
            view.setPadding(0, 0, 0, 0);
            holder.setText(R.id.text1, item.getPositionName());
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (Global.INSTANCE.getUser() != null) {
                // The progress view stays up until changeTmPositionLiveData delivers a value. With
                // no global user no request is sent, but the sheet still closes.
                showProgressView();
                mViewModel.changeTmPosition(Global.INSTANCE.getUser().userId, adapter.getData().get(position).getId());
            }
            if (bottomSheetDialog != null) {
                bottomSheetDialog.cancel();
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);

        bottomSheetDialog.setContentView(inflate);

        // The close button dismisses the sheet without changing the position.
        dialog_close.setOnClickListener(v -> {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.cancel();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Created once and reused. clear() unsubscribes its members but leaves the composite able to
     * accept new ones, which startUploadTimer relies on every time it restarts.
     */
    private CompositeSubscription mSubscriptionTimer = new CompositeSubscription();

    // Polls the offline image directory and shows the pending count on the menu badge
    private void startUploadTimer() {
        // Unsubscribes any running timer first, so repeated refreshes, offline events and error
        // restarts never leave two timers polling.
        mSubscriptionTimer.clear();

        // interval emits its first tick only after ten seconds and then one every ten seconds.
        // Ticks are moved to the main thread because each one updates the adapter.
        Subscription subscribe = Observable
                .interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    String imagePathDir = ImageHandleUtils.getTempUploadImagePathDir();

                    File file = new File(imagePathDir);

                    List<File> files = FileUtil.getFiles(file);

                    int count = Lists.getLength(files);

                    mAdapter.updateBubblePop(LIXIANTUPIAN.getMenuUrl(), count);

                    // Once the directory is empty the timer stops itself, and it starts again on
                    // the next refresh or RefreshOfflineEvent. Example: with 3 pending files, the
                    // LIXIANTUPIAN badge receives 3 every ten seconds until uploads bring the
                    // count to 0. That 0 is passed to the badge once and polling ends.
                    if (count == 0) {
                        stopTimer();
                    }

                    LogUtils.e("timer runner");

                }, throwable -> {

                    LogUtils.e("data upload 定时器出现异常");

                    // After an error the subscription has terminated, so the timer is rebuilt from
                    // scratch. The next tick again comes ten seconds later.
                    startUploadTimer();
                });

        mSubscriptionTimer.add(subscribe);
    }

    private void stopTimer() {
        mSubscriptionTimer.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling once the view is gone, because each tick updates mAdapter.
        stopTimer();
    }

    @Subscribe
    public void onMessageEvent(RefreshOfflineEvent event) {
        // A RefreshOfflineEvent restarts badge polling even when no refresh is running.
        if (event != null) {
            startUploadTimer();
        }
    }

    /**
     * Runs for both a pull and autoRefresh. The notice and menu requests are fired without waiting
     * for each other, and only the menu result, or an error, ends the refresh animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //获取公告信息
        mViewModel.getKnlNoticeByPage("");

        //菜单展示
        mViewModel.getHomeMenu();

        // Each refresh restarts polling so the offline badge count is reloaded along with the
        // menus.
        startUploadTimer();
    }

    /**
     * Compares the URL against each MenuUrlConfig constant in turn; the first match wins, and an
     * unmatched URL does nothing. Some screens are shared and told apart by extras.
     * ClockInAddFragment gets KEY_TYPE 1 or 2, DistributeReportFragment gets 0 to 3, and the visit
     * and check lists get KEY_MENU_TYPE KA or LT.
     */
    private void onItemClick(String menuUrl) {

        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(menuUrl)) {
            return;
        }

        if (TextUtils.equals(menuUrl, SHANGBANQIANDAO.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(getBaseActivity(), ClockInAddFragment.class);

        } else if (TextUtils.equals(menuUrl, XIABANQIANTUI.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(getBaseActivity(), ClockInAddFragment.class);

        } else if (TextUtils.equals(menuUrl, QINGJIASHENQING.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), LeaveApplyListFragment.class);

        } else if (TextUtils.equals(menuUrl, CHUCHAISHENQING.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), TravelApplyFragment.class);

        } else if (TextUtils.equals(menuUrl, SHENPI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), ApprovalFragment.class);

        } else if (TextUtils.equals(menuUrl, KAOQINLISHI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), AttendanceHistoryFragment.class);

        } else if (TextUtils.equals(menuUrl, GONGZUORENWU.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), TaskTabFragment.class);

        } else if (TextUtils.equals(menuUrl, GONGZUOZONGJIE.getMenuUrl())) {

            // Opens the work summary page from a string resource, with no parameters.
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.redirect_work_summary), new HashMap<>());

        } else if (TextUtils.equals(menuUrl, LINSHIBAIFANG.getMenuUrl())
                || TextUtils.equals(menuUrl, MENDIANJIANCHANEW.getMenuUrl())) {

            // Both URLs open the same customer picker with KEY_TYPE "01" and no menu type. The KA
            // and LT branches below add KEY_MENU_TYPE.
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", "01")
                    .startParentActivity(getBaseActivity(), SelectCustomerTempFragment.class);

        } else if (TextUtils.equals(menuUrl, LINSHIBAIFANGKA.getMenuUrl())
                || TextUtils.equals(menuUrl, MENDIANJIANCHANEWKA.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", "01")
                    .putExtra("KEY_MENU_TYPE", "KA")
                    .startParentActivity(getBaseActivity(), SelectCustomerTempFragment.class);

        } else if (TextUtils.equals(menuUrl, LINSHIBAIFANGLT.getMenuUrl())
                || TextUtils.equals(menuUrl, MENDIANJIANCHANEWLT.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", "01")
                    .putExtra("KEY_MENU_TYPE", "LT")
                    .startParentActivity(getBaseActivity(), SelectCustomerTempFragment.class);

        } else if (TextUtils.equals(menuUrl, JIHUABAIFANG.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), PlanCheckListFragment.class);

        } else if (TextUtils.equals(menuUrl, JIHUABAIFANGKA.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_MENU_TYPE", "KA")
                    .startParentActivity(getBaseActivity(), PlanCheckListFragment.class);

        } else if (TextUtils.equals(menuUrl, JIHUABAIFANGLT.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_MENU_TYPE", "LT")
                    .startParentActivity(getBaseActivity(), PlanCheckListFragment.class);

        } else if (TextUtils.equals(menuUrl, YEDAIDINGDAN.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), PlaceOrderListFragment.class);

        } else if (TextUtils.equals(menuUrl, XIETONGBAIFANG.getMenuUrl())) {

            // The subordinate picker is opened with KEY_TYPE "03".
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", "03")
                    .startParentActivity(getBaseActivity(), SelectSubordinateFragment.class);

        } else if (TextUtils.equals(menuUrl, CHANPINXINXI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), ProductInfoFragment.class);

        } else if (TextUtils.equals(menuUrl, AIJIANHE.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), AiCheckTabFragment.class);

        } else if (TextUtils.equals(menuUrl, KEHUGUANLI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), CustomerListFragment.class);

        } else if (TextUtils.equals(menuUrl, MENDIANDINGDAN.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), StoreOrderListFragment.class);

        } else if (TextUtils.equals(menuUrl, KAOQINGGUANLI.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), AttendanceManagerFragment.class);

        } else if (TextUtils.equals(menuUrl, MENDIANGUANLI.getMenuUrl())) {    //门店管理

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), StoreManageFragment.class);

        } else if (TextUtils.equals(menuUrl, JINGXIAOSHANGGUANLI.getMenuUrl())) {  //经销商管理

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), ShopManagerFragment.class);

        } else if (TextUtils.equals(menuUrl, FEIYONGGUANLI.getMenuUrl())) { //费用管理

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), FeeManagerFragment.class);

        } else if (TextUtils.equals(menuUrl, MOBILE_APPROVAL.getMenuUrl())) {

            HashMap<String, Object> map = Maps.newHashMap();
            // Opens the mobile approval page with an empty parameter map.
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_mobile_approval), map);
        }else if (TextUtils.equals(menuUrl, XINZENGJIHUA.getMenuUrl())) {

            HashMap<String, Object> map = Maps.newHashMap();
            HashMap<String, Object> map2 = Maps.newHashMap();

            // Opens the add-plan page and also passes a second label and the visit plan list URL,
            // each page with its own empty parameter map.
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_addvisitplan),map,"历史记录",getString(R.string.url_visitplanlist),map2);
        }else if (TextUtils.equals(menuUrl, GONGZUOGUIJI.getMenuUrl())) {

            HashMap<String, Object> map = Maps.newHashMap();
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_worklocus),map);
        }
        else if (TextUtils.equals(menuUrl, DAIBANSHIXIANG.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), TodoFragment.class);

        } else if (TextUtils.equals(menuUrl, MENDIANJIANCHA.getMenuUrl())
                || TextUtils.equals(menuUrl, DUDAOJIANCHA.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), StoreCheckListFragment.class);

        } else if (TextUtils.equals(menuUrl, JINGXIAOSHANGBAIFANG.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), DistributorCheckListFragment.class);

        } else if (TextUtils.equals(menuUrl, XINZENGMENDIAN.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), StoreAddFragment.class);

        } else if (TextUtils.equals(menuUrl, JIXIAOMUBIAO.getMenuUrl())) {

            HashMap<String, Object> params = new HashMap<>();

            // Sends the current time in milliseconds as timestamp, so each open carries a
            // different value.
            params.put("timestamp", System.currentTimeMillis());

            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.redirect_performance), params);

        } else if (TextUtils.equals(menuUrl, LIXIANTUPIAN.getMenuUrl())) {
            // This branch and the two after it start from getActivity() rather than
            // getBaseActivity().
            IntentBuilder.Builder().startParentActivity(getActivity(), OfflineFragment.class);

        } else if (TextUtils.equals(menuUrl, SHEBEIGUANLI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getActivity(), DeviceDeliveryFragment.class);
        } else if (TextUtils.equals(menuUrl, XIEYISHANGCHUAN.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getActivity(), ProtocolListFragment.class);
        } else if (TextUtils.equals(menuUrl, BIKANBAN.getMenuUrl())) {

            HashMap<String, Object> params = new HashMap<>();
            // Sends the global user's username as fine_username and password as pwd, along with a
            // millisecond timestamp and a page title.
            params.put("fine_username", Global.INSTANCE.getUser().username);
            params.put("pwd", Global.INSTANCE.getUser().password);
            params.put("timestamp", System.currentTimeMillis());

            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_bikanban), params, "数据决策系统");
        } else if (TextUtils.equals(menuUrl, PUHUOSHANGBAO.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 0)
                    .startParentActivity(getBaseActivity(), DistributeReportFragment.class);

        } else if (TextUtils.equals(menuUrl, XIAOLIANGSHANGBAO.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(getBaseActivity(), DistributeReportFragment.class);

        } else if (TextUtils.equals(menuUrl, KUCUNSHANGBAO.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(getBaseActivity(), DistributeReportFragment.class);

        } else if (TextUtils.equals(menuUrl, JINGPINSHANGBAO.getMenuUrl())) {

            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 3)
                    .startParentActivity(getBaseActivity(), DistributeReportFragment.class);
        } else if (TextUtils.equals(menuUrl, DINGDANGUANLI.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), OrderManageFragment.class);
        } else if (TextUtils.equals(menuUrl, TOUSUJIANYI.getMenuUrl())) {

            IntentBuilder.Builder().startParentActivity(getBaseActivity(), SuggestFragment.class);

        } else if (TextUtils.equals(menuUrl, XUEXIAOXINZENG.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), AddSchoolFragment.class);
        } else if (TextUtils.equals(menuUrl, SHEBEIPANDIAN.getMenuUrl())) {

            // IS_FROM_REPORT true is passed to the device inventory record screen.
            IntentBuilder.Builder()
                    .putExtra("IS_FROM_REPORT", true)
                    .startParentActivity(getBaseActivity(), DeviceInventoryRecordFragment.class);
        } else if (TextUtils.equals(menuUrl, DAIPANDIANMENDIAN.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), DaipandianmendianFragment.class);

        } else if (TextUtils.equals(menuUrl, DAIJIANMENDIAN.getMenuUrl())) {

            IntentBuilder.Builder()
                    .startParentActivity(getBaseActivity(), DaiXinjianmendianFragment.class);
        } else if (TextUtils.equals(menuUrl, MENDIANCHONGJI.getMenuUrl())) {
            // Does not navigate directly. It shows progress, raises mImpactRequested and requests
            // the id, and the impactIdLiveData observer then opens the list.
            showProgressView();
            mImpactRequested = true;
            mViewModel.getImpactId();
        } else if (TextUtils.equals(menuUrl, FEIYONGQIANYUE.getMenuUrl())) {
            // Builds the URL from the base returned by UrlConfigsKt.getDisPlayFreeUrl with the fee
            // contract path resource appended.
            X5WebViewActivity.Companion.startWebView(requireActivity(), UrlConfigsKt.getDisPlayFreeUrl() + getString(R.string.url_feeContract), new HashMap<>());
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // A view-model error also ends the refresh, marked as failed, so the spinner stops even
        // when the menus never arrive.
        mSuperRefreshManager.finishRefreshFails();
    }
}
