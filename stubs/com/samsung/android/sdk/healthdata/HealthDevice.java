/*
 * Stand-in for the Samsung Health data SDK: a device that records health data.
 */
package com.samsung.android.sdk.healthdata;

public class HealthDevice {

    private final String mUuid;
    private final String mModel;

    HealthDevice(String uuid, String model) {
        mUuid = uuid;
        mModel = model;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getModel() {
        return mModel;
    }
}
