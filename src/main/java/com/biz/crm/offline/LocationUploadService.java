package com.biz.crm.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.biz.crm.model.UserModel;
import com.biz.image.upload.TextErrorException;
import com.biz.location.QueryLocUtil;
import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Started service that queries the location every 20 seconds and posts it with
 * UserModel.addPoints.
 */
public class LocationUploadService extends Service {
    private final CompositeSubscription mSubscriptionTimer = new CompositeSubscription();
    private volatile boolean mDestroyed;

    public LocationUploadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTimer();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        stopTimer();
        super.onDestroy();
    }

    private void startTimer() {
        mSubscriptionTimer.clear();
        mSubscriptionTimer.add(Observable.interval(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    LogUtils.e("timer runner");
                    startLocation();
                }, mThrowable -> {
                    LogUtils.e("data upload 定时器出现异常");
                    startTimer();
                }));

    }

    private void stopTimer() {
        mSubscriptionTimer.clear();
    }

    /**
     * 上传地址
     */
    private void startLocation() {
        // The timer stays off while a query and post are in flight. It is restarted on a null
        // location, on error and on completion.
        stopTimer();
        QueryLocUtil.getInstance(this).queryLoc(mBDLocation -> {
            if (mBDLocation != null) {
                // Longitude goes first and latitude second, matching the JD, WD parameter order.
                // onNext is ignored. Only the terminal events restart the timer.
                addPoints(String.valueOf(mBDLocation.getLongitude()), String.valueOf(mBDLocation.getLatitude()))
                        .subscribe(mBoolean -> {

                        }, mThrowable -> {
                            if (!mDestroyed) {
                                startTimer();
                            }
                        }, () -> {
                            if (!mDestroyed) {
                                startTimer();
                            }
                        });
            } else if (!mDestroyed) {
                startTimer();
            }
        });
    }

    /**
     * Each subscription sends a new request. An ok response gives true and then completion. A
     * non-ok response gives a TextErrorException with the server msg, and a failed request gives
     * one with the throwable's message.
     */
    public static Observable<Boolean> addPoints(String JD, String WD) {
        return Observable.create(subscriber -> {
            // The request runs on a new thread and its result is delivered on the main thread.
            UserModel.addPoints(JD, WD)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mResponseJson -> {
                        if (mResponseJson.isOk()) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new TextErrorException(mResponseJson.msg));
                            subscriber.onCompleted();
                        }
                    }, mThrowable -> {
                        subscriber.onError(new TextErrorException(mThrowable.getMessage()));
                        subscriber.onCompleted();
                    });
        });
    }
}
