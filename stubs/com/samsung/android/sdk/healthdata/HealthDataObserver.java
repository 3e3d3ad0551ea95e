/*
 * Stand-in for the Samsung Health data SDK: told when data of the type it observes changes in the
 * store.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public abstract class HealthDataObserver {

    private final Handler mHandler;

    public HealthDataObserver(Handler handler) {
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public abstract void onChange(String dataTypeName);

    public static void addObserver(HealthDataStore store, String dataType, HealthDataObserver observer) {
        store.addObserver(dataType, observer);
    }

    void dispatchChange(final String dataTypeName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onChange(dataTypeName);
            }
        });
    }
}
