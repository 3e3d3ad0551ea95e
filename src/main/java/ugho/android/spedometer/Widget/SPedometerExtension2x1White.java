/*
 * Provides the white extended variant: it keeps the three-value setValues and six-view setColor
 * and changes only the layout and defaults to translucent white and black.
 */
package ugho.android.spedometer.Widget;

import android.widget.RemoteViews;

import ugho.android.spedometer.R;

public class SPedometerExtension2x1White extends SPedometerExtension2x1Black {

    public SPedometerExtension2x1White() {
        defaultBgColor = "#20ffffff";
        defaultTextColor = "#ff000000";
        counterView = new RemoteViews("ugho.android.spedometer", R.layout.spedometer_extension2x1_white);
    }
}
