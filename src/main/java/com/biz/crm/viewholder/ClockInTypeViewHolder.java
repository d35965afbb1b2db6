/*
 * Shows sign-in types as tags and lets the user pick at most one; the chosen tag view is held in
 * selectedView and read back as text through getSelectorTag. The caller creates the holder with
 * createView, which only inflates and attaches, then calls setData to build the tags and clear any
 * selection. textView4 is a separate clickable field whose text the caller sets and reads, with
 * its clicks routed to an Rx action. Selection is shown by restyling the tag's TextView directly.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.biz.application.BaseApplication;
import com.biz.crm.R;
import com.biz.crm.entity.SignTypeEntity;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import java.util.List;

import me.next.tagview.TagCloudView;

import rx.functions.Action1;

public class ClockInTypeViewHolder extends CommonViewHolder {

    @BindView(R.id.textView1)
    TextView mTextView1;
    @BindView(R.id.textView2)
    TextView mTextView2;
    @BindView(R.id.textView3)
    TextView mTextView3;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.tag)
    TagCloudView mTag;
    @BindView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    /**
     * The single highlighted tag view, or null when nothing is selected; shared by the tag
     * listener, getSelectorTag and reset.
     */
    private TextView selectedView;

    public ClockInTypeViewHolder(View itemView) {
        super(itemView);
        // ButterKnife fills the @BindView fields from itemView; they are null until this call.
        ButterKnife.bind(this, itemView);
    }

    /**
     * initView rebuilds the tags first, then reset drops the reference to any tag view from the
     * previous list, so the selection never points at a removed view.
     */
    public ClockInTypeViewHolder setData(List<SignTypeEntity> signTypeList) {
        linearLayout1.setVisibility(View.VISIBLE);
        initView(signTypeList);
        reset();
        return this;
    }

    public ClockInTypeViewHolder addClickAction(Action1 action1) {
        RxUtil.click(textView4)
                .subscribe(action1);
        return this;
    }

    public ClockInTypeViewHolder setClickText(String text) {
        textView4.setText(text);
        return this;
    }

    public String getClickText() {
        return textView4.getText().toString();
    }

    private void initView(List<SignTypeEntity> signTypeList) {
        // An empty list returns early, leaving the tags and listener from any earlier call in
        // place; setData still clears the selection afterwards.
        if (Lists.isEmpty(signTypeList)) return;
        List<String> list = com.biz.util.Lists.newArrayList();
        for (SignTypeEntity itemDataList : signTypeList) {
            // Tags carry only typeName, so getSelectorTag returns a name rather than the entity,
            // and two types with the same name cannot be told apart.
            list.add(itemDataList.typeName);
        }
        mTag.setTags(list);
        mTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The tag position is used as the child index inside the tag view; children that
                // are not TextViews are ignored.
                View viewChild=mTag.getChildAt(position);
                if(viewChild instanceof TextView){
                    // First tap highlights a tag; tapping the selected tag again restores the grey
                    // style and clears the selection; tapping another tag greys the old one and
                    // highlights the new one. Example: tapping tag 2, then tag 5, then tag 5 again
                    // leaves nothing selected.
                    if(selectedView==null) {
                        selectedView = (TextView) viewChild;
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                        selectedView.setBackgroundResource(R.drawable.corner_blue_bg_dialog);
                    }else{
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
                        selectedView.setBackgroundResource(R.drawable.corner_gray_bg_dialog);
                        if(selectedView==viewChild)
                            selectedView=null;
                        else {
                            selectedView=(TextView)viewChild;
                            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                            selectedView.setBackgroundResource(R.drawable.corner_blue_bg_dialog);
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns null when nothing is selected, so callers must check before using the text.
     */
    public String getSelectorTag(){
        if(selectedView!=null)
            return selectedView.getText().toString();
        return null;
    }

    /**
     * Restores the previous tag's text colour, gives it a white background, and then always clears
     * the selection.
     */
    public void reset() {
        if(selectedView!=null) {
            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
            selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
        }
        selectedView=null;
    }

    /**
     * Only inflates and attaches the view; no tags exist until setData is called.
     */
    public static ClockInTypeViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_in_type_layout, parent, false);
        parent.addView(view);
        ClockInTypeViewHolder viewHolder = new ClockInTypeViewHolder(view);
        return viewHolder;
    }
}
