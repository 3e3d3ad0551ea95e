/*
 * Acts as the home-screen widget provider that shows the step count and paints its colours from
 * "widgetColorSetting". onReceive handles three actions: COUNTER_UPDATE stores the counter,
 * calorie and distance extras in static fields and repaints, CLICK starts SPedometerService, and
 * COLOR_UPDATE repaints. onUpdate fills one RemoteViews through setValues and setColor and pushes
 * it to every widget id of the runtime class. Subclasses replace the layout and defaults in their
 * constructors. The first enabled widget starts the service, and disabling the last one clears the
 * colours and stops it.
 */
package ugho.android.spedometer.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import ugho.android.spedometer.R;
import ugho.android.spedometer.SPedometerService;

/***********************
 * SPedometer
 * This Widget counts step then display to widget.
 * Click Event: Start counter service
 *
 *
 ******************************************************/
public class SPedometer extends AppWidgetProvider {
    /**
     * Static because each broadcast is handled by a fresh provider instance; values from the last
     * COUNTER_UPDATE must outlive it and are shared by all subclasses. They start as "0".
     */
    protected static String count = "0";
    protected static String cal = "0";
    protected static String dist = "0";


    public static final String APP_TAG = "SPedometer";    // APP_TAG (Log)

    /* TextView & RemoteView */
    // config
    protected int widgetText = R.id.appwidget_text;
    private int widgetLayout = R.id.widget_layout;

    // Default Widget Theme
    protected String defaultBgColor = "#20000000";
    /**
     * Used only when the preferences hold no saved colour; subclass constructors overwrite these
     * after the field initialisers run.
     */
    protected String defaultTextColor = "#ffffffff";

    // click event
    protected Intent onClickIntent = new Intent("ugho.android.spedometer.CLICK");
    /**
     * Replaced by subclass constructors. onUpdate reuses this one object, setting click, text and
     * colours on it before each push.
     */
    protected RemoteViews counterView = new RemoteViews("ugho.android.spedometer", R.layout.spedometer);


    /****************************
     * onReceive from service
     ************************************************/
    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the system widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the custom actions below are checked separately.
        super.onReceive(context, intent);

        String action = intent.getAction();

        //update counters from service
        if (action.equals("ugho.android.spedometer.COUNTER_UPDATE")) {
            count = intent.getStringExtra("counter");
            cal = intent.getStringExtra("calorie");
            dist = intent.getStringExtra("distance");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // getClass() rather than SPedometer.class, so each subclass repaints only the widgets
            // that belong to it.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

            this.onUpdate(context, appWidgetManager, appWidgetIds);
        }

        // start counter service on click
        if (action.equals("ugho.android.spedometer.CLICK")) {
            Log.d(APP_TAG, "Widget is clicked");
            // Sent to the service as the extra "isStartedBy1stWidget".
            boolean isStartedByWidget = true;
            startService(context, isStartedByWidget);
        }

        // update widget theme
        if (action.equals("ugho.android.spedometer.COLOR_UPDATE")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /*************************
     * Set Text in widget
     *****************************/
    protected void setValues() {
        // put step count in string.
        counterView.setTextViewText(widgetText, count);
    }

    // set color(bg & text)
    protected void setColor(Context context) {
        SharedPreferences widgetColorSetting = context.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE);

        // The defaults apply when the key is absent, for example after saveDefaultColorSettings
        // has cleared the file.
        int bgColor = widgetColorSetting.getInt("bgColor", Color.parseColor(defaultBgColor));
        int textColor = widgetColorSetting.getInt("textColor", Color.parseColor(defaultTextColor));
        // background color
        counterView.setInt(R.id.widget_layout, "setBackgroundColor", bgColor);
        // text color
        counterView.setTextColor(R.id.appwidget_text, textColor);
        counterView.setTextColor(R.id.appwidget_const_text, textColor);
    }

    /*************************
     * Update widget text and image on home screen
     *
     *****************************************************************/
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // register click event in RemoteView
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Every instance builds an equal CLICK intent with request code 0, so FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and refreshes its extras.
        counterView.setOnClickPendingIntent(widgetLayout, pendingIntent);

        setValues(); // update widget every time service write data
        setColor(context);
        // update app widget
        for (int appWidgetId : appWidgetIds) {
            // The same RemoteViews is sent to each id, so all widgets of this class look
            // identical.
            updateAppWidget(appWidgetManager, appWidgetId, counterView);
        }
    }

    void updateAppWidget(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews widgetView) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /*****************************************************************
     * 1st Widget called on this method.
     *
     ********************************************************************/
    @Override
    public void onEnabled(Context context) {
        Log.d(APP_TAG, "onEnabled()");
        boolean isStartedByWidget = true;
        startService(context, isStartedByWidget);
    }

    /********************************************************************
     * When last widget deleted on this method.
     *
     ********************************************************************/
    @Override
    public void onDisabled(Context context) {
        // Clearing the file makes the next widget start from its class defaults; the file is
        // shared with ColorSelectorActivity, ProgressActivity and every provider class.
        saveDefaultColorSettings(context);

        boolean isStoppedByWidget = true;
        stopService(context, isStoppedByWidget);
    }

    private void saveDefaultColorSettings(Context context) {
        // get theme preference
        SharedPreferences widgetColorSetting = context.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = widgetColorSetting.edit();

        editor.clear();

        // commit() writes synchronously before the service is stopped.
        editor.commit();
    }

    private void startService(Context context, boolean isStartedByWidget) {
        Intent intent = new Intent(context, SPedometerService.class);
        // The service receives this extra, which is true on both calls shown here.
        intent.putExtra("isStartedBy1stWidget", isStartedByWidget);
        context.startService(intent);
    }

    private void stopService(Context context, boolean isStoppedByWidget) {
        Intent intent = new Intent(context, SPedometerService.class);
        context.stopService(intent);
    }

}
