/*
 * Exercises the four home-screen widget providers through ShadowAppWidgetManager. Placing the
 * first widget must start the service with isStartedBy1stWidget set, and each variant has its
 * default colors. A COUNTER_UPDATE must update every widget, and a COLOR_UPDATE must recolor them
 * from the "widgetColorSetting" preferences. A tap must start the service once with the flag.
 * Disabling the last widget must clear the color preferences and stop the service.
 */
package ugho.android.spedometer.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ugho.android.spedometer.R;
import ugho.android.spedometer.SPedometerService;

@RunWith(RobolectricTestRunner.class)
public class SPedometerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Getting AppWidgetManager under Robolectric needs the WallpaperDescription class kept in the
     * test sources.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static TextView text(View widget, int id) {
        return (TextView) widget.findViewById(id);
    }

    @Test
    public void widgetsShowTotalsTakeColorsAndOpenTheSettingsScreenOnTap() {
        // createWidget runs the provider's update and inflates its RemoteViews; getViewFor returns
        // that real view for the checks.
        View black = widgets.getViewFor(widgets.createWidget(SPedometer.class, R.layout.spedometer));
        // The check comes right after the first widget is placed, so that start is the next one
        // recorded.
        assertStartedWithTheFlag();
        View white = widgets.getViewFor(widgets.createWidget(SPedometer2x1White.class, R.layout.spedometer_2x1_white));
        View extBlack = widgets.getViewFor(widgets.createWidget(SPedometerExtension2x1Black.class, R.layout.spedometer_extension2x1_black));
        View extWhite = widgets.getViewFor(widgets.createWidget(SPedometerExtension2x1White.class, R.layout.spedometer_extension2x1_white));
        // Defaults: the black variant uses white text, the white variant black text, and the white
        // extension a 0x20ffffff background.
        assertEquals(0xffffffff, text(black, R.id.appwidget_text).getCurrentTextColor());
        assertEquals(0xff000000, text(white, R.id.appwidget_text).getCurrentTextColor());
        assertEquals(0x20ffffff, ((ColorDrawable) extWhite.getBackground()).getColor());

        // setPackage limits the broadcast to this app, whose widget providers must all update the
        // step count.
        app.sendBroadcast(new Intent("ugho.android.spedometer.COUNTER_UPDATE").setPackage(app.getPackageName())
                .putExtra("counter", "1234").putExtra("calorie", "43").putExtra("distance", "1.23"));
        shadowOf(Looper.getMainLooper()).idle();
        for (View widget : new View[]{black, white, extBlack, extWhite}) {
            assertEquals("1234", text(widget, R.id.appwidget_text).getText().toString());
        }
        assertEquals("43", text(extWhite, R.id.cal_text).getText().toString());
        assertEquals("1.23", text(extWhite, R.id.dist_text).getText().toString());

        // COLOR_UPDATE carries no colors, so the providers must read them from these preferences.
        app.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE).edit().putInt("bgColor", 0x2086bd48).putInt("textColor", 0xff6e94f4).commit();
        app.sendBroadcast(new Intent("ugho.android.spedometer.COLOR_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x2086bd48, ((ColorDrawable) white.getBackground()).getColor());
        assertEquals(0xff6e94f4, text(white, R.id.appwidget_const_text).getCurrentTextColor());
        // Every calorie and distance label of the extension layout takes the text color.
        for (int id : new int[]{R.id.cal_text, R.id.cal_text_const, R.id.dist_text, R.id.dist_text_const}) {
            assertEquals(0xff6e94f4, text(extBlack, id).getCurrentTextColor());
        }

        // Earlier starts are cleared so that the next checks see only what the tap started.
        shadowOf(app).clearStartedServices();
        extWhite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedWithTheFlag();
        // The tap must start the service exactly once.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Each call takes the next recorded start, so two calls check two starts.
     */
    private void assertStartedWithTheFlag() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SPedometerService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("isStartedBy1stWidget", false));
    }

    @Test
    public void removingTheLastWidgetStopsTheServiceAndResetsColors() {
        app.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE).edit().putInt("bgColor", 0x2086bd48).commit();
        // The system sends ACTION_APPWIDGET_DISABLED when the last instance of a provider is
        // removed; AppWidgetProvider.onReceive passes it to onDisabled.
        new SPedometerExtension2x1White().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Every key must be gone, not only bgColor.
        assertTrue(app.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(SPedometerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
