/*
 * Stand-in for the Samsung Health data SDK: the stand-in store needs nothing set up.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {

    public void initialize(Context context) {
    }
}
