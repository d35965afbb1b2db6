/*
 * Stand-in for SimplifySpan (cn.iwgang.simplifyspan), a small version written from the app's
 * calls: appends plain text and special units in order into one SpannableStringBuilder, each unit
 * covering its own text with its span.
 */
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;

public class SimplifySpanBuild {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SimplifySpanBuild() {
    }

    public SimplifySpanBuild(String text) {
        append(text);
    }

    /** Null or empty text adds nothing. */
    public SimplifySpanBuild append(String text) {
        if (!TextUtils.isEmpty(text)) mBuilder.append(text);
        return this;
    }

    public SimplifySpanBuild append(BaseSpecialUnit specialUnit) {
        String text = specialUnit.getText();
        if (TextUtils.isEmpty(text)) return this;
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(specialUnit.createSpan(), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }
}
