/*
 * Shows a rating dialog where the user picks a score from a spinner of fixed labels and must type
 * a description before confirming. The confirm button hands the chosen label and the text to the
 * caller's listener and then closes the dialog, while cancel only closes it.
 */
package com.biz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.biz.http.R;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDialog extends Dialog implements android.view.View.OnClickListener {

    private Button butYes;
    private Button butCancel;
    private Spinner sp_num;
    private EditText desc;
    private EvaluateDialog.OnClickListener listener;

    public interface OnClickListener {

        void onClick(String num, String desc);
    }

    /**
     * setContentView must run before initViews, because findViewById on a dialog searches the
     * content view set here. A null listener is allowed and is simply skipped on confirm.
     */
    public EvaluateDialog(Context context, EvaluateDialog.OnClickListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_evalulate);
        this.listener = listener;
        initViews();
        // The list order fixes the spinner order, so position 0, shown first and selected by
        // default, is the highest score. The listener receives the label text such as "5分", not a
        // number.
        List<String> tempMap = new ArrayList<>();
        tempMap.add("5分");
        tempMap.add("4分");
        tempMap.add("3分");
        tempMap.add("2分");
        tempMap.add("1分");
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, tempMap);
        sp_num.setAdapter(arrayAdapter);
    }

    private void initViews() {
        butYes = (Button) findViewById(R.id.butYes);
        butCancel = (Button) findViewById(R.id.butCancel);
        sp_num = (Spinner) findViewById(R.id.sp_num);
        desc = (EditText) findViewById(R.id.et_desc);
        butYes.setOnClickListener(this);
        butCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == butYes) {
            // An empty description shows a toast and returns, so the dialog stays open. A
            // non-empty one reaches the listener, and then the dialog is dismissed whether or not
            // a listener was set.
            if (TextUtils.isEmpty(desc.getText().toString())) {
                ToastUtils.showLong("请填入评价说明");
                return;
            }
            if (listener != null) {
                listener.onClick(sp_num.getSelectedItem().toString(), desc.getText().toString());
            }
            dismiss();
        } else if (v == butCancel) {
            dismiss();
        }
    }
}
