package extension

import android.view.View

/** 按条件显示或隐藏(GONE) */
fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
