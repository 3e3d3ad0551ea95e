/*
 * Reads today's step records from the S Health store, sums their counts, calories and distances,
 * and broadcasts the totals as strings within the app. start registers an observer on the
 * step-count type and does a first read, and each change event triggers another read of the whole
 * day, so each broadcast carries totals since midnight rather than increments. Reads are limited
 * to one source device chosen by getUUID, and the result listener turns the cursor into three
 * strings for broadCastData. Whether a read could be queued is written to
 * SPedometerService.isAllowed.
 */
package ugho.android.spedometer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepCountReporter {

    private final String APP_TAG = "SPedometerReporter";

    private final HealthDataStore mStore;
    private final Context mInstance;
    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener;
    private final HealthDataObserver mObserver;

    public StepCountReporter(HealthDataStore store, Context instance) {
        this.mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {

            @Override
            public void onResult(HealthDataResolver.ReadResult result) {
                // Sums every row of the result: rows of 500 and 734 steps give a count of 1234. A
                // null or empty cursor leaves all three at zero, and the zeros are still
                // broadcast.
                int count = 0;
                float cal = 0;
                float dist = 0;
                Cursor c = null;
                try {
                    c = result.getResultCursor();
                    if (c != null) {
                        while (c.moveToNext()) {
                            count += c.getInt(c.getColumnIndex(HealthConstants.StepCount.COUNT));
                            cal += c.getFloat(c.getColumnIndex(HealthConstants.StepCount.CALORIE));
                            dist += c.getFloat(c.getColumnIndex(HealthConstants.StepCount.DISTANCE));
                        }
                    }
                } finally {
                    // The cursor is closed even when a column read throws.
                    if (c != null) {
                        c.close();
                    }
                }
                String strCount = String.valueOf(count);
                // Calories are truncated, not rounded, so 52.9 becomes "52"; distance is divided
                // by 1000 and given two decimals, so 1234.5 becomes "1.23", with the decimal
                // separator taken from the default locale.
                String strCal = String.valueOf((int) cal);
                String strDist = String.format("%.2f", dist / 1000.0f);

                broadCastData(strCount, strCal, strDist);

            }
        };
        // Each change to step-count data rereads the full day instead of applying only the change.
        this.mObserver = new HealthDataObserver(null) {

            @Override
            public void onChange(String dataTypeName) {
                Log.d(APP_TAG, "Observer receives a data changed event");
                readTodayStepCount();
            }
        };
        this.mStore = store;
        this.mInstance = instance;
    }

    /**
     * Picks one source device: the first device before the last whose model equals this phone's
     * Build.MODEL, otherwise the last device, which is never compared itself. With devices [watch,
     * phone, band] and the phone matching, the phone's UUID is returned; with no match, the
     * band's.
     */
    private List<String> getUUID() {
        HealthDeviceManager dm = new HealthDeviceManager(mStore);
        List<HealthDevice> devices = dm.getAllDevices();
        List<String> UUIDs = new ArrayList<String>();
        for (int i = 0; i < devices.size() - 1; i++) {
            if (Build.MODEL.equals(devices.get(i).getModel())) {

                UUIDs.add(devices.get(i).getUuid());
                Log.d(APP_TAG, "UUID : " + UUIDs.get(0));
                return UUIDs;
            }
        }
        UUIDs.add(devices.get(devices.size() - 1).getUuid());
        return UUIDs;
    }

    public void start() {
        // The observer is registered before the first read so that later changes trigger rereads.
        HealthDataObserver.addObserver(mStore, HealthConstants.StepCount.HEALTH_DATA_TYPE, mObserver);
        readTodayStepCount();
    }

    private void broadCastData(String count, String cal, String dist) {
        Intent intent = new Intent("ugho.android.spedometer.COUNTER_UPDATE");
        // setPackage limits delivery to receivers in this app, such as PermissionActivity's
        // dataBR.
        intent.setPackage(mInstance.getApplicationContext().getPackageName());
        intent.putExtra("counter", count);
        intent.putExtra("calorie", cal);
        intent.putExtra("distance", dist);

        mInstance.getApplicationContext().sendBroadcast(intent);

    }

    private void readTodayStepCount() {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        // Set time range from start time of today to the current time
        long startTime = getStartTimeOfToday();
        long endTime = System.currentTimeMillis();

        // Records are selected by start time from local midnight to now, inclusive at both ends,
        // so a record that began before midnight is left out.
        HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(HealthDataResolver.Filter.greaterThanEquals(HealthConstants.StepCount.START_TIME, startTime), HealthDataResolver.Filter.lessThanEquals(HealthConstants.StepCount.START_TIME, endTime));

        // Only the device UUID, count, calorie and distance columns are requested, and only from
        // the device getUUID chose.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder().setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE).setProperties(new String[]{HealthConstants.StepCount.DEVICE_UUID, HealthConstants.StepCount.COUNT, HealthConstants.StepCount.CALORIE, HealthConstants.StepCount.DISTANCE}).setFilter(filter).setSourceDevices(getUUID()).build();

        // isAllowed follows whether the read could be queued: an exception sets it false, and
        // PermissionActivity then shows the dialog again on its next start.
        try {
            resolver.read(request).setResultListener(mListener);
            Log.d("SPedometer", "PermissionStates:Good.");
            SPedometerService.isAllowed = true;
        } catch (Exception e) {
            Log.e("SPedometer", e.getClass().getName() + " - " + e.getMessage());
            Log.e("SPedometer", "PermissionStates:Getting step count fails.");
            SPedometerService.isAllowed = false;
        }
    }

    /**
     * Midnight at the start of the current day in the default time zone, in epoch milliseconds.
     */
    private long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);


        return today.getTimeInMillis();
    }
}
