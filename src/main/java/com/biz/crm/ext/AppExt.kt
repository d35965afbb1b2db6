/*
 * Converts nullable values to defaults, converts between dp and px using screen density with
 * rounding, and looks up the version name.
 */
package com.biz.crm.ext

import android.app.Application
import android.content.Context
import com.biz.application.BaseApplication

fun Any?.toString(): String {
	if (this == null) return ""
	return this.toString()
}

fun Any?.getNonNullString(): String {
	if (this == null) return ""
	return this.toString()
}

fun Int?.getNonNullInt(defValue: Int = 0): Int {
	return this ?: defValue
}

fun Double?.getNonNullDouble(): Double {
	if (this == null) return 0.0
	return this
}

fun Boolean?.getNonNullBoolean(): Boolean {
	if (this == null) return false
	return this
}

fun Application.dip2px(dpValue: Float): Int {
	val scale = this.applicationContext.resources.displayMetrics.density
	// Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density 2.75
	// gives 27.5 + 0.5 = 28.
	return (dpValue * scale + 0.5f).toInt()
}

fun Int.dp2px(): Int {
	// Uses the context from BaseApplication, so callers need no Context parameter.
	val scale = BaseApplication.getAppContext().resources.displayMetrics.density
	return (this * scale + 0.5f).toInt()
}

fun Int.px2dp(): Int {
	val scale = BaseApplication.getAppContext().resources.displayMetrics.density
	return (this / scale + 0.5f).toInt()
}

fun Long?.getNonNullValue(): Long {
	if (this == null) return 0
	return this
}


fun getVersion(context: Context): String {
	// Any failure in the package lookup yields the fixed string 1.0.0.
	return try {
		context.packageManager.getPackageInfo(context.packageName, 0).versionName
	} catch (e: Exception) {
		"1.0.0"
	}
}

val Any?.nonNullString: String
    @JvmName("nonNullString") get() = getNonNullString()
