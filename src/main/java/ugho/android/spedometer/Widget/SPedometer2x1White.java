/*
 * Provides the white 2x1 variant: its constructor replaces the inherited layout and defaults with
 * translucent white background and opaque black text, and inherits everything else.
 */
package ugho.android.spedometer.Widget;

import android.widget.RemoteViews;

import ugho.android.spedometer.R;

/*****************************************
 * SPedometer 2x1 White
 *
 *****************************************************************/

public class SPedometer2x1White extends SPedometer {

    public SPedometer2x1White() {
        defaultBgColor = "#20ffffff";
        defaultTextColor = "#ff000000";

        counterView = new RemoteViews("ugho.android.spedometer", R.layout.spedometer_2x1_white);
    }


}
