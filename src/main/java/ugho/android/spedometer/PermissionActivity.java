/*
 * Settings screen that asks for S Health step-count read permission, opens the widget color picker
 * or S Health, and shows today's totals. It takes the health store, permission key set and result
 * listener from SPedometerService's static state, so connectToStore must have run for the
 * permission request to have a store. The permission result goes back to the service's listener,
 * which starts StepCountReporter once every key is granted. The reporter's COUNTER_UPDATE
 * broadcasts reach dataBR, which is registered only between onResume and onPause and writes the
 * count, calorie and distance strings into three TextViews. Each time the screen starts while
 * isAllowed is false, the permission dialog is shown again.
 */
package ugho.android.spedometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import ugho.android.spedometer.ColorSelector.ColorSelectorActivity;

public class PermissionActivity extends Activity {
    public static final String APP_TAG = "PermissionActivity";

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // アドビューを取得
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // アドリクエストを準備
        AdRequest adRequest = new AdRequest.Builder().build();

        // 広告を開始
        mAdView.loadAd(adRequest);

        // The sync icon and the permission-setting row both open the same permission dialog.
        final ImageView syncImageView = (ImageView) findViewById(R.id.syncimageview);
        syncImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showDialog();
            }
        });

        final LinearLayout syncButton = (LinearLayout) findViewById(R.id.permission_setting);
        syncButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showDialog();
            }
        });

        final LinearLayout widgetColorButton = (LinearLayout) findViewById(R.id.widget_color);
        widgetColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openColorSelector();
            }
        });


        final LinearLayout openSHealthButton = (LinearLayout) findViewById(R.id.open_shealth);
        openSHealthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openSHealth();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only StepCountReporter sets isAllowed to true, and only when a read request is queued
        // without an exception, so until then every return to this screen brings the dialog back,
        // including the first launch.
        if (!SPedometerService.isAllowed) {
            showDialog();
        }
    }

    /**
     * 許可ダイアログ
     */
    private void showDialog() {

        final HealthPermissionManager pmsManager = new HealthPermissionManager(SPedometerService.getStore());
        try {

            // These checks only log which part of the service's static state is missing; the
            // request is still made, its answer goes to the service's listener rather than to this
            // activity, and any exception falls into the catch below.
            if (SPedometerService.getStore() == null) Log.d(APP_TAG, "store is null");
            if (SPedometerService.getKeySet() == null) Log.d(APP_TAG, "key is null");
            if (SPedometerService.getPermissionListener() == null) Log.d(APP_TAG, "listener is null");

            // Show user permission UI for allowing user to change options

            pmsManager.requestPermissions(SPedometerService.getKeySet(), this)
                    .setResultListener(SPedometerService.getPermissionListener());

        } catch (Exception e) {
            Log.e(APP_TAG, e.getClass().getName() + " - " + e.getMessage());
            Log.e(APP_TAG, "Permission setting fails on menu.");

            // The toast tells the user what to allow, since the permission UI could not be shown.
            Toast.makeText(PermissionActivity.this, "Please allow the S Health data read permission for SPedometer", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * open s health
     */
    private void openSHealth() {
        // The launch intent is null when S Health is not installed, and in that case its store
        // page is opened through a market URI instead.
        Intent LaunchIntent = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.sec.android.app.shealth");

        if (LaunchIntent != null) {
            startActivity(LaunchIntent);
        } else {
            // open play store
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
            startActivity(intent);

        }
    }

    /**
     * open color selector
     */
    private void openColorSelector() {
        Intent intent = new Intent(getApplicationContext(), ColorSelectorActivity.class);
        startActivity(intent);
    }

    /*
    * BroadcastReceiverの定義
    * 歩数が更新されたらデータを整える
    */
    BroadcastReceiver dataBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onResume holds only this action, so every delivered intent
            // passes; the extras are the strings StepCountReporter built, such as "1234", "52" and
            // "0.98".
            if (intent.getAction().equals("ugho.android.spedometer.COUNTER_UPDATE")) { // アクションが一致したらTextViewを更新
                String count = intent.getStringExtra("counter");
                String cal = intent.getStringExtra("calorie");
                String dist = intent.getStringExtra("distance");

                TextView mTextViewCount = (TextView) findViewById(R.id.top_count_text);
                mTextViewCount.setText(count);
                TextView mTextViewCal = (TextView) findViewById(R.id.top_cal_text);
                mTextViewCal.setText(cal);
                TextView mTextViewDist = (TextView) findViewById(R.id.top_dist_text);
                mTextViewDist.setText(dist);

            }
        }
    };

    /**
     * onResume：broadCastの受信を有効にする
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ugho.android.spedometer.COUNTER_UPDATE");
        // Registering here and unregistering in onPause keeps the two calls paired, because
        // unregisterReceiver fails for a receiver that is not registered; updates sent while the
        // screen is paused are missed, and the TextViews keep their old text until the next update
        // arrives.
        registerReceiver(dataBR, intentFilter);
    }

    /**
     * onPause：broadCastの受信を無効にする
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(dataBR);
    }
}
