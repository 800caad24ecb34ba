/*
 * Gates entry to the lock screens on two permissions: drawing over other apps and usage access.
 * Tapping a permission row or its checkbox opens the matching system settings screen when that
 * permission is missing, and also shows SettingOverlayPage with an instruction text.
 * onActivityResult and onResume then re-check the permissions, tick the checkboxes and enable the
 * start button once both are held. The start button checks both permissions again and, if they are
 * granted, routes by the stored flags to PIN entry, password entry or password setup, then
 * finishes.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.BaseActivity;
import app.prefs.UsageAccessUtils;

import com.obmevex.alchemy.free.applock.app.protector.R;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferences preferences;
    /**
     * Loaded fresh in openLockScreen together with isPinSet; the field values are not read
     * anywhere else in this class.
     */
    public boolean isPasswordSet = false;
    public boolean isPinSet;
    public LinearLayout overlaysLayout;
    public LinearLayout appUsagesLayout;
    public CheckBox overlaysCheckBox;
    public CheckBox appUsagesCheckBox;
    public Button startButton;
    /**
     * Set to this in onCreate; every permission check reads it, so no helper may run before
     * onCreate.
     */
    public Context context;

    /**
     * Delegates to UsageAccessUtils using the stored context.
     */
    public final boolean hasUsageAccess() {
        return UsageAccessUtils.isUsageAccessGranted(this.context);
    }

    public final boolean hasOverlayPermission() {
        // Below API 23 overlays need no runtime grant, so this counts as granted without asking
        // Settings. Example: on API 22 it returns true at once; from API 23 the system setting
        // decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this.context);
    }

    /**
     * Reads both flags from "MyPreferences" on every call, so it picks up changes made by the
     * setup screens. The PIN flag wins: with both flags true, PinActivity opens. With neither flag
     * set, password setup opens. Finishing removes this screen from the back stack.
     */
    public final void openLockScreen() {
        this.preferences = this.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        this.isPasswordSet = this.preferences.getBoolean("is_password_set", false);
        this.isPinSet = this.preferences.getBoolean("is_pin_set", false);
        Intent intent;
        if (this.isPinSet) {
            intent = new Intent(this.context, PinActivity.class);
        } else if (this.isPasswordSet) {
            intent = new Intent(this.context, PasswordActivityCosmic.class);
        } else {
            intent = new Intent(this.context, PasswordSetActivityCosmic.class);
        }

        this.startActivity(intent);
        this.finish();
    }

    /**
     * Disables a granted permission's checkbox and row so they cannot reopen settings. Nothing in
     * this class re-enables them.
     */
    public final void disablePermissionRow(CheckBox checkBox, LinearLayout layout) {
        checkBox.setEnabled(false);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        layout.setEnabled(false);
        layout.setFocusable(false);
        layout.setClickable(false);
    }

    /**
     * Called only after both permissions are found granted, and it swaps in the primary rounded
     * background.
     */
    public final void enableStartButton() {
        this.startButton.setEnabled(true);
        this.startButton.setFocusable(true);
        this.startButton.setClickable(true);
        this.startButton.setBackground(this.getResources().getDrawable(R.drawable.rounded_drawable_primary));
    }

    /**
     * Must run after setContentView, because every handler below uses these fields.
     */
    public final void initViews() {
        this.overlaysLayout = this.findViewById(R.id.lay_overlays);
        this.appUsagesLayout = this.findViewById(R.id.lay_app_usages);
        this.overlaysCheckBox = this.findViewById(R.id.switchButton_overlays);
        this.appUsagesCheckBox = this.findViewById(R.id.switchButton_app_usages);
        this.startButton = this.findViewById(R.id.btn_app_start);
    }

    /**
     * Rows, checkboxes and the button share one listener, so onClick routes by view id, and a row
     * and its box act the same.
     */
    public final void setClickListeners() {
        this.overlaysLayout.setOnClickListener(this);
        this.appUsagesLayout.setOnClickListener(this);
        this.overlaysCheckBox.setOnClickListener(this);
        this.appUsagesCheckBox.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
    }

    // 1011: overlay permission screen, 111: usage access screen
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen is launched only from API 23 on, so below that this branch
        // changes nothing.
        if (requestCode == 1011) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this.context)) {
                    this.overlaysCheckBox.setChecked(true);
                    this.disablePermissionRow(this.overlaysCheckBox, this.overlaysLayout);
                    // Start is enabled only if usage access is also present; otherwise the user
                    // still has to grant it.
                    if (this.hasUsageAccess()) {
                        this.enableStartButton();
                    }
                } else {
                    // When the permission is denied the box is unticked and the row stays enabled,
                    // so the user can tap it again.
                    this.overlaysCheckBox.setChecked(false);
                }
            }
        }
        // Mirrors the overlay branch with the roles swapped: a grant locks the row, and start is
        // enabled only if overlays are also allowed.
        if (requestCode == 111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageAccessUtils.isUsageAccessGranted(this.context)) {
                this.appUsagesCheckBox.setChecked(false);
            } else {
                this.appUsagesCheckBox.setChecked(true);
                this.disablePermissionRow(this.appUsagesCheckBox, this.appUsagesLayout);
                if (this.hasOverlayPermission()) {
                    this.enableStartButton();
                }
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_app_start:
                // Checks both permissions itself instead of relying on the button state; if either
                // is missing, a toast is shown instead of opening the lock screen.
                if (this.hasUsageAccess() && this.hasOverlayPermission()) {
                    this.openLockScreen();
                    break;
                }
                Toast.makeText(this.context, this.getString(R.string.str_pemission_text), Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_app_usages:
            case R.id.switchButton_app_usages:
                // Below API 21 tapping the usage row does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent;
                    // The settings screen opens only when access is missing, and its result
                    // returns to onActivityResult with code 111.
                    if (!UsageAccessUtils.isUsageAccessGranted(this.context)) {
                        intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        this.startActivityForResult(intent, 111);
                    }

                    try {
                        // Pauses the UI thread for 500 ms before the hint page is started.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The hint page starts whether or not access was already granted. Its
                    // PERM_TEXT is the usage prompt with APP_NAME replaced by the app name
                    // resource.
                    intent = new Intent(this.context, SettingOverlayPage.class);
                    intent.putExtra("PERM_TEXT", this.context.getResources().getString(R.string.permisson_app_usage).replace("APP_NAME", this.context.getResources().getString(R.string.app_name)));
                    this.context.startActivity(intent);
                }
                break;
            case R.id.lay_overlays:
            case R.id.switchButton_overlays:
                // From API 23 on this opens settings if needed, then the hint, and breaks. Below
                // API 23 control falls to the setChecked call after this block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this.context)) {
                        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        this.startActivityForResult(settingsIntent, 1011);
                    }

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Intent hintIntent = new Intent(this, SettingOverlayPage.class);
                    hintIntent.putExtra("PERM_TEXT", this.getResources().getString(R.string.permisson_overlay).replace("APP_NAME", this.getResources().getString(R.string.app_name)));
                    this.startActivity(hintIntent);
                    break;
                }

                // Reached only below API 23, where overlays need no grant, so the box is simply
                // ticked.
                this.overlaysCheckBox.setChecked(true);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission);
        // Must be set before initViews and any permission check.
        this.context = this;
        this.initViews();
        this.setClickListeners();
    }

    public void onResume() {
        super.onResume();
        // Refreshes the UI after returning from settings or the hint page. It can enable start but
        // never disables it, and unlike onActivityResult it does not lock the rows.
        if (this.hasUsageAccess() && this.hasOverlayPermission()) {
            this.enableStartButton();
        }

        // Below API 23 the overlay box keeps its layout state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this.context)) {
                this.overlaysCheckBox.setChecked(true);
            } else {
                this.overlaysCheckBox.setChecked(false);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageAccessUtils.isUsageAccessGranted(this.context)) {
                this.appUsagesCheckBox.setChecked(false);
            } else {
                this.appUsagesCheckBox.setChecked(true);
            }
        }

    }
}
