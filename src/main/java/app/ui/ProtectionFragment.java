/*
 * Settings screen for choosing between pattern and PIN lock, with a visibility switch for each and
 * buttons that open the screens to set or change them. The stored is_password_set flag picks the
 * starting mode. The enable and disable methods then keep the two rows mutually exclusive, and in
 * memory isPasswordSet true means pattern mode. Switch changes are saved through AppLockPrefs, and
 * when app hiding is on, the splash launcher component is disabled on pause and on destroy.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.prefs.AppLockPrefs;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.screen.ChangePasswordActivity;
import com.obmevex.alchemy.free.applock.app.protector.screen.MainActivityCosmic;
import com.obmevex.alchemy.free.applock.app.protector.screen.PinSetActivity;
import com.obmevex.alchemy.free.applock.app.protector.screen.SplashActivity;

public class ProtectionFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public String tag = ProtectionFragment.class.getSimpleName();
    public RadioButton patternRadio, pinRadio;
    public LinearLayout changePatternLayout, changePinLayout, patternLayout, pinLayout, adContainer, adFreeLayout;
    public SwitchCompat patternSwitch, pinSwitch;
    public SharedPreferences prefs;
    public AppLockPrefs lockPrefs;
    public Context context;
    /**
     * Once a mode method has run, this mirrors the selected mode rather than the saved flag:
     * disablePinMode sets it true and disablePatternMode sets it false.
     */
    public boolean isPasswordSet;
    public boolean isPinMode;

    public View rootView;

    /**
     * Example: is_password_set false gives isPinMode true and unchecks the pattern radio, so
     * enablePinMode runs and dims the pattern row to half opacity.
     */
    public final void syncLockModeState() {
        isPasswordSet = prefs.getBoolean("is_password_set", false);
        if (isPasswordSet) {
            isPinMode = false;
        } else {
            isPinMode = true;
        }
        if (isPinMode) {
            patternRadio.setChecked(false);
        } else {
            patternRadio.setChecked(true);
        }
        if (patternRadio.isChecked()) {
            enablePatternMode();
        } else {
            enablePinMode();
        }
    }

    public final void disablePatternMode() {
        isPasswordSet = false;
        patternRadio.setChecked(false);
        patternLayout.setAlpha(0.5f);
        changePatternLayout.setClickable(false);
        patternSwitch.setClickable(false);
    }

    public final void disablePinMode() {
        isPasswordSet = true;
        pinRadio.setChecked(false);
        isPinMode = false;
        pinLayout.setAlpha(0.5f);
        changePinLayout.setClickable(false);
        pinSwitch.setClickable(false);
    }

    /**
     * Calls disablePinMode first so the PIN row is dimmed and the mode flags point to pattern
     * before the pattern row is brightened.
     */
    public final void enablePatternMode() {
        disablePinMode();
        patternLayout.setAlpha(1f);
        changePatternLayout.setClickable(true);
        patternSwitch.setClickable(true);
    }

    /**
     * Calls disablePatternMode first, which resets isPasswordSet to false, then restores the PIN
     * row and checks its radio.
     */
    public final void enablePinMode() {
        disablePatternMode();
        isPinMode = true;
        pinLayout.setAlpha(1f);
        pinRadio.setChecked(true);
        changePinLayout.setClickable(true);
        pinSwitch.setClickable(true);
    }


    public final void bindViews() {
        patternRadio = rootView.findViewById(R.id.radio_pattern);
        pinRadio = rootView.findViewById(R.id.radio_pin);
        changePatternLayout = rootView.findViewById(R.id.lay_change_pattern);
        changePinLayout = rootView.findViewById(R.id.lay_chang_pin);
        patternSwitch = rootView.findViewById(R.id.switchButton_pattern);
        pinSwitch = rootView.findViewById(R.id.switchButton_pin);
        patternLayout = rootView.findViewById(R.id.ll_pattern);
        pinLayout = rootView.findViewById(R.id.ll_pin);

        adContainer = rootView.findViewById(R.id.ad_view);
        adFreeLayout = rootView.findViewById(R.id.ads_free_layout);
    }

    public final void setListeners() {
        changePatternLayout.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        patternRadio.setOnClickListener(this);
        pinRadio.setOnClickListener(this);
        patternSwitch.setOnCheckedChangeListener(this);
        pinSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is non-null here because onCreate follows attachment, and onCreateView relies
        // on this field.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_protected, container, false);

        // getInstance uses the Context constructor, so lockPrefs.getValue has preferences to read.
        lockPrefs = AppLockPrefs.getInstance(context);
        prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        bindViews();
        ((MainActivityCosmic) getContext()).loadBanner(context, adContainer, adFreeLayout);
        // Must follow bindViews, since it sets the radios and layouts that bindViews looks up.
        syncLockModeState();

        // getValue gives an empty string for unset keys, so a switch keeps its layout default
        // unless "false" was saved. These restores run before setListeners, so they do not fire
        // onCheckedChanged and write back.
        if (this.lockPrefs.getValue(getContext(), "pattern_visible").equalsIgnoreCase("false")) {
            this.patternSwitch.setChecked(false);
        }
        if (this.lockPrefs.getValue(getContext(), "pin_visible").equalsIgnoreCase("false")) {
            this.pinSwitch.setChecked(false);
        }
        setListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disabling the splash component with DONT_KILL_APP removes its launcher entry without
        // ending the running process; onDestroy repeats the same step.
        if (this.lockPrefs.getValue(getContext(), "app_hide").equalsIgnoreCase("true")) {
            PackageManager packageManager = getContext().getPackageManager();
            ComponentName splashComponent = new ComponentName(getContext(), SplashActivity.class);
            packageManager.setComponentEnabledSetting(splashComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            synchronized (packageManager) {
                packageManager.notifyAll();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key written depends on the current mode flag, not on which switch fired. In pattern
        // mode any switch change sets pattern_visible; otherwise it sets pin_visible.
        if (this.isPasswordSet) {
            if (isChecked) {
                this.lockPrefs.setPatternVisible(getContext(), "true");
            } else {
                this.lockPrefs.setPatternVisible(getContext(), "false");
            }
        } else if (isChecked) {
            this.lockPrefs.setPinVisible(getContext(), "true");
        } else {
            this.lockPrefs.setPinVisible(getContext(), "false");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The radio cases switch the mode before opening the matching setup screen, and clicks
        // from any other view return without starting an activity.
        switch (view.getId()) {
            case R.id.lay_chang_pin:
                intent = new Intent(getContext(), PinSetActivity.class);
                break;
            case R.id.lay_change_pattern:
                intent = new Intent(getContext(), ChangePasswordActivity.class);
                break;
            case R.id.radio_pattern:
                Log.e(tag, "radio_pattern clicked");
                enablePatternMode();
                intent = new Intent(getContext(), ChangePasswordActivity.class);
                break;
            case R.id.radio_pin:
                Log.e(tag, "radio_pin clicked");
                enablePinMode();
                intent = new Intent(getContext(), PinSetActivity.class);
                break;

            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.lockPrefs.getValue(getContext(), "app_hide").equalsIgnoreCase("true")) {
            PackageManager packageManager = getContext().getPackageManager();
            ComponentName splashComponent = new ComponentName(getContext(), SplashActivity.class);
            packageManager.setComponentEnabledSetting(splashComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            synchronized (packageManager) {
                packageManager.notifyAll();
            }
        }
    }

}
