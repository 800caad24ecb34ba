/*
 * Checks the permission screen: the start button with the overlay grant on leads to pattern setup,
 * pattern unlock or PIN unlock, depending on the preference flags; without the grant it gives a
 * toast instead. The usage row opens the system usage-access settings with a hint page above it.
 * Only the overlay grant is set in these tests; the usage grant stays at Robolectric's default
 * except where the last test sets it.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.obmevex.alchemy.free.applock.app.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The permission gate. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Builds a new activity on each call so each preference change is read at creation, taps start
     * and returns the class it started, or null.
     */
    private Class<?> start() throws Exception {
        PermissionActivity a = Robolectric.setupActivity(PermissionActivity.class);
        a.findViewById(R.id.btn_app_start).performClick();
        return TestInput.next(a);
    }

    @Test
    public void startWithBothGrantsOpensTheLockOrSetupScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(PasswordSetActivityCosmic.class, start());
        // The flags accumulate. With neither flag set, setup opens; is_password_set alone opens
        // pattern unlock. Adding is_pin_set while is_password_set is still true expects the PIN
        // screen, so PIN takes precedence when both are set.
        TestInput.prefs().edit().putBoolean("is_password_set", true).commit();
        assertEquals(PasswordActivityCosmic.class, start());
        TestInput.prefs().edit().putBoolean("is_pin_set", true).commit();
        assertEquals(PinActivity.class, start());
    }

    @Test
    public void startWithoutBothGrantsToasts() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(null, start());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_pemission_text),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageRowOpensSettingsAndHintPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets usage-stats access to ignored for this app, so the row is exercised in its
        // not-granted state.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PermissionActivity a = Robolectric.setupActivity(PermissionActivity.class);
        a.findViewById(R.id.lay_app_usages).performClick();
        // Last started first: the hint page, then the settings screen below it.
        ShadowActivity.IntentForResult hint = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingOverlayPage.class.getName(), hint.intent.getComponent().getClassName());
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // This string is the value of Settings.ACTION_USAGE_ACCESS_SETTINGS, and 111 is the
        // request code the screen is expected to pass with it.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());
        assertEquals(111, settings.requestCode);
    }
}
