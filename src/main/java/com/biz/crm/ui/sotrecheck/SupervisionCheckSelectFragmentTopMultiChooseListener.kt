/*
 * Turns a multi-choice result into two comma-joined strings, the DictTypeEntity values for
 * tvIsTOP's text and their codes for its tag, reaching the view through the owner's fragment.
 */
package com.biz.crm.ui.sotrecheck

import android.text.TextUtils
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

/**
 * TOP 多选，名称写入 tvIsTOP 的文本，编码写入其 tag
 */
class SupervisionCheckSelectFragmentTopMultiChooseListener(
        private val owner: TopStoreLevelObserver
) : MultiBottomSheetDialogHolder.OnItemClickListener {
    override fun onItemClick(data: List<IMultiChooseEntity>?) {
        // A null list leaves tvIsTOP untouched, and an empty list writes empty text and an empty
        // tag. Every item must be a DictTypeEntity because the list is cast before its fields are
        // read.
        data?.let {
            var content = StringBuilder()
            var contentCode = StringBuilder()
            (it as MutableList<DictTypeEntity>).forEach {
                content.append(it.dictValue + ",")
                contentCode.append(it.dictCode + ",")
            }
            // This drops the trailing comma: values A and B build "A,B," and become "A,B". The
            // empty check keeps deleteCharAt off an empty builder.
            if (!TextUtils.isEmpty(content)) {
                content.deleteCharAt(content.length - 1)
            }
            if (!TextUtils.isEmpty(contentCode)) {
                contentCode.deleteCharAt(contentCode.length - 1)
            }
            owner!!.fragment!!.requireView().findViewById<TextView>(R.id.tvIsTOP).text = content.toString()
            owner!!.fragment!!.requireView().findViewById<TextView>(R.id.tvIsTOP).tag = contentCode.toString()
        }
    }
}
