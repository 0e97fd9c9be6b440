/*
 * Shows a full-screen page with one centered line of white text, taken from the launching intent's
 * "marked" extra. If the intent's "manner" extra is positive, a one-shot timer of that many
 * milliseconds returns RESULT_OK to the caller and closes the page. The result's only extra is
 * named by the "gameplay" value in the "napster" preferences. On each create, the stored "diner"
 * value is also copied to "tickets".
 */
package com.ellavex.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class responses extends Activity {
    SharedPreferences prefs;
    /**
     * Display time in milliseconds; zero or less means no timer is started.
     */
    long durationMillis;
    String extraKey;
    CountDownTimer countdown;
    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from calling setResult and finish after the activity is
        // already destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    Bundle extras;
    String message;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();



        // With no extras the duration is 0, so no timer runs and the page stays open until the
        // user leaves it.
        if (extras == null) {
            durationMillis = 0;
            message = "";
        } else {
            // getLong returns 0 when "manner" is absent, which has the same effect as having no
            // extras.
            durationMillis = extras.getLong("manner");
            message = extras.getString("marked");
        }
        prefs = getSharedPreferences("napster", Context.MODE_PRIVATE);
        extraKey = prefs.getString("gameplay", "");



        // apply writes asynchronously, so the copy is not yet on disk when this line returns.
        prefs.edit().putString("tickets",prefs.getString("diner","")).apply();

        // requestWindowFeature must come before setContentView at the end of onCreate, or Android
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                RelativeLayout layout = new RelativeLayout(this);

                TextView txtview = new TextView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

                layout.setLayoutParams(params);

                txtview.setText(message);

                txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                txtview.setTextColor(Color.WHITE);

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layout.addView(txtview, textParams);



                setContentView(layout);
        // After the given delay, return a result carrying the stored extra key and close
        if (durationMillis > 0) {
            // The tick interval equals the total, so only onFinish matters; for example, 3000
            // keeps the text up for about three seconds.
            countdown = new CountDownTimer(durationMillis, durationMillis) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish()  {


                    Intent resultIntent = new Intent();
                    // The caller reads the extra named by extraKey; its value is an empty string.
                    resultIntent.putExtra(extraKey, "");
                    setResult(RESULT_OK,resultIntent);
                    finish();



                }
            }.start();
        }





    }




    @Override
    protected void onResume() {
        super.onResume();
    }


}
