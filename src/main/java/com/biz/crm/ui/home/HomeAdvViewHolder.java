/*
 * Shows the home page's scrolling notice strip: updateData hands the ad list to the UPMarqueeView
 * found in the constructor, and a tap anywhere on the row opens the notice-list URL in
 * X5WebViewActivity.
 */
package com.biz.crm.ui.home;

import android.view.View;

import com.biz.crm.R;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.view.UPMarqueeView;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 首页广告栏
 */

public class HomeAdvViewHolder extends CommonViewHolder {

    UPMarqueeView mMarqueeView;

    public HomeAdvViewHolder(View itemView) {
        super(itemView);
        mMarqueeView = itemView.findViewById(R.id.upMarqueeView);
    }

    public HomeAdvViewHolder updateData(List<UPMarqueeView.UPMarqueeViewData> advList) {
        mMarqueeView.setViews(advList);
        // A new click subscription is made on every updateData call, and the map passed to the web
        // view is always new and empty.
        RxUtil.click(itemView).subscribe(o -> {
            HashMap<String, Object> map = Maps.newHashMap();
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_noticeList), map);
        });
        return this;
    }
}
