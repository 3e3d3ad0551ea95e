/*
 * Receiver that starts SPedometerService on any broadcast; with no isStartedBy1stWidget extra
 * added, the service connects to the health store without opening PermissionActivity.
 */
package ugho.android.spedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * SPedometerService を起動するためのReceiver
 *
 */
public class SPedometerStarter extends BroadcastReceiver {
    private static String APP_TAG = SPedometerStarter.class.getSimpleName();

    /**
     * ブロードキャスト受信時の処理
     *
     * @param context コンテキスト
     * @param intent  インテント
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(APP_TAG, "SPedometerStarter onReceive()");
        Intent it = new Intent(
                context.getApplicationContext(),
                SPedometerService.class
        );
        context.startService(it);
    }
}
