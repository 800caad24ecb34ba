/*
 * Two-step PIN creation. The PinLockView listener writes live and completed digits into separate
 * fields for the first entry and for the re-entry, chosen by isReEntering. The done button moves
 * from the first step to the second, and in the second step it compares the two completed PINs. On
 * a match it writes the PIN to "MyPreferences", sets is_pin_set, clears is_password_set and
 * finishes. Back during re-entry returns to the first step instead of leaving.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AppLockPrefs;

import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.obmevex.alchemy.free.applock.app.protector.R;

public class PinSetActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public SharedPreferences.Editor editor;
    public TextView titleText;
    public AppLockPrefs appLockPrefs;
    public PinLockView pinLockView;
    /**
     * Partial first-step input; updated only while isReEntering is false.
     */
    public String enteredPin = "";
    public String completedPin = "";
    /**
     * True from onComplete until the next digit change, so it holds only while the pad shows a
     * full PIN.
     */
    public boolean isPinCompleted = false;
    public String TAG = PinSetActivity.class.getSimpleName();
    public boolean showDots;
    /**
     * False in the first step and true in the re-entry step; onClick and onBackPressed switch it.
     */
    public boolean isReEntering = false;
    public String reEnteredPin = "";
    public String completedReEnteredPin = "";
    // PIN chosen in the first step, compared against the re-entered one
    public String confirmedPin;

    public final void initViews() {
        this.context = this;

        this.pinLockView = this.findViewById(R.id.pin_lock_view);
        this.titleText = this.findViewById(R.id.pin_setup_txt);
        ImageView doneButton = this.findViewById(R.id.iv_done);
        // One editor is kept for the whole activity; commit in onClick writes synchronously.
        this.editor = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
        doneButton.setOnClickListener(this);
        this.appLockPrefs = AppLockPrefs.getInstance(this.context);
    }

    public final void setPinListener() {
        this.pinLockView.setPinLockListener(new PinLockListener() {
            public void onComplete(String newPin) {
                isPinCompleted = true;
                // A completed PIN goes to completedPin in the first step and to
                // completedReEnteredPin in the second.
                if (!isReEntering) {
                    completedPin = newPin;
                    Log.e(TAG, " completed_pin length : " + completedPin.length());
                    titleText.setText(completedPin);
                } else {
                    completedReEnteredPin = newPin;
                    titleText.setText(completedReEnteredPin);
                }
            }

            public void onPinChange(int pinLength, String intermediatePin) {
                if (showDots) {
                    titleText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                } else {
                    titleText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                }

                // Any change, including a deletion, clears completion before the step-specific
                // field is updated.
                isPinCompleted = false;
                if (!isReEntering) {
                    enteredPin = intermediatePin;
                    titleText.setText(enteredPin);
                } else {
                    reEnteredPin = intermediatePin;
                    titleText.setText(reEnteredPin);
                }
            }

            public void onEmpty() {
                Log.e(TAG, "onEmpty called");
                titleText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                // The prompt depends on the step, so after a reset the user sees which entry is
                // expected.
                if (!isReEntering) {
                    titleText.setText(getString(R.string.set_up_pin_txt));
                } else {
                    titleText.setText(getString(R.string.re_enter_txt));
                }
            }
        });
    }

    public final void checkPinVisibility() {
        String pinVisible = this.appLockPrefs.getValue(this.context, "pin_visible");
        if (pinVisible.equalsIgnoreCase("false")) {
            Log.w(this.TAG, "Pin Switch off :Convert number into dot");
            this.showDots = true;
        } else {
            this.showDots = false;
            Log.w(this.TAG, "Pin Switch ON :Number Set Already");
        }

    }

    public void onBackPressed() {
        // Back during re-entry only switches the flag and prompt; the pad is not reset and
        // completedReEnteredPin keeps its value.
        if (this.isReEntering) {
            this.titleText.setText(this.getString(R.string.set_up_pin_txt));
            this.isReEntering = false;
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.iv_done) {
            // enteredPin changes only in the first step, so in the re-entry step this check still
            // looks at the first entry.
            if (this.enteredPin == null || this.enteredPin.isEmpty()) {
                Toast.makeText(this.context, "Password can not be blank", Toast.LENGTH_SHORT).show();
                return;
            }

            // Goes on if the pad reported completion or the first-step text has at least 4 digits.
            // Example: typing 1, 2, 3 with no completion gives enteredPin "123", so the
            // str_select_pin toast is shown.
            if (this.isPinCompleted || this.enteredPin.length() >= 4) {
                if (!this.isReEntering) {
                    Toast.makeText(this.context, this.getString(R.string.str_reentr_pin), Toast.LENGTH_SHORT).show();
                    Log.e(this.TAG, "Completed Pin");
                    // The completed first PIN becomes the reference for the second step.
                    this.confirmedPin = this.completedPin;

                    try {
                        // Any exception from the reset is caught, so the switch to the re-entry
                        // step below still happens.
                        this.pinLockView.resetPinLockView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.titleText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    this.titleText.setText(this.getString(R.string.re_enter_txt));
                    this.isReEntering = true;
                    return;
                }

                // completedReEnteredPin is set only by onComplete during re-entry.
                if (this.confirmedPin.equals(this.completedReEnteredPin)) {
                    Toast.makeText(this.context, "PIN lock activated", Toast.LENGTH_SHORT).show();
                    // Writing is_pin_set true and is_password_set false makes
                    // PermissionActivity.openLockScreen route to PinActivity.
                    this.editor.putString("pin", this.confirmedPin);
                    this.editor.putBoolean("is_pin_set", true);
                    this.editor.putBoolean("is_password_set", false);
                    this.editor.commit();
                    this.finish();
                } else {
                    // On a mismatch the activity stays in the re-entry step and the pad is cleared
                    // for another try.
                    this.titleText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    this.titleText.setText(this.getString(R.string.re_enter_txt));
                    this.pinLockView.resetPinLockView();
                    Toast.makeText(this.context, "Pin don't match", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.context, this.getString(R.string.str_select_pin), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pin_set_activity);
        this.initViews();
        this.checkPinVisibility();
        this.setPinListener();
    }
}
