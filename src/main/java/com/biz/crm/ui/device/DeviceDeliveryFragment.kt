/*
 * Builds a menu screen of device workflows. The view model is set up when the fragment attaches.
 * initView then sets the title and adds five clickable rows, each with a title and a description.
 * Each row opens a different list or main fragment inside a parent activity. Every row is created
 * through addView, which also places a spacer after it.
 */
package com.biz.crm.ui.device

import android.content.Context
import android.os.Bundle
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.ui.device.change_machine.ChangeDeviceMainFragment
import com.biz.crm.ui.device.delivery.DeliveryListFragment
import com.biz.crm.ui.device.fix.FixDeviceMainFragment
import com.biz.crm.ui.device.lost.LostApproveMainFragment
import com.biz.crm.ui.device.return_.ReturnListFragment
import com.biz.crm.ui.todo.TodoViewModel
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.WorkViewHolder
import com.biz.util.IntentBuilder
import rx.functions.Action1

/**
 * 设备管理
 */
class DeviceDeliveryFragment : BaseConfigFragment<TodoViewModel>() {

    /**
     * The view model is created here, on attach, so it already exists before the fragment's view
     * is created and initView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(TodoViewModel::class.java)
    }

    /**
     * The order of the addView calls below fixes the order in which the rows are created on
     * screen.
     */
    override fun initView(view: View) {
        super.initView(view)
        setTitle("设备管理")

        // Each action is an Action1 whose argument is ignored. On click it asks IntentBuilder to
        // start a parent activity hosting the given fragment class, using this fragment's current
        // activity.
        addView(
            title = "设备投放",
            desc = "设备由经销商仓库投放到终端门店的流程行为",
            action = Action1 {
                IntentBuilder.Builder()
                    .startParentActivity(activity,
                        DeliveryListFragment::class.java)
            },
        )
        addView(
            title = "设备退回",
            desc = "设备由终端门店退机到经销商仓库的流程行为",
            action = Action1 {
                IntentBuilder.Builder()
                    .startParentActivity(activity,
                        ReturnListFragment::class.java)
            },
        )
        addView(
            title = "设备换机",
            desc = "同一终端门店更换设备（原设备退回经销商仓库，新设备由经销商仓库投放到门店）的流程行为",
            action = Action1 {
                IntentBuilder.Builder()
                    .startParentActivity(activity,
                        ChangeDeviceMainFragment::class.java)
            },
        )
        addView(
            title = "设备维修",
            desc = "门店/经销商仓库冰箱因故障需要进行的维修行为",
            action = Action1 {
                IntentBuilder.Builder()
                    .startParentActivity(activity,
                        FixDeviceMainFragment::class.java)
            },
        )
        addView(
            title = "遗失报废",
            desc = "门店/经销商仓库设备保管不善盘点遗失的流程行为",
            action = Action1 {
                IntentBuilder.Builder()
                    .startParentActivity(activity,
                        LostApproveMainFragment::class.java)
            },
        )
    }

    /**
     * Creates a row in mLinearLayout with the given title and description, and attaches the click
     * action to it. It then appends an 8f spacer, so every row, including the last, is followed by
     * a gap.
     */
    private fun addView(title: String, desc: String, action: Action1<Any>) {
        WorkViewHolder.createView4(mLinearLayout, title, desc)
            .addClickedAction(action)
        SpaceViewHolder.createView(mLinearLayout, 8f)
    }

    companion object {
        /**
         * Returns a fragment with an empty argument bundle; no values are put into it here.
         */
        fun newInstance(): DeviceDeliveryFragment {
            val fragment = DeviceDeliveryFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
