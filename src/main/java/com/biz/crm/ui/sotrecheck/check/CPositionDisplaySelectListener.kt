/*
 * Forwards a clicked tag position to the held view holder, which selects that tag.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.viewholder.TagSelectObjViewHolder

class CPositionDisplaySelectListener(
    private val holder: TagSelectObjViewHolder<*>
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        holder.selectPosition(position)
    }
}
