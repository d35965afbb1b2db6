/*
 * Base for the app's view models. submitRequest runs an Observable on the io scheduler, delivers
 * its result on the main thread and keeps the subscription until onCleared. sendError turns a
 * failed response, a message or a Throwable into a message on the error LiveData, which the
 * screens observe. A response carrying the token-lost code (201) also posts TokenLoseEvent on
 * EventBus, so MainActivity can send the user back to login.
 */
package com.biz.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.biz.event.TokenLoseEvent;
import com.biz.http.HttpResponseCode;
import com.biz.http.ResponseJson;
import com.biz.http.ResponseJson2;
import com.biz.http.ResponseListJson;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseViewModel extends ViewModel {

    /**
     * Error messages for the screen; never set to null.
     */
    public final MutableLiveData<String> error = new MutableLiveData<>();

    protected final CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * A failure of the Observable itself goes to sendError(Throwable).
     */
    protected <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext) {
        submitRequest(observable, onNext, this::sendError);
    }

    protected <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext,
                                     Action1<Throwable> onError) {
        mSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError));
    }

    public void sendError(ResponseJson<?> response) {
        if (response == null) {
            sendError((String) null);
            return;
        }
        sendError(response.code, TextUtils.isEmpty(response.msg) ? response.message : response.msg);
    }

    public void sendError(ResponseJson2<?> response) {
        if (response == null) {
            sendError((String) null);
            return;
        }
        sendError(response.code, TextUtils.isEmpty(response.msg) ? response.message : response.msg);
    }

    public void sendError(ResponseListJson<?> response) {
        if (response == null) {
            sendError((String) null);
            return;
        }
        sendError(response.code, response.msg);
    }

    public void sendError(Throwable throwable) {
        sendError(throwable == null ? null : throwable.getMessage());
    }

    /**
     * An empty message becomes the generic failure text.
     */
    public void sendError(String msg) {
        error.postValue(TextUtils.isEmpty(msg) ? HttpResponseCode.FAILURE_CODE.msg : msg);
    }

    private void sendError(String code, String msg) {
        if (TextUtils.equals(code, HttpResponseCode.TOKEN_LOSE.code)) {
            EventBus.getDefault().post(new TokenLoseEvent());
            sendError(TextUtils.isEmpty(msg) ? HttpResponseCode.TOKEN_LOSE.msg : msg);
            return;
        }
        sendError(msg);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mSubscription.clear();
    }
}
