/*
 * Hosts the main screen, where a three-page ViewPager and a bottom tab bar are kept showing the
 * same page, and handles app-level tasks around it. Each resume starts the file upload service,
 * registers a receiver for the download message action and asks the LoginViewModel for a version
 * check. That check's LiveData result may open an upgrade dialog. Each pause unregisters the
 * receiver and dismisses a dialog that is showing. A TokenLoseEvent sends the user back to login,
 * and showNavigationDialog lets the user pick among installed map apps to start route navigation.
 */
package com.biz.crm

import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View

import com.biz.base.BaseLiveDataActivity
import com.biz.base.FragmentAdapter
import com.biz.crm.apk.dialog.CustomDialogFragment
import com.biz.crm.apk.dialog.DialogFragmentInterface
import com.biz.crm.apk.service.DownloadService
import com.biz.crm.apk.utils.FilesUtil
import com.biz.crm.base.NavigationUtils
import com.biz.crm.entity.VersionEntity
import com.biz.crm.offline.FileUploadService
import com.biz.crm.offline.LocationUploadService
import com.biz.crm.ui.home.HomeFragment
import com.biz.crm.ui.login.LoginActivity
import com.biz.crm.ui.login.LoginViewModel
import com.biz.crm.ui.mine.MineFragment
import com.biz.crm.ui.report.ReportFragment
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.event.ActivityFinishEvent
import com.biz.event.TokenLoseEvent
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.StatusBarHelper
import com.biz.widget.bottombar.OnTabSelectListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.gyf.immersionbar.ImmersionBar
import com.zz.apk.receiver.MessageReceiver

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseLiveDataActivity<LoginViewModel>(), OnTabSelectListener {

    /**
     * Holds the most recent upgrade dialog so onPause can dismiss it. Each showUpdateDialog call
     * replaces it.
     */
    var mCustomDialogFragment: CustomDialogFragment? = null

    /**
     * A new receiver is created in every onResume and unregistered in onPause, so each
     * registration is paired with the next pause.
     */
    private var mMessageReceiver: MessageReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance is sent back to the login screen
        if (savedInstanceState != null) {
            // Login opens with CLEAR_TOP and SINGLE_TOP set, and finish(this) then closes this
            // activity.
            IntentBuilder.Builder(this, LoginActivity::class.java)
                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .startActivity()
                    .finish(this)
        }
        // mViewModel must exist before onResume calls checkVersion on it.
        initViewModel(LoginViewModel::class.java)
        setContentView(R.layout.activity_main)
        toolbar?.apply { navigationIcon = null }


        // Tab taps move the pager through onTabSelected, and swipes move the tab bar through
        // onPageSelected.
        mBottomBar.setOnTabSelectListener(this)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mirrors a swipe onto the bottom bar so both controls point at the same page.
                mBottomBar.selectTabAtPosition(position, true)
            }

        })
        setupViewPager(mViewPager)
        // The home screen reports a lost login (201/401) on this channel
        LiveEventBus.get("token_lose").observe(this, Observer<Any> { onMessageEvent(TokenLoseEvent()) })
        StatusBarHelper.setStatusBarMode(activity, false, R.color.colorPrimary)
        StatusBarHelper.Builder(this)
                .setStatusBarLightMode(false)
        ImmersionBar.with(this)
                .init()
    }

    override fun onPause() {
        super.onPause()
        if (null != mMessageReceiver) {
            unregisterReceiver(mMessageReceiver)
        }
        try {
            // Dismisses only a dialog that exists and is currently showing, and any exception from
            // the dismiss is caught.
            if (null != mCustomDialogFragment) {
                if (mCustomDialogFragment!!.dialog != null && mCustomDialogFragment!!.dialog.isShowing) {
                    mCustomDialogFragment!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops DownloadService when this activity is destroyed.
        stopService(Intent(this, DownloadService::class.java))
    }

    /**
     * Called from every onResume, so the service gets a new start request each time the screen
     * returns to the front.
     */
    private fun startFileUploadService() {
        val intent = Intent(this, FileUploadService::class.java)
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        startFileUploadService()
        // The work track's location points
        startService(Intent(this, LocationUploadService::class.java))
        mMessageReceiver = MessageReceiver()
        mMessageReceiver?.apply {
            val filter = IntentFilter().apply {
                addAction("com.biz.download.message")
            }
            registerReceiver(this, filter)
        }
        // Shown before the version check and hidden by the observer when any value arrives,
        // including null. The observer is added on the first resume only; it stays for the
        // activity's life, so each answer opens one dialog.
        showProgressView()
        mViewModel.checkVersion(AppUtils.getAppVersionName())
        if (!mViewModel.versionLiveData.hasObservers()) mViewModel.versionLiveData.observe(this, Observer {
            dismissProgressView()
            // Only type 1 opens the upgrade dialog. A null value or any other type just hides the
            // progress view.
            if (it != null && it.type == 1) {
                showUpdateDialog(it.obj)
            }
        })
    }


    /**
     * Takes the start coordinates and optional name and the destination coordinates and name. All
     * six are passed unchanged to whichever map app is chosen.
     */
    fun showNavigationDialog(slat: Double, slon: Double, sname: String?,
                             dlat: Double, dlon: Double, dname: String) {
        val mBottomAppTitles = ArrayList<String>()
        // A title is added only for an app that is installed, so the list size and order change
        // from device to device.
        if (NavigationUtils.isBaiduMapInstalled(activity)) {
            mBottomAppTitles.add("百度地图")
        }
        if (NavigationUtils.isGaodeMapInstalled(activity)) {
            mBottomAppTitles.add("高德地图")

        }
        if (NavigationUtils.isTencentMapInstalled(activity)) {
            mBottomAppTitles.add("腾讯地图")
        }


        // With no supported map app installed, a toast asks the user to install one and no sheet
        // is shown.
        if (Lists.isEmpty(mBottomAppTitles)) {
            showToast("请先安装百度地图、高德地图、腾讯地图中的任何一款地图")
            return
        }
        BottomSheetDialogHolder.createDialog(activity, 0,
                mBottomAppTitles, object : BottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Matches on the tapped title rather than its position, because positions shift
                // with which apps are installed.
                when (adapter!!.getItem(position)) {
                    "百度地图" -> NavigationUtils.openBaiDuNavi(activity, slat, slon, sname, dlat, dlon, dname)
                    "高德地图" -> NavigationUtils.openGaoDeNavi(activity, slat, slon, sname, dlat, dlon, dname)
                    "腾讯地图" -> NavigationUtils.openTencentMap(activity, slat, slon, sname, dlat, dlon, dname)
                }
            }
        })

    }

    private fun setupViewPager(viewPager: ViewPager) {
        // Page indexes are home 0, report 1 and mine 2. onTabSelected depends on this order.
        val list = Lists.newArrayList<Fragment>(HomeFragment.newInstance(),
                ReportFragment.newInstance(), MineFragment.newInstance())
        viewPager.adapter = FragmentAdapter(supportFragmentManager, list)
        // A limit equal to the page count, here 3, keeps all three fragments alive, so none is
        // rebuilt when switching.
        mViewPager.offscreenPageLimit = list.size
        mViewPager.currentItem = 0
    }

    private fun setCurrentItem(position: Int) {
        mViewPager.setCurrentItem(position, true)
    }


    /**
     * Tab ids map to the pager order, so mine goes to page 2 and report to page 1. Unknown ids are
     * ignored.
     */
    override fun onTabSelected(tabId: Int) {
        when (tabId) {
            R.id.navigation_home -> setCurrentItem(0)
            R.id.navigation_mine -> setCurrentItem(2)
            R.id.navigation_report -> setCurrentItem(1)
            else -> {}
        }
    }


    /**
     * The location cache is cleared first. An ActivityFinishEvent is then posted for its
     * subscribers, and login is opened last.
     */
    @Subscribe
    fun onMessageEvent(event: TokenLoseEvent) {
        LocationCache.getInstance().clearCache()
        EventBus.getDefault().post(ActivityFinishEvent())
        IntentBuilder.Builder(activity, LoginActivity::class.java)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .startActivity()
                .finish(this)
    }

    fun showUpdateDialog(version: VersionEntity) {
        // The dialog is built in create, which the fragment calls when it needs the Dialog.
        mCustomDialogFragment = CustomDialogFragment.newInstance(object :
                DialogFragmentInterface.DialogCreateListener {
            override fun create(savedInstanceState: Bundle?): Dialog {
                val builder = AlertDialog.Builder(this@MainActivity)
                // Tapping upgrade dismisses the dialog, shows progress and a long toast saying the
                // download is running, then starts the APK download from filePath.
                builder.setPositiveButton(R.string.text_upgrade_immediately) { dialog, index ->
                    dialog.dismiss()
                    showProgressView()
                    ToastUtils.showLong("正在下载……")
                    FilesUtil.downloadApk(this@MainActivity, version.filePath)
                }
                // Cancel is offered only when hasForceUpgrade is 0. Any other value leaves upgrade
                // as the only button, so the update is forced.
                if (version.hasForceUpgrade == 0) {
                    builder.setNegativeButton(R.string.text_upgrade_cancel) { dialog, index -> dialog.dismiss() }
                }
                // Falls back to the default upgrade title when tips is null.
                builder.setMessage(
                        version.tips
                                ?: getString(R.string.title_version_upgrade)
                )
                val dialog = builder.create()
                // With these settings and the key listener below, the dialog can only be closed
                // through its buttons.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                // Consume the back key so the dialog cannot be dismissed with it
                dialog.setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                }
                return dialog
            }
        })
        mCustomDialogFragment?.show(this)
    }

}
