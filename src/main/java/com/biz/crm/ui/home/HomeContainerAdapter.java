/*
 * Drives the home page list with two row types: 10 for the notice marquee and 20 for the menu
 * grid, each with its own view holder. Callers pick the rows with initData or initFunctionData,
 * then push content through setMenuList, updateAdData and updateBubblePop, and each of these
 * rebinds every row. convert hands the shared menu list, ad list and click action to whichever
 * holder the row type selects, so the setters can be called before or after the rows exist.
 */
package com.biz.crm.ui.home;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.biz.crm.R;
import com.biz.crm.view.UPMarqueeView;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rx.functions.Action1;

public class HomeContainerAdapter extends BaseMultiItemQuickAdapter<HomeItemEntity, BaseViewHolder> {

    /**
     * Maps row type to layout id. It is created on the first addItemType call because field
     * initializers run only after the superclass constructor finishes.
     */
    private SparseArray<Integer> layouts;

    List<UPMarqueeView.UPMarqueeViewData> mAdData = Lists.newArrayList();
    List<HomeAndMyMenuEntity> mList;
    Action1<String> mAction1;

    public HomeContainerAdapter setMenuList(List<HomeAndMyMenuEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
        return this;
    }

    public HomeContainerAdapter updateBubblePop(String code, int value) {
        if (Lists.isNotEmpty(mList)) {
            for (HomeAndMyMenuEntity entity : mList) {
                // Only the first entry with a matching code changes; an empty list or no match
                // changes nothing and skips the refresh.
                if (TextUtils.equals(entity.code, code)) {
                    entity.bubbleValue = value;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        return this;
    }

    public HomeContainerAdapter setOnItemClickAction(Action1<String> action1) {
        mAction1 = action1;
        return this;
    }

    public HomeContainerAdapter() {
        super(Lists.newArrayList());
        addItemType(HomeItemEntity.TYPE_AD, R.layout.home_adv_item);
        addItemType(HomeItemEntity.TYPE_FUNCTION_LIST, R.layout.item_main_grid_layout);
    }

    public void initData() {
        List<HomeItemEntity> list = Lists.newArrayList();
        list.add(new HomeItemEntity(HomeItemEntity.TYPE_AD));
        list.add(new HomeItemEntity(HomeItemEntity.TYPE_FUNCTION_LIST));
        setNewData(list);
    }

    public void initFunctionData() {
        List<HomeItemEntity> list = Lists.newArrayList();
        list.add(new HomeItemEntity(HomeItemEntity.TYPE_FUNCTION_LIST));
        setNewData(list);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Both types are registered in the constructor, so they always get a real layout; any
        // other type falls through to the superclass without using the -404 fallback.
        int layoutId = getLayoutId(viewType);
        if (viewType == HomeItemEntity.TYPE_AD) {
            return new HomeAdvViewHolder(getItemView(layoutId, parent));
        } else if (viewType == HomeItemEntity.TYPE_FUNCTION_LIST) {
            return new HomeGridViewHolder(getItemView(layoutId, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    public void updateAdData(List<UPMarqueeView.UPMarqueeViewData> list) {
        // Cleared in place, so the marquee keeps receiving the same list instance.
        mAdData.clear();
        if (Lists.isNotEmpty(list)) {
            this.mAdData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemEntity item) {
        int itemType = item.getItemType();
        if (itemType == HomeItemEntity.TYPE_AD) {
            ((HomeAdvViewHolder) helper).updateData(mAdData);
        } else if (itemType == HomeItemEntity.TYPE_FUNCTION_LIST) {
            HomeGridViewHolder viewHolder = ((HomeGridViewHolder) helper);
            // The action must be set first, because bindData passes it into the new inner adapter
            // that it builds.
            viewHolder.setOnItemClickAction(mAction1);
            viewHolder.bindData(mList);
        }
    }

    private int getLayoutId(int viewType) {
        return layouts.get(viewType, -404);
    }

    @Override
    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

}
