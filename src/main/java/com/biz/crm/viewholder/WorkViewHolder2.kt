/*
 * A work-entry row with a title, right-hand text, an image and green and red badges. The view
 * fields are looked up when the holder is built. createView inflates the row, appends it to the
 * parent and hides both badges. The setters return the holder so they can be chained.
 */
package com.biz.crm.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife

import com.biz.crm.R
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.biz.viewholder.CommonViewHolder

import rx.functions.Action1

class WorkViewHolder2(itemView: View) : CommonViewHolder(itemView) {
  internal var mTxtRight: TextView? = null
  internal var mTitle: TextView? = null
  internal var mImg: ImageView? = null
  internal var mTxtGeen: TextView? = null
  internal var mTxtRed: TextView? = null

  init {
    // This must run before any method below, because they all dereference the fields with !!.
    // The fields carry no binding, so they are looked up here.
    ButterKnife.bind(this, itemView)
    mTxtRight = itemView.findViewById(R.id.txtRight)
    mTitle = itemView.findViewById(R.id.title)
    mImg = itemView.findViewById(R.id.img)
    mTxtGeen = itemView.findViewById(R.id.txtGeen)
    mTxtRed = itemView.findViewById(R.id.txtRed)
  }

  companion object {
    fun createView(parent: ViewGroup): WorkViewHolder2 {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.item_work_layout, parent, false)
      parent.addView(view)
      val holder = WorkViewHolder2(view)
      holder.hide()
      return holder
    }
  }

  fun addClickedAction(mAction0: Action1<View>): WorkViewHolder2 {
    // Each call adds one more click subscription, so calling this twice runs both actions on every
    // click.
    RxUtil.click(itemView).subscribe { mAction0.call(it as View?) }
    return this
  }

  fun setShowRight(txt: String): WorkViewHolder2 {
    mTxtRight!!.text = txt
    return this
  }

  fun setShowRightVisiblity(visible: Boolean): WorkViewHolder2 {
    mTxtRight!!.visibility = if (visible) View.VISIBLE else View.GONE
    return this
  }

  fun hide() {
    mTxtGeen!!.visibility = View.GONE
    mTxtRed!!.visibility = View.GONE
  }

  /**
   * A count of 0 or less hides the badge. A count of 7 shows "7" at 13sp, 42 shows "42" at 10sp,
   * and 150 shows "99+", also at 10sp since it is over 10.
   */
  fun setTxtRed(count: Int): WorkViewHolder2 {
    if (count > 0) {
      mTxtRed!!.visibility = View.VISIBLE
      if (count > 99) {
        mTxtRed!!.text = "99+"
      } else {
        mTxtRed!!.text = "" + count
      }

      if (count >= 10) {//两位数
        // The sp value is already converted to pixels, so the size is passed in pixel units to
        // avoid scaling it twice.
        mTxtRed!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(10f))
      } else {
        mTxtRed!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(13f))
      }
    } else {
      mTxtRed!!.visibility = View.GONE
    }
    return this
  }

  fun setTitle(mTitleStr: String): WorkViewHolder2 {
    mTitle!!.text = mTitleStr
    return this
  }
}
