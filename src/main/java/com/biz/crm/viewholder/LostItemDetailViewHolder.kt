/*
 * Inflates a read-only detail card for a lost item, appends it to a parent container and exposes
 * setters that fill its text fields, reason section and photo area. Building the holder wires up a
 * nested RecyclerView of money rows and a photo section. Callers then feed the money rows through
 * adapter and fill the text fields through the setters. Every setter looks its view up by id when
 * it is called and skips the write if that view is absent.
 */
package com.biz.crm.viewholder

import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostScrapMoneyBean
import com.biz.viewholder.CommonViewHolder

class LostItemDetailViewHolder constructor(itemView: View)
    : CommonViewHolder(itemView) {
    var adapter: CommonAdapter<LostScrapMoneyBean>? = null
    var photoViewHolder: ShowPhotoViewHolder? = null

    init {
        val rvAgent = itemView.findViewById<RecyclerView>(R.id.rv_agent)
        rvAgent.layoutManager = LinearLayoutManager(activity)
        // Each money row shows the bean's title followed by a full-width colon. The amount is
        // shown with the 元 suffix in an EditText that is then disabled, so the row can only be
        // read. The view with id right is passed false through setGone.
        adapter = CommonAdapter<LostScrapMoneyBean>(R.layout.item_lost_money_detail, CommonAdapter.OnItemConvertable { help, bean ->
            help?.setText(R.id.tv_title, bean.title + "：")
            help?.setGone(R.id.right, false)
            val money = help?.getView<EditText>(R.id.et_money)
            if (money != null) {
                money.setText((bean.money ?: "0") + "元")
                money.isEnabled = false
            }
        })
        rvAgent.adapter = adapter
        val llPhoto = itemView.findViewById<LinearLayoutCompat>(R.id.layout_photo)
        // The photo section is built inside layout_photo, and the holder returned by setTitle is
        // kept so callers can reach the photo area later.
        photoViewHolder = ShowPhotoViewHolder.createPhotoView(activity, llPhoto).setTitle("拍照")
    }

    /**
     * A null text leaves the current value unchanged. setText2, setText3 and setText4 take
     * non-null text and always overwrite it.
     */
    fun setText1(text: String?) {
        if (text != null) {
            val text1 = itemView.findViewById<TextView>(R.id.text1)
            if (text1 != null) {
                text1.text = text
            }
        }
    }

    fun setText2(text: String) {
        // This id comes from the com.biz.http R class, not this module's R like the other setters.
        val text2 = itemView.findViewById<TextView>(com.biz.http.R.id.text2)
        if (text2 != null) {
            text2.text = text
        }
    }

    fun setText3(text: String) {
        val text3 = itemView.findViewById<TextView>(R.id.text3)
        if (text3 != null) {
            text3.text = text
        }
    }

    fun setText4(text: String) {
        val text4 = itemView.findViewById<TextView>(R.id.text4)
        if (text4 != null) {
            text4.text = text
        }
    }

    fun setReasonViewVisibly(visibly: Boolean) {
        val llReason = itemView.findViewById<LinearLayoutCompat>(R.id.ll_reason)
        if (llReason != null) {
            // GONE rather than INVISIBLE, so a hidden reason section takes up no layout space.
            llReason.visibility = if (visibly) View.VISIBLE else View.GONE
        }
    }

    fun setReason(text: String?) {
        if (text != null) {
            val tvReason = itemView.findViewById<TextView>(R.id.tv_reason)
            if (tvReason != null) {
                tvReason.text = text
            }
        }
    }

    fun setReasonMark(text: String?) {
        if (text != null) {
            val tvMark = itemView.findViewById<TextView>(R.id.tv_reason_mark)
            if (tvMark != null) {
                tvMark.text = text
            }
        }
    }

    companion object {
        fun createView(parent: ViewGroup): LostItemDetailViewHolder {
            // Inflated with attachToRoot false so the parent's layout params are applied. The view
            // is then added at index childCount, which places each new card after the existing
            // children.
            val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_lost_detail_layout, parent, false)
            val lostItemDetailViewHolder = LostItemDetailViewHolder(convertView)
            parent.addView(convertView, parent.childCount)
            return lostItemDetailViewHolder
        }
    }
}
