/*
 * Inflates a two-line text row labelled with an inventory type and a stock date into a parent. The
 * setters choose a target by comparing the given id with the ids of mText1 and mText2, so only
 * those two ids have any effect. The required-field marker is looked up by id on every call, and
 * its visibility is the only stored state that isMust reads.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;

public class DeviceTextViewHolder extends CommonViewHolder{

    private TextView mText1;
    private TextView mText2;

    public DeviceTextViewHolder(View itemView) {
        super(itemView);
        mText1 = (TextView) itemView.findViewById(R.id.text1);
        // This id comes from com.biz.http.R; setText, setVisibility and setTextColor match against
        // the view's actual id, so callers must pass this same id.
        mText2 = (TextView) itemView.findViewById(com.biz.http.R.id.text2);
    }

    /**
     * 设置必填标识
     */
    public DeviceTextViewHolder setMust(boolean  must){
        // A layout without tvMust makes this call do nothing, and isMust then returns false.
        TextView tv = (TextView)itemView.findViewById(R.id.tvMust);
        if(tv != null){
            tv.setVisibility(must ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    /**
     * Reads the state from the view rather than from a field, so it always agrees with setMust;
     * INVISIBLE and GONE both count as not required.
     */
    public boolean isMust(){
        TextView tv = (TextView)itemView.findViewById(R.id.tvMust);
        if(tv != null && tv.getVisibility() == View.VISIBLE){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * An id matching neither view is ignored without error; mText1 is checked first.
     */
    public DeviceTextViewHolder setText(int resId, String value){
        if(mText1.getId() == resId){
            mText1.setText(value);
        }
        else if(mText2.getId() == resId){
            mText2.setText(value);
        }

        return this;
    }

    public DeviceTextViewHolder setVisibility(int resId, int visibility){
        if(mText1.getId() == resId){
            mText1.setVisibility(visibility);
        }
        else if(mText2.getId() == resId){
            mText2.setVisibility(visibility);
        }

        return this;
    }

    /**
     * Overrides the base class method so that it returns this type for chaining.
     */
    @Override
    public DeviceTextViewHolder setTextColor(int resId, int color) {
        if(mText1.getId() == resId){
            mText1.setTextColor(color);
        }
        else if(mText2.getId() == resId){
            mText2.setTextColor(color);
        }

        return this;
    }

    /**
     * Builds each label by prefixing the argument; string concatenation turns a null type or date
     * into "null".
     */
    public static DeviceTextViewHolder createView(ViewGroup parent, String type, String date){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout2, parent, false);
        parent.addView(view);
        DeviceTextViewHolder viewHolder = new DeviceTextViewHolder(view);
        viewHolder.mText1.setText("盘点类型:"+type);
        viewHolder.mText2.setText("库存所属日期:"+date);
        return viewHolder;
    }
}
