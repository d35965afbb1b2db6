/*
 * Builds and binds single form rows. Each static factory inflates one of several row layouts,
 * appends or inserts it into the given parent ViewGroup, and wraps it in a TextViewHolder. It then
 * fills the title (mText1) and the value or hint (mText2/mText3), and wires click, text-change or
 * Rx click callbacks that receive the holder itself. The constructor looks up every view with
 * findViewById, so a field is null whenever the inflated layout lacks that id, and which methods
 * work depends on the factory that made the holder. Callers then adjust the row through id-routed
 * setters that return the holder for chaining, and read values back through getters that never
 * return null.
 */
package com.biz.crm.viewholder;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action1;

public class TextViewHolder extends CommonViewHolder {
    /**
     * mText1 holds the row title in every factory, mText2 the value or hint, mText3 a secondary
     * label or click target used by some layouts, and mEtEquipmentId the editable field of the
     * scan-input layout.
     */
    public TextView mText1;
    public TextView mText2;
    public TextView mText3;
    private ImageView mImage;
    public EditText mEtEquipmentId;

    /**
     * Resolves all five child views once; any id missing from the inflated layout leaves its field
     * null. mEtEquipmentId is read by getInputText and written by setText(int, String), so those
     * need a layout containing etEquipmentId.
     */
    public TextViewHolder(View view) {
        super(view);
        mText1 = (TextView) view.findViewById(R.id.text1);
        // mText2 is looked up with the text2 id constant from com.biz.http rather than
        // com.biz.crm, so the inflated layouts must carry that id for this field to be non-null.
        mText2 = (TextView) view.findViewById(com.biz.http.R.id.text2);
        mImage = (ImageView) view.findViewById(R.id.image);
        mText3 = (TextView) view.findViewById(R.id.text3);
        mEtEquipmentId = (EditText) view.findViewById(R.id.etEquipmentId);
    }

    /**
     * Colors the value text with the color_red resource through the base class's getColors; needs
     * a layout with text2.
     */
    public void setContentTextTag() {
        mText2.setTextColor(getColors(R.color.color_red));
    }

    /**
     * Looks up the optional tvMust marker on each call instead of caching it; layouts without it
     * are ignored. GONE rather than INVISIBLE removes the marker's space. Returns this for
     * chaining.
     */
    public TextViewHolder setMust(boolean must) {
        TextView tvMust = (TextView) itemView.findViewById(R.id.tvMust);
        if (tvMust != null) {
            tvMust.setVisibility(must ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Derives the required state from the marker's current visibility rather than a stored flag,
     * so it reflects the last setMust call; false when the layout has no tvMust.
     */
    public boolean isMust() {
        TextView tvMust = (TextView) itemView.findViewById(R.id.tvMust);
        return tvMust == null ? false : tvMust.getVisibility() == View.VISIBLE;
    }

    /**
     * No-op when the inflated layout has no image view.
     */
    public void setImage(Bitmap bitmap) {
        if (mImage != null) {
            mImage.setImageBitmap(bitmap);
        }
    }


    /**
     * Routes the text to the first field whose view id equals id, checked in the order mText1,
     * mText2, mText3, mEtEquipmentId; an id matching none of them changes nothing. Each field is
     * null-checked, so this variant works on any layout. Example: setText(R.id.text3, "5") on a
     * layout lacking text1 skips mText1 and writes to mText3. Writing the EditText this way also
     * triggers its TextWatcher, which fires the createSearchViewScan callback.
     */
    public TextViewHolder setText(int id, String text) {
        if (mText1 != null && mText1.getId() == id) {
            mText1.setText(text);
        } else if (mText2 != null && mText2.getId() == id) {
            mText2.setText(text);
        } else if (mText3 != null && mText3.getId() == id) {
            mText3.setText(text);
        } else if (mEtEquipmentId != null && mEtEquipmentId.getId() == id) {
            mEtEquipmentId.setText(text);
        }
        return this;
    }

    /**
     * Same id routing for a string resource, but only over the three TextViews and without null
     * checks, so mText1 through mText3 must all exist in the layout; the EditText cannot be set
     * this way.
     */
    @Override
    public TextViewHolder setText(int id, int strId) {
        if (mText1.getId() == id) {
            mText1.setText(strId);
        } else if (mText2.getId() == id) {
            mText2.setText(strId);
        } else if (mText3.getId() == id) {
            mText3.setText(strId);
        }
        return this;
    }

    /**
     * Treats 0 in either argument as no resource and returns before touching any view, so a call
     * with an unset id or string is a no-op; otherwise routes like setText(int, int).
     */
    public TextViewHolder setHint(int id, int strId) {
        if (id == 0 || strId == 0) {
            return this;
        }
        if (mText1.getId() == id) {
            mText1.setHint(strId);
        } else if (mText2.getId() == id) {
            mText2.setHint(strId);
        } else if (mText3.getId() == id) {
            mText3.setHint(strId);
        }
        return this;
    }

    /**
     * String variant with no zero guard; an unmatched id is a no-op. The hint is shown only while
     * the matched view's text is empty.
     */
    public TextViewHolder setHint(int id, String strId) {
        if (mText1.getId() == id) {
            mText1.setHint(strId);
        } else if (mText2.getId() == id) {
            mText2.setHint(strId);
        } else if (mText3.getId() == id) {
            mText3.setHint(strId);
        }
        return this;
    }

    /**
     * visible takes View.VISIBLE, INVISIBLE or GONE and is routed like the other id setters; an
     * unmatched id changes nothing.
     */
    public TextViewHolder setVisibility(int id, int visible) {
        if (mText1.getId() == id) {
            mText1.setVisibility(visible);
        } else if (mText2.getId() == id) {
            mText2.setVisibility(visible);
        } else if (mText3.getId() == id) {
            mText3.setVisibility(visible);
        }
        return this;
    }

    /**
     * color goes straight to setTextColor, so it must be an already-resolved color int, not a
     * resource id.
     */
    @Override
    public TextViewHolder setTextColor(int id, int color) {
        if (mText1.getId() == id) {
            mText1.setTextColor(color);
        } else if (mText2.getId() == id) {
            mText2.setTextColor(color);
        } else if (mText3.getId() == id) {
            mText3.setTextColor(color);
        }
        return this;
    }

    /**
     * gravity takes android.view.Gravity flags, for example Gravity.END to right-align the matched
     * text.
     */
    public TextViewHolder setGravity(int id, int gravity) {
        if (mText1.getId() == id) {
            mText1.setGravity(gravity);
        } else if (mText2.getId() == id) {
            mText2.setGravity(gravity);
        } else if (mText3.getId() == id) {
            mText3.setGravity(gravity);
        }
        return this;
    }


    /**
     * All factories share one order: inflate with the parent but attachToRoot false, which keeps
     * the parent's layout params, then attach through an explicit addView, then bind. Here the
     * listener goes on mText2 only, not on the whole row, and a title of 0 or less keeps the
     * layout's own title.
     */
    public static TextViewHolder createView(ViewGroup parent, int title, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);

        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.mText2.setOnClickListener(listener);
        return holder;
    }

    /**
     * 普通添加
     *
     * @param parent
     * @param title
     * @param content
     * @return
     */
    public static TextViewHolder createView(ViewGroup parent, int title, int content) {
        // Same inflate, add and bind order; a title or content of 0 or less leaves that view as
        // laid out, and no click handling is attached.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);

        if (title > 0) {
            holder.mText1.setText(title);
        }
        if (content > 0) {
            holder.mText2.setText(content);
        }
        return holder;
    }


    /**
     * 选择的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectView(ViewGroup parent, int title, int content, View.OnClickListener listener) {
        // On the select layout the whole row takes the click and content becomes mText2's hint,
        // not its text, so getText() returns "" until a value is written.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.itemView.setOnClickListener(listener);
        if (content > 0) {
            holder.mText2.setHint(content);
        }
        return holder;
    }

    /**
     * 选择的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectView(ViewGroup parent, String title, int index, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select, parent, false);
        // index -1 appends the row as the last child; any other value inserts it at that position,
        // so 0 makes it the parent's first child.
        if (index == -1) {
            parent.addView(itemView);
        } else {
            parent.addView(itemView, index);
        }

        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.itemView.setOnClickListener(listener);
        // The hint is always text_please_select, and the title is a plain string set without an
        // empty check.
        holder.mText2.setHint(R.string.text_please_select);
        return holder;
    }

    /**
     * 选择的时候添加
     *
     * @param parent
     * @return
     */

    public static TextViewHolder createSelectView(ViewGroup parent, String title, String content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select, parent, false);
        // The holder is built before the row is attached; the order has no effect because the
        // constructor only searches itemView's own children. Content is set as text, so the
        // please-select hint shows only when content is empty.
        TextViewHolder holder = new TextViewHolder(itemView);
        parent.addView(itemView);
        holder.mText1.setText(title);
        holder.mText2.setText(content);
        holder.itemView.setOnClickListener(listener);
        holder.mText2.setHint(R.string.text_please_select);
        return holder;
    }

    /**
     * Shorthand that appends the row by passing index -1.
     */
    public static TextViewHolder createSelectView(ViewGroup parent, String title, View.OnClickListener listener) {
        return createSelectView(parent, title, -1, listener);
    }

    /**
     * 选择的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectView(ViewGroup parent, String title, Action1<TextViewHolder> clickButton) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);

        // The click callback receives the holder, so the caller can write the chosen value back
        // with setText; with a null clickButton the subscription still exists but does nothing.
        RxUtil.click(holder.itemView).subscribe((o) -> {
            if (clickButton != null) {
                clickButton.call(holder);
            }
        });
        holder.mText2.setHint(R.string.text_please_select);
        return holder;
    }


    /**
     * Same wiring as the Action1 select row, but on the image-select layout and with no
     * please-select hint.
     */
    public static TextViewHolder createSelectImageView(ViewGroup parent, String title, Action1<TextViewHolder> clickButton) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select_image, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);

        RxUtil.click(holder.itemView).subscribe((o) -> {
            if (clickButton != null) {
                clickButton.call(holder);
            }
        });
        return holder;
    }

    /**
     * 扫码的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectViewScan(ViewGroup parent, String title, Action1<TextViewHolder> clickButton) {
        // Scan layout with the whole row clickable; tvSearch keeps its layout visibility here,
        // unlike the two other scan factories, which make it visible.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_scan, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);

        RxUtil.click(holder.itemView).subscribe((o) -> {
            if (clickButton != null) {
                clickButton.call(holder);
            }
        });
        return holder;
    }

    /**
     * 扫码输入的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSearchViewScan(ViewGroup parent, Action1<TextViewHolder> clickButton, Action1<TextViewHolder> clickSearch) {
        // Editable scan row: clickButton fires after every text change in etEquipmentId, whether
        // typed or set in code, while clickSearch fires on the ivScan icon. Both receive the
        // holder, so getInputText can read the current value.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_scan1, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);

        // Same view as holder.mEtEquipmentId, looked up again for the local listener.
        EditText editText = (EditText) itemView.findViewById(R.id.etEquipmentId);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so typing three characters calls it three times; the
                // callback must accept partial input.
                if (clickButton != null) {
                    clickButton.call(holder);
                }
            }
        });

        RxUtil.click(itemView.findViewById(R.id.ivScan)).subscribe((o) -> {
            if (clickSearch != null) {
                clickSearch.call(holder);
            }
        });

        return holder;
    }


    /**
     * 扫码的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectViewScan(ViewGroup parent, Action1<TextViewHolder> clickButton, Action1<TextViewHolder> clickSearch) {
        // Title-less scan row: the row click goes to clickButton, ll1 is hidden, and tvSearch is
        // shown and wired to clickSearch.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_scan, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);

        RxUtil.click(holder.itemView).subscribe((o) -> {
            if (clickButton != null) {
                clickButton.call(holder);
            }
        });

        // ll1 and tvSearch must both exist in item_text_layout_scan, otherwise findViewById
        // returns null and these calls throw.
        itemView.findViewById(R.id.ll1).setVisibility(View.GONE);
        itemView.findViewById(R.id.tvSearch).setVisibility(View.VISIBLE);

        RxUtil.click(itemView.findViewById(R.id.tvSearch)).subscribe((o) -> {
            if (clickSearch != null) {
                clickSearch.call(holder);
            }
        });
        return holder;
    }

    /**
     * 扫码的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createSelectViewScan(ViewGroup parent, String title, Action1<TextViewHolder> clickButton, Action1<TextViewHolder> clickSearch) {
        // Titled variant: leaves ll1 as laid out and only reveals tvSearch.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_scan, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);

        RxUtil.click(holder.itemView).subscribe((o) -> {
            if (clickButton != null) {
                clickButton.call(holder);
            }
        });

        itemView.findViewById(R.id.tvSearch).setVisibility(View.VISIBLE);

        RxUtil.click(itemView.findViewById(R.id.tvSearch)).subscribe((o) -> {
            if (clickSearch != null) {
                clickSearch.call(holder);
            }
        });


        return holder;
    }

    /**
     * 选择和 点击的时候添加
     *
     * @param parent
     * @return
     */
    public static TextViewHolder createChooseView(ViewGroup parent, String title, String content, View.OnClickListener listener) {
        // Choose layout: title and content are both set as text, and only the value view mText2 is
        // clickable.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_choose, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setText(content);
        holder.mText2.setOnClickListener(listener);
        return holder;
    }


    /**
     * Same binding as the resource-id createSelectView, on the select2 layout.
     */
    public static TextViewHolder createSelectView2(ViewGroup parent, int title, int content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select2, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.itemView.setOnClickListener(listener);
        if (content > 0) {
            holder.mText2.setHint(content);
        }
        return holder;
    }


    /**
     * select3 layout; content is used as the hint string, so an empty content shows no hint.
     */
    public static TextViewHolder createSelectView3(ViewGroup parent, String title, String content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select3, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.itemView.setOnClickListener(listener);
        holder.mText2.setHint(content);
        return holder;
    }


    /**
     * select4 layout: title plus whole-row click, with mText2 left as laid out.
     */
    public static TextViewHolder createSelectView4(ViewGroup parent, String title, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select4, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.itemView.setOnClickListener(listener);

        return holder;
    }

    /**
     * The select5 layouts move the value and the click target to mText3; mText2 is left as laid
     * out, so getText() reads whatever the layout defines.
     */
    public static TextViewHolder createSelectView5(ViewGroup parent, String title, String content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select5, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText3.setText(content);
        holder.mText3.setOnClickListener(listener);
        return holder;
    }

    /**
     * Same binding as createSelectView5, on the select5_1 layout.
     */
    public static TextViewHolder createSelectView5_1(ViewGroup parent, String title, String content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select5_1, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText3.setText(content);
        holder.mText3.setOnClickListener(listener);
        return holder;
    }

    /**
     * Resource-id overload of createSelectView4; the listener is attached before the title, but
     * the order has no effect.
     */
    public static TextViewHolder createSelectView4(ViewGroup parent, int title, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout_select4, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.itemView.setOnClickListener(listener);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        return holder;
    }


    /**
     * Proxy row: each of the three texts is set only when non-empty, so null or "" keeps the
     * layout default, while the listener always goes on mText3.
     */
    public static TextViewHolder createViewProxy(ViewGroup parent, String title, String content, String title3, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_proxy, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (!TextUtils.isEmpty(title)) {
            holder.mText1.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            holder.mText2.setText(content);
        }
        if (!TextUtils.isEmpty(title3)) {
            holder.mText3.setText(title3);
        }
        holder.mText3.setOnClickListener(listener);
        return holder;
    }


    /**
     * Same as createViewProxy, on the item_text_proxy1 layout.
     */
    public static TextViewHolder createViewProxy1(ViewGroup parent, String title, String content, String title3, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_proxy1, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (!TextUtils.isEmpty(title)) {
            holder.mText1.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            holder.mText2.setText(content);
        }
        if (!TextUtils.isEmpty(title3)) {
            holder.mText3.setText(title3);
        }
        holder.mText3.setOnClickListener(listener);
        return holder;
    }


    /**
     * Listener on mText2 as in the three-argument overload, plus content from a string resource
     * when it is positive.
     */
    public static TextViewHolder createView(ViewGroup parent, int title, int content, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.mText2.setOnClickListener(listener);
        if (content > 0) {
            holder.mText2.setText(content);
        }
        return holder;
    }


    /**
     * content is set without a check, so null leaves mText2 empty.
     */
    public static TextViewHolder createView(ViewGroup parent, int title, String content) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);

        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.mText2.setText(content);
        return holder;
    }


    /**
     * Both strings are set without checks.
     */
    public static TextViewHolder createView(ViewGroup parent, String title, String content) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setText(content);
        return holder;
    }

    /**
     * Vertical-layout counterpart of createView(parent, int, String).
     */
    public static TextViewHolder createVerticalView(ViewGroup parent, int title, String content) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_vertical_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.mText2.setText(content);
        return holder;
    }

    /**
     * Vertical layout with plain strings for both title and content.
     */
    public static TextViewHolder createVerticalView(ViewGroup parent, String title, String content) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_vertical_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setText(content);
        return holder;
    }


    /**
     * Makes mText3 visible as an action label and routes the listener to it; a title2 of 0 or less
     * keeps mText3's layout text.
     */
    public static TextViewHolder createView(ViewGroup parent, int title, String content, int title2, View.OnClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        if (title > 0) {
            holder.mText1.setText(title);
        }
        holder.mText2.setText(content);
        holder.mText3.setVisibility(View.VISIBLE);
        if (title2 > 0) {
            holder.mText3.setText(title2);
        }

        holder.mText3.setOnClickListener(listener);

        return holder;
    }

    /**
     * Plain row with mText3 forced to GONE, so only the title and value show.
     */
    public static TextViewHolder createLineView(ViewGroup parent, String title, String content) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        parent.addView(itemView);
        TextViewHolder holder = new TextViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText3.setVisibility(View.GONE);
        holder.mText2.setText(content);
        return holder;
    }

    /**
     * Returns the value view mText2, not the title.
     */
    public TextView getTextView() {
        return mText2;
    }

    public TextView getmText1() {
        return mText1;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so these getters return "" rather than null.
     */
    public String getTitleText() {
        return TextUtils.isEmpty(mText1.getText()) ? "" : mText1.getText().toString();
    }

    public String getText() {
        return TextUtils.isEmpty(mText2.getText()) ? "" : mText2.getText().toString();
    }

    /**
     * Needs a layout containing etEquipmentId; on other layouts mEtEquipmentId is null.
     */
    public String getInputText() {
        return TextUtils.isEmpty(mEtEquipmentId.getText()) ? "" : mEtEquipmentId.getText().toString();
    }

    /**
     * Disables focus and input on the row view itself. setEnabled on a ViewGroup does not
     * propagate to its children, so listeners set on mText2, mText3 or tvSearch still fire.
     */
    public void setDisEnable(){
        itemView.setFocusable(false);//禁止操作
        itemView.setEnabled(false);
        itemView.setFocusableInTouchMode(false);
    }
}
