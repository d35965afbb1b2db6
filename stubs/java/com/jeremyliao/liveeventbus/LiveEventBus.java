/*
 * Stand-in for LiveEventBus (com.jeremyliao.liveeventbus), a small version written from the
 * app's calls: one LiveData-backed channel per key. post delivers on the main thread; observe
 * receives only values posted after it was called, and only while its owner is started, getting
 * the latest one when the owner becomes active again.
 */
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final Map<String, Observable<Object>> CHANNELS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LiveEventBus() {
    }

    /** The untyped channel, as Java callers and Kotlin calls without a type argument get it. */
    public static synchronized Observable<Object> get(@NonNull String key) {
        Observable<Object> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Observable<>();
            CHANNELS.put(key, channel);
        }
        return channel;
    }

    /**
     * The same channel typed for Kotlin's get&lt;T&gt;(key); the CharSequence parameter keeps this
     * form apart from the untyped one, which Kotlin could not infer T for.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> get(@NonNull CharSequence key) {
        return (Observable<T>) (Observable<?>) get(key.toString());
    }

    public static final class Observable<T> {
        private final MutableLiveData<T> liveData = new MutableLiveData<>();
        private int version;

        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                set(value);
            } else {
                MAIN.post(() -> set(value));
            }
        }

        private void set(T value) {
            version++;
            liveData.setValue(value);
        }

        /** Takes Observer<? extends T> so an untyped channel accepts a typed observer. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? extends T> observer) {
            final int since = version;
            liveData.observe(owner, value -> {
                if (version > since) ((Observer) observer).onChanged(value);
            });
        }
    }
}
