/*
 * Inflates a row of up to 21 check boxes into a parent, labels the first ones from a string list
 * and hides the rest. The two bind paths differ only in the kind of listener they attach: click
 * listeners go through createView and bindData, checked-change listeners through createViewCheck
 * and bindDataCheck. Both walk the same fixed-order list from getCheckBox, so index i of the
 * strings and listeners always maps to the box numbered i + 1.
 */
package com.biz.crm.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.biz.crm.R;
import com.biz.util.Lists;
import com.biz.viewholder.CommonViewHolder;

import java.util.List;

/**
 * 多个checkBox view
 */
public class CheckBoxViewHolder extends CommonViewHolder{
    /**
     * Each of the 21 fields is filled by id in the constructor and stays null if the inflated
     * layout lacks that id.
     */
    public CheckBox checkbox1;
    public CheckBox checkbox2;
    public CheckBox checkbox3;
    public CheckBox checkbox4;
    public CheckBox checkbox5;
    public CheckBox checkbox6;
    public CheckBox checkbox7;
    public CheckBox checkbox8;
    public CheckBox checkbox9;
    public CheckBox checkbox10;
    public CheckBox checkbox11;
    public CheckBox checkbox12;
    public CheckBox checkbox13;
    public CheckBox checkbox14;
    public CheckBox checkbox15;
    public CheckBox checkbox16;
    public CheckBox checkbox17;
    public CheckBox checkbox18;
    public CheckBox checkbox19;
    public CheckBox checkbox20;
    public CheckBox checkbox21;

    public CheckBoxViewHolder(View itemView) {
        super(itemView);
        checkbox1 = (CheckBox) itemView.findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) itemView.findViewById(R.id.checkbox2);
        checkbox3 = (CheckBox) itemView.findViewById(R.id.checkbox3);
        checkbox4 = (CheckBox) itemView.findViewById(R.id.checkbox4);
        checkbox5 = (CheckBox) itemView.findViewById(R.id.checkbox5);
        checkbox6 = (CheckBox) itemView.findViewById(R.id.checkbox6);
        checkbox7 = (CheckBox) itemView.findViewById(R.id.checkbox7);
        checkbox8 = (CheckBox) itemView.findViewById(R.id.checkbox8);
        checkbox9 = (CheckBox) itemView.findViewById(R.id.checkbox9);
        checkbox10 = (CheckBox) itemView.findViewById(R.id.checkbox10);
        checkbox11 = (CheckBox) itemView.findViewById(R.id.checkbox11);
        checkbox12 = (CheckBox) itemView.findViewById(R.id.checkbox12);
        checkbox13 = (CheckBox) itemView.findViewById(R.id.checkbox13);
        checkbox14 = (CheckBox) itemView.findViewById(R.id.checkbox14);
        checkbox15 = (CheckBox) itemView.findViewById(R.id.checkbox15);
        checkbox16 = (CheckBox) itemView.findViewById(R.id.checkbox16);
        checkbox17 = (CheckBox) itemView.findViewById(R.id.checkbox17);
        checkbox18 = (CheckBox) itemView.findViewById(R.id.checkbox18);
        checkbox19 = (CheckBox) itemView.findViewById(R.id.checkbox19);
        checkbox20 = (CheckBox) itemView.findViewById(R.id.checkbox20);
        checkbox21 = (CheckBox) itemView.findViewById(R.id.checkbox21);
    }

    /**
     * Builds a new list on every call, in numeric order from checkbox1 to checkbox21; this order
     * is what ties list positions to boxes in the bind methods.
     */
    public List<CheckBox> getCheckBox(){
        return Lists.newArrayList(checkbox1,checkbox2,checkbox3,checkbox4,checkbox5
        ,checkbox6,checkbox7,checkbox8,checkbox9,checkbox10,checkbox11,checkbox12
        ,checkbox13,checkbox14,checkbox15,checkbox16,checkbox17,checkbox18,checkbox19
        ,checkbox20,checkbox21);
    }

    /**
     * Precondition: strings is non-null, and clickListeners has an entry at every index whose
     * string is non-empty, or get(i) throws. Example: strings ["A", "", "B"] shows checkbox1 as
     * "A" with listener 0 and checkbox3 as "B" with listener 2, and hides checkbox2 and checkbox4
     * through checkbox21; listener 1 is never read.
     */
    public void bindData(List<String> strings ,List<View.OnClickListener> clickListeners){
        List<CheckBox> checkBoxes = getCheckBox();
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            // Boxes past the end of strings are cleared and set GONE so they take no space;
            // entries beyond index 20 have no box and are ignored.
            if(i >= strings.size()){
                checkBox.setText("");
                checkBox.setVisibility(View.GONE);
            }else{
                String string = strings.get(i);
                // An empty or null entry hides its box, so a caller can skip a position while
                // later labels stay on their fixed boxes.
                if(TextUtils.isEmpty(string)){
                    checkBox.setText("");
                    checkBox.setVisibility(View.GONE);
                }else{
                    checkBox.setText(string);
                    checkBox.setOnClickListener(clickListeners.get(i));
                    checkBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same walk as bindData but attaches checked-change listeners, which Android also fires on
     * programmatic setChecked calls, not only on taps.
     */
    public void bindDataCheck(List<String> strings ,List<CompoundButton.OnCheckedChangeListener> clickListeners){
        List<CheckBox> checkBoxes = getCheckBox();
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if(i >= strings.size()){
                checkBox.setText("");
                checkBox.setVisibility(View.GONE);
            }else{
                String string = strings.get(i);
                if(TextUtils.isEmpty(string)){
                    checkBox.setText("");
                    checkBox.setVisibility(View.GONE);
                }else{
                    checkBox.setText(string);
                    checkBox.setOnCheckedChangeListener(clickListeners.get(i));
                    checkBox.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false and then adds the view explicitly, so it is appended as the
     * last child of parent before binding.
     */
    public static CheckBoxViewHolder createView(ViewGroup parent ,List<String> strings ,List<View.OnClickListener> clickListeners){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_view_layout, parent, false);
        parent.addView(view);
        CheckBoxViewHolder viewHolder = new CheckBoxViewHolder(view);
        viewHolder.bindData(strings,clickListeners);
        return viewHolder;
    }

    /**
     * Checked-change counterpart of createView, using the same layout and the same box order.
     */
    public static CheckBoxViewHolder createViewCheck(ViewGroup parent, List<String> strings , List<CompoundButton.OnCheckedChangeListener> clickListeners){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_view_layout, parent, false);
        parent.addView(view);
        CheckBoxViewHolder viewHolder = new CheckBoxViewHolder(view);
        viewHolder.bindDataCheck(strings,clickListeners);
        return viewHolder;
    }
}
