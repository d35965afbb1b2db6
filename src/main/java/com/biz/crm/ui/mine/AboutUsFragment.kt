/*
 * Builds the about-us page: title, a version label, and a tap-to-call phone number. Tapping the
 * number first requests CALL_PHONE through getRxPermission and then asks for confirmation in a
 * dialog. Only the confirm button reaches callPhone, which checks the permission again before
 * starting the call.
 */
package com.biz.crm.ui.mine

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewModel
import com.biz.crm.App
import com.biz.crm.R
import com.biz.util.DialogUtil
import com.blankj.utilcode.util.AppUtils
import kotlinx.android.synthetic.main.fragment_about_us.view.*

class AboutUsFragment : BaseLiveDataFragment<BaseViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.text_about_us)
        view.phoneNumber.setOnClickListener {
            getRxPermission().request(Manifest.permission.CALL_PHONE)
                    .subscribe {
                        if (it) {
                            // The listener paired with text_dialog_cancel only dismisses, and the
                            // one paired with text_dialog_confirm places the call.
                            DialogUtil.createDialogView(activity, R.string.text_notice, R.string.text_confirm_call,
                                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, R.string.text_dialog_cancel,
                                    DialogInterface.OnClickListener { dialog, which -> callPhone("010-55500000") }, R.string.text_dialog_confirm)
                        } else {
                            // A denial ends here, with no dialog and no call.
                            showToast(view,"获取权限失败")
                        }
                    }

        }
        // If the build-type string is "uat" and the version name is 2.1, the label is
        // "Version：uat_2.1". Any other value, or a null app context, adds no prefix.
        view.version.text="Version："+when(App.appContext?.getString(R.string.http_build_type)){
            "debug" -> "debug_"
            "uat" -> "uat_"
            else -> ""}+AppUtils.getAppVersionName()
    }

    fun callPhone(phoneNum: String) {
        // If the permission is denied, nothing happens. ACTION_CALL places the call directly
        // rather than opening the dialer.
        getRxPermission().request(Manifest.permission.CALL_PHONE).subscribe {
            if (it){
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$phoneNum")
                startActivity(intent)
            }
        }
    }
}
