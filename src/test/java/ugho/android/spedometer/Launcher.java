/*
 * Replays a launch by hand, because Robolectric only records the services and activities an app
 * starts and does not run them. It builds MainActivity, then creates and starts the service that
 * MainActivity requested. It then builds whatever activity the service started, with that exact
 * intent, and idles the main looper. Finally it prints the title, every non-empty text in the view
 * tree and the showing dialog, if any.
 */
package ugho.android.spedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's start in its host: does Android's part when the launcher icon is tapped, then prints
 * the screen that is open. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, during which MainActivity is expected to request
        // the service.
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent serviceIntent = app.getNextStartedService();
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, using the
        // recorded intent so its extras reach the service.
        Robolectric.buildService(SPedometerService.class, serviceIntent).create().startCommand(0, 1);

        // Assumes the service started an activity; otherwise getNextStartedActivity gives null and
        // the next line throws.
        Intent activityIntent = app.getNextStartedActivity();
        // The class name from the intent is turned into a Class at runtime, hence the unchecked
        // cast.
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(activityIntent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, activityIntent).setup().get();
        // Runs tasks the screen posted, such as a dialog shown after resume, before anything is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screenClass.getSimpleName() + " \"" + screen.getTitle() + "\"");
        printTexts(screen.getWindow().getDecorView());
        // The latest dialog may be one already dismissed, so it is printed only while it is
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        }
    }

    /**
     * Walks the tree depth-first in child order. Buttons are TextViews, so their labels print too;
     * empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
