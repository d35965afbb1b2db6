/*
 * Builds a yes/no row with a title, an optional second label and a radio group with buttons rb1
 * and rb2. A group listener set in the constructor maps rb1 to NO_SELECT and rb2 to YES_SELECT and
 * stores the result in two fields. It then forwards the raw event to an optional
 * OnCheckedChangeListener2. The two fields differ only in their start value, so callers can tell
 * "no answer yet" from "answered no".
 */
package com.biz.crm.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;

public class RgViewHolder extends CommonViewHolder {

    public static final int NO_SELECT = 0;
    public static final int YES_SELECT = 1;

    /**
     * Start value meaning no button has been checked; it never equals NO_SELECT or YES_SELECT.
     */
    public static final int NO_VALUE = -1;

    private TextView mText1;
    private TextView mText2;
    private RadioGroup mRg; //组件对象
    private RadioButton mRb1;
    private RadioButton mRb2;
    private OnCheckedChangeListener2 mChangeListener2;
    /**
     * Starts at NO_SELECT, so getSelectedIndex reports 0 even when nothing is checked.
     */
    private int selectedIndex = NO_SELECT;    //初始选择否
    private int newSelectedIndex = NO_VALUE;  //初始值，所有的selectedIndex都不等于
    public interface OnCheckedChangeListener2 {
        void OnChecked(RadioGroup group, int checkedId);
    }

    public RgViewHolder(View itemView) {
        super(itemView);
        mText1 = (TextView) itemView.findViewById(R.id.text1);
        mText2 = (TextView) itemView.findViewById(com.biz.http.R.id.text2);
        mRg = (RadioGroup) itemView.findViewById(R.id.rg);
        mRb1 = (RadioButton) itemView.findViewById(R.id.rb1);
        mRb2 = (RadioButton) itemView.findViewById(R.id.rb2);
        mRg.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = (RadioButton) itemView.findViewById(checkedId);
            // Any checked id other than rb1 counts as YES_SELECT: checking rb2 gives 1 and
            // checking rb1 gives 0.
            selectedIndex = radioButton.getId() == R.id.rb1 ? NO_SELECT : YES_SELECT;
            newSelectedIndex = radioButton.getId() == R.id.rb1 ? NO_SELECT : YES_SELECT;

            // The listener runs after both index fields are updated, so it can read either getter.
            if (mChangeListener2 != null)
                mChangeListener2.OnChecked(group, checkedId);

        });
    }

    public RgViewHolder setOnCheckedChangeListener2(OnCheckedChangeListener2 listener) {
        this.mChangeListener2 = listener;
        return this;
    }

    public RgViewHolder setText(int viewId, String text) {
        // Does nothing when viewId is 0, text is null or empty, or viewId matches none of the four
        // views, so it never clears a label.
        if (viewId != 0)
            if (!TextUtils.isEmpty(text)) {
                if (mText1.getId() == viewId)
                    mText1.setText(text);
                else if (mText2.getId() == viewId)
                    mText2.setText(text);
                else if (mRb1.getId() == viewId)
                    mRb1.setText(text);
                else if (mRb2.getId() == viewId)
                    mRb2.setText(text);
            }
        return this;
    }

    @Override
    public RgViewHolder setText(int viewId, int textId) {
        if (viewId != 0) {
            if (textId != 0) {
                if (mText1.getId() == viewId)
                    mText1.setText(textId);
                else if (mText2.getId() == viewId)
                    mText2.setText(textId);
                else if (mRb1.getId() == viewId)
                    mRb1.setText(textId);
                else if (mRb2.getId() == viewId)
                    mRb2.setText(textId);
            }
        }
        return this;
    }

    /**
     * 初始化按钮的选中状态
     */
    public RgViewHolder initRB(int viewId, boolean checked) {
        // Only rb1 and rb2 are handled. Checking a button goes through the group, so the
        // constructor's listener runs and updates both indices.
        if (mRb1.getId() == viewId)
            mRb1.setChecked(checked);
        else if (mRb2.getId() == viewId)
            mRb2.setChecked(checked);
        return this;
    }


    public RgViewHolder setClickable(boolean clickable) {
        // Only the buttons change; taps are blocked, but their enabled state is left as it is.
        mRb1.setClickable(clickable);
        mRb2.setClickable(clickable);
        return this;
    }

    /**
     * 所有的都赋初值 selectedIndex = NO_SELECT ;
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }


    public int getSelectedIndexWithNoValue() {
        // Returns -1 until a button has been checked, then 0 for rb1 or 1 for rb2.
        return newSelectedIndex;
    }

    public static RgViewHolder createView(ViewGroup container, int title) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_rg_text_layout, container, false);
        container.addView(v);
        RgViewHolder vh = new RgViewHolder(v);
        vh.mText1.setText(title);
        return vh;
    }

    public static RgViewHolder createView(ViewGroup container, String title) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_rg_text_layout, container, false);
        container.addView(v);
        RgViewHolder vh = new RgViewHolder(v);
        vh.mText1.setText(title);
        return vh;
    }

    public static RgViewHolder createView(ViewGroup container, int rgtitle, int rb1Id, int rb2Id) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_rg_text_layout, container, false);
        container.addView(v);
        RgViewHolder vh = new RgViewHolder(v);
        // rb1Id and rb2Id are string resource ids for the button labels, not view ids.
        vh.mRb1.setText(rb1Id);
        vh.mRb2.setText(rb2Id);
        vh.mText1.setText(rgtitle);
        return vh;
    }

    public RgViewHolder setWeight(float weight) {
        // A zero width with a weight lets a LinearLayout parent size the title by its share of the
        // spare space. The title's earlier layout params are replaced.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = weight;
        mText1.setLayoutParams(lp);
        return this;
    }

    public RadioButton getmRb1() {
        return mRb1;
    }

    //1.否 0.否    //2.是 1.是
    public RadioButton getmRb2() {
        return mRb2;
    }

    public RadioGroup getRg() {
        return mRg;
    }

    public String getTitleText() {
        if (mText1 != null && mText1.getText() != null) {
            return mText1.getText().toString();
        } else {
            return null;
        }

    }

    /**
     * 设置是否为只允许查看，为是则按钮不可点击
     */
    public RgViewHolder isOnlyShow(boolean isOnlyShow) {
        // Passing false leaves the buttons as they are, so this never re-enables them.
        if (isOnlyShow) {
            mRb1.setEnabled(false);
            mRb2.setEnabled(false);
        }
        return this;
    }
    public RgViewHolder setAlignTextWidth(int textWidth){
        // The converted value is used as min, max and exact width, so the title has that width
        // whatever its text length.
        int dp120 = Utils.dip2px(textWidth);
        mText1.setMinWidth(dp120);
        mText1.setMaxWidth(dp120);
        mText1.setWidth(dp120);
        return this;
    }
}
