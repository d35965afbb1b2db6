/*
 * Binds one display-check entry to a row of the fragment's list. The row shows a title with a type
 * label, the customer name, the FY way line, the sign status, the collection status and dates, and
 * then sections and colours that depend on the type. It reads fromCheck, flagStoreTag and brewTag
 * from the fragment and uses the fragment as the Context for colours, so rows must be bound only
 * while the fragment is attached. Later steps overwrite earlier ones: the brew branch decides the
 * final title and status, and the last block decides most colours.
 */
package com.biz.crm.ui.plancheck.check

import android.graphics.Color
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit

import com.biz.base.CommonAdapter
import com.biz.crm.entity.DisplayCheckListEntity
import com.biz.crm.ext.getNonNullString
import com.biz.sfa.xpp.R
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseViewHolder

class DisplayCheckListItemConverter(val fragment: DisplayCheckListFragment) :
        CommonAdapter.OnItemConvertable<DisplayCheckListEntity> {

    override fun convert(helper: BaseViewHolder, item: DisplayCheckListEntity) {
        val titleTv = helper.getView<TextView>(R.id.title)
        // bindTag writes the cost name plus an FY or ZX label. Free and brew rows overwrite this
        // title further down.
        bindTag(titleTv, item.actDescType, item.costName ?: "")

        // A null or blank customer name hides the name view; setGone with false makes the view
        // GONE.
        if (item.customerName.isNullOrBlank()) {
            helper.setGone(R.id.name, false)
        } else {
            helper.setGone(R.id.name, true)
            helper.setText(R.id.name, item.customerName)
        }

        // wayGroup is looked up as nullable, so a layout without it skips this step. For FY rows,
        // isToTerm "1" shows the style name and any other value shows the execution mode.
        helper.getView<Group?>(R.id.wayGroup)?.let {
            if ("FY" == item.actDescType) {
                it.visibility = View.VISIBLE
                if ("1" == item.isToTerm) {
                    helper.setText(R.id.titleWay, "陈列形式")
                    helper.setText(R.id.textWay, item.styleName)
                } else {
                    helper.setText(R.id.titleWay, "执行方式")
                    helper.setText(R.id.textWay, item.executionMode)
                }

            } else {
                it.visibility = View.GONE
            }
        }



        // Only FY rows show the sign layout. A new listener is attached on every bind so it always
        // refers to the item currently bound.
        if ("FY" == item.actDescType) {
            helper.setGone(R.id.layoutSign, true)
            helper.setText(R.id.signStatus, item.signText)
            helper.getView<LinearLayout>(R.id.layoutSign).setOnClickListener(DisplayCheckItemSignClickListener(this, item))
        } else {
            helper.setGone(R.id.layoutSign, false)
        }

        // collectStatus "2" means done, "1" means in progress, and anything else, including null,
        // means not started. fromCheck picks check wording over collect wording, so "1" in check
        // mode gives 检查中.
        val status = when (item.collectStatus) {
            "2" -> { // 已采集/已检查
                if (fragment.fromCheck) {
                    "已检查"
                } else {
                    "已采集"
                }
            }
            "1" -> { // 检查中/采集中
                if (fragment.fromCheck) {
                    "检查中"
                } else {
                    "采集中"
                }
            }
            else -> { // 未采集/未检查
                if (fragment.fromCheck) {
                    "未检查"
                } else {
                    "未采集"
                }
            }
        }



        helper.setText(R.id.status, status)
        helper.setText(R.id.textName, item.brandName ?: "")
        // The date range is shown as start~end, with a missing end shown as empty; a null end date
        // gives the start date followed by ~.
        helper.setText(R.id.textDistance, "${item.startDate ?: ""}~${item.endDate ?: ""}")
        // Free rows colour the status blue only for "2" and red otherwise. Other rows use red when
        // lastTimeDate is empty and blue when it has a value.
        if ("free" == item.actDescType) {
            when (item.collectStatus) {
                "2" -> { // 已检查
                    helper.setTextColor(R.id.status, ContextCompat.getColor(fragment.requireContext(), R.color.color_0000ff))
                }
                "1" -> { // 检查中
                    helper.setTextColor(R.id.status, ContextCompat.getColor(fragment.requireContext(), R.color.red_light))
                }
                else -> { // 未检查
                    helper.setTextColor(R.id.status, ContextCompat.getColor(fragment.requireContext(), R.color.red_light))
                }
            }
        } else {
            if (TextUtils.isEmpty(item.lastTimeDate)) {
                helper.setTextColor(R.id.status, ContextCompat.getColor(fragment.requireContext(), R.color.red_light))
            } else {
                helper.setTextColor(R.id.status, ContextCompat.getColor(fragment.requireContext(), R.color.color_0000ff))
            }
        }

        // Visibility by type: free hides the brand, dates and acquisition groups. Brew hides brand
        // and dates but shows the last acquisition time and the monthly count. Every other type
        // shows brand and dates and hides the acquisition groups.
        when (item.actDescType) {
            "free" -> { //免费陈列
                helper.setGone(R.id.titleName, false).setGone(R.id.textName, false)
                        .setGone(R.id.textDistance, false).setGone(R.id.titleDistance, false)
                        .setGone(R.id.wayGroupLastAcquisitionTime, false)
                        .setGone(R.id.wayGroupLastAcquisitionPerson, false)
                titleTv.text = "免费陈列"
            }
            "brew" -> { //冲泡
                helper.setGone(R.id.titleName, false).setGone(R.id.textName, false)
                        .setGone(R.id.textDistance, false).setGone(R.id.titleDistance, false)
                        .setGone(R.id.wayGroupLastAcquisitionTime, true)
                        .setGone(R.id.wayGroupLastAcquisitionPerson, true)
                helper.setText(R.id.lastAcquisitionTime, item.lastTime ?: "")
                helper.setText(R.id.lastAcquisitionPersonTitle, "本人当月采集次数")
                helper.setText(R.id.lastAcquisitionPerson, item.monthCount.getNonNullString())
                // The status text is cleared here and then set below to the check wording, which
                // brew rows use whatever fromCheck is.
                helper.setText(R.id.status, "")

                // 拼接自定义类型图标
                val builder = SimplifySpanBuild()
                builder.append("冲泡陈列")

                // flagStoreTag is a nullable Int, so only exactly 1 adds the flagship label.
                if (1 == fragment.flagStoreTag) {
                    builder.append("  ")
                    val colorlabel1 = ContextCompat.getColor(fragment.requireContext(), R.color.blue_light)
                    builder.append(SpecialLabelUnit("旗舰店", Color.WHITE, Utils.dip2px(12f), colorlabel1)
                            .showBorder(colorlabel1, 1f)
                            .setLabelBgRadius(Utils.dip2px(2f))
                            .setPadding(Utils.dip2px(4f))
                            .setGravity(2))
                }

                // brewTag 1 and 2 choose the label text; any other value gives empty text, and the
                // label unit is appended either way.
                val brewTagText = when (fragment.brewTag) {
                    1 -> {
                        "冲泡重点"
                    }

                    2 -> {
                        "冲泡高潜"
                    }
                    else -> {
                        ""
                    }
                }
                builder.append("  ")
                val colorlabel2 = ContextCompat.getColor(fragment.requireContext(), R.color.red_light)
                builder.append(SpecialLabelUnit(brewTagText, Color.WHITE, Utils.dip2px(12f), colorlabel2)
                        .showBorder(colorlabel2, 1f)
                        .setLabelBgRadius(Utils.dip2px(2f))
                        .setPadding(Utils.dip2px(4f))
                        .setGravity(2))

                titleTv?.text = builder.build()


                // Brew rows colour the status light blue for "2" and red otherwise, replacing the
                // colour set above, and make the status view visible.
                val statusTv = helper.getView<TextView>(R.id.status)
                when (item.collectStatus) {
                    "2" -> { // 已检查
                        statusTv.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.blue_light))
                    }
                    "1" -> { // 检查中
                        statusTv.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.red_light))
                    }
                    else -> { // 未检查
                        statusTv.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.red_light))
                    }
                }
                statusTv.visibility = View.VISIBLE

                val statusBrew = when (item.collectStatus) {
                    "2" -> { // 已检查
                        "已检查"
                    }
                    "1" -> { // 检查中
                        "检查中"
                    }
                    else -> { // 未检查
                        "未检查"
                    }
                }
                statusTv.text = statusBrew
            }
            else -> {
                helper.setGone(R.id.titleName, true).setGone(R.id.textName, true)
                        .setGone(R.id.textDistance, true).setGone(R.id.titleDistance, true)
                        .setGone(R.id.wayGroupLastAcquisitionTime, false)
                        .setGone(R.id.wayGroupLastAcquisitionPerson, false)
            }

        }



        //背景色如果是已检查或者是已采集 字体颜色蓝色
        if (TextUtils.equals(item.collectStatus, "2") && "free" != item.actDescType && "brew" != item.actDescType) {
            // Rows that are neither free nor brew get every text in blue, status included, and the
            // overlay background.
            val textColorBlue = ContextCompat.getColor(fragment.requireContext(), R.color.color_0000ff)
            helper.setTextColor(R.id.title, textColorBlue)
            helper.setTextColor(R.id.name, textColorBlue)
            helper.setTextColor(R.id.status, textColorBlue)

            helper.setTextColor(R.id.titleName, textColorBlue)
            helper.setTextColor(R.id.textName, textColorBlue)
            helper.setTextColor(R.id.titleDistance, textColorBlue)
            helper.setTextColor(R.id.textDistance, textColorBlue)
            helper.setTextColor(R.id.titleWay, textColorBlue)
            helper.setTextColor(R.id.textWay, textColorBlue)

            helper.setTextColor(R.id.lastAcquisitionTimeTitle, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionTime, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionPersonTitle, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionPerson, textColorBlue)

            helper.itemView.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.default_overlay_color))
        } else {
            // Every other row resets the title to dark grey, the other texts to blue and the
            // background to white, so a recycled highlighted row loses its overlay. The status
            // colour chosen earlier is kept.
            val textColorBlue = ContextCompat.getColor(fragment.requireContext(), R.color.color_0000ff)
            helper.setTextColor(R.id.title, ContextCompat.getColor(fragment.requireContext(), R.color.color_333333))
            helper.setTextColor(R.id.name, textColorBlue)

            helper.setTextColor(R.id.titleName, textColorBlue)
            helper.setTextColor(R.id.textName, textColorBlue)
            helper.setTextColor(R.id.titleDistance, textColorBlue)
            helper.setTextColor(R.id.textDistance, textColorBlue)
            helper.setTextColor(R.id.titleWay, textColorBlue)
            helper.setTextColor(R.id.textWay, textColorBlue)

            helper.setTextColor(R.id.lastAcquisitionTimeTitle, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionTime, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionPersonTitle, textColorBlue)
            helper.setTextColor(R.id.lastAcquisitionPerson, textColorBlue)

            helper.itemView.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
        }
    }

    private fun bindTag(tagView: TextView?, type: String?, name: String) {
        // A null view is skipped. The title is the name, then two spaces and a blue 费用 label for
        // FY or an orange 活动 label for ZX; other types get the name alone.
        tagView?.let {
            val builder = SimplifySpanBuild(name)
            if ("FY" == type) {
                builder.append("  ")
                val colorInt = ContextCompat.getColor(fragment.requireContext(), R.color.blue_light)
                builder.append(SpecialLabelUnit("费用", Color.WHITE, Utils.dip2px(12f), colorInt)
                        .showBorder(colorInt, 1f)
                        .setLabelBgRadius(2f)
                        .setPadding(4)
                        .setGravity(2))
            } else if ("ZX" == type) {
                builder.append("  ")
                val colorInt = ContextCompat.getColor(fragment.requireContext(), R.color.orange_light)
                builder.append(SpecialLabelUnit("活动", Color.WHITE, Utils.dip2px(12f), colorInt)
                        .showBorder(colorInt, 1f)
                        .setLabelBgRadius(2f)
                        .setPadding(4)
                        .setGravity(2))
            }
            tagView.text = builder.build()
        }
    }

}
