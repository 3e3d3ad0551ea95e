/*
 * Stand-in for the Samsung Health data SDK: the step count data type's name and the names of its
 * columns in the stand-in store.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConstants {

    public static class StepCount {
        public static final String HEALTH_DATA_TYPE = "step_count";
        public static final String DEVICE_UUID = "device_uuid";
        public static final String START_TIME = "start_time";
        public static final String COUNT = "count";
        public static final String CALORIE = "calorie";
        public static final String DISTANCE = "distance";
    }
}
