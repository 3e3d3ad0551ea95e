/*
 * Robolectric tests of the color selector screen. The first test seeds the "widgetColorSetting"
 * preferences and checks that the screen shows them as eight-digit hex text and as a preview. It
 * then picks swatches from both palettes, presses OK and expects ProgressActivity to start with
 * the chosen colors as hex-string extras; cancel only finishes the screen. The second test starts
 * with no stored colors and checks that the last background swatch clears the background to zero.
 */
package ugho.android.spedometer.ColorSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ugho.android.spedometer.R;

@RunWith(RobolectricTestRunner.class)
public class ColorSelectorActivityTest {

    /**
     * Assumes each palette TableLayout holds its swatches in its first child row; another layout
     * makes this cast throw ClassCastException.
     */
    private static ViewGroup swatches(Activity activity, int pallet) {
        return (ViewGroup) ((TableLayout) activity.findViewById(pallet)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the preview's background is a ColorDrawable, so the test can compare plain ARGB
     * ints.
     */
    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.preview_bg).getBackground()).getColor();
    }

    @Test
    public void previewsStoredColorsAndHandsTheChosenOnesToProgress() {
        // The preferences are written before the activity is built, so the screen reads them when
        // it is created. The int 0x2086bd48 is expected back as the lowercase, alpha-first hex
        // "2086bd48".
        RuntimeEnvironment.getApplication().getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE).edit()
                .putInt("bgColor", 0x2086bd48).putInt("textColor", 0xff000000).commit();
        Activity selector = Robolectric.buildActivity(ColorSelectorActivity.class).setup().get();
        assertEquals("2086bd48", text(selector, R.id.edit_bg));
        assertEquals("ff000000", text(selector, R.id.edit_text));
        assertEquals(0x2086bd48, background(selector));
        assertEquals(7, swatches(selector, R.id.bg_pallet).getChildCount());
        assertEquals(7, swatches(selector, R.id.text_pallet).getChildCount());

        // The tests depend on swatch order: background index 2 must be 0x20ff8a65 and text index 4
        // must be 0xff6e94f4. Reordering a palette breaks these checks.
        swatches(selector, R.id.bg_pallet).getChildAt(2).performClick();
        swatches(selector, R.id.text_pallet).getChildAt(4).performClick();
        assertEquals("20ff8a65", text(selector, R.id.edit_bg));
        assertEquals(0x20ff8a65, background(selector));
        assertEquals("ff6e94f4", text(selector, R.id.edit_text));
        assertEquals(0xff6e94f4, ((TextView) selector.findViewById(R.id.preview_text_2)).getCurrentTextColor());

        // OK is expected to pass both colors on as hex strings, not ints, and to finish the
        // selector.
        selector.findViewById(R.id.button_ok).performClick();
        Intent progress = shadowOf(selector).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("20ff8a65", progress.getStringExtra("bgColor"));
        assertEquals("ff6e94f4", progress.getStringExtra("textColor"));
        assertTrue(selector.isFinishing());

        // A fresh activity is needed here because the first one is already finishing.
        Activity cancelled = Robolectric.buildActivity(ColorSelectorActivity.class).setup().get();
        cancelled.findViewById(R.id.button_cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void noneSwatchClearsTheBackground() {
        Activity selector = Robolectric.buildActivity(ColorSelectorActivity.class).setup().get();
        assertEquals("20000000", text(selector, R.id.edit_bg));
        // Index 6, the last of the seven, is the "none" swatch. It gives all-zero ARGB, so the
        // field reads "00000000" and the preview color is 0.
        swatches(selector, R.id.bg_pallet).getChildAt(6).performClick();
        assertEquals("00000000", text(selector, R.id.edit_bg));
        assertEquals(0, background(selector));
    }
}
