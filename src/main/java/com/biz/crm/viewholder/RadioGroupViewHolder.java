/*
 * Inflates a two-option radio group row and turns check changes into a simple callback. One
 * factory reports the checked option as position 0 or 1 through OnChangeRadioGroupListener. The
 * other shows a title, starts with the first option checked and reports the chosen option's label.
 * Both attach the group listener after the initial setChecked calls, so preset states never fire
 * the callback.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action1;

public class RadioGroupViewHolder extends CommonViewHolder {
    /**
     * Parent of radio1 and radio2; the factories set its check listener.
     */
    public RadioGroup radioGroup;
    public RadioButton radioButton1;
    public RadioButton radioButton2;

    public RadioGroupViewHolder(View itemView) {
        super(itemView);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.group);
        radioButton1 = (RadioButton) itemView.findViewById(R.id.radio1);
        radioButton2 = (RadioButton) itemView.findViewById(R.id.radio2);
    }

    public static RadioGroupViewHolder createView(ViewGroup container, String text1, boolean default1, String text2, boolean default2, final OnChangeRadioGroupListener listener) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_radio_goup_layout, container, false);
        container.addView(v);
        RadioGroupViewHolder viewHolder = new RadioGroupViewHolder(v);
        viewHolder.radioButton1.setText(text1);
        // default1 and default2 are applied in that order, so with both true the group keeps
        // radio2 checked.
        viewHolder.radioButton1.setChecked(default1);
        viewHolder.radioButton2.setText(text2);
        viewHolder.radioButton2.setChecked(default2);
        viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A null listener is allowed here, and changes are then ignored.
                if (listener != null) {
                    if (checkedId == R.id.radio1) {
                        // Ids other than radio1 and radio2, such as -1 after a cleared check,
                        // produce no call.
                        listener.call(0);
                    } else if (checkedId == R.id.radio2) {
                        listener.call(1);
                    }
                }
            }
        });
        return viewHolder;
    }

    public static RadioGroupViewHolder createView(ViewGroup container, String title, final String text1, String text2, final Action1<String> listener) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_radio_goup_layout1, container, false);
        container.addView(v);
        RadioGroupViewHolder viewHolder = new RadioGroupViewHolder(v);
        ((TextView) viewHolder.findViewById(com.biz.sfa.xpp.R.id.title)).setText(title);
        viewHolder.radioButton1.setText(text1);
        // radio1 starts checked, but the listener is attached afterwards, so the caller is not
        // told about this initial choice.
        viewHolder.radioButton1.setChecked(true);
        viewHolder.radioButton2.setText(text2);
        viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    // This factory calls listener without a null check, so callers must pass one.
                    // It receives the label text, for example text2 when radio2 is chosen.
                    listener.call(text1);
                } else if (checkedId == R.id.radio2) {
                    listener.call(text2);
                }
            }
        });
        return viewHolder;
    }

    public void setEnable(boolean enable) {
        // The group and each button are disabled separately, because disabling a ViewGroup does
        // not disable its children.
        radioGroup.setEnabled(enable);
        radioButton1.setEnabled(enable);
        radioButton2.setEnabled(enable);
    }

    public interface OnChangeRadioGroupListener {
        /**
         * position is 0 for radio1 and 1 for radio2.
         */
        void call(int position);
    }
}
