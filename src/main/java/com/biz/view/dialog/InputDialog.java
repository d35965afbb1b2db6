/*
 * Shows an input dialog with a title, an optional subtitle, a text field and confirm and cancel
 * buttons whose labels the caller can replace. The constructor inflates the layout and binds the
 * views, so every setter can be called right after construction. Confirm passes the field's
 * current text to onYesClick, cancel calls onNoClick, and both then dismiss. The public tvTitle
 * and tvContent fields let callers reach those views directly.
 */
package com.biz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.http.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {

    public TextView tvTitle;
    public EditText tvContent;

    private Button butYes;
    private Button butCancel;
    private OnInputClickListener listener;
    private TextView tvSubtitle;

    public interface OnInputClickListener {

        void onYesClick(View v, String content);

        void onNoClick(View v);
    }

    public InputDialog(Context context, OnInputClickListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.input_dialog);
        this.listener = listener;
        initViews();
    }

    private void initViews() {

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (EditText) findViewById(R.id.tvContent);
        butYes = (Button) findViewById(R.id.butYes);
        butCancel = (Button) findViewById(R.id.butCancel);
        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
        butYes.setOnClickListener(this);
        butCancel.setOnClickListener(this);
    }

    public void setCancelButtonText(String cancelText) {
        butCancel.setText(cancelText);
    }

    public void setEnsureButtonText(String cancelText) {
        butYes.setText(cancelText);
    }

    /**
     * The resource-id overloads resolve the string through the dialog's context and delegate to
     * the String versions, so both paths set the label the same way.
     */
    public void setCancelButtonText(int cancelTextId) {
        setCancelButtonText(getContext().getResources().getString(cancelTextId));
    }

    public void setEnsureButtonText(int cancelTextId) {
        setEnsureButtonText(getContext().getResources().getString(cancelTextId));
    }

    /**
     * Both setTitle overrides write to the layout's own title view rather than the Dialog window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    /**
     * This makes the subtitle visible as well as setting its text. Nothing in this class hides it
     * again, so once shown it stays shown for this dialog.
     */
    public void setSubtitle(String subtitle) {
        tvSubtitle.setVisibility(View.VISIBLE);
        tvSubtitle.setText(subtitle);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setContent(int resId) {
        tvContent.setText(resId);
    }

    /**
     * The cursor moves to the end of the new text so typing appends to it. This is skipped for
     * empty text, where there is nothing to move past.
     */
    public void setContent(String content) {
        tvContent.setText(content);
        if (!TextUtils.isEmpty(content))
            tvContent.setSelection(tvContent.length());
    }

    public void setHint(String content) {
        tvContent.setHint(content);
    }

    public String getContent() {
        return tvContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, and the dialog closes on either button even without one. No
        // check is made on empty input here.
        if (v == butYes) {
            if (listener != null)
                listener.onYesClick(v, tvContent.getText().toString());
            dismiss();
        } else if (v == butCancel) {
            if (listener != null)
                listener.onNoClick(v);
            dismiss();
        }
    }
}
