/*
 * Stand-in for the Samsung Health data SDK: holds the result of a request and hands it to its
 * listener once both are there.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final Handler mHandler;
    private T mResult;
    private ResultListener<T> mListener;

    HealthResultHolder(Handler handler) {
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setResultListener(ResultListener<T> listener) {
        mListener = listener;
        deliver();
    }

    void setResult(T result) {
        mResult = result;
        deliver();
    }

    private void deliver() {
        if (mResult == null || mListener == null) {
            return;
        }
        final T result = mResult;
        final ResultListener<T> listener = mListener;
        mListener = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
