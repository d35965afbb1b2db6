/*
 * Holds a titled input row with a title, an EditText, a character counter and a required marker,
 * all bound by ButterKnife in the constructor. textMaxLength is shared by the input filter and the
 * counter, and setFilterLength changes both. Every text change rewrites the counter as count/limit
 * and colours it red once the count passes the limit. The other setters chain and mostly skip a
 * view that is absent. createView inflates the layout, wraps it and then appends it to the parent.
 */
package com.biz.crm.viewholder;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import rx.Observable;

public class VerticalInputViewHolder extends CommonViewHolder {

    TextView mText1;

    EditText mEdit1;

    TextView mText2;
    TextView tvMust;
    /**
     * Default limit of 500, applied in the constructor; both the LengthFilter and the counter's
     * denominator read it.
     */
    private int textMaxLength = 500;

    public VerticalInputViewHolder(View itemView) {
        super(itemView);
        // Binding has to come before setFilterLength, which sets filters on mEdit1 and writes into
        // mText2.
        ButterKnife.bind(this, itemView);
        setFilterLength(textMaxLength);
        // Both sources are the same textChanges stream and the combiner only signals true. The
        // subscriber then recomputes from the current text; with 12 characters and the default
        // limit the counter reads 12/500.
        Observable.combineLatest(
                RxUtil.textChanges(mEdit1),
                RxUtil.textChanges(mEdit1), ((first, second) -> true))

                .subscribe(changed -> {

                    setTextString(mText2, getInputText().length() + "/" + textMaxLength);

                    if (getInputText().length() > textMaxLength) {
                        //超过规定长度，显示红色
                        mText2.setTextColor(Color.RED);
                    } else {
                        // Resets to the normal grey from the view's Resources when the count is
                        // within the limit.
                        mText2.setTextColor(mText2.getResources().getColor(R.color.color_868686));
                    }

                });
    }

    public TextView getTitleView() {
        return mText1;
    }

    public EditText getInputView() {
        return mEdit1;
    }

    /**
     * Never returns null: a missing EditText or empty content gives "", and the counter length is
     * measured on this.
     */
    public String getInputText() {
        if (mEdit1 == null) return "";
        return TextUtils.isEmpty(mEdit1.getText()) ? "" : mEdit1.getText().toString();
    }

    /**
     * Enables or disables the input and the title together. The title's hint switches between the
     * please-input string and empty.
     */
    public VerticalInputViewHolder setFoucsable(boolean focusable) {
        if (mEdit1 != null) {
            mEdit1.setFocusable(focusable);
            mEdit1.setEnabled(focusable);
            mEdit1.setFocusableInTouchMode(focusable);
        }

        if (mText1 != null) {
            mText1.setFocusable(focusable);
            mText1.setEnabled(focusable);
            mText1.setFocusableInTouchMode(focusable);
            if (focusable) mText1.setHint(R.string.text_please_input);
            else mText1.setHint("");
        }
        return this;
    }

    public VerticalInputViewHolder setTitle(String title) {
        if (mText1 != null)
            mText1.setText(TextUtils.isEmpty(title) ? "" : title);
        return this;
    }

    /**
     * Hides with INVISIBLE, so the marker keeps its space and the title does not shift.
     */
    public VerticalInputViewHolder setIsMust(boolean isMust) {
        if (tvMust != null) {
            tvMust.setVisibility(isMust ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public VerticalInputViewHolder setHint(String title) {
        if (mEdit1 != null)
            mEdit1.setHint(TextUtils.isEmpty(title) ? "" : title);
        return this;
    }

    /**
     * Clears the hint after setting the text, so a field emptied later shows no hint until setHint
     * is called again.
     */
    public VerticalInputViewHolder setInputText(String title) {
        if (mEdit1 != null) {
            mEdit1.setText(TextUtils.isEmpty(title) ? "" : title);
            mEdit1.setHint("");
        }

        return this;
    }

    protected VerticalInputViewHolder setTextString(TextView textView, String title) {
        if (textView != null) textView.setText(TextUtils.isEmpty(title) ? "" : title);
        return this;
    }

    /**
     * show true makes the field non-clickable and non-focusable and hides the counter. The
     * required marker is hidden either way, even when show is false.
     */
    public VerticalInputViewHolder setOnlyShow(boolean show) {
        mEdit1.setClickable(!show);
        mEdit1.setFocusable(!show);
        setIsMust(false);
        mText2.setVisibility(show ? View.GONE : View.VISIBLE);
        return this;
    }

    public VerticalInputViewHolder setEditLines(int lines) {
        mEdit1.setLines(lines);

        return this;
    }

    /**
     * Replaces all filters on mEdit1 with one LengthFilter, dropping any filter set earlier. The
     * counter is rewritten at once with the new limit; 3 characters after setFilterLength(200)
     * shows 3/200.
     */
    public VerticalInputViewHolder setFilterLength(int length) {
        textMaxLength = length;
        setTextString(mText2, getInputText().length() + "/" + textMaxLength);
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        mEdit1.setFilters(filters);

        return this;
    }

    /**
     * The holder is built before the view is added to v; the row still ends up appended last.
     */
    public static VerticalInputViewHolder createView(ViewGroup v) {
        View contentView = LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_vertical_input_layout, v, false);
        VerticalInputViewHolder verticalInputViewHolder = new VerticalInputViewHolder(contentView);
        v.addView(contentView);

        return verticalInputViewHolder;
    }
}
