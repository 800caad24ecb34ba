/*
 * Calls each receiver's onReceive directly with the Robolectric application. Side effects are
 * checked through shadows: started services, the scheduled alarm, alert dialogs, AppLockPrefs and
 * the launcher component's enabled state. Two helpers read the next started service's class name
 * and set the usage-stats AppOps mode for this app's uid.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import app.prefs.AppLockPrefs;
import com.obmevex.alchemy.free.applock.app.protector.screen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The receivers that restart the guard, offer to lock new apps and bring the launcher back. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call consumes one recorded start, so consecutive asserts see consecutive starts; null
     * means nothing was started.
     */
    private String startedService() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Sets the mode for this app's own uid and package, which is what the usage-access AppOps
     * check looks at.
     */
    private void usage(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void bootAlarmAndRestartStartTheGuard() {
        String guard = AppCheckServices.class.getName();
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(guard, startedService());
        // 6 * 60 * 60 * 1000 ms is six hours, the repeat interval that boot is expected to
        // schedule.
        assertEquals(6 * 60 * 60 * 1000L,
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());

        // Without overlay permission the alarm must start nothing; once the permission is granted,
        // the same alarm starts the guard.
        ShadowSettings.setCanDrawOverlays(false);
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(startedService());
        ShadowSettings.setCanDrawOverlays(true);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(guard, startedService());

        // The restart receiver starts the guard with no further condition set in this test.
        new RestartServiceReceiver().onReceive(app, new Intent());
        assertEquals(guard, startedService());
    }

    @Test
    public void newAppIsOfferedForLockingAndRemovedAppUnlocked() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x"));
        // With no password stored yet, a new install shows no offer.
        new NewAppInstalledReceiver().onReceive(app, added);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        app.getSharedPreferences("MyPreferences", 0).edit().putString("password", "1235").commit();
        // A password alone is not enough: usage access must also be allowed before the offer
        // dialog appears.
        usage(AppOpsManager.MODE_IGNORED);
        new NewAppInstalledReceiver().onReceive(app, added);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        usage(AppOpsManager.MODE_ALLOWED);
        new NewAppInstalledReceiver().onReceive(app, added);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Accepting the offer must add com.x to the locked list. The looper is idled first so that
        // work posted by the click has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppLockPrefs prefs = new AppLockPrefs();
        assertTrue(prefs.getLockedApps(app).contains("com.x"));

        new NewAppInstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.x")));
        assertFalse(prefs.getLockedApps(app).contains("com.x"));
    }

    @Test
    public void secretCodeBringsLauncherBack() {
        PackageManager pm = app.getPackageManager();
        ComponentName splash = new ComponentName(app, SplashActivity.class);
        // Starts from a hidden launcher; DONT_KILL_APP keeps the process alive across the change.
        pm.setComponentEnabledSetting(splash, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);

        // The bare number leaves the component disabled and starts nothing. The same intent is
        // reused, and putExtra replaces the number.
        new MySecretCodeReceiver().onReceive(app, call.putExtra(Intent.EXTRA_PHONE_NUMBER, "0109"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the # prefix, the launcher component is enabled and SplashActivity is started.
        new MySecretCodeReceiver().onReceive(app, call.putExtra(Intent.EXTRA_PHONE_NUMBER, "#0109"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(splash));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
