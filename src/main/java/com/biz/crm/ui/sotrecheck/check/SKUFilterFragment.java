/*
 * Filter panel that lists brands as selectable tags and broadcasts the chosen filters over
 * EventBus. When the view is created, it shows a progress view and observes the brand list from
 * SKUListViewModel. The observer rebuilds the tag group and records it in holderHashMap under its
 * group title. The reset button clears every group and posts FilterEvent(true). The confirm button
 * posts a FilterEvent holding each group's current selection.
 */
package com.biz.crm.ui.sotrecheck.check;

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
import com.biz.event.FilterEvent;
import com.biz.util.Maps;
import com.biz.viewholder.TagViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

import org.greenrobot.eventbus.EventBus;

public class SKUFilterFragment extends BaseLiveDataFragment<SKUListViewModel> {
    private TagViewHolder tagBrandViewHolder;
    /**
     * Group title to a name→code map of its options; holderHashMap uses the same titles as keys,
     * and only holderHashMap is read when filters are posted.
     */
    private Map<String, HashMap<String, Object>> filters = Maps.newHashMap();
    private Map<String, TagViewHolder> holderHashMap = Maps.newHashMap();
    private LinearLayout mContent;
    private Button mBtn1;
    private Button mBtn2;


    public static SKUFilterFragment newInstance() {
        Bundle args = new Bundle();
        SKUFilterFragment fragment = new SKUFilterFragment();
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
        mContent = findViewById(R.id.content);
        mBtn1 = findViewById(com.biz.sfa.xpp.R.id.btn_1);
        mBtn2 = findViewById(com.biz.sfa.xpp.R.id.btn_2);
        mBtn1.setText(R.string.btn_install);
        mBtn2.setText(R.string.btn_confirm);
        if (filters != null) {
            for (Map.Entry<String, HashMap<String, Object>> entry : filters.entrySet()) {

            }
        }

        // Adds only groups that have a selection, so with no brand chosen an empty FilterEvent is
        // still posted.
        mBtn2.setOnClickListener(v -> {
            FilterEvent filterEvent = new FilterEvent();
            for (Map.Entry<String, TagViewHolder> entry : holderHashMap.entrySet()) {
                if (entry.getValue().getSelectObject() != null) {
                    filterEvent.putFilter(entry.getKey(), entry.getValue().getSelectObject());
                }
            }
            EventBus.getDefault().post(filterEvent);
        });
        // Clears every group's selection first, then tells listeners to drop their filters with
        // the flag-carrying event.
        mBtn1.setOnClickListener(v -> {
            for (Map.Entry<String, TagViewHolder> entry : holderHashMap.entrySet()) {
                entry.getValue().reset();
            }
            EventBus.getDefault().post(new FilterEvent(true));
        });

        // The progress view shown below is dismissed here, once the brand list arrives.
        mViewModel.getStoreCheckBrand().observe(getViewLifecycleOwner(), brandEntityBaseDTO -> {
            dismissProgressView();
            initFilterBrand(brandEntityBaseDTO);
        });
        showProgressView();
        mViewModel.storeCheckBrand();
    }


    /**
     * Clears both maps before rebuilding, so a repeated delivery does not leave stale holders
     * behind; a null list leaves them empty.
     */
    private void initFilterBrand(List<BrandEntity> notices) {
        filters.clear();
        holderHashMap.clear();
        if (notices != null) {
            HashMap<String, Object> brandMap = Maps.newHashMap();
            for (BrandEntity entity : notices) {
                // Keyed by product name, so two brands with the same name keep only the later
                // code.
                brandMap.put(entity.getProductName(),entity.getProductCode());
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
