/*
 * Shows the files waiting in the temporary upload directory as a two-column grid of square
 * thumbnails, and keeps the grid current by rescanning that directory every two seconds. initView
 * sizes the cells and starts a pull-to-refresh, and the first timer tick stops its spinner.
 * initData starts the timer and onDestroyView cancels it. The toolbar's right button only starts
 * the upload service, which works through the directory, so the grid catches up on a later tick.
 */
package com.biz.crm.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager

import com.biz.application.BaseApplication
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.offline.FileUploadService
import com.biz.crm.utils.ImageHandleUtils
import com.biz.util.FileUtil
import com.biz.util.GlideImageLoader
import com.biz.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class OfflineFragment : BaseLazyListFragment<MineViewModel>() {

    /**
     * Side length in pixels of each square cell, set in initView before the adapter binds any
     * item.
     */
    var maxImageWidth: Float = 0.toFloat()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(MineViewModel::class.java)
    }

    override fun initView() {
        val context = BaseApplication.getAppContext()
        val resource = context!!.resources
        val dm = resource.displayMetrics
        val w_screen = dm.widthPixels.toFloat()
        // Screen width minus three photo_space gaps, halved for two columns; for example, 1080 px
        // wide with 10 px gaps gives (1080 - 30) / 2 = 525.
        maxImageWidth = ((w_screen - 3 * resource.getDimension(R.dimen.photo_space)) / 2.toFloat())

        setTitle("离线队列")
        mAdapter = CommonAdapter<File>(R.layout.item_offline_layout, object : CommonAdapter.OnItemConvertable<File> {
            override fun convert(helper: BaseViewHolder, item: File) {
                helper.itemView.layoutParams.width = maxImageWidth.toInt()
                helper.itemView.layoutParams.height = maxImageWidth.toInt()
                // Sets left and top margins of photo_space between cells; the right and bottom
                // margins are zero.
                Utils.setMargins(helper.itemView, resource.getDimension(R.dimen.photo_space).toInt(), resource.getDimension(R.dimen.photo_space).toInt(), 0, 0)
                GlideImageLoader.getInstance().displayImage(activity, item.absolutePath, helper.getView(R.id.imageView1))
            }
        })
        mSuperRefreshManager.recyclerView.layoutManager = GridLayoutManager(activity, 2)
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setAdapter(mAdapter)
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.setEnableLoadMore(false)
        // The spinner started here stays on screen until the first timer tick calls finishRefresh,
        // about two seconds later.
        mSuperRefreshManager.autoRefresh()
        setToolbarRightText("刷新")
    }

    override fun onToolbarRightClicked() {
        ToastUtils.showLong("离线队列已刷新")
        startFileUploadService()
    }

    private fun startFileUploadService() {
        val intent = Intent(activity, FileUploadService::class.java)
        // On newer platforms the service is launched with startForegroundService; otherwise plain
        // startService is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.startForegroundService(intent)
        } else {
            activity?.startService(intent)
        }
    }

    override fun lazyLoad() {
    }

    override fun initData() {
        startUploadTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ticks run on the main thread and write to the adapter, so they must stop once the view
        // is gone.
        stopTimer()
    }

    private val mSubscriptionTimer = CompositeSubscription()

    // Reloads the pending upload files every 2 seconds; restarts itself on error
    private fun startUploadTimer() {
        // Clearing first keeps only one interval alive, including when the error handler calls
        // this method again.
        mSubscriptionTimer.clear()
        mSubscriptionTimer.add(Observable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtils.e("timer runner")
                    val path = ImageHandleUtils.getTempUploadImagePathDir()
                    val files = FileUtil.getFiles(File(path))
                    // The whole list is replaced from a fresh directory listing on every tick, so
                    // uploaded files disappear and new ones appear.
                    mAdapter.replaceData(files)
                    mSuperRefreshManager.finishRefresh()
                }, {
                    LogUtils.e("data upload 定时器出现异常")
                    it.stackTrace
                    // Restarting drops the failed stream and begins a new interval, whose first
                    // tick comes two seconds later.
                    startUploadTimer()
                    mSuperRefreshManager.finishRefreshFails()
                }))
    }

    private fun stopTimer() {
        mSubscriptionTimer.clear()
    }

}
