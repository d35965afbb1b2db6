/*
 * Builds and drives a single labelled input row: static factories inflate one of several row
 * layouts, append it to the given parent at once, and wrap it in a holder whose fields are looked
 * up by id. Callers then configure the row through chained setters that return the holder, and
 * read it back through getTitleText, getInputText or getEditText. The id-based setText and setHint
 * overloads route a value to whichever of the title, edit or second text view owns that id. Every
 * layout shares this one holder, so a field is null when the inflated layout lacks the matching
 * id, and mText3 and mEdit2 are only filled by createSpecialView.
 */
package com.biz.crm.viewholder;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.crm.utils.MoneyTextWatcher;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;
import com.blankj.utilcode.util.ConvertUtils;

public class InputViewHolder extends CommonViewHolder {

    /**
     * Title label; its text is what getTitleText returns and what every factory fills first.
     */
    private TextView mText1;

    /**
     * Secondary text view, found with the id from com.biz.http.R rather than this module's R;
     * filled by createTableView, createTextView and createSpecialView.
     */
    public TextView mText2;

    private EditText mEdit;

    /**
     * Stays null unless createSpecialView assigns it.
     */
    private TextView mText3;

    /**
     * Only dereferenced by createTableView, which inflates the table layout.
     */
    private TableLayout tableLayout;

    public String getTitleText() {
        // Returns "" rather than null when the title is empty, so callers can concatenate or
        // compare without a null check.
        return TextUtils.isEmpty(mText1.getText()) ? "" : mText1.getText().toString();
    }

    public InputViewHolder(View item) {
        super(item);
        mText1 = (TextView) item.findViewById(R.id.text1);
        mText2 = (TextView) item.findViewById(com.biz.http.R.id.text2);
        mEdit = (EditText) item.findViewById(R.id.edit);
        tableLayout = (TableLayout) item.findViewById(R.id.table_layout);
    }

    public void setTextRed() {
        mText1.setTextColor(getColors(R.color.color_red));
        mEdit.setTextColor(getColors(R.color.color_red));
    }

    /**
     * Converts dp to pixels before writing the width, e.g. 80 dp on a 2.0 density screen gives 160
     * px; the cast requires the title's layout params to be LinearLayout params.
     */
    public InputViewHolder setTitleViewWidth(int dp) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mText1.getLayoutParams();
        param.width = ConvertUtils.dp2px(dp);
        mText1.setLayoutParams(param);
        return this;
    }

    public InputViewHolder setText(int id, String value) {
        // An empty or null value is ignored, so this overload can never clear a field;
        // setInputText can. Id 0 is likewise ignored.
        if (id == 0 || TextUtils.isEmpty(value)) {
            return this;
        }
        // Ids are checked in the order title, edit, second text; the first match wins and an id
        // matching none of them does nothing.
        if (mText1.getId() == id) {
            mText1.setText(value);
        } else if (mEdit.getId() == id) {
            mEdit.setText(value);
        }else if (mText2.getId() == id) {
            mText2.setText(value);
        }

        return this;
    }


    @Override
    public InputViewHolder setText(int id, int resid) {
        // Resource id 0 means no string, so it is skipped rather than passed to setText.
        if (id == 0 || resid == 0) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setText(resid);
        } else if (mEdit.getId() == id) {
            mEdit.setText(resid);
        } else if (mText2.getId() == id) {
            mText2.setText(resid);
        }

        return this;
    }

    public InputViewHolder setHint(int id, int resid) {
        if (id == 0 || resid == 0) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setHint(resid);
        } else if (mEdit.getId() == id) {
            mEdit.setHint(resid);
        } else if (mText2.getId() == id) {
            mText2.setHint(resid);
        }

        return this;
    }

    public InputViewHolder setHint(int id, String resid) {
        // An empty hint is skipped, so an existing hint cannot be cleared through here;
        // setFoucsable(false) clears the edit's hint instead.
        if (id == 0 || resid.isEmpty()) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setHint(resid);
        } else if (mEdit.getId() == id) {
            mEdit.setHint(resid);
        } else if (mText2.getId() == id) {
            mText2.setHint(resid);
        }

        return this;
    }

    public InputViewHolder setCompoundDrawables(Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom) {
        // Drawables go on the second text view only, sized to their intrinsic bounds; pass null
        // for any side that should stay empty.
        mText2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        return this;
    }

    public InputViewHolder addTextWatcher(TextWatcher textWatcher) {
        if (mEdit != null) {
            // Watchers accumulate: each call adds another listener and none is removed here, so
            // adding the same watcher twice fires it twice per change.
            mEdit.addTextChangedListener(textWatcher);
        }
        return this;
    }

    public InputViewHolder addMoneyTextWatcher() {
        if (mEdit != null) {
            // A new watcher bound to this edit is added on every call, so call it once per row.
            mEdit.addTextChangedListener(new MoneyTextWatcher(mEdit));
        }
        return this;
    }

    /**
     * 控件的聚焦(focusable)
     */
    public InputViewHolder setFoucsable(boolean focusable) {
        // Focusability, enabled state and touch-mode focus are toggled together on both the whole
        // row and the edit, so false makes the row inert and true restores it.
        itemView.setFocusable(focusable);
        itemView.setEnabled(focusable);
        itemView.setFocusableInTouchMode(focusable);
        if (mEdit != null) {

            mEdit.setFocusable(focusable);
            mEdit.setEnabled(focusable);
            mEdit.setFocusableInTouchMode(focusable);

            // The hint follows the state: editable rows show the please-input prompt, read-only
            // rows show no hint so an empty value looks blank.
            if (focusable) {
                mEdit.setHint(R.string.text_please_input);
            } else {
                mEdit.setHint("");
            }
        }
        return this;
    }

    public EditText getEditText() {
        return mEdit;
    }

    public String getInputText() {
        // Returns null, not "", when the edit is missing or empty, so callers must null-check the
        // result.
        if (mEdit != null && !TextUtils.isEmpty(mEdit.getText())) {
            String text = mEdit.getText().toString();
            return text;
        }
        return null;
    }

    public InputViewHolder setInputText(String text) {
        if (mEdit != null) {
            mEdit.setText(text);
        }
        return this;
    }

    public InputViewHolder setInputMax(int max) {
        if (mEdit != null) {
            // setFilters replaces the whole filter array, so filters set earlier, for example by
            // the layout, are dropped; with max 10 the edit keeps at most ten characters.
            InputFilter inputFilter = new InputFilter.LengthFilter(max) {
            };
            mEdit.setFilters(new InputFilter[]{inputFilter});
        }
        return this;
    }

    public InputViewHolder setInputType(int type) {
        mEdit.setInputType(type);
        return this;
    }

    public InputViewHolder setInputTypeNumberDecimal() {
        // Combines the number class with the decimal flag so the keyboard allows a decimal point
        // but no sign; the signed variant below also allows a minus.
        mEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        return this;
    }

    public InputViewHolder setInputTypeNumberDecimalSigned() {
        mEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        return this;
    }

    public InputViewHolder setInputTypeNumber() {
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        return this;
    }

    public static InputViewHolder createView(ViewGroup parent, int text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false and then adding the view lets the parent's layout
        // params apply while returning the row itself rather than the parent.
        View item = inflater.inflate(R.layout.item_input_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        // Values of 0 or less are treated as no title and leave the layout's own text.
        if (text1 > 0) {
            holder.mText1.setText(text1);
        }
        return holder;
    }

    public InputViewHolder setMust(boolean must){
        // Looked up on each call instead of cached, so it works with any layout; layouts without
        // tvMust make this a no-op.
        TextView view = itemView.findViewById(R.id.tvMust);
        if(view!=null){
            view.setVisibility(must?View.VISIBLE:View.GONE);
        }
        return this;
    }

    public boolean isMust(){
        TextView view = itemView.findViewById(R.id.tvMust);
        // A row counts as mandatory only when the marker exists and is visible; GONE and INVISIBLE
        // both read as false.
        return view != null&&view.getVisibility() == View.VISIBLE;
    }


    public static InputViewHolder createView(ViewGroup parent, String text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        return holder;
    }

    public static InputViewHolder createTableView(ViewGroup parent, String text1, int gravity1, String text2, int dividerMode) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Uses the two-text table layout, the only factory that touches tableLayout.
        View item = inflater.inflate(R.layout.layout_table_two_text, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        holder.mText1.setGravity(gravity1);
        holder.mText2.setText(text2);
        // dividerMode goes to TableLayout.setShowDividers, so it takes the LinearLayout
        // SHOW_DIVIDER_* flags, which can be ORed together.
        holder.tableLayout.setShowDividers(dividerMode);
        return holder;
    }

    public static InputViewHolder createViewMatch(ViewGroup parent, String text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_match_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        return holder;
    }

    public static InputViewHolder createView3(ViewGroup parent, String text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout3, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        return holder;
    }

    public static InputViewHolder createViewScan(ViewGroup parent, String text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_scan_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        return holder;
    }

    public static InputViewHolder createTextView(ViewGroup parent, String text1, String text2) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_text_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        holder.mText2.setText(text2);
        return holder;
    }

    /**
     * Second numeric edit used only by createSpecialView; null for rows from every other factory.
     */
    public EditText mEdit2;
    public static InputViewHolder createSpecialView(ViewGroup parent, String text1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_special_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);

        holder.mEdit2=item.findViewById(R.id.edit2);
        holder.mText3 = item.findViewById(R.id.text3);

        // text1 packs the labels separated by "&&": "Price&&yuan" gives two parts, title and
        // second text, while "From&&to&&yuan" gives three and also shows the third label and
        // second edit. Any other count sets no labels.
        String[] texts=text1.split("&&");

        // Both extra views start hidden so the two-part case shows a single edit.
        holder.mEdit2.setVisibility(View.GONE);
        holder.mText3.setVisibility(View.GONE);

        RxUtil.afterNumChangeEvents(holder.mEdit).subscribe(s ->{
        });
        RxUtil.afterNumChangeEvents(holder.mEdit2).subscribe(s ->{
        });

        // Each time the edit loses focus its text is rewritten as String.valueOf of what
        // Utils.getDouble returns for the current text.
        holder.mEdit.setOnFocusChangeListener((v,b)->{
            if(!b){
                holder.mEdit.setText(String.valueOf(com.biz.util.Utils.getDouble(holder.mEdit.getText().toString())));
            }
        });
        holder.mEdit2.setOnFocusChangeListener((v,b)->{
            if(!b){
                holder.mEdit2.setText(String.valueOf(com.biz.util.Utils.getDouble(holder.mEdit2.getText().toString())));
            }
        });

        if(texts.length==2){
            holder.mText1.setText(texts[0]);
            holder.mText2.setText(texts[1]);
        } else if(texts.length==3){
            holder.mText1.setText(texts[0]);
            holder.mText2.setText(texts[1]);
            holder.mText3.setVisibility(View.VISIBLE);
            holder.mText3.setText(texts[2]);
            holder.mEdit2.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    public static InputViewHolder createView(ViewGroup parent, int text1, int hint) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        if (text1 > 0) {
            holder.mText1.setText(text1);
        }
        // A hint of 0 or less is skipped, keeping the layout's hint.
        if (hint > 0) {
            holder.mEdit.setHint(hint);
        }
        return holder;
    }


    public static InputViewHolder createView(ViewGroup parent, String text1, String hint) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        holder.mEdit.setHint(hint);
        return holder;
    }

    public static InputViewHolder createView(ViewGroup parent, int text1, String text2,
                                             boolean enabled) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        if (text1 > 0) {
            holder.mText1.setText(text1);
        }
        // text2 becomes the edit's content, not its hint; a disabled row then has its hint cleared
        // so an empty value shows nothing.
        holder.mEdit.setText(text2);
        if (!enabled) {
            holder.mEdit.setHint("");
        }
        // Only focusability changes here; the edit stays enabled, unlike setFoucsable, which also
        // toggles enabled state and touch-mode focus.
        holder.mEdit.setFocusable(enabled);
        return holder;
    }

    /**
     * 上下布局
     */
    public static InputViewHolder createVeticalView(ViewGroup parent, int text1, String hint, boolean editable) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Uses the stacked layout with the title above the edit.
        View item = inflater.inflate(R.layout.item_input_layout2, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        if (text1 > 0) {
            holder.mText1.setText(text1);
        }
        // The hint parameter is written as the edit's text, not as its hint.
        holder.mEdit.setText(hint);
        if (!editable) {
            holder.mEdit.setHint("");
        }
        // Editability is handed to Utils.editTextable after the hint has been cleared.
        com.biz.util.Utils.editTextable(holder.mEdit,editable);
        return holder;
    }

    public static InputViewHolder createVeticalView(ViewGroup parent, String text1, String hint, boolean enabled) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View item = inflater.inflate(R.layout.item_input_layout2, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        holder.mText1.setText(text1);
        holder.mEdit.setText(hint);
        if (!enabled) {
            holder.mEdit.setHint("");
        }
        com.biz.util.Utils.editTextable(holder.mEdit,enabled);
        return holder;
    }

    /**
     * 上下布局
     */
    public static InputViewHolder createVeticalView(ViewGroup parent, int text1, int hint, String text2,
                                                    boolean editable) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_input_layout2, parent, false);
        parent.addView(item);

        InputViewHolder holder = new InputViewHolder(item);
        if (text1 > 0) {
            holder.mText1.setText(text1);
        }

        holder.mEdit.setText(text2);
        // The hint is set first and then cleared when not editable, so a read-only row always ends
        // with no hint whatever was passed.
        holder.mEdit.setHint(hint);
        if (!editable) {
            holder.mEdit.setHint("");
        }
        com.biz.util.Utils.editTextable(holder.mEdit,editable);

        return holder;
    }

}
