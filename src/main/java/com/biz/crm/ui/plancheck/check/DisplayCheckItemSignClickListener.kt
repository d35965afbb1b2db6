/*
 * Opens the single-fee detail web page for one FY entry when its sign layout is tapped. The only
 * parameter is the entry's actTerminalId, sent as an empty string when it is null.
 */
package com.biz.crm.ui.plancheck.check

import android.view.View

import com.biz.crm.R
import com.biz.crm.config.disPlayFreeUrl
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.ui.web.X5WebViewActivity

import java.util.HashMap

class DisplayCheckItemSignClickListener(
        private val converter: DisplayCheckListItemConverter,
        private val item: DisplayCheckListEntity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val map = HashMap<String, Any>()
        map["actTerminalId"] = item.actTerminalId ?: ""
        X5WebViewActivity.startWebView(converter.fragment.requireActivity(), disPlayFreeUrl + converter.fragment.getString(R.string.url_singleFeeDetail), map)
    }

}
