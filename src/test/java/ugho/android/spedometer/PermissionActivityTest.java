/*
 * Robolectric tests of the settings screen and its S Health permission flow. They use
 * StepCountReporterTest's helpers to start the service and to read the last COUNTER_UPDATE. The
 * tests cover the permission dialog shown at start and on demand, allowing and denying, showing
 * totals from COUNTER_UPDATE broadcasts only while the screen is resumed, and opening the health
 * app or its store page. Because isAllowed is static, setUp puts it back to false before each
 * test.
 */
package ugho.android.spedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Before
    public void setUp() {
        SPedometerService.isAllowed = false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void syncIconAndPermissionRowAskAndAllowStartsReporting() {
        // A bare intent carries no widget flag, as at boot. The idle runs the service's posted
        // work before the screen is built.
        Robolectric.buildService(SPedometerService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Permission has not been granted yet, so the screen is expected to ask as soon as it
        // starts.
        AlertDialog onStart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(onStart.isShowing());

        screen.findViewById(R.id.syncimageview).performClick();
        // assertNotSame shows that the sync icon built a new dialog rather than leaving the old
        // one latest.
        assertNotSame(onStart, ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog onSync = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.permission_setting).performClick();
        assertNotSame(onSync, ShadowAlertDialog.getLatestAlertDialog());
        // No totals may be broadcast before the user allows access.
        assertNull(StepCountReporterTest.lastTotals());

        // The positive button means allow. The idle lets the store's callbacks and the first
        // report run on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPedometerService.isAllowed);
        // An empty store gives zero totals, with distance shown to two places;
        // StepCountReporterTest expects the same "0 0 0.00".
        assertEquals("0", text(screen, R.id.top_count_text));
        assertEquals("0.00", text(screen, R.id.top_dist_text));
    }

    @Test
    public void deniedPermissionToastsStopsReportingAndAsksAgain() {
        // Answering with the negative button denies access.
        StepCountReporterTest.connectAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Please allow the S Health data read permission for SPedometer", ShadowToast.getTextOfLatestToast());
        assertFalse(SPedometerService.isAllowed);
        assertNull(StepCountReporterTest.lastTotals());
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();

        // A newly opened screen must build and show a fresh permission dialog, since access is
        // still denied.
        Robolectric.buildActivity(PermissionActivity.class).setup();
        assertNotSame(denied, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void showsTotalsOnlyWhileInFront() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        Intent update = new Intent("ugho.android.spedometer.COUNTER_UPDATE")
                .putExtra("counter", "1234").putExtra("calorie", "43").putExtra("distance", "1.23");
        // The screen is expected to show the string extras exactly as sent, with no reformatting.
        RuntimeEnvironment.getApplication().sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", text(controller.get(), R.id.top_count_text));
        assertEquals("43", text(controller.get(), R.id.top_cal_text));
        assertEquals("1.23", text(controller.get(), R.id.top_dist_text));

        // After pause, the second update (counter 2000) must not reach the screen, so the text
        // stays at 1234.
        controller.pause();
        // putExtra changes the same Intent, so calorie and distance keep their earlier values.
        RuntimeEnvironment.getApplication().sendBroadcast(update.putExtra("counter", "2000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", text(controller.get(), R.id.top_count_text));
    }

    @Test
    public void opensTheHealthAppElseItsMarketPage() {
        Activity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Robolectric's package manager has no health app installed at first, so the click must
        // open the market URI for its package.
        screen.findViewById(R.id.open_shealth).performClick();
        assertEquals("market://details?id=com.sec.android.app.shealth",
                shadowOf(screen).getNextStartedActivity().getData().toString());

        ComponentName healthApp = new ComponentName("com.sec.android.app.shealth", "com.sec.android.app.shealth.Home");
        ShadowPackageManager packageManager = shadowOf(screen.getPackageManager());
        // Registering an activity with a MAIN/LAUNCHER filter lets a launcher lookup for that
        // package find the activity. The second click must then start it directly.
        packageManager.addActivityIfNotPresent(healthApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(healthApp, launcher);
        screen.findViewById(R.id.open_shealth).performClick();
        assertEquals(healthApp, shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
