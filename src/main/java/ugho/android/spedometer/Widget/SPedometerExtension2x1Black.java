/*
 * Provides the extended black widget, which shows step count, calories and distance. The
 * constructor swaps in its own layout and keeps the inherited black defaults. setValues adds the
 * calorie and distance text to the step count, and setColor repeats the parent's preference lookup
 * while also colouring the calorie and distance views and their labels.
 */
package ugho.android.spedometer.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import ugho.android.spedometer.R;

/***********************
 * SPedometer Extension 2x1 Black
 * Displays step count, calories and distance.
 *
 ******************************************************/

public class SPedometerExtension2x1Black extends SPedometer {


    /* TextView */
    protected int calText = R.id.cal_text;
    protected int distText = R.id.dist_text;

    public SPedometerExtension2x1Black() {
        // The superclass initialiser first builds the basic layout, and this replaces it; the
        // white subclass replaces it again.
        counterView = new RemoteViews("ugho.android.spedometer", R.layout.spedometer_extension2x1_black);
    }

    /*************************
     * Set Text in widget
     *****************************/
    @Override
    protected void setValues() {
        // put step count in string to widget.
        counterView.setTextViewText(widgetText, count);

        // put calories & distance in extension widget
        counterView.setTextViewText(calText, cal);
        counterView.setTextViewText(distText, dist);
    }

    // set color(bg & text)
    @Override
    protected void setColor(Context context) {
        SharedPreferences widgetColorSetting = context.getSharedPreferences("widgetColorSetting", Context.MODE_PRIVATE);

        int bgColor = widgetColorSetting.getInt("bgColor", Color.parseColor(defaultBgColor));
        int textColor = widgetColorSetting.getInt("textColor", Color.parseColor(defaultTextColor));
        // background color
        counterView.setInt(R.id.widget_layout, "setBackgroundColor", bgColor);
        // text color
        counterView.setTextColor(R.id.appwidget_text, textColor);
        counterView.setTextColor(R.id.appwidget_const_text, textColor);
        // All six text views get the same text colour.
        counterView.setTextColor(R.id.cal_text, textColor);
        counterView.setTextColor(R.id.cal_text_const, textColor);
        counterView.setTextColor(R.id.dist_text, textColor);
        counterView.setTextColor(R.id.dist_text_const, textColor);
    }
}
