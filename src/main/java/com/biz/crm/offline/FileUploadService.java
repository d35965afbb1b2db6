package com.biz.crm.offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.biz.crm.R;
import com.biz.crm.common.UploadImageViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.util.FileUtil;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Started service that scans the temp upload image directory every 20 seconds, uploads what it
 * finds and deletes the files reported as uploaded. START_STICKY lets the system restart it after
 * it is killed.
 */
public class FileUploadService extends Service {
    private final CompositeSubscription mSubscriptionTimer = new CompositeSubscription();
    private volatile boolean mDestroyed;

    public FileUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startUploadTimer();
        // 适配android 8.0+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            showNotification();
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        stopTimer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startUploadTimer();
        return START_STICKY;
    }


    private void startUploadTimer() {
        // Clearing first means repeated onCreate/onStartCommand calls never leave two intervals
        // running. clear() unsubscribes but keeps the composite usable for the next add.
        mSubscriptionTimer.clear();
        mSubscriptionTimer.add(Observable.interval(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    LogUtils.e("timer runner");
                    searchFile();
                }, mThrowable -> {
                    LogUtils.e("data upload 定时器出现异常");
                    // An interval that has errored stops emitting, so it is replaced with a fresh
                    // timer.
                    startUploadTimer();
                }));

    }

    private void stopTimer() {
        mSubscriptionTimer.clear();
    }

    /**
     * 适配android 8.0
     */
    private void showNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 唯一的通知通道的id
            String notificationChannelId = "xppApp";
            // 通知通道的名称
            String notificationChannelName = "xppApp";
            // 通道的重要程度
            int importanceLevel = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId, notificationChannelName, importanceLevel);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On Android 8.0+ the channel must exist before a notification can use its id.
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, notificationChannelId)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.app_name) + "运行中(使用期间请匆关闭)")
                    .build();

            // The foreground notification id must be non-zero. 1 is the only id this service uses.
            startForeground(1, notification);
        }
    }

    /**
     * 图片上传
     */
    public void searchFile() {
        // The timer is paused while scanning and uploading, so a slow upload is not overlapped by
        // the next tick. Only the upload callback or the empty branch restarts it.
        stopTimer();
        String path = ImageHandleUtils.getTempUploadImagePathDir();
        List<File> files = FileUtil.getFiles(new File(path));
        if (Lists.isNotEmpty(files)) {
            LogUtils.e(GsonUtil.toJson(files));
            List<String> pathList = Lists.newArrayList();
            for (File file : files) {
                pathList.add(file.getAbsolutePath());
            }
            UploadImageViewModel.uploadImages(pathList, mStrings -> {
                LogUtils.e("上传成功图片：" + mStrings);
                // Only the paths reported back are deleted. Any file left out stays in the
                // directory and is picked up again on a later tick.
                for (String s : mStrings) {
                    FileUtil.deleteFiles(s);
                }
                // 完成后重新定时
                if (!mDestroyed) {
                    startUploadTimer();
                }
            });
        } else {
            startUploadTimer();
        }
    }
}
