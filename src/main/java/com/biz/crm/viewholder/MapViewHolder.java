/*
 * Hosts a Baidu map row that shows the device's position and address. A factory inflates the row,
 * binds its views through ButterKnife, stores the activity and title, then runs onCreate, which
 * sets up the map and asks QueryLocUtil for a location. Each result is passed to an optional
 * callback and, when non-null, stored, marked on the map and written to the address label. Tapping
 * the address repeats the query, and the owner must forward onResume, onPause and onDestroy to
 * keep the MapView in step with the activity.
 */
package com.biz.crm.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.biz.crm.R;
import com.biz.location.QueryLocUtil;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;
import com.blankj.utilcode.util.ToastUtils;

import rx.functions.Action1;

public class MapViewHolder extends CommonViewHolder {

    protected Activity mActivity;
    @BindView(R.id.mBaiduMap)
    MapView mMap;

    @BindView(R.id.tvAddress)
    public TextView mTvAddress;
    @BindView(R.id.itemMapLayoutLl)
    LinearLayout itemMapLayoutLl;

    @BindView(R.id.tvAddress2)
    public TextView tvAddress2;

    /**
     * Prefix placed before the address text; empty for the default and match factories.
     */
    private String title;
    Action1<BDLocation> mAction1;
    /**
     * Last non-null location received; null until the first result arrives.
     */
    private BDLocation mBDLocation;

    public BDLocation getBDLocation() {
        return mBDLocation;
    }

    public MapViewHolder(View item) {
        super(item);
        ButterKnife.bind(this, item);
    }

    public static MapViewHolder createView(Activity activity, ViewGroup parent) {
        return createView(activity, parent, "");
    }

    public static MapViewHolder createView(Activity activity, ViewGroup parent, String title) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_map_layout, parent, false);
        parent.addView(item);
        MapViewHolder holder = new MapViewHolder(item);
        holder.mActivity = activity;
        holder.title = title;
        holder.onCreate();
        return holder;
    }


    public static MapViewHolder createMatchView(Activity activity, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_map_layout, parent, false);
        parent.addView(item);
        MapViewHolder holder = new MapViewHolder(item);
        ViewGroup.LayoutParams param = holder.mMap.getLayoutParams();
        // Stretches the map to fill its parent and hides the address label, so this variant shows
        // only the map.
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.mMap.setLayoutParams(param);

        holder.mTvAddress.setVisibility(View.GONE);

        holder.mActivity = activity;
        holder.title = "";
        holder.onCreate();
        return holder;
    }

    public MapView getMapView() {
        return mMap;
    }

    public LinearLayout getRootView() {
        return itemMapLayoutLl;
    }

    private BaiduMap mBaiduMap;

    private void initMap() {
        mBaiduMap = mMap.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //隐藏缩放控件
        mMap.showZoomControls(false);
        // Starts at zoom level 18; showMyLocation later keeps whatever zoom is current when
        // recentring.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18));

        // Expects the MapView's child at index 1 to be the logo ImageView; a bottom padding of 100
        // px lifts it off the lower edge.
        ImageView logo = (ImageView) mMap.getChildAt(1);
        logo.setPadding(0, 0, 0, 100);

        int childCount = mMap.getChildCount();
        // Scans the children for the first ZoomControls and gives it the same 100 px bottom
        // margin, stopping after one.
        for (int i = 0; i < childCount; i++) {
            View item = mMap.getChildAt(i);
            if (item instanceof ZoomControls) {
                Utils.setMargins((ZoomControls) item, 0, 0, 0, 100);
                break;
            }
        }
    }

    private Overlay myLocationOverlay;

    private void showMyLocation(BDLocation location) {
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location);
        LatLng ll1 = new LatLng(location.getLatitude(), location.getLongitude());
        // The previous marker is removed first, so at most one position marker is on the map.
        if (myLocationOverlay != null) {
            myLocationOverlay.remove();
            myLocationOverlay = null;
        }
        MarkerOptions op1 = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(ll1)
                .icon(bitmap1);

        myLocationOverlay = mBaiduMap.addOverlay(op1);

        // Recentres on the new point at the current zoom; skipped while the map has no status.
        if (mBaiduMap.getMapStatus() != null) {
            MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLngZoom(ll1, mBaiduMap.getMapStatus().zoom);
            mBaiduMap.animateMapStatus(u5);
        }
    }

    //展示地址
    private void showAddress(BDLocation location) {
        // The title is concatenated directly, so any separator must be part of it, e.g. title
        // "Store: " gives "Store: " followed by the address.
        mTvAddress.setText(title + location.getAddrStr());
    }

    //刷新定位
    public void refreshLocation() {
        //定位
        QueryLocUtil.getInstance(mActivity).queryLoc(location -> {
            // The callback sees every result, including null, and runs before the holder updates
            // its own state.
            if (mAction1 != null) {
                mAction1.call(location);
            }

            // Only a non-null result updates mBDLocation, the marker and the label, and then calls
            // stop on the same QueryLocUtil instance.
            if (location != null) {
                mBDLocation = location;
                showMyLocation(location);
                showAddress(location);
                //停止定位
                QueryLocUtil.getInstance(mActivity).stop();
            }
        });
    }

    public MapViewHolder setLocationCallBack(Action1<BDLocation> action) {
        mAction1 = action;
        return this;
    }

    public void onCreate() {
        // initMap must run first because showMyLocation draws on mBaiduMap, which initMap assigns.
        initMap();

        refreshLocation();

        // Each tap starts a new query and shows the toast immediately, before any result has
        // arrived.
        RxUtil.click(mTvAddress).subscribe(avoid -> {
            refreshLocation();
            ToastUtils.showLong("刷新成功");
        });

    }

    public void onResume() {
        mMap.onResume();
    }


    public void onPause() {
        mMap.onPause();
    }

    public void onDestroy() {
        QueryLocUtil.getInstance(mActivity).onDestroyView();
        if (mMap != null) {
            Window window = getActivity().getWindow();
            // mMap.onDestroy is posted to the decor view, so it runs on a later pass of the main
            // thread rather than inside this call.
            window.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mMap.onDestroy();
                }
            });
        }
    }

    public void onStop(){

    }
}
