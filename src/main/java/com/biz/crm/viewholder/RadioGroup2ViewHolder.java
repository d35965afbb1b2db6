/*
 * Inflates a row with two radio buttons and fills them from parallel lists of labels and click
 * handlers. Button i shows datas[i] and gets clickListeners[i]. A button whose label is missing or
 * empty is hidden with GONE and gets no handler.
 */
package com.biz.crm.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.biz.crm.R;
import com.biz.util.Lists;
import com.biz.viewholder.CommonViewHolder;

import java.util.List;

public class RadioGroup2ViewHolder extends CommonViewHolder {
    public RadioButton radioButton1;
    public RadioButton radioButton2;

    public RadioGroup2ViewHolder(View itemView) {
        super(itemView);
        radioButton1 = (RadioButton) itemView.findViewById(R.id.radio1);
        radioButton2 = (RadioButton) itemView.findViewById(R.id.radio2);
    }

    public List<RadioButton> getRadioButton() {
        // Index 0 is radio1 and index 1 is radio2, matching the list indices used in createView.
        return Lists.newArrayList(radioButton1, radioButton2);
    }

    public static RadioGroup2ViewHolder createView(ViewGroup container, List<String> datas, List<View.OnClickListener> clickListeners) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_radio_goup_layout, container, false);
        container.addView(v);
        RadioGroup2ViewHolder viewHolder = new RadioGroup2ViewHolder(v);
        List<RadioButton> radioButtons = viewHolder.getRadioButton();

        for (int i = 0; i < radioButtons.size(); i++) {
            RadioButton r = radioButtons.get(i);
            // Reset to visible first, so only the checks below decide whether the button is
            // hidden.
            r.setVisibility(View.VISIBLE);
            // Example: datas ["Yes"] shows radio1 as "Yes" and hides radio2; datas ["", "No"]
            // hides radio1 and shows radio2 with handler 1.
            if (i >= datas.size()) {
                r.setText("");
                r.setVisibility(View.GONE);
            } else {
                String data = datas.get(i);
                if (TextUtils.isEmpty(data)) {
                    r.setText("");
                    r.setVisibility(View.GONE);
                } else {
                    r.setText(data);
                    // clickListeners needs an entry at every index with non-empty text, otherwise
                    // get throws IndexOutOfBoundsException.
                    r.setOnClickListener(clickListeners.get(i));
                }
            }
        }

        return viewHolder;
    }

}
