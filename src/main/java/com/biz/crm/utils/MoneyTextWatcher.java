/*
 * Reformats an EditText as the user types. It trims decimals beyond digits, turns a lone "." into
 * "0.", and stops a leading zero from being followed by anything but a dot. Each fix calls
 * setText, which runs this watcher again on the new text.
 */
package com.biz.crm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入 格式化
 */
public class MoneyTextWatcher implements TextWatcher {

  private EditText editText;
  private int digits = 2; // 设置默认格式为两位小数

  public MoneyTextWatcher(EditText editText) {
    super();
    this.editText = editText;
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public MoneyTextWatcher setDigits(int d) {
    digits = d;
    return this;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.toString().contains(".")) {
      // The number of digits after the dot is the length minus one minus the dot index. With
      // digits set to 2, "1.234" gives 5 - 1 - 1 = 3, so the text is cut to "1.23" and the cursor
      // moves to the end.
      if (s.length() - 1 - s.toString().indexOf(".") > digits) {
        s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
        editText.setText(s);
        editText.setSelection(s.length()); //光标移到最后
      }
    }
    // 如果第一个输入的是"."，格式化一个0.X
    if (s.toString().trim().substring(0).equals(".")) {
      s = "0" + s;
      editText.setText(s);
      editText.setSelection(2);
    }

    // For example, "05" becomes "0", while "0.5" is left alone.
    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
      // 如果"0"后面不是"."，就只保留"0"
      if (!s.toString().substring(1, 2).equals(".")) {
        editText.setText(s.subSequence(0, 1));
        editText.setSelection(1);
      }
    }
  }

  @Override
  public void afterTextChanged(Editable s) {}
}
