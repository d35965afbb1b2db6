/*
 * Filters text entered into a field, dropping single punctuation or symbol characters and trimming
 * all other inserted text.
 */
package com.biz.util;

import android.text.InputFilter;
import android.text.Spanned;

public class CharInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
        // matches needs the whole inserted range to be one such character, so longer pasted text
        // that contains symbols is kept, only trimmed.
        if (charSequence.subSequence(i, i1).toString().matches("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×°]")) {
            return "";
        }

        return charSequence.subSequence(i, i1).toString().trim();

    }

}
