/*
 * Drives ProgressActivity with the two hex-string extras that the selector's OK button sends,
 * stepping the paused main looper's clock by hand. It checks that the countdown ticks, that back
 * is ignored and that nothing is saved early. When the countdown ends, the colors must be stored
 * as ints, a COLOR_UPDATE broadcast sent and "OK" shown; the circle button then finishes the
 * screen.
 */
package ugho.android.spedometer.ColorSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import ugho.android.spedometer.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

    @Test
    public void countsDownWithBackIgnoredThenStoresTheColors() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra("bgColor", "20ff8a65").putExtra("textColor", "ff6e94f4");
        Activity progress = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        TextView number = (TextView) progress.findViewById(R.id.countdown_number);
        // idleFor advances Robolectric's main-looper clock and runs the delayed tasks that fall
        // due; one second in, the number must read "4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", number.getText().toString());

        // Back during the countdown must not finish the screen, and bgColor must still be absent,
        // so the colors are written only at the end.
        progress.onBackPressed();
        assertFalse(progress.isFinishing());
        SharedPreferences colors = progress.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE);
        assertFalse(colors.contains("bgColor"));

        // Six more seconds, seven in all, lets the countdown complete. The hex strings come back
        // as ints, for example "20ff8a65" → 0x20ff8a65.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0x20ff8a65, colors.getInt("bgColor", 0));
        assertEquals(0xff6e94f4, colors.getInt("textColor", 0));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts may come before it.
        assertEquals("ugho.android.spedometer.COLOR_UPDATE", sent.get(sent.size() - 1).getAction());
        assertEquals("OK", number.getText().toString());

        progress.findViewById(R.id.circle_button).performClick();
        assertTrue(progress.isFinishing());
    }
}
