/*
 * Lets the user set a new lock pattern by drawing it twice. The first drawing of at least four
 * points is held in pattern. A matching second drawing is written to the "MyPreferences" shared
 * preferences as the password, marking a password as set and a PIN as unset; then
 * MainActivityCosmic opens and this screen finishes. Two grid views run the same flow on shared
 * state fields, and only one of them is visible, chosen by the stored "pattern_visible" value. A
 * three-step progress bar mirrors the current stage.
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

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AppLockPrefs;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.takwolf.android.lock9.Lock9View;

public class ChangePasswordActivity extends AppCompatActivity {
    public Lock9View lock9View, invisibleLock9View;
    public Context appContext;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AppLockPrefs lockHelper;
    public LinearLayout stateLayout;
    public ImageView lockImageView;
    public TextView headerText;
    public StateProgressBar stateProgressBar;
    public int screenHeight, screenWidth;
    /**
     * Holds the first drawing until the confirming drawing arrives.
     */
    public String pattern = "";
    /**
     * isFirstDraw and awaitingConfirm are always changed together, so exactly one is true.
     * true/false means the next drawing is the first entry; false/true means it is the
     * confirmation.
     */
    public boolean isFirstDraw = true;
    public boolean awaitingConfirm = false;

    public static StateProgressBar getStateProgressBar(ChangePasswordActivity activity) {
        return activity.stateProgressBar;
    }

    /**
     * Must run before applyLayoutSizes, which sizes views from these pixel counts taken from the
     * default display.
     */
    public final void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Needs lockHelper assigned beforehand because it reads "pattern_visible". A value of "false",
     * in any letter case, shows the invisible-lines grid; any other value shows the normal grid.
     */
    public final void initViews() {
        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        stateLayout = findViewById(R.id.state_lay);
        lockImageView = findViewById(R.id.img_locks);
        headerText = findViewById(R.id.textView_lockss);
        lock9View = findViewById(R.id.lock_9_views);
        invisibleLock9View = findViewById(R.id.lock_invisible_lines);
        stateProgressBar = findViewById(R.id.state_progress_bar);
        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        if (lockHelper.getValue(ChangePasswordActivity.this, "pattern_visible").equalsIgnoreCase("false")) {
            lock9View.setVisibility(View.GONE);
            invisibleLock9View.setVisibility(View.VISIBLE);
        } else {
            invisibleLock9View.setVisibility(View.GONE);
            lock9View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes views as percentages of the screen using integer division. For a 2000×1080 screen, the
     * state row and the header get 160 px each, the image gets 400 px with 20 px above and below,
     * and each grid gets 800 px with 108 px side margins. Both grids get the same size because
     * only one is visible at a time.
     */
    public final void applyLayoutSizes() {
        LinearLayout.LayoutParams lpStateLay = (LinearLayout.LayoutParams) stateLayout.getLayoutParams();
        lpStateLay.height = (screenHeight * 8) / 100;
        stateLayout.setLayoutParams(lpStateLay);

        LinearLayout.LayoutParams lpImg = (LinearLayout.LayoutParams) lockImageView.getLayoutParams();
        lpImg.height = (screenHeight * 20) / 100;
        lpImg.setMargins(0, (screenHeight * 1) / 100, 0, (screenHeight * 1) / 100);
        lockImageView.setLayoutParams(lpImg);

        LinearLayout.LayoutParams lpHeaderLay = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lpHeaderLay.height = (screenHeight * 8) / 100;
        headerText.setLayoutParams(lpHeaderLay);

        LinearLayout.LayoutParams lpLock9 = (LinearLayout.LayoutParams) lock9View.getLayoutParams();
        lpLock9.height = (screenHeight * 40) / 100;
        lpLock9.setMargins((screenWidth * 10) / 100, 0, (screenWidth * 10) / 100, 0);
        lock9View.setLayoutParams(lpLock9);

        LinearLayout.LayoutParams lpLock9_in = (LinearLayout.LayoutParams) invisibleLock9View.getLayoutParams();
        lpLock9_in.height = (screenHeight * 40) / 100;
        lpLock9_in.setMargins((screenWidth * 10) / 100, 0, (screenWidth * 10) / 100, 0);
        invisibleLock9View.setLayoutParams(lpLock9_in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_change_password);
        appContext = getApplicationContext();
        // Assigned before initViews, which reads a value through it.
        lockHelper = AppLockPrefs.getInstance(this);

        readScreenSize();
        initViews();
        applyLayoutSizes();

        lock9View.setKeepScreenOn(true);
        invisibleLock9View.setKeepScreenOn(true);
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String pwd) {
                // Drawings shorter than four points are rejected without touching the stage
                // fields. A short drawing during confirmation therefore resets only the progress
                // bar, and the next valid drawing is still compared with the first.
                if (pwd.length() >= 4) {
                    if (isFirstDraw) {
                        pattern = pwd;
                        isFirstDraw = false;
                        awaitingConfirm = true;
                        headerText.setText(getResources().getString(R.string.redraw_pattern));
                        getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                    } else if (awaitingConfirm) {
                        // String.matches treats pwd as a regular expression that must match the
                        // whole of pattern. When both drawings are the same plain text, the
                        // confirmation passes.
                        if (pattern.matches(pwd)) {
                            preferencesEditor.putBoolean("is_pin_set", false);
                            preferencesEditor.putBoolean("is_password_set", true);
                            preferencesEditor.putString("password", pattern);
                            // commit writes synchronously, so the new password is stored before
                            // MainActivityCosmic starts.
                            preferencesEditor.commit();
                            getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                            startActivity(new Intent(ChangePasswordActivity.this, MainActivityCosmic.class));
                            Toast.makeText(appContext, "" + getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On a mismatch the first drawing is discarded and both flags return
                            // to the first-entry state, so the user must draw twice again.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_pattern), Toast.LENGTH_SHORT).show();
                            isFirstDraw = true;
                            awaitingConfirm = false;
                            getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                            headerText.setText(getResources().getString(R.string.draw_pattern));
                        }
                    }

                } else {
                    getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                    Toast.makeText(appContext, getResources().getString(R.string.pattern_length), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs the same flow as the visible grid's callback, except that a successful change shows
        // no toast.
        invisibleLock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String pwd) {
                if (pwd.length() >= 4) {
                    if (isFirstDraw) {
                        pattern = pwd;
                        isFirstDraw = false;
                        awaitingConfirm = true;
                        headerText.setText(getResources().getString(R.string.redraw_pattern));
                        getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                    } else if (awaitingConfirm) {
                        if (pattern.matches(pwd)) {
                            preferencesEditor.putBoolean("is_pin_set", false);
                            preferencesEditor.putBoolean("is_password_set", true);
                            preferencesEditor.putString("password", pattern);
                            preferencesEditor.commit();
                            getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                            startActivity(new Intent(ChangePasswordActivity.this, MainActivityCosmic.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_pattern), Toast.LENGTH_SHORT).show();
                            isFirstDraw = true;
                            awaitingConfirm = false;
                            getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                            headerText.setText(getResources().getString(R.string.draw_pattern));
                        }
                    }

                } else {
                    getStateProgressBar(ChangePasswordActivity.this).setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                    Toast.makeText(appContext, getResources().getString(R.string.pattern_length), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
