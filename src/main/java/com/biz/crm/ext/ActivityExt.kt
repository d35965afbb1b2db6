/*
 * Provides soft-keyboard helpers for activities and a routine that opens this app's permission
 * screen. gotoPermission lowercases the device brand and hands off to a brand-specific launcher.
 * Each launcher wraps startActivity in try/catch and falls back to the standard application
 * details settings page when its target activity cannot be started. The keyboard helpers use
 * getInputMethodManager through a safe call, so they skip the show or hide call when it returns
 * null.
 */
package com.biz.crm.ext

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.util.Locale

fun Activity.hideKeyboard() {
	// Falls back to a new View when nothing has focus, so the call always has a view to take a
	// token from.
	getInputMethodManager(this)?.hideSoftInputFromWindow((this.currentFocus
		?: View(this)).windowToken, 0)
	// Also sets the window's soft input mode to always hidden, which stays in effect until the
	// mode is changed again.
	this.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
	this.currentFocus?.clearFocus()
}

fun Activity.showKeyboard(et: EditText) {
	et.requestFocus()
	getInputMethodManager(this)?.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.hideKeyboard(view: View) {
	getInputMethodManager(this)?.hideSoftInputFromWindow(view.windowToken, 0)
}


fun Context.gotoPermission() {
	val MODEL = Build.MODEL
	val SDK = Build.VERSION.RELEASE
	// Lowercased with the default locale so the comparisons below match the brand in any
	// capitalisation.
	val brand = Build.BRAND.lowercase(Locale.getDefault())
	if (TextUtils.equals(brand, "redmi") || TextUtils.equals(brand, "xiaomi")) {
		gotoMiuiPermission()
	}
	else if (TextUtils.equals(brand, "meizu")) {
		gotoMeizuPermission()
	} else if (TextUtils.equals(brand, "huawei") || TextUtils.equals(brand, "honor")) {
		gotoHuaweiPermission()
	} else {
		startAppSettings()
	}
}

private fun Context.gotoMiuiPermission() {
	try {
		val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
		intent.setClassName("com.miui.securitycenter",
			"com.miui.permcenter.permissions.PermissionsEditorActivity")
		intent.putExtra("extra_pkgname", packageName)
		startActivity(intent)
	} catch (e: Exception) {
		// Retries with a second activity class before falling back to app settings.
		try {
			val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
			intent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity")
			intent.putExtra("extra_pkgname", packageName)
			startActivity(intent)
		} catch (e1: Exception) {
			startAppSettings()
		}
	}
}


private fun Context.gotoMeizuPermission() {
	try {
		val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
		intent.addCategory(Intent.CATEGORY_DEFAULT)
		intent.putExtra("packageName", "com.biz.sfa.xpp")
		startActivity(intent)
	} catch (e: Exception) {
		e.printStackTrace()
		startAppSettings()
	}
}

private fun Context.gotoHuaweiPermission() {
	try {
		val intent = Intent()
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		val comp = ComponentName("com.huawei.systemmanager",
			"com.huawei.permissionmanager.ui.MainActivity")
		intent.component = comp
		startActivity(intent)
	} catch (e: Exception) {
		e.printStackTrace()
		startAppSettings()
	}
}

private fun Context.startAppSettings() {
	val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
	// A package: URI selects this app's own details page.
	intent.data = Uri.parse("package:$packageName")
	startActivity(intent)

}

fun getInputMethodManager(context: Context): InputMethodManager? =
	context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
