/*
 * Checks the three ways the step service gets started. A launch goes through MainActivity, which
 * finishes; the service then opens the settings screen. A boot broadcast starts the service
 * without any screen. A destroyed service starts itself again without the widget flag. In each
 * case the test rebuilds the recorded service itself, because Robolectric only records the start.
 */
package ugho.android.spedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SPedometerServiceTest {

    /**
     * JUnit makes a new instance for each test, so this shadow belongs to that test's application.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void launchStartsTheServiceThatOpensTheSettingsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());

        Intent serviceIntent = app.getNextStartedService();
        assertEquals(SPedometerService.class.getName(), serviceIntent.getComponent().getClassName());
        // The service is built from the recorded intent so that whatever MainActivity put in it
        // reaches onStartCommand.
        Robolectric.buildService(SPedometerService.class, serviceIntent).create().startCommand(0, 1);

        assertNotNull(SPedometerService.getStore());
        assertEquals(PermissionActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheServiceWithoutTheSettingsScreen() {
        // The boot broadcast is expected to reach a receiver that starts the service; the idle
        // delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent serviceIntent = app.getNextStartedService();
        assertEquals(SPedometerService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(SPedometerService.class, serviceIntent).create().startCommand(0, 1);

        assertNotNull(SPedometerService.getStore());
        // Null means the boot start opened no screen.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void destroyedServiceIsStartedAgain() {
        ServiceController<SPedometerService> service = Robolectric.buildService(SPedometerService.class).create();
        // create() alone must not start another service.
        assertNull(app.getNextStartedService());

        // The idle runs anything onDestroy posted before the check.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        Intent revived = app.getNextStartedService();
        assertEquals(SPedometerService.class.getName(), revived.getComponent().getClassName());
        // The restart is not marked as a start by the first widget.
        assertFalse(revived.hasExtra("isStartedBy1stWidget"));
    }
}
