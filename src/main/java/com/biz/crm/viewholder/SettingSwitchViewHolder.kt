/*
 * Builds a settings row with a title and a switch, appends it to a parent, and passes user toggles
 * to an optional Action1 callback. setStatusChangeListener stores the callback and registers the
 * holder as the switch listener. setStatus sets the switch from code without firing the callback.
 * Every setter returns the holder so calls can be chained after createView.
 */
package com.biz.crm.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import com.biz.crm.R
import com.biz.viewholder.CommonViewHolder

import rx.functions.Action1

class SettingSwitchViewHolder(view: View) : CommonViewHolder(view), CompoundButton.OnCheckedChangeListener {

  private val mText1: TextView = view.findViewById(R.id.mTextView1)
  private val mSwitch: Switch = view.findViewById(com.biz.sfa.xpp.R.id.mSwitch)
  var action: Action1<Boolean>? = null

  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    action?.call(isChecked)
  }

  fun setStatusChangeListener(action: Action1<Boolean>): SettingSwitchViewHolder {
    this.action = action
    mSwitch.setOnCheckedChangeListener(this)
    return this
  }

  fun setStatus(isChecked: Boolean): SettingSwitchViewHolder {
    // The listener is detached before isChecked is assigned so a programmatic change never reaches
    // action. It is then re-attached, so a later user toggle still reports.
    mSwitch.setOnCheckedChangeListener(null)
    mSwitch.isChecked = isChecked
    mSwitch.setOnCheckedChangeListener(this)
    return this
  }

  fun getStatus(): Boolean = mSwitch.isChecked

  companion object {
    fun createView(parent: ViewGroup, title: String): SettingSwitchViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_switch_layout, parent, false)
      // The inflated row is already added to the parent here, so callers must not add the holder's
      // view again.
      parent.addView(view)
      val holder = SettingSwitchViewHolder(view)
      holder.mText1.text = title
      return holder
    }
  }
}
