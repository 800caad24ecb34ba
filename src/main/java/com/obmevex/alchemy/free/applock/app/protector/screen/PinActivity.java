/*
 * Unlock screen for a stored PIN. onCreate binds the views and preferences, sizes the logo and
 * divider to the screen, reads the pin_visible setting and attaches a PinLockView listener. Each
 * completed entry is compared with the "pin" string in "MyPreferences". A match opens
 * MainActivityCosmic and finishes, while a mismatch shows an error and clears the pad. The
 * forgot-PIN button leaves for PasswordRecoveryActivityCosmic.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AppLockPrefs;

import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.obmevex.alchemy.free.applock.app.protector.R;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

    public SharedPreferences preferences;
    public TextView lockText;
    public Button forgetPinButton;
    public Context context;
    public PinLockView pinLockView;
    public ImageView logoImage;
    public AppLockPrefs appLockPrefs;
    public View lineView;
    public int screenHeight;
    public int screenWidth;
    /**
     * Set by checkPinVisibility before the listener is attached; true masks the typed digits.
     */
    public boolean showDots = false;
    public String TAG = PinActivity.class.getSimpleName();

    /**
     * If no window manager is returned, the metrics keep their zero defaults, and resizeViews then
     * sizes from zeros.
     */
    public final void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        // Needs screenWidth and screenHeight set just above.
        this.resizeViews();
    }

    public final void initViews() {
        this.context = this;
        this.lockText = this.findViewById(R.id.textView_lock);
        this.forgetPinButton = this.findViewById(R.id.forgetPin);
        this.pinLockView = this.findViewById(R.id.pin_lock_view);
        this.logoImage = this.findViewById(R.id.iv_logo);
        this.lineView = this.findViewById(R.id.line_view);
        this.preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        this.appLockPrefs = AppLockPrefs.getInstance(this.context);
    }

    public final void setPinListener() {
        this.pinLockView.setPinLockListener(new PinLockListener() {
            public void onComplete(String enterPin) {
                // The stored value has a non-null default, so calling equals on it cannot throw
                // even when no PIN is saved.
                String savedPin = preferences.getString("pin", "");
                if (savedPin.equals(enterPin)) {
                    // Shows the accepted PIN briefly before this screen finishes.
                    lockText.setText(enterPin);
                    Toast.makeText(context, getString(R.string.pin_success), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, MainActivityCosmic.class));
                    finish();
                } else {
                    Toast.makeText(context, getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
                    // Plain text, so the prompt is not masked.
                    lockText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    lockText.setText("Enter Pin");
                    // Clears the pad so the next attempt starts empty, which also triggers
                    // onEmpty.
                    pinLockView.resetPinLockView();
                }

            }

            public void onPinChange(int pinLength, String intermediatePin) {
                // Masking is done by giving the TextView the password input variation; with the
                // plain text class the digits stay visible.
                if (showDots) {
                    lockText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                } else {
                    lockText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                }

                lockText.setText(intermediatePin);
            }

            public void onEmpty() {
                // Plain text, so the prompt is not masked.
                lockText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                lockText.setText(getString(R.string.enter_pin));
            }
        });
    }

    public final void setClickListeners() {
        this.forgetPinButton.setOnClickListener(this);
    }

    /**
     * The logo takes 35% of each screen dimension and the divider gets 30% side margins, using
     * integer division. Example: on a 1080x1920 screen the logo is 378x672 px and each margin is
     * 324 px.
     */
    public final void resizeViews() {
        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) this.logoImage.getLayoutParams();
        logoParams.width = this.screenWidth * 35 / 100;
        logoParams.height = this.screenHeight * 35 / 100;
        this.logoImage.setLayoutParams(logoParams);
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) this.lineView.getLayoutParams();
        lineParams.setMargins(this.screenWidth * 30 / 100, 0, this.screenWidth * 30 / 100, 0);
        this.lineView.setLayoutParams(lineParams);
    }

    public final void checkPinVisibility() {
        String pinVisible = this.appLockPrefs.getValue(this.context, "pin_visible");
        // Only the text "false", in any case, turns masking on; any other stored value shows the
        // digits.
        if (pinVisible.equalsIgnoreCase("false")) {
            Log.w(this.TAG, "Pin Switch off :Convert number into dot");
            this.showDots = true;
        } else {
            this.showDots = false;
            Log.w(this.TAG, "Pin Switch ON :Number Set Already");
        }

    }

    public void onClick(View view) {
        if (view.getId() == R.id.forgetPin) {
            startActivity(new Intent(this, PasswordRecoveryActivityCosmic.class));
            finish();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pin);
        // initViews must precede readScreenSize, because resizeViews uses logoImage and lineView.
        this.initViews();
        this.readScreenSize();
        this.setClickListeners();
        this.checkPinVisibility();
        this.setPinListener();
    }
}
