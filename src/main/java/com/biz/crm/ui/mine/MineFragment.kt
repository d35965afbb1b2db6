/*
 * Shows the signed-in user's profile page with their name and position, a count of images waiting
 * to upload, a location-permission switch, and entry points to other screens. The name and
 * position come first from Global.user and are then refreshed whenever MainViewModel's user
 * LiveData emits. Logout confirms in a dialog, calls MineViewModel.signOut, and reacts to
 * signOutSuccess by opening the login screen and finishing. A 10-second Rx timer runs from
 * onViewCreated until onDestroyView. The switch mirrors the real permission state on every resume
 * and asks to open settings when the user toggles it.
 */
package com.biz.crm.ui.mine

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ext.gotoPermission
import com.biz.crm.ui.home.MainViewModel
import com.biz.crm.ui.login.LoginActivity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.utils.ImageHandleUtils
import com.biz.http.LocationCache
import com.biz.util.DialogUtil
import com.biz.util.FileUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.Maps
import com.blankj.utilcode.util.LogUtils
import com.zz.framework.core.ext.onClick

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_mine_layout.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Implementing OnCheckedChangeListener lets the fragment itself be the switch listener that
 * setStatus reattaches.
 */
class MineFragment : BaseLiveDataFragment<MineViewModel>(),CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * The arguments Bundle is empty, and nothing in this class reads it.
         */
        fun newInstance(): MineFragment {
            val bundle = Bundle()
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mMainViewModel: MainViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ViewModel is created at attach time so mViewModel exists before onViewCreated
        // registers its observers.
        initViewModel(MineViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_mine_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are the starting values; getNonNullString covers a null user or null fields.
        tvName.text = Global.user?.realName.getNonNullString()
        tvPosition.text = Global.user?.postName.getNonNullString()
        mToolbar2.setTitle("我的")

        mMainViewModel = registerViewModel(MainViewModel::class.java, false)
        // The observer is bound to the view's lifecycle, and a null emission is ignored by
        // it?.apply, which keeps the current text.
        mMainViewModel?.userLiveData?.observe(viewLifecycleOwner, Observer {
            it?.apply {
                tvName.text = realName.getNonNullString()
                tvPosition.text = postName.getNonNullString()
            }
        })

        // The name, position and avatar all open the same user-info web page with an empty
        // parameter map.
        tvName.onClick {
            val params = Maps.newHashMap<String, Any>()
            X5WebViewActivity.startWebView(activity!!, getString(R.string.url_userInfo), params)
        }

        tvPosition.onClick {
            val params = Maps.newHashMap<String, Any>()
            X5WebViewActivity.startWebView(activity!!, getString(R.string.url_userInfo), params)
        }

        ivIcon.onClick {
            val params = Maps.newHashMap<String, Any>()
            X5WebViewActivity.startWebView(activity!!, getString(R.string.url_userInfo), params)
        }

        tvChangePassword.onClick {
            IntentBuilder.Builder().startParentActivity(activity, ResetPasswordFragment::class.java)
        }

        linearLayout1.onClick {
            IntentBuilder.Builder().startParentActivity(activity, AboutUsFragment::class.java)
        }

        linearLayout2.onClick {
            IntentBuilder.Builder().startParentActivity(activity, OfflineFragment::class.java)
        }

        tvLogout.onClick {
            // The cancel listener does nothing. Confirm shows progress and starts sign-out, and
            // the signOutSuccess observer below dismisses that progress.
            DialogUtil.createDialogView(activity, "提示", "确认退出登录",
                DialogInterface.OnClickListener { dialog, which ->  }, R.string.btn_cancel,
                DialogInterface.OnClickListener { dialog, which ->
                    showProgressView()
                    mViewModel.signOut()
                }, R.string.btn_confirm
            )
        }


        // Finishing after launching login removes this screen, so Back cannot return to the
        // signed-out profile.
        mViewModel.signOutSuccess.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            IntentBuilder.Builder(activity, LoginActivity::class.java)
                .startActivity()
            finish()
        })

        startUploadTimer()
    }

    override fun onResume() {
        super.onResume()
        // Location counts as granted if either fine or coarse permission is held. Coarse is only
        // checked when fine is denied; for example, fine denied and coarse granted gives true.
        val hasLocation = if (ActivityCompat.checkSelfPermission(
                activity!!, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        // Running this on every resume picks up permission changes the user made in system
        // settings.
        setStatus(hasLocation)
        mSwitch.isChecked
    }

    /**
     * Detaching the listener first stops this programmatic change from firing onCheckedChanged and
     * its dialog.
     */
    fun setStatus(isChecked: Boolean) {
        mSwitch.setOnCheckedChangeListener(null)
        mSwitch.isChecked = isChecked
        mSwitch.setOnCheckedChangeListener(this)
    }

    /**
     * After an error is reported here, the cached location is cleared and the user is sent back to
     * login with this screen finished.
     */
    override fun error(error: String) {
        super.error(error)
        LocationCache.getInstance().clearCache()
        IntentBuilder.Builder(activity, LoginActivity::class.java)
            .startActivity()
        finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer must stop with the view because every tick writes to tvNum.
        stopTimer()
        stopUploadLocationService()
    }


    /**
     * CompositeSubscription.clear() unsubscribes its members but leaves the holder usable, so
     * startUploadTimer can add to it again.
     */
    private val mSubscriptionTimer: CompositeSubscription = CompositeSubscription()

    private fun startUploadTimer() {
        // Clearing first ensures that restarts, including the one from the error handler, never
        // leave two timers running.
        mSubscriptionTimer.clear()
        mSubscriptionTimer.add(
            Observable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first tick arrives 10 seconds after the start, so tvNum keeps its layout
                    // text until then; each tick recounts the files in the temp upload directory.
                    val files = FileUtil.getFiles(File(ImageHandleUtils.getTempUploadImagePathDir()))
                    tvNum.text = "${Lists.getLength(files)}张"
                }) {
                    LogUtils.e("data upload 定时器出现异常")
                    // An error ends the interval stream, so the timer resubscribes itself.
                    this.startUploadTimer()
                })
    }

    private fun stopUploadLocationService() {

    }

    private fun stopTimer() {
        mSubscriptionTimer.clear()
    }

    /**
     * This only fires on user toggles, because setStatus detaches the listener while it sets the
     * value.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val CheckedStatus = if(isChecked) "开启" else "关闭"
        DialogUtil.createDialogView(activity,
            "在设置中${CheckedStatus}位置使用权限？",
            DialogInterface.OnClickListener { dialog, which ->
                val hasLocation = if (ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                } else {
                    true
                }
                setStatus(hasLocation)
                if (!mSwitch.isChecked) {
                    stopUploadLocationService()
                }
            }, R.string.btn_cancel,
            DialogInterface.OnClickListener { dialog, which ->
                activity!!.gotoPermission()
            }, R.string.btn_confirm
        )
        return
    }
}
