/*
 * Receiver that starts SPedometerService from the application context on any broadcast it
 * receives, without reading the intent's action or extras, so the service runs again without the
 * launcher's extra and opens no permission screen.
 */
package ugho.android.spedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * SPedometerService を常時稼働させるためのReceiver
 *
 */
public class SPedometerNecromancer extends BroadcastReceiver {
    private static String APP_TAG = SPedometerNecromancer.class.getSimpleName();

    /**
     * コンストラクタ
     */

    public SPedometerNecromancer() {
        Log.d(APP_TAG, "SPedometerNecromancer()");
    }

    /**
     * ブロードキャスト受信時の処理
     *
     * @param context コンテキスト
     * @param intent  インテント
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(APP_TAG, "SPedometerNecromancer onReceive()");
        Intent it = new Intent(
                context.getApplicationContext(),
                SPedometerService.class
        );
        context.startService(it);
    }
}
