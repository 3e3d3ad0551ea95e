/*
 * Shows a six-second countdown, then stores the colour strings it received in "widgetColorSetting"
 * and broadcasts COLOR_UPDATE so the widgets repaint. The Back key does nothing until the
 * countdown ends. After that, the circle button, which now shows the OK text, closes the screen.
 */
package ugho.android.spedometer.ColorSelector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ugho.android.spedometer.R;

public class ProgressActivity extends Activity {

    private boolean isBackButtonEnable;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBackButtonEnable = false;
        setContentView(R.layout.activity_progress);

        //ad
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // colors chosen in the selector
        Intent intent = getIntent();
        // Each extra is eight hex digits without '#', exactly as ColorSelectorActivity took it
        // from its edit fields.
        String bgColor = intent.getStringExtra("bgColor");
        String textColor = intent.getStringExtra("textColor");

        countDown(bgColor, textColor);

    }

    @Override
    protected void onDestroy() {
        // A recreated screen runs its own countdown, so this one's stops here.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is set only in onFinish, so Back presses during the countdown are ignored.
        if (isBackButtonEnable) {
            super.onBackPressed();
        }
    }

    private void setColorToPreference(String bgColor, String textColor) {
        // convert string to int color code
        int bgColorCode = Color.parseColor("#" + bgColor);
        int textColorCode = Color.parseColor("#" + textColor);

        // get preference
        SharedPreferences widgetColorSetting = getSharedPreferences("widgetColorSetting", MODE_PRIVATE);
        SharedPreferences.Editor editor = widgetColorSetting.edit();

        // clear pref
        editor.clear();

        // store new colors
        editor.putInt("bgColor", bgColorCode);
        editor.putInt("textColor", textColorCode);

        // commit() writes synchronously, and onFinish calls this before sendColorChangeReq, so
        // widgets that read the preferences in onUpdate already see the new values.
        editor.commit();
    }

    private void sendColorChangeReq() {
        // SPedometer.onReceive answers this action by running onUpdate for the widget ids of its
        // own class.
        Intent intent = new Intent("ugho.android.spedometer.COLOR_UPDATE");
        sendBroadcast(intent);
    }

    private void countDown(final String bgColor, final String textColor) {
        // Six seconds with one tick per second.
        int timeInMill = 6000;
        timer = new CountDownTimer(timeInMill, 1000) {
            private TextView countDownNumber = (TextView)findViewById(R.id.countdown_number);
            // Starts at 6 and onTick decrements before displaying, so the first tick, which comes
            // immediately on start, shows 5.
            private int curSecond = (timeInMill / 1000);

            @Override
            public void onFinish() {
                // set color to preference
                setColorToPreference(bgColor, textColor);

                // send color change req
                sendColorChangeReq();

                // back button will enable
                isBackButtonEnable = true;

                // The circle button gets its click listener only here, once the colours are saved.
                countDownNumber.setText(R.string.button_text_ok);
                RelativeLayout circleButton = (RelativeLayout) findViewById(R.id.circle_button);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            }

            @Override
            public void onTick(long millisUntilFinished) {
                curSecond--;
                countDownNumber.setText(Integer.toString(curSecond));
            }

        };

        timer.start();
    }
}
