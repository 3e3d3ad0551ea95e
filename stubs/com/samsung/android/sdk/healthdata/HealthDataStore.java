/*
 * Stand-in for the Samsung Health data SDK: the connection to the health data store. The store's
 * data (devices, step records, granted permissions) is kept in a SQLite database opened through
 * the store's Context, in place of the health app's own.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    /** Connected stores: the health service tells each store over the same data of a change. */
    private static final List<HealthDataStore> sConnected = new ArrayList<HealthDataStore>();

    private final ConnectionListener mListener;
    private final String mPath;
    private final SQLiteOpenHelper mHelper;
    private final Map<String, List<HealthDataObserver>> mObservers = new HashMap<String, List<HealthDataObserver>>();

    public HealthDataStore(Context context, ConnectionListener listener) {
        mListener = listener;
        mPath = context.getDatabasePath("healthdata.db").getPath();
        mHelper = new SQLiteOpenHelper(context, "healthdata.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE device (uuid TEXT PRIMARY KEY, model TEXT)");
                db.execSQL("CREATE TABLE " + HealthConstants.StepCount.HEALTH_DATA_TYPE + " ("
                        + HealthConstants.StepCount.DEVICE_UUID + " TEXT, "
                        + HealthConstants.StepCount.START_TIME + " INTEGER, "
                        + HealthConstants.StepCount.COUNT + " INTEGER, "
                        + HealthConstants.StepCount.CALORIE + " REAL, "
                        + HealthConstants.StepCount.DISTANCE + " REAL)");
                db.execSQL("CREATE TABLE permission (data_type TEXT, permission_type TEXT, granted INTEGER, "
                        + "PRIMARY KEY (data_type, permission_type))");
                // The health app always lists the phone it runs on.
                db.execSQL("INSERT INTO device (uuid, model) VALUES (?, ?)",
                        new Object[]{UUID.randomUUID().toString(), Build.MODEL});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void connectService() {
        sConnected.add(this);
        // The real service binds asynchronously, so the listener hears of it after this returns,
        // unless the store is disconnected first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sConnected.contains(HealthDataStore.this)) {
                    mListener.onConnected();
                }
            }
        });
    }

    public void disconnectService() {
        sConnected.remove(this);
        mHelper.close();
    }

    /**
     * Stand-in only: records a step row as the health app does when the user walks, then tells
     * the step count observers of every connected store.
     */
    public void recordStepCount(String deviceUuid, String deviceModel, long startTime, int count, float calorie, float distance) {
        SQLiteDatabase db = getDatabase();
        db.execSQL("INSERT OR IGNORE INTO device (uuid, model) VALUES (?, ?)", new Object[]{deviceUuid, deviceModel});
        ContentValues values = new ContentValues();
        values.put(HealthConstants.StepCount.DEVICE_UUID, deviceUuid);
        values.put(HealthConstants.StepCount.START_TIME, startTime);
        values.put(HealthConstants.StepCount.COUNT, count);
        values.put(HealthConstants.StepCount.CALORIE, calorie);
        values.put(HealthConstants.StepCount.DISTANCE, distance);
        db.insert(HealthConstants.StepCount.HEALTH_DATA_TYPE, null, values);

        for (HealthDataStore store : sConnected) {
            List<HealthDataObserver> observers = store.mObservers.get(HealthConstants.StepCount.HEALTH_DATA_TYPE);
            if (observers != null && store.mPath.equals(mPath)) {
                for (HealthDataObserver observer : observers) {
                    observer.dispatchChange(HealthConstants.StepCount.HEALTH_DATA_TYPE);
                }
            }
        }
    }

    SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    void addObserver(String dataType, HealthDataObserver observer) {
        List<HealthDataObserver> observers = mObservers.get(dataType);
        if (observers == null) {
            observers = new ArrayList<HealthDataObserver>();
            mObservers.put(dataType, observers);
        }
        observers.add(observer);
    }
}
