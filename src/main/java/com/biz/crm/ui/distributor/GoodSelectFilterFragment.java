/*
 * Filter panel that fetches brands through SKUListViewModel, shows them as one tag group titled
 * "品牌", and broadcasts the choice over EventBus. onViewCreated wires the two buttons, registers
 * the brand observer and only then starts the request, so the reply is never missed. Tag holders
 * are kept in holderHashMap keyed by group title. The confirm button reads each holder's current
 * selection, and the other button resets them all.
 */
package com.biz.crm.ui.distributor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.R;
import com.biz.crm.entity.BrandEntity;
import com.biz.crm.ui.sotrecheck.check.SKUListViewModel;
import com.biz.event.FilterEvent;
import com.biz.util.Maps;
import com.biz.viewholder.TagViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

import org.greenrobot.eventbus.EventBus;

public class GoodSelectFilterFragment extends BaseLiveDataFragment<SKUListViewModel> {
    /**
     * Maps each group title to a map of tag label to value, rebuilt each time brands arrive.
     */
    private Map<String, HashMap<String, Object>> filters = Maps.newHashMap();

    private LinearLayout mContent;
    private Button mBtn1;
    private Button mBtn2;

    private TagViewHolder tagBrandViewHolder;
    /**
     * Maps each group title to its tag holder. This is the only map the buttons read, so a group
     * not put here is never sent or reset.
     */
    private Map<String, TagViewHolder> holderHashMap = Maps.newHashMap();

    public static GoodSelectFilterFragment newInstance() {
        
        // The arguments bundle is empty; the fragment takes nothing from its creator.
        Bundle args = new Bundle();
        
        GoodSelectFilterFragment fragment = new GoodSelectFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SKUListViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = (LinearLayout) findViewById(R.id.content);
        mBtn1 = (Button) findViewById(com.biz.sfa.xpp.R.id.btn_1);
        mBtn2 = (Button) findViewById(com.biz.sfa.xpp.R.id.btn_2);
        mBtn1.setText(R.string.btn_install);
        mBtn2.setText(R.string.btn_confirm);

        if (filters != null) {

            for (Map.Entry<String, HashMap<String, Object>> entry : filters.entrySet()) {

            }
        }


        mBtn2.setOnClickListener(v -> {
            FilterEvent filterEvent = new FilterEvent();
            // Groups with no selection are left out, so with nothing picked the posted event
            // carries no filters.
            for (Map.Entry<String, TagViewHolder> stringTagViewHolderEntry : holderHashMap.entrySet()) {
                if (stringTagViewHolderEntry.getValue().getSelectObject() != null) {
                    filterEvent.putFilter(stringTagViewHolderEntry.getKey(), stringTagViewHolderEntry.getValue().getSelectObject());

                }
            }

            EventBus.getDefault().post(filterEvent);
        });
        mBtn1.setOnClickListener(v -> {
            for (Map.Entry<String, TagViewHolder> stringTagViewHolderEntry : holderHashMap.entrySet()) {
               stringTagViewHolderEntry.getValue().reset();

            }
            // After clearing every holder, it posts FilterEvent(true) rather than an event holding
            // selections.
            EventBus.getDefault().post(new FilterEvent(true));
        });

        ((SKUListViewModel) mViewModel).getStoreCheckBrand().observe(this, brandEntities -> {
            // The progress view shown before storeCheckBrand is dismissed here, whether or not the
            // list is null.
            dismissProgressView();
            initFilterBrand(brandEntities);

        });

        showProgressView();
        mViewModel.storeCheckBrand();

    }
    private void initFilterBrand(List<BrandEntity> brandEntities) {
        // Both maps are cleared first, so a repeated reply replaces the old entries instead of
        // adding to them.
        filters.clear();
        holderHashMap.clear();

        // A null list leaves both maps empty, so confirm then sends an empty event.
        if (brandEntities != null) {
            HashMap<String, Object> brandMap = Maps.newHashMap();
            for (BrandEntity brandData : brandEntities) {

                // Labels are product names mapped to product codes; if a name repeats, only the
                // last code seen is kept.
                brandMap.put(brandData.getProductName(), brandData.getProductCode());
            }
            filters.put("品牌", brandMap);

            tagBrandViewHolder = TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, "品牌", brandMap);
            tagBrandViewHolder.getTagView().setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {

                }
            });

            holderHashMap.put("品牌", tagBrandViewHolder);
        }

    }
}
