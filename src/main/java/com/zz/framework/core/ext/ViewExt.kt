/*
 * Extensions for View covering click debouncing, visibility helpers, screen position, bitmap
 * capture and layout callbacks. Debounce state is kept in two view tags, the last trigger time and
 * the delay. withTrigger and onClick write these tags, while clickEnable reads them and updates
 * the time; OnLazyClickListener also relies on clickEnable. All the visibility helpers end up in
 * visible, invisible or gone. toBitmap allocates through createBitmapSafely, and clickN keeps its
 * counters in locals captured by each view's listener.
 */
package com.zz.framework.core.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView

//<editor-fold desc="防抖动">
/** 最后触发时间 */
private const val HASH_TAG_TRIGGER_LAST_TIME = 1123460103
/** 触发时限 */
private const val HASH_TAG_TRIGGER_DELAY = 1123461123

/**
 * 设置触发时限
 *
 * [delay] 延时(ms)
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    // Only stores the delay in the view's tag; it takes effect through clickEnable, for example
    // when called from onClick or an OnLazyClickListener.
    triggerDelay = delay
    return this
}
/**
 * [block] 回调
 * 快速点击事件
 */
inline fun <T : View> T.onQuickClick(crossinline block: (T) -> Unit) {
    // No debounce: block runs on every click.
    setOnClickListener {
    block(it as T)
}}
/**
 * [time] 触发时限（默认600ms）
 */
fun <T : View> T.onClick(time: Long = 600,listener: T.() -> Unit) {
    // The delay is stored per view, so a later withTrigger on the same view changes it.
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) listener(it as T)
    }
}

/**
 * 扩展属性：最后事件触发时间
 * 存储tag:`HASH_TAG_TRIGGER_LAST_TIME`上
 */
private var <T : View> T.triggerLastTime: Long
    @Suppress("UNCHECKED_CAST")
    get() {
        // With no tag yet, returns -601, so the first click passes the default 600 ms delay: now -
        // (-601) is at least 600.
        return if (getTag(HASH_TAG_TRIGGER_LAST_TIME) != null) getTag(
            HASH_TAG_TRIGGER_LAST_TIME
        ) as Long else -1 * 601L
    }
    set(value) {
        setTag(HASH_TAG_TRIGGER_LAST_TIME, value)
    }

/**
 * 扩展属性：触发时限(ms)
 * 存储tag:`HASH_TAG_TRIGGER_DELAY`上
 */
private var <T : View> T.triggerDelay: Long
    @Suppress("UNCHECKED_CAST")
    get() {
        // Defaults to 600 ms when neither withTrigger nor onClick has stored a delay.
        return if (getTag(HASH_TAG_TRIGGER_DELAY) != null) getTag(HASH_TAG_TRIGGER_DELAY) as Long else 600
    }
    set(value) {
        setTag(HASH_TAG_TRIGGER_DELAY, value)
    }
/**
 * 验证触发是否可用
 *
 * 无论是否可用都会更新`最后触发时间`
 * 可用：
 *     返回true
 * 不可用：
 *     返回false
 */
internal fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    // The last time is updated even when a click is rejected, so a burst keeps extending the
    // blocked window: with 600 ms, clicks at 1000, 1400, 1900 and 2600 return true, false, false,
    // true.
    if (currentClickTime - triggerLastTime >= triggerDelay) {
        flag = true
    }
    triggerLastTime = currentClickTime
    return flag
}
//</editor-fold>

/** EditText是否可编辑 */
fun EditText.setEditable(editable: Boolean) {
    // With false the field cannot take focus, so it cannot be typed into; true restores all three
    // flags.
    isCursorVisible = editable
    isFocusable = editable
    isFocusableInTouchMode = editable
}

val View.locationOnScreen: IntArray
    get() {
        // A new array is filled on each call, so locationYOnScreen and locationXOnScreen each make
        // their own getLocationOnScreen call.
        val location = intArrayOf(0, 0)
        getLocationOnScreen(location)
        return location
    }


val View.locationYOnScreen: Int
    get() = locationOnScreen[1]

val View.locationXOnScreen: Int
    get() = locationOnScreen[0]

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** 反转可见性 */
fun View.reverseVisibility(needGone: Boolean = true) {
    // Uses this file's isVisible, so both INVISIBLE and GONE become VISIBLE.
    if (isVisible) {
        if (needGone) gone() else invisible()
    } else {
        visible()
    }
}
/**
 * 更改可见性
 */
fun View.changeVisible(visible: Boolean, needGone: Boolean = true) {
    // visible takes priority; needGone only chooses between GONE and INVISIBLE when hiding.
    when {
        visible -> {
            this.visible()
        }
        needGone -> {
            this.gone()
        }
        else -> {
            this.invisible()
        }
    }
}

/** 是否显示 */
var View.isVisible:Boolean
    get()  = visibility == View.VISIBLE
    set(value){
        // Setting false hides the view with GONE, not INVISIBLE.
        if (value) visible() else gone()
    }

/** 是否不可见 */
var View.isInvisible:Boolean
    get() = visibility == View.INVISIBLE
    set(value){
        // Setting false makes the view VISIBLE, even if it was GONE.
        if (value) invisible() else visible()
    }


/** 是否消失 */
var View.isGone:Boolean
    get()  = visibility == View.GONE
    set(value){
        if (value) gone() else visible()
    }

fun View.setPadding(size: Int) {
    setPadding(size, size, size, size)
}

fun View.postDelayed(
    delayInMillis: Long,
    action: () -> Unit
): Runnable {
    // The wrapping Runnable is returned so the caller can pass it to removeCallbacks to cancel the
    // action.
    val runnable = Runnable { action() }
    postDelayed(runnable, delayInMillis)
    return runnable
}

@Deprecated("use View.drawToBitmap()")
fun View.toBitmap(scale: Float = 1f, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
    // An ImageView holding a BitmapDrawable returns that drawable's own bitmap, ignoring scale and
    // config.
    if (this is ImageView && this.drawable is BitmapDrawable) {
        return (drawable as BitmapDrawable).bitmap //从drawable获取
    }
    this.clearFocus() //去除焦点
    // The bitmap size is the view size times scale, so 400x200 at 0.5 gives 200x100; retryCount 1
    // allows one retry after an OutOfMemoryError.
    return createBitmapSafely((this.width * scale).toInt(), (this.height * scale).toInt(), config, 1)
        ?.apply {
            val canvas = Canvas()
            canvas.setBitmap(this)
            canvas.save()
            //防止View上面有些区域空白导致最终生成的Bitmap时的透明区域变成黑色
            canvas.drawColor(Color.WHITE)
            // Scaling the canvas before drawing makes the whole view fit into the scaled bitmap.
            canvas.scale(scale, scale)
            this@toBitmap.draw(canvas)
            canvas.restore()
            canvas.setBitmap(null)
        }
}

fun createBitmapSafely(width: Int, height: Int, config: Bitmap.Config, retryCount: Int): Bitmap? {
    try {
        // Each OutOfMemoryError runs System.gc and retries until retryCount reaches 0, so
        // retryCount n means up to n+1 attempts before returning null.
        return Bitmap.createBitmap(width, height, config)
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
        if (retryCount > 0) {
            System.gc()
            return createBitmapSafely(width, height, config, retryCount - 1)
        }
        return null
    }
}

/**
 * 只回调一次
 */
fun View.onGlobalLayout(callback: () -> Unit) {
    val observer = viewTreeObserver
    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before calling back, so the callback runs for one layout
            // pass only.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

fun View.afterMeasured(callback: View.() -> Unit) {

    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Passes that still report a zero width or height are skipped, and the listener stays
            // registered until both are positive.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(this@afterMeasured)
            }
        }
    })
}
var clickCount = 0
var lastClickTime = 0L

/**
 * 连续点击多次后触发
 * @param count 多少次为一轮
 * @param interval 点击间隔 单位毫秒
 * @param action 触发函数
 */
inline fun View.clickN(count: Int = 1, interval: Long = 1000L, crossinline action: () -> Unit) {
    // These locals are captured by the listener, so each view keeps its own count between clicks.
    var clickCount = 0
    var lastClickTime = 0L
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        when {
            // A gap longer than interval restarts the round at 1; otherwise the count grows. With
            // count 3 and interval 1000, three clicks 0.5 s apart fire on the third, while a 1.5 s
            // pause before the third makes it click 1 of a new round.
            lastClickTime != 0L && currentTime - lastClickTime > interval -> {
                clickCount = 1
                lastClickTime = currentTime
            }
            else -> {
                clickCount++
                lastClickTime = currentTime
                if (clickCount == count) {
                    // Resetting lastClickTime to 0 sends the next click to the else branch
                    // whatever the gap, starting a fresh round.
                    clickCount = 0
                    lastClickTime = 0L
                    action.invoke()
                }
            }
        }
    }
}
