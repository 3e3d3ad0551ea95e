/*
 * Background service that owns the connection to the S Health data store and passes the data to
 * StepCountReporter. Its state is static so that PermissionActivity and the listeners reach the
 * same store, key set and reporter. connectToStore fills mInstance and mKeySet, replaces mStore
 * and connects; the connection listener then builds a reporter and starts it if every key is
 * already granted. When the user answers the permission dialog, mPermissionListener either starts
 * that reporter or clears isAllowed. Each onStartCommand reconnects, and onDestroy disconnects and
 * sends a REVIVAL broadcast.
 */
package ugho.android.spedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This service connects to the data server on the background.
 *
 */
public class SPedometerService extends Service {

    public static final String APP_TAG = "SPedometerService";

    /**
     * Application context kept statically for the listeners' toasts and the reporter's broadcasts;
     * it is set in connectToStore.
     */
    static Context mInstance;
    private static HealthDataStore mStore;
    private static StepCountReporter mReporter;
    private static Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Shared state: the reporter sets it from whether its read could be queued, the permission
     * listener clears it on denial, and PermissionActivity reopens the dialog while it is false.
     */
    public static boolean isAllowed = false;

    private static final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            Log.d(APP_TAG, "Health data service is connected.");
            final HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);

            // A new reporter is made on each connection so it holds the store that was just
            // connected; it is started here only when isPermissionAcquired reports no false entry,
            // otherwise starting waits for mPermissionListener.
            mReporter = new StepCountReporter(mStore, mInstance);
            try {
                // Check whether the permissions that this application needs are acquired
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);
                if (!resultMap.containsValue(Boolean.FALSE)) {
                    // Get the current step count and display it
                    mReporter.start();
                }

            } catch (Exception e) {
                Log.e(APP_TAG, e.getClass().getName() + " - " + e.getMessage());
                Log.e(APP_TAG, "Permission setting failed.");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            Log.d(APP_TAG, "Health data service is not available.");
        }

        @Override
        public void onDisconnected() {
            Log.d(APP_TAG, "Health data service is disconnected.");
        }
    };

    private static final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =

            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Log.d(APP_TAG, "Permission callback is received.");
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    // One denied key counts as failure; with the single step-count read key built
                    // in connectToStore, this means the user refused that key.
                    if (resultMap.containsValue(Boolean.FALSE)) {
                        // Requesting permission fails

                        Toast.makeText(mInstance, "Please allow the S Health data read permission for SPedometer", Toast.LENGTH_LONG).show();
                        isAllowed = false;
                        Log.d(APP_TAG, "Permission failure.");
                    } else {
                        // Get the current step count and display it
                        mReporter.start();
                    }
                }
            };

    /**
     * Must run before the permission UI or a reporter uses the static fields, since it builds the
     * key set and the store; the key set holds one entry, read access to step counts.
     */
    public static void connectToStore(Context context) {
        mInstance = context.getApplicationContext();
        mKeySet = new HashSet<HealthPermissionManager.PermissionKey>();
        mKeySet.add(new HealthPermissionManager.PermissionKey(HealthConstants.StepCount.HEALTH_DATA_TYPE, HealthPermissionManager.PermissionType.READ));

        HealthDataService healthDataService = new HealthDataService();

        try {
            // A failed initialize is only printed; the store is still created and connected below.
            healthDataService.initialize(mInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A previous start's connection is released before the new one is made.
        if (mStore != null) {
            mStore.disconnectService();
        }
        mStore = new HealthDataStore(mInstance, mConnectionListener);
        mStore.connectService();
        // The log only means the connect call was made; the outcome arrives later in
        // mConnectionListener.
        Log.d(APP_TAG, "Connection established");



    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(APP_TAG, "onStart()");

        // Health 接続
        connectToStore(getBaseContext());

        // extra 取得
        Bundle extras = null;
        // A null intent or missing extras leave the flag false, so of the starts in this code only
        // MainActivity's, which sets the extra, opens PermissionActivity.
        boolean isStartedBy1stWidget = false;
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras != null) {
            isStartedBy1stWidget = extras.getBoolean("isStartedBy1stWidget");
        }
        // 引き金があれば PermissionActivity を起動
        if (isStartedBy1stWidget) {
            // パーミッションのアクティビティを起動
            startPermissionActivity();
        }

        // The return value comes from Service's default, which sets how the system restarts the
        // service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(APP_TAG, "onDestroy()");
        // The connection goes with the service; a restart connects again.
        if (mStore != null) {
            mStore.disconnectService();
        }
        // The REVIVAL broadcast is sent after disconnecting, leaving any receiver registered for
        // that action to start the service again.
        Intent intent = new Intent("ugho.android.spedometer.REVIVAL");
        sendBroadcast(intent);

    }

    public static HealthDataStore getStore() {
        return mStore;
    }

    public static Set<HealthPermissionManager.PermissionKey> getKeySet() {
        return mKeySet;
    }

    public static HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> getPermissionListener() {
        return mPermissionListener;
    }

    /**
     * パーミッションのアクティビティを起動する
     */
    private void startPermissionActivity() {
        Intent activityIntent = new Intent(getBaseContext(), PermissionActivity.class);
        // NEW_TASK is needed because the activity is started from a service rather than from
        // another activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(activityIntent);
    }


}
