/*
 * Rx Observables driven by view listeners: clicks (throttled or not), text changes, and number
 * fields that keep their text a valid number while the user types.
 */
package com.biz.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class RxUtil {
    private static final long CLICK_INTERVAL_MS = 500;

    /** Clicks on the view, ignoring repeats within 500 ms; each emission is the view. */
    public static Observable<Object> click(View view) {
        return click(view, CLICK_INTERVAL_MS);
    }

    /** Clicks on the view, ignoring repeats within the given milliseconds. */
    public static Observable<Object> click(View view, long intervalMs) {
        return clickQuick(view).throttleFirst(intervalMs, TimeUnit.MILLISECONDS);
    }

    /** Every click on the view; unsubscribing removes the listener. */
    public static Observable<Object> clickQuick(View view) {
        return Observable.create(subscriber -> {
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(v);
            });
            subscriber.add(Subscriptions.create(() -> view.setOnClickListener(null)));
        });
    }

    /** The current text on subscribe, then the text after every change. */
    public static Observable<String> textChanges(TextView view) {
        return watch(view, null);
    }

    /** Text after each change, with the text kept a decimal of at most two places ("." becomes "0."). */
    public static Observable<String> afterNumChangeEvents(TextView view) {
        return watch(view, s -> {
            if (s.startsWith(".")) return "0" + s;
            int dot = s.indexOf('.');
            return dot >= 0 && s.length() - dot > 3 ? s.substring(0, dot + 3) : s;
        }).skip(1);
    }

    /** Text after each change, with the text kept an integer without leading zeros ("007" becomes "7"). */
    public static Observable<String> afterIntNumChangeEvents(TextView view) {
        return watch(view, s -> s.length() > 1 && s.startsWith("0") ? s.replaceFirst("^0+(?=\\d)", "") : s).skip(1);
    }

    /**
     * Emits the view's text now and after each change. When fix is given and returns other text,
     * that text is written back to the view (which triggers the next, corrected emission).
     */
    private static Observable<String> watch(TextView view, Func1<String, String> fix) {
        return Observable.create(subscriber -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    String fixed = fix == null ? text : fix.call(text);
                    if (!fixed.equals(text)) {
                        s.replace(0, s.length(), fixed);
                    } else if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(text);
                    }
                }
            };
            view.addTextChangedListener(watcher);
            subscriber.add(Subscriptions.create(() -> view.removeTextChangedListener(watcher)));
            subscriber.onNext(view.getText().toString());
        });
    }
}
