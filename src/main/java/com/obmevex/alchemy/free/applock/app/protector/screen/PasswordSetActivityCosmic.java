/*
 * Handles the first steps of setting a pattern lock: draw a pattern, then redraw it to confirm. A
 * two-flag state machine in the Lock9View callback moves from the first drawing to confirmation,
 * and back again on a mismatch, while the status text and progress bar show the step. When the
 * second drawing matches, the pattern is saved under "password" in "MyPreferences" and
 * PasswordRecoverSetActivityCosmic opens to collect a security question. onCreate measures the
 * screen before initViews, because initViews sizes the views right after looking them up.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import com.obmevex.alchemy.free.applock.app.protector.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.takwolf.android.lock9.Lock9View;

public class PasswordSetActivityCosmic extends BaseActivity
        implements View.OnClickListener {

    // ----- Fields -----
    public Context activityContext;
    public Lock9View lockView;
    public LinearLayout topLayout;

    public int screenHeight, screenWidth;

    /**
     * Holds the first drawing until it is confirmed; replaced each time the flow returns to the
     * first step.
     */
    public String firstPattern = "";
    /**
     * In all the shown code these two flags are opposites: awaitingFirst marks step one and
     * confirming marks step two.
     */
    public boolean awaitingFirst = true, confirming = false;

    public TextView statusText;
    public ImageView logoImage;
    public StateProgressBar progressBar;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    // ----- Screen -----
    /**
     * @method measureScreen
     * @description Method : Setting Screen Measurements
     * @return void
     */
    public final void measureScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    // ----- Views -----
    /**
     * @method initViews
     * @description Method : Setting Up Views And Pattern Confirmation
     * @return void
     */
    public final void initViews() {
        lockView = findViewById(R.id.lock_9_view);

        statusText = findViewById(R.id.textView);

        logoImage = findViewById(R.id.imag_logo);

        topLayout = findViewById(R.id.lay1);

        progressBar = findViewById(R.id.state_progress_bar);

        // Sizing errors are printed and skipped, so preferences and the pattern callback are still
        // set up.
        try {
            applyLayoutSizes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        lockView.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String drawnPattern) {
                // A short pattern shows the length message and moves the bar to step one, but
                // leaves the flags and firstPattern unchanged, so during confirmation the next
                // long-enough drawing is still compared with firstPattern.
                if (drawnPattern.length() >= 4) {

                    if (awaitingFirst) {
                        // Stores the first drawing, then switches the bar to step two and the text
                        // to the redraw prompt.
                        firstPattern = drawnPattern;

                        awaitingFirst = false;
                        confirming = true;

                        statusText.setText(getResources().getString(R.string.redraw_pattern));
                        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                    } else if (confirming) {
                        // Requires the exact same pattern string both times.
                        if (firstPattern.equals(drawnPattern)) {
                            preferencesEditor.putString("password", firstPattern);
                            // Only the pattern is saved here; the "is_password_set" flag is
                            // written on the next screen.
                            preferencesEditor.apply();

                            startActivity(
                                    new Intent(PasswordSetActivityCosmic.this,
                                            PasswordRecoverSetActivityCosmic.class));
                            finish();
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(R.string.wrong_pattern),
                                    Toast.LENGTH_SHORT).show();

                            // A mismatch returns to step one; the next valid drawing replaces
                            // firstPattern.
                            awaitingFirst = true;
                            confirming = false;

                            progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                            statusText.setText(getResources().getString(R.string.draw_pattern));
                        }
                    }
                } else {
                    progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                    Toast.makeText(
                            activityContext,
                            getResources().getString(R.string.pattern_length),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * @method applyLayoutSizes
     * @description Method : Setting Layout Sizes
     * @return void
     */
    public final void applyLayoutSizes() {
        // Top Layout
        LinearLayout.LayoutParams topLayoutParams =
                (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // On a 2000-pixel-high screen the top layout gets 2000 * 8 / 100 = 160 pixels.
        topLayoutParams.height = screenHeight * 8 / 100;
        topLayout.setLayoutParams(topLayoutParams);

        // Logo Image
        LinearLayout.LayoutParams logoParams =
                (LinearLayout.LayoutParams) logoImage.getLayoutParams();
        logoParams.height = 20 * screenHeight / 100;
        logoImage.setLayoutParams(logoParams);

        // Status Text
        LinearLayout.LayoutParams statusTextParams =
                (LinearLayout.LayoutParams) statusText.getLayoutParams();
        statusTextParams.height = 10 * screenHeight / 100;
        statusText.setLayoutParams(statusTextParams);

        // Lock View
        LinearLayout.LayoutParams lockViewParams =
                (LinearLayout.LayoutParams) lockView.getLayoutParams();
        lockViewParams.height = 40 * screenHeight / 100;
        // On a 1080 by 2000 pixel display the margins are 108 left and right, 20 at the top and
        // 200 at the bottom.
        lockViewParams.setMargins(
                screenWidth * 10 / 100,
                screenHeight * 1 / 100,
                screenWidth * 10 / 100,
                screenHeight * 10 / 100);
        lockView.setLayoutParams(lockViewParams);
    }

    // ----- Click Handling -----
    /**
     * @method onClick
     * @description Method : Setting Click Event
     * @return void
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    // ----- Lifecycle -----
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = PasswordSetActivityCosmic.this;

        setContentView(R.layout.activity_password_set_cosmic);

        // Must run before initViews, which calls applyLayoutSizes; earlier, the screen sizes would
        // still be zero and every computed height would be zero.
        measureScreen();

        initViews();
    }
}
