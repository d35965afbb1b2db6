/*
 * Builds a read-only detail screen for a past store check inside a BaseConfigFragment. The view
 * model type is registered when the fragment attaches. initView reads the intent extras and then
 * lays out a title row, check information rows and store basic information rows. Every label and
 * value row goes through createLineView, which passes the pair to TextViewHolder. The rows are
 * filled from the literal arguments written in initView.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder

class StoreHisDetailFragment : BaseConfigFragment<StoreDetailViewModel>() {
    private var checkId: String? = null
    private var storeId: String? = null


    /**
     * Registers StoreDetailViewModel as the view model class for this fragment once it is attached
     * to a context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        initViewModel(StoreDetailViewModel::class.java)
    }

    override fun initView(view: View) {
        // intent is nullable, so checkId stays null when there is no intent or no such extra.
        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")

        setTitle("详情")
        // Each holder is created against mLinearLayout, so the rows appear in the order of these
        // calls.
        OneTextViewHolder.createView(mLinearLayout).setText(
            "门店001"
        )
        createLineView(
            "检查人：",
            ""
        )
        createLineView(
            "检查时间：",
            ""
        )
        createLineView(
            "检查备注：",
            ""
        )

        // Starts the store basic information section, which is followed by address, channel and
        // location attribute rows.
        OneTextViewHolder.createView(mLinearLayout).setText("门店基本信息")
        createLineView(
            "门店编码：",
            ""
        )
        createLineView(
            "门店名称：",
            ""
        )
        createLineView(
            "门店联系人：",
            ""
        )
        createLineView(
            "门店联系方式：",
            ""
        )
        createLineView(
            "省：",
            ""
        )
        createLineView(
            "市：",
            ""
        )
        createLineView(
            "区/县：",
            ""
        )
        createLineView(
            "乡镇：",
            ""
        )
        createLineView(
            "村/社区：",
            ""
        )
        createLineView(
            "路/街/巷/里/弄：",
            ""
        )
        createLineView(
            "门牌号：",
            ""
        )
        createLineView(
            "参考位置：",
            ""
        )

        createLineView(
            "渠道组：",
            ""
        )
        createLineView(
            "子渠道：",
            ""
        )

        createLineView(
            "POS编码：",
            ""
        )

        createLineView(
            "条系：",
            ""
        )

        createLineView(
            "学校名称：",
            ""
        )

        createLineView(
            "区位属性：",
            ""
        )

    }

    /**
     * A null right side is replaced with an empty string, so TextViewHolder always receives
     * non-null text. mLinearLayout is cast to ViewGroup because the helper takes that type.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout as ViewGroup, left, right ?: "")
    }
}
