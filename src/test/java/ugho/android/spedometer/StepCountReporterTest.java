/*
 * Tests step reporting end to end through the stub health store. Each test connects and answers
 * the permission dialog, writes step records, idles so the store's observer posts run, and reads
 * the last COUNTER_UPDATE. The tests check that only today's records from this phone's device
 * count, that the last listed device is used when no device matches the phone's model, and that a
 * repeated start keeps a single reporting connection. connectAndAnswer and lastTotals are also
 * used by PermissionActivityTest.
 */
package ugho.android.spedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class StepCountReporterTest {

    @Before
    public void setUp() {
        SPedometerService.isAllowed = false;
    }

    /** Starts the service as at boot, then answers the settings screen's permission dialog. */
    static HealthDataStore connectAndAnswer(int button) {
        // A bare intent, as at boot. The idle completes the service's connection before the
        // settings screen is built.
        Robolectric.buildService(SPedometerService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(PermissionActivity.class).setup();
        // The button constant picks the answer: BUTTON_POSITIVE allows, BUTTON_NEGATIVE denies.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getStore is static, so this is the store of whichever service started last.
        return SPedometerService.getStore();
    }

    /** The extras of the last COUNTER_UPDATE sent, or null when none was. */
    static String lastTotals() {
        // Keeps the last matching broadcast as "counter calorie distance". A missing extra is
        // joined as the text "null".
        String totals = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ugho.android.spedometer.COUNTER_UPDATE".equals(intent.getAction())) {
                totals = intent.getStringExtra("counter") + " " + intent.getStringExtra("calorie") + " " + intent.getStringExtra("distance");
            }
        }
        return totals;
    }

    static long midnight() {
        // Start of today in the system zone, in epoch milliseconds. Records at this time count as
        // today; midnight() - 1 falls on yesterday.
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void reportsTodaysTotalsOfThisPhoneOnEveryChange() {
        HealthDataStore store = connectAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0 0 0.00", lastTotals());

        // The first device listed is expected to be this phone, whose name is Build.MODEL.
        String phone = new HealthDeviceManager(store).getAllDevices().get(0).getUuid();
        // The watch's record must be left out, because the phone's device is found.
        store.recordStepCount("watch-1", "Watch", midnight(), 5000, 200f, 4000f);
        store.recordStepCount(phone, Build.MODEL, midnight(), 1000, 40.5f, 1000f);
        store.recordStepCount(phone, Build.MODEL, midnight() + 1, 234, 3.4f, 234.5f);
        shadowOf(Looper.getMainLooper()).idle();

        // Steps 1000 + 234 = 1234. Calories 40.5 + 3.4 = 43.9 show as "43", cut rather than
        // rounded. Distance 1000 + 234.5 = 1234.5 m shows as "1.23" km.
        assertEquals("1234 43 1.23", lastTotals());
    }

    @Test
    public void leavesOutYesterdayAndFallsBackToTheLastDevice() {
        HealthDataStore store = connectAndAnswer(DialogInterface.BUTTON_POSITIVE);
        String phone = new HealthDeviceManager(store).getAllDevices().get(0).getUuid();
        // One millisecond before midnight is yesterday and is excluded. The watch is excluded
        // while the phone is found, so the totals stay at zero.
        store.recordStepCount(phone, Build.MODEL, midnight() - 1, 500, 20f, 400f);
        store.recordStepCount("watch-1", "Watch", midnight(), 7, 1f, 5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 0 0.00", lastTotals());

        // No device listed is this phone's model any more: the last one listed counts.
        ShadowBuild.setModel("Another phone");
        // Now the watch, the last device listed, counts. Steps 7 + 3 = 10, calories 1 + 1 = 2,
        // distance 5 + 5 = 10 m, which shows as 0.01 km.
        store.recordStepCount("watch-1", "Watch", midnight(), 3, 1f, 5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10 2 0.01", lastTotals());
    }

    @Test
    public void aNewStartReplacesTheConnectionInsteadOfAddingOne() {
        connectAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // Started twice in a row, e.g. at boot and by the first widget placed.
        ServiceController<SPedometerService> service = Robolectric.buildService(SPedometerService.class, new Intent()).create();
        // Start ids 2 and 3 give two more starts on top of the one from connectAndAnswer.
        service.startCommand(0, 2);
        service.startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The count taken before the record lets the test require exactly one new broadcast, so
        // only one observer reports.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        SPedometerService.getStore().recordStepCount("watch-1", "Watch", midnight(), 7, 1f, 5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
