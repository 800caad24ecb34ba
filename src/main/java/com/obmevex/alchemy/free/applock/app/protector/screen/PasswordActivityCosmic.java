/*
 * Shows the unlock screen, which checks a drawn pattern against the one saved under "password" in
 * the "MyPreferences" store and opens MainActivityCosmic on a match. onCreate loads the
 * AppLockPrefs instance first, because initViews reads the "pattern_visible" setting through it to
 * choose which of two Lock9View widgets to use. initViews runs before measureScreen. That order
 * works because only applyLayoutSizes needs the screen size, and it runs last, sizing the views as
 * percentages of the display. The forget button opens PasswordRecoveryActivityCosmic, and both
 * ways out finish this activity.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import app.prefs.AppLockPrefs;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.takwolf.android.lock9.Lock9View;

public class PasswordActivityCosmic extends BaseActivity
        implements View.OnClickListener {

    // ----- Fields -----
    public AppLockPrefs lockSettings;
    /**
     * Display size in pixels, filled by measureScreen and read only by applyLayoutSizes.
     */
    public int screenHeight, screenWidth;
    public Button forgetButton;
    public ImageView lockImage;
    public TextView lockText;
    /**
     * Holds whichever of the two pattern widgets initViews chose; the callback and the layout
     * sizing act on this one only.
     */
    public Lock9View lockView;
    public SharedPreferences preferences;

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
        // Without the window service the metrics keep their default of zero, so every
        // percentage-based size below comes out as zero.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    // ----- Views -----
    /**
     * @method initViews
     * @description Method : Setting Up Views And Pattern Check
     * @return void
     */
    public final void initViews() {
        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        forgetButton = findViewById(R.id.forgetPassword);
        lockImage = findViewById(R.id.img_lock);
        lockText = findViewById(R.id.textView_lock);

        // Only the text "false", in any letter case, selects the lock_invisible_line widget; any
        // other value keeps lock_9_view. The widget not chosen is set to GONE, so only one of them
        // takes touches.
        if (lockSettings.getValue(PasswordActivityCosmic.this,
                "pattern_visible").equalsIgnoreCase("false")) {
            lockView = findViewById(R.id.lock_9_view);
            lockView.setVisibility(View.GONE);

            lockView = findViewById(R.id.lock_invisible_line);
        } else {
            lockView = findViewById(R.id.lock_invisible_line);
            lockView.setVisibility(View.GONE);

            lockView = findViewById(R.id.lock_9_view);
        }
        // The chosen widget is made visible here, whatever visibility the layout gives it.
        lockView.setVisibility(View.VISIBLE);
        // Keeps the display from sleeping while this widget is on screen.
        lockView.setKeepScreenOn(true);

        forgetButton.setOnClickListener(this);

        lockView.setCallBack(new Lock9View.CallBack() {

            @Override
            public void onFinish(String drawnPattern) {
                // Patterns shorter than four characters get the length message and are never
                // compared.
                if (drawnPattern.length() >= 4) {

                    // A missing entry falls back to the empty default, which no drawn pattern long
                    // enough to reach this check can equal.
                    if (preferences.getString("password", "").equals(drawnPattern)) {
                        Intent intent = new Intent(
                                PasswordActivityCosmic.this, MainActivityCosmic.class);
                        startActivity(intent);
                        // Finishing removes the unlock screen, so going back from the main screen
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.wrong_pattern),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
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
        // Lock Icon
        LinearLayout.LayoutParams lockImageParams =
                (LinearLayout.LayoutParams) lockImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision: on a 2000-pixel-high screen the
        // icon gets 22 * 2000 / 100 = 440 pixels.
        lockImageParams.height = 22 * screenHeight / 100;
        // On a 1080-pixel-wide screen the side margins are 1080 * 2 / 100 = 21 pixels, with the
        // fraction dropped.
        lockImageParams.setMargins(
                screenWidth * 2 / 100,
                screenHeight * 2 / 100,
                screenWidth * 2 / 100,
                screenHeight * 1 / 100);
        lockImage.setLayoutParams(lockImageParams);

        // Lock Text
        LinearLayout.LayoutParams lockTextParams =
                (LinearLayout.LayoutParams) lockText.getLayoutParams();
        lockTextParams.height = 6 * screenHeight / 100;
        lockText.setLayoutParams(lockTextParams);

        // Forget Button
        RelativeLayout.LayoutParams forgetButtonParams =
                (RelativeLayout.LayoutParams) forgetButton.getLayoutParams();
        forgetButtonParams.height = 8 * screenHeight / 100;
        forgetButton.setLayoutParams(forgetButtonParams);

        // Lock View
        LinearLayout.LayoutParams lockViewParams =
                (LinearLayout.LayoutParams) lockView.getLayoutParams();
        // Each cast assumes the view's parent type in the layout; a different parent makes the
        // cast throw ClassCastException.
        lockViewParams.height = 42 * screenHeight / 100;
        lockViewParams.setMargins(
                screenWidth * 10 / 100,
                screenHeight * 1 / 100,
                screenWidth * 10 / 100,
                screenHeight * 5 / 100);
        lockView.setLayoutParams(lockViewParams);
    }

    // ----- Click Handling -----
    /**
     * @method onClick
     * @description Method : Single Click Method
     * @return void
     */
    @Override
    public void onClick(View view) {
        // Only the forget button is registered with this listener.
        if (view.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(this, PasswordRecoveryActivityCosmic.class);
            startActivity(intent);
            finish();
        }
    }

    // ----- Lifecycle -----
    /**
     * @method onCreate
     * @description Method : Setting OnCreate Method
     * @return void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockSettings = AppLockPrefs.getInstance(PasswordActivityCosmic.this);

        setContentView(R.layout.activity_password_cosmic);
        initViews();
        measureScreen();
        applyLayoutSizes();
    }
}
