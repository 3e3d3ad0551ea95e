/*
 * Builds one palette swatch: an outer LinearLayout padded on all sides, optionally grey so that
 * padding reads as a border, wrapping an inner layout filled with the swatch colour that centres
 * the given image horizontally. The two-argument constructor serves XML inflation and adds no
 * children.
 */
package ugho.android.spedometer.ColorSelector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/********************************************************************
 * Pallet of Color.
 *****************************************************************/
public class PalletItem extends LinearLayout {

    // Style
    static int borderColorCode = Color.parseColor("#eeeeee");
    static int palletPadding = 5;

    // Constructor
    public PalletItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     *
     * @param context
     * @param color ex)#ffffff
     * @param imageFile
     * @param isBorder
     */
    public PalletItem(Context context, String color, Drawable imageFile, boolean isBorder) {
        super(context);
        // color must be "#rrggbb" or "#aarrggbb"; Color.parseColor throws IllegalArgumentException
        // for anything else.
        int colorCode = Color.parseColor(color);

        // padding style
        setPadding(palletPadding, palletPadding, palletPadding, palletPadding);

        // border style
        if (isBorder) {
            // Only the padding ring shows this colour, because the inner layout covers the rest;
            // without a border the ring shows whatever lies behind.
            setBackgroundColor(borderColorCode);
        }

        //background color * ghost image
        LinearLayout item = new LinearLayout(context);
        LayoutParams itemParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        item.setLayoutParams(itemParam);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setBackgroundColor(colorCode);

        ImageView ghostImage = new ImageView(context);
        LayoutParams ghostImageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ghostImage.setLayoutParams(ghostImageParam);
        ghostImage.setImageDrawable(imageFile);

        item.addView(ghostImage);

        addView(item);
    }


}
