/*
 * Launcher entry with no screen of its own: it starts SPedometerService with the
 * isStartedBy1stWidget extra set, which makes the service open PermissionActivity, and then
 * finishes itself.
 */
package ugho.android.spedometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * SPedometer起動用のActivity
 *
 */
public class MainActivity extends Activity {

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getApplicationContext(), SPedometerService.class);
        intent.putExtra("isStartedBy1stWidget", true);
        getApplicationContext().startService(intent);
        finish();

    }
}
