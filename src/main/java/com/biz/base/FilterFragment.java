/*
 * Shows tag groups built from a map of group key to option map, and reports choices through
 * EventBus. Each key gets a holder: a multi-select one when its options carry isMuilt true,
 * otherwise a single-select TagViewHolder. The holders are kept by key for the two buttons. The
 * confirm button posts a FilterEvent with each group's non-null selection. The other button resets
 * every holder and posts FilterEvent(true). The map is read from arguments in onAttach, rendered
 * in onViewCreated and can be replaced through updateData.
 */
package com.biz.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.event.FilterEvent;
import com.biz.http.R;
import com.biz.viewholder.TagMuiltSelectViewHolder;
import com.biz.viewholder.TagSelectBaseViewHolder;
import com.biz.viewholder.TagViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FilterFragment extends BaseLiveDataFragment {
    private LinearLayout mContent;
    private Button mBtn1;
    private Button mBtn2;
    /**
     * Group key to option map; replaced wholesale by onAttach or updateData. updateView reads
     * isMuilt but leaves the inner maps untouched, handing each holder a copy without the flag.
     */
    private Map<String, HashMap<String, Object>> filters = new HashMap<>();
    /**
     * Cleared and refilled together with mContent's children, so each key maps to the holder whose
     * views are on screen; both button handlers iterate it.
     */
    private Map<String, TagSelectBaseViewHolder> holderHashMap = new HashMap<>();

    public static FilterFragment newInstance(HashMap<String, HashMap<String, Object>> parameter) {
        Bundle bundle = new Bundle();
        FilterFragment fragment = new FilterFragment();
        // Stored under KEY_TYPE in the arguments so the map survives fragment recreation and
        // onAttach can restore it.
        bundle.putSerializable("KEY_TYPE", parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Unchecked cast of the stored map; a missing entry leaves filters null, which
            // updateView treats as nothing to render.
            filters = (HashMap<String, HashMap<String, Object>>) getArguments()
                    .getSerializable("KEY_TYPE");
        }
    }

    /**
     * mContent is used directly, so this must only be called after onViewCreated; the arguments
     * are replaced so a recreated fragment shows the new map.
     */
    public void updateData(HashMap<String, HashMap<String, Object>> parameter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TYPE", parameter);
        setArguments(bundle);
        filters = parameter;
        if (parameter != null) {
            mContent.removeAllViews();
            holderHashMap.clear();
            for (Map.Entry<String, HashMap<String, Object>> e : filters.entrySet()) {
                holderHashMap.put(e.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, e.getKey(), e.getValue()));
            }
        }
        // updateView clears mContent and holderHashMap again and rebuilds them, so the holders
        // that remain are the ones it picks per group.
        updateView(parameter);
    }

    private void updateView(Map<String, HashMap<String, Object>> parameter) {
        if (parameter != null) {
            mContent.removeAllViews();
            holderHashMap.clear();
            for (Map.Entry<String, HashMap<String, Object>> e : filters.entrySet()) {
                HashMap<String, Object> value = e.getValue();
                // isMuilt is a flag stored inside the option map; it is cast to boolean and
                // removed from a copy before the map reaches a holder, so the shared map keeps
                // the flag for a later render of the same map.
                if (value != null && value.containsKey("isMuilt")) {
                    boolean isMuilt = (boolean) value.get("isMuilt");
                    value = new HashMap<>(value);
                    value.remove("isMuilt");
                    if (isMuilt) {
                        holderHashMap.put(e.getKey(), TagMuiltSelectViewHolder.createTagViewHolder(mContent, e.getKey(), value));

                    } else {
                        holderHashMap.put(e.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, e.getKey(), value));
                    }
                } else {
                    // Groups without the flag, including a null option map, use the single-select
                    // holder.
                    holderHashMap.put(e.getKey(), TagViewHolder.createTagViewHolder(getBaseActivity(), mContent, e.getKey(), value));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = findViewById(R.id.content);
        mBtn1 = findViewById(R.id.btn_1);
        mBtn2 = findViewById(R.id.btn_2);
        mBtn1.setText(R.string.btn_install);
        mBtn2.setText(R.string.btn_confirm);
        // Renders the map restored in onAttach; mContent must be assigned first, as updateView
        // adds holders into it.
        updateView(filters);

        mBtn2.setOnClickListener(v -> {
            FilterEvent filterEvent = new FilterEvent();
            for (Map.Entry<String, TagSelectBaseViewHolder> e : holderHashMap.entrySet()) {
                // Groups with nothing selected are left out, so subscribers only receive keys that
                // have a selection.
                if (e.getValue().getSelected() != null) {
                    filterEvent.putFilter(e.getKey(), e.getValue().getSelected());
                }
            }
            EventBus.getDefault().post(filterEvent);
        });

        mBtn1.setOnClickListener(v -> {
            for (Map.Entry<String, TagSelectBaseViewHolder> e : holderHashMap.entrySet()) {
                // Every holder is reset before the event is posted, so subscribers see it only
                // after the panel's state is cleared.
                e.getValue().reset();
            }
            EventBus.getDefault().post(new FilterEvent(true));
        });
    }
}
