/*
 * Stand-in for the Samsung Health data SDK: lists the devices known to the store, this phone
 * first, then each other device in the order it first recorded data.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HealthDeviceManager {

    private final HealthDataStore mStore;

    public HealthDeviceManager(HealthDataStore store) {
        mStore = store;
    }

    public List<HealthDevice> getAllDevices() {
        List<HealthDevice> devices = new ArrayList<HealthDevice>();
        Cursor c = mStore.getDatabase().rawQuery("SELECT uuid, model FROM device ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                devices.add(new HealthDevice(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return devices;
    }
}
