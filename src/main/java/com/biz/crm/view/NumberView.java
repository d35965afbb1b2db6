/*
 * Builds a quantity stepper from an add button, a subtract button and an editable count inflated
 * from a layout. The text field holds the value: getNumber parses it, and the buttons read it,
 * adjust it, write it back and notify the listener. oneMinQuantity acts as a floor: stepping up
 * from below jumps straight to it, and stepping down below it drops to 0. Typed changes also reach
 * the listener through the RxUtil change events.
 */
package com.biz.crm.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.widget.CountEditText;

/**
 * 一个可以实现数字加减的按钮
 */
public class NumberView extends LinearLayout {


    private AppCompatImageView imgAdd;
    private AppCompatImageView imgSub;

    private CountEditText txtNumber;

    private ValueChangeListener mValueChangeListener;
    /**
     * While set, setNumber never reveals the subtract button or the count field.
     */
    private boolean isShowEdit;
    private int oneMinQuantity;

    public void setOneMinQuantity(int oneMinQuantity) {
        this.oneMinQuantity = oneMinQuantity;
    }

    /**
     * Only true changes visibility; passing false leaves the current visibility as it is.
     */
    public void setShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
        if (showEdit) {
            imgAdd.setVisibility(VISIBLE);
            imgSub.setVisibility(GONE);
            txtNumber.setVisibility(GONE);
        }
    }

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_number_view_layout, this);
        imgAdd = findViewById(R.id.btnAdd);
        imgSub = findViewById(R.id.btn_min);
        txtNumber = findViewById(R.id.edit_count);

        // Example: with oneMinQuantity 5 and a current value of 0, the value becomes 1 and is then
        // raised to 5.
        RxUtil.click(imgAdd).subscribe(o -> {
            int num = getNumber();
            num += 1;
            if (num < oneMinQuantity) {
                num = oneMinQuantity;
            }
            txtNumber.setText(String.valueOf(num));
            // setNumber also reveals the subtract button and count once the value is positive.
            setNumber(num);
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(num);
            }
        });

        // Example: with oneMinQuantity 5 and a current value of 5, the value becomes 4 and then 0.
        // A value of 0 stays 0.
        RxUtil.click(imgSub).subscribe(o -> {
            int num = getNumber();
            if (num > 0) {
                num -= 1;
            }
            if (num < oneMinQuantity) {
                num = 0;
            }
            txtNumber.setText(String.valueOf(num));
            setNumber(num);
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(num);
            }
        });

        Utils.editTextable(txtNumber, true);
        RxUtil.afterIntNumChangeEvents(txtNumber).subscribe(s -> {
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(Utils.getInteger(s));
            }
        });

        // On losing focus, the field is rewritten with the number getNumber parses from it, so the
        // text shows that parsed value.
        txtNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                txtNumber.setText(String.valueOf(getNumber()));
            }
        });
    }

    public int getNumber() {
        return Utils.getInteger(txtNumber.getText().toString());
    }

    public void setNumber(int num) {
        txtNumber.setText(String.valueOf(num));
        // Visibility is only ever turned on here. Reaching 0 does not hide the controls again.
        if (num > 0) {
            if (!isShowEdit) {
                imgSub.setVisibility(VISIBLE);
                txtNumber.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Besides enabling the children, swaps in the matching icons and text colour for the state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        imgAdd.setEnabled(enabled);
        imgSub.setEnabled(enabled);
        imgSub.setImageResource(enabled ? R.drawable.ic_reduce_vector : R.drawable.ic_reduce_vector_unclickable);
        imgAdd.setImageResource(enabled ? R.drawable.ic_add_vector : R.drawable.ic_add_vector_unclickable);
        txtNumber.setTextColor(getResources().getColor(enabled ? R.color.color_333333 : R.color.color_666666));
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        setValueChangeListener(valueChangeListener, true);
    }

    /**
     * When immediateTriger is true, a non-null listener receives the current value once, straight
     * away.
     */
    public void setValueChangeListener(ValueChangeListener valueChangeListener, boolean immediateTriger) {
        this.mValueChangeListener = valueChangeListener;
        if (valueChangeListener != null && immediateTriger) {
            valueChangeListener.onValueChanged(getNumber());
        }
    }

    public CountEditText getTxtNumber() {
        return txtNumber;
    }

    public AppCompatImageView getImgAdd() {
        return imgAdd;
    }

    public AppCompatImageView getImgSub() {
        return imgSub;
    }

    public interface ValueChangeListener {
        void onValueChanged(int num);
    }
}
