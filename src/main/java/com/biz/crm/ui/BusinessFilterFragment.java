package com.biz.crm.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.R;
import com.biz.event.FilterEvent;
import com.biz.viewholder.TagMuiltSelectViewHolder;
import com.biz.viewholder.TagSelectBaseViewHolder;
import com.biz.viewholder.TagViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds one tag selector per filter key. Confirm posts the current selections in a FilterEvent.
 * Reset clears every selector and posts FilterEvent(true).
 */
public class BusinessFilterFragment extends BaseLiveDataFragment {
    private LinearLayout mContent;
    private Button mBtn1;
    private Button mBtn2;
    /**
     * Key is the filter title. The value map is handed to the selector holder and may carry an
     * optional boolean "isMuilt" flag.
     */
    private Map<String, HashMap<String, Object>> filters = new HashMap<>();
    private Map<String, TagSelectBaseViewHolder> holderHashMap = new HashMap<>();

    public static BusinessFilterFragment newInstance(HashMap<String, HashMap<String, Object>> filters) {
        Bundle args = new Bundle();
        BusinessFilterFragment fragment = new BusinessFilterFragment();
        // The map is stored in the arguments so it can be read back when the fragment is
        // recreated.
        args.putSerializable("KEY_TYPE", filters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // When there are no arguments, the initial empty map stays in place.
            filters = (HashMap<String, HashMap<String, Object>>) getArguments().getSerializable("KEY_TYPE");
        }
    }

    /**
     * Also rewrites the arguments. This touches mContent, so call it only after onViewCreated.
     * With null filters the current views are kept.
     */
    public void updateData(HashMap<String, HashMap<String, Object>> filters) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TYPE", filters);
        setArguments(args);
        if (filters != null) {
            this.filters = filters;
            mContent.removeAllViews();
            holderHashMap.clear();
            for (Map.Entry<String, HashMap<String, Object>> next : this.filters.entrySet()) {
                holderHashMap.put(next.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, next.getKey(), next.getValue()));
            }
        }
        updateView(filters);
    }

    private void updateView(Map<String, HashMap<String, Object>> filters) {
        if (filters != null) {
            mContent.removeAllViews();
            holderHashMap.clear();
            for (Map.Entry<String, HashMap<String, Object>> next : this.filters.entrySet()) {
                // 获取数据值
                HashMap<String, Object> value = next.getValue();
                if (value != null) {
                    // A value that is not a Boolean makes the cast throw. A null flag makes the
                    // unboxing throw.
                    if (value.containsKey("isMuilt")) {
                        boolean isMulit = (boolean) value.get("isMuilt");
                        // The flag is removed from a copy of the caller's map so it is not handed
                        // over as a tag. A later rebuild from the same map still finds the flag.
                        value = new HashMap<>(value);
                        value.remove("isMuilt");
                        if (isMulit) {
                            holderHashMap.put(next.getKey(), TagMuiltSelectViewHolder.createTagViewHolder(mContent, next.getKey(), value));
                        } else {
                            holderHashMap.put(next.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, next.getKey(), value));
                        }
                    } else {
                        holderHashMap.put(next.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, next.getKey(), value));
                    }
                } else {
                    // A null value map still gets a single-select holder.
                    holderHashMap.put(next.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, next.getKey(), value));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_filter_layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = (LinearLayout) findViewById(R.id.content);
        mBtn1 = (Button) findViewById(com.biz.sfa.xpp.R.id.btn_1);
        mBtn2 = (Button) findViewById(com.biz.sfa.xpp.R.id.btn_2);
        mBtn1.setText(R.string.btn_install);
        mBtn2.setText(R.string.btn_confirm);
        updateView(filters);
        mBtn2.setOnClickListener(v -> {
            FilterEvent filterEvent = new FilterEvent();
            for (Map.Entry<String, TagSelectBaseViewHolder> next : holderHashMap.entrySet()) {
                // Keys with nothing selected are left out of the event.
                if (next.getValue().getSelected() != null) {
                    filterEvent.putFilter(next.getKey(), next.getValue().getSelected());
                }
            }
            EventBus.getDefault().post(filterEvent);
        });
        mBtn1.setOnClickListener(v -> {
            for (Map.Entry<String, TagSelectBaseViewHolder> next : holderHashMap.entrySet()) {
                next.getValue().reset();
            }
            EventBus.getDefault().post(new FilterEvent(true));
        });
    }

}
