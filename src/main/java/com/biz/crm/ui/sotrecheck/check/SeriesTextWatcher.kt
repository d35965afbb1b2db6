/*
 * Asks the fragment to recompute its proportion whenever the watched field changes.
 */
package com.biz.crm.ui.sotrecheck.check

import android.text.Editable
import android.text.TextWatcher
import android.widget.TableLayout
import com.biz.crm.entity.ItemSku

class SeriesTextWatcher(
        private val series: ItemSku,
        private val outer: NewBrewingCheckFragment,
        private val tableLayout: TableLayout
) : TextWatcher {
    /**
     * Fires once per edit, after the text has changed, so calculateProportion sees the updated
     * value; the other two hooks do nothing.
     */
    override fun afterTextChanged(s: Editable?) {
        outer.calculateProportion()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
