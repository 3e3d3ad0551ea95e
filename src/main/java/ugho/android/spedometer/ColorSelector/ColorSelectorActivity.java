/*
 * Lets the user pick the home-screen widget's background and text colours from two palette rows
 * and previews them over the current wallpaper. onCreate loads an ad, opens the
 * "widgetColorSetting" preferences, wires Cancel and OK, and then builds the screen. Palette
 * clicks change only the preview views and the two read-only edit fields. OK reads those fields'
 * text, which is eight hex digits without '#', and passes it to ProgressActivity as the extras
 * "bgColor" and "textColor". Nothing is saved here.
 */
package ugho.android.spedometer.ColorSelector;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ugho.android.spedometer.R;

public class ColorSelectorActivity extends Activity {

    /**
     * Base swatch colours written as "#rrggbb"; changeTextColor and changeBgColor add the alpha
     * byte. Index 1 is the swatch drawn with a border in both rows.
     */
    static String[] supportedColorSet = {
        "#000000", "#ffffff", "#ff8a65", "#86bd48", "#6e94f4", "#f0b318",
    };
    static int numOfSupportedColor = supportedColorSet.length;

    TextView textPreview1;
    TextView textPreview2;
    LinearLayout bgPreview;
    EditText textEditor;
    EditText bgEditor;

    /**
     * Loaded once in loadFromLayouts and reused as the image of every swatch in both palette rows.
     */
    Drawable ghostImageFile;

    /**
     * Same preferences file that ProgressActivity writes and the widget providers read.
     */
    SharedPreferences widgetColorSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_selector);

        // adView set up
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // get widget theme preference
        widgetColorSetting = getSharedPreferences("widgetColorSetting", MODE_PRIVATE);

        Button cancelButton = (Button)findViewById(R.id.button_cancel);
        Button okButton = (Button)findViewById(R.id.button_ok);

        // cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // update color setting & start "please wait..." activity
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit fields hold strings like "20ff8a65", and ProgressActivity prepends '#'
                // before parsing them. finish() means Back from the progress screen does not
                // return here.
                Intent intent = new Intent(ColorSelectorActivity.this, ProgressActivity.class);
                String bgColor = bgEditor.getText().toString();
                String textColor = textEditor.getText().toString();

                intent.putExtra("bgColor", bgColor);
                intent.putExtra("textColor", textColor);

                startActivity(intent);
                finish();
            }
        });

        // Order matters: loadFromLayouts assigns the view fields and ghostImageFile that the next
        // four calls dereference, so calling any of them first would throw a NullPointerException.
        loadFromLayouts();
        fillColorCodeTextFields();
        drawPreview();
        drawBGPallet();
        drawTextPallet();
    }

    private void fillColorCodeTextFields() {

        // These defaults match the SPedometer provider's own defaults, so the fields show the
        // colours the widget is actually using when nothing has been saved yet.
        int bgDefaultColor = Color.parseColor("#20000000");
        int textDefaultColor = Color.parseColor("#ffffffff");

        int bgColor = widgetColorSetting.getInt("bgColor", bgDefaultColor);
        int textColor = widgetColorSetting.getInt("textColor", textDefaultColor);

        // %08x prints the int as eight lowercase hex digits in AARRGGBB order, e.g. 0xffffffff
        // gives "ffffffff", so ProgressActivity can parse the text back with a leading '#'.
        textEditor.setText( String.format("%08x", textColor) );
        bgEditor.setText( String.format("%08x", bgColor) );
    }

    private void loadFromLayouts() {
        textPreview1 = (TextView)findViewById(R.id.preview_text_1);
        textPreview2 = (TextView)findViewById(R.id.preview_text_2);
        textEditor = (EditText)findViewById(R.id.edit_text);
        bgPreview = (LinearLayout)findViewById(R.id.preview_bg);
        bgEditor = (EditText)findViewById(R.id.edit_bg);
        ghostImageFile = getResources().getDrawable(R.drawable.ghost);
        // Both fields are made non-focusable so they cannot be typed into; only palette clicks
        // change their text.
        textEditor.setFocusable(false);
        bgEditor.setFocusable(false);
    }

    private void drawPreview() {
        LinearLayout previewContainer = (LinearLayout)findViewById(R.id.preview_container);
        // The wallpaper is set behind the preview so the translucent background colour is judged
        // against what the home screen really shows.
        previewContainer.setBackground(WallpaperManager.getInstance(this).getFastDrawable());
        // bg
        int bgDefaultColor = Color.parseColor("#20000000");
        int bgColor = widgetColorSetting.getInt("bgColor", bgDefaultColor);
        bgPreview.setBackgroundColor(bgColor);
        // text
        int textDefaultColor = Color.parseColor("#ffffffff");
        int textColor = widgetColorSetting.getInt("textColor", textDefaultColor);
        textPreview1.setTextColor(textColor);
        textPreview2.setTextColor(textColor);
    }

    private void drawBGPallet() {
        Drawable noneBgImageFile = getResources().getDrawable(R.drawable.none_bg);
        TableLayout bgPalletContainer = (TableLayout)findViewById(R.id.bg_pallet);
        TableRow bgPalletRow = new TableRow(this);

        for (int i = 0; i < numOfSupportedColor; i++) {
            // (i == 1) gives only the second swatch its light border.
            LinearLayout palletItem = new PalletItem(this, supportedColorSet[i], ghostImageFile, (i == 1));
            //onclick set color
            palletItem.setOnClickListener(new ColorOnClickListener(supportedColorSet[i]) {
                @Override
                public void onClick(View v) {
                    changeBgColor(color);
                }
            });
            bgPalletRow.addView(palletItem);
        }

        // A white "none" swatch with its own image; clicking it clears the background to fully
        // transparent instead of choosing a colour.
        LinearLayout noneColorPallet = new PalletItem(this, "#ffffff", noneBgImageFile, false);
        noneColorPallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBgColor();
            }
        });

        bgPalletRow.addView(noneColorPallet);
        bgPalletContainer.addView(bgPalletRow);
    }

    private void drawTextPallet() {
        TableLayout textPalletContainer = (TableLayout)findViewById(R.id.text_pallet);
        TableRow textPalletRow = new TableRow(this);

        for (int i = 0; i < numOfSupportedColor; i++) {
            LinearLayout palletItem = new PalletItem(this, supportedColorSet[i], ghostImageFile, (i == 1));
            //onclick set color
            palletItem.setOnClickListener(new ColorOnClickListener(supportedColorSet[i]) {
                @Override
                public void onClick(View v) {
                    changeTextColor(color);
                }
            });
            textPalletRow.addView(palletItem);
        }

        // This swatch has no click listener. It gives the text row the same seven cells as the
        // background row, which has six colours plus "none".
        LinearLayout paddingColorPallet = new PalletItem(this, "#ffffff", ghostImageFile, false);
        textPalletRow.addView(paddingColorPallet);

        textPalletContainer.addView(textPalletRow);
    }


    private void changeTextColor(String color) {
        // The alpha byte ff makes the text fully opaque, e.g. "#ff8a65" becomes "#ffff8a65", and
        // the field then shows "ffff8a65".
        String colorStr = color.replace("#", "#ff");
        textPreview1.setTextColor(Color.parseColor(colorStr));
        textPreview2.setTextColor(Color.parseColor(colorStr));
        textEditor.setText(colorStr.replace("#", ""));
    }

    private void changeBgColor(String color) {
        // The background always gets alpha 20, e.g. "#86bd48" becomes "#2086bd48", so the
        // wallpaper stays visible behind the widget.
        String colorStr = color.replace("#", "#20");
        bgPreview.setBackgroundColor(Color.parseColor(colorStr));
        bgEditor.setText(colorStr.replace("#", ""));
    }

    private void removeBgColor() {
        // Alpha 0 is fully transparent; the text "00000000" parses back to the same colour in
        // ProgressActivity.
        bgPreview.setBackgroundColor(Color.parseColor("#00000000"));
        bgEditor.setText("00000000");
    }

    /****  OnClickListener base abstract class  ****/
    abstract private class ColorOnClickListener implements View.OnClickListener {
        /**
         * Holds the swatch colour for each anonymous listener made in the palette loops; those
         * listeners cannot read the loop variable i directly because it is not effectively final.
         */
        protected String color;
        public ColorOnClickListener(String color) {
            super();
            this.color = color;
        }

    }


}
