/*
 * Runs the AppCheckServices guard under Robolectric against a package that AppLockPrefs marks
 * locked and usage stats show as just used. It then polls the main looper until an unlock dialog
 * shows. The tests draw patterns or type PINs and check the outcomes. A wrong entry toasts and
 * keeps the dialog; the right one dismisses it; forgot opens recovery; a second locked app
 * replaces the first dialog. Every run ends by destroying the service and joining its timer
 * thread.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.atBothScreenSizes;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.draw;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import app.prefs.AppLockPrefs;
import com.andrognito.pinlockview.PinLockView;
import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.screen.PasswordRecoveryActivityCosmic;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The guard covers a locked app that comes to the front with the pattern or PIN dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppCheckServicesTest {
    /**
     * The package the guard should treat as locked. setUp gives it an icon, a lock entry and a
     * usage record.
     */
    private static final String PKG = "com.locked";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The service keeps these as statics, so values from an earlier test would otherwise carry
        // into this one.
        AppCheckServices.currentApp = "";
        AppCheckServices.previousApp = "";
        // Registers an icon for the package so shadow PackageManager icon lookups for it succeed.
        shadowOf(app.getPackageManager()).setApplicationIcon(PKG, new ColorDrawable());
        new AppLockPrefs().addLockedApp(app, PKG);
        long now = System.currentTimeMillis();
        // Records PKG as used at the current time in the daily interval. That is how the test
        // brings it to the front for the guard.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(PKG).setFirstTimeStamp(0).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @Test
    public void patternDialogCoversLockedApp() throws Exception {
        // Only a pattern password is stored here, so the pattern view, lock_9_view, is read from
        // the dialog.
        app.getSharedPreferences("MyPreferences", 0).edit().putString("password", "1258").commit();
        // Runs the body once per screen size. The statics are cleared again inside because each
        // pass starts a fresh service.
        atBothScreenSizes(() -> {
            AppCheckServices.currentApp = "";
            AppCheckServices.previousApp = "";
            ServiceController<AppCheckServices> c = Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
            try {
                // The service must have gone foreground with a notification by the time the dialog
                // is checked.
                assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
                Dialog dialog = waitForDialog();
                Lock9View lock = dialog.findViewById(R.id.lock_9_view);
                // A different, shorter pattern must be refused with the wrong-pattern toast and
                // must leave the dialog up.
                draw(lock, "159");
                assertEquals(app.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
                assertTrue(dialog.isShowing());
                // Forgot must open PasswordRecoveryActivityCosmic without closing the dialog,
                // since the correct pattern is then drawn on the same dialog.
                dialog.findViewById(R.id.tv_forgot).performClick();
                assertEquals(PasswordRecoveryActivityCosmic.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                draw(lock, "1258");
                assertFalse(dialog.isShowing());
            } finally {
                // Stopping in finally means a failed assertion still ends the timer thread before
                // the next screen-size pass.
                stop(c);
            }
            // Destroying the service is expected to broadcast to RestartServiceReceiver, which
            // ReceiversTest shows restarting the guard.
            assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                    && i.getComponent().getClassName().equals(RestartServiceReceiver.class.getName())));
        });
    }

    @Test
    public void pinDialogTakesRightPinOnly() throws Exception {
        // is_pin_set true selects the PIN view, which is read from pin_lock_view below.
        app.getSharedPreferences("MyPreferences", 0).edit().putBoolean("is_pin_set", true).putString("pin", "2580").commit();
        ServiceController<AppCheckServices> c = Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
        try {
            Dialog dialog = waitForDialog();
            PinLockView pin = dialog.findViewById(R.id.pin_lock_view);
            // A wrong four-digit PIN toasts and keeps the dialog; the stored 2580 dismisses it.
            type(pin, "1111");
            assertEquals(app.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            type(pin, "2580");
            assertFalse(dialog.isShowing());
        } finally {
            stop(c);
        }
    }

    @Test
    public void switchingToAnotherLockedAppDismissesTheFirstDialog() throws Exception {
        // A second locked package, made the newest usage record once the first dialog is up.
        String other = "com.locked.other";
        new AppLockPrefs().addLockedApp(app, other);
        ServiceController<AppCheckServices> c = Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
        try {
            Dialog first = waitForDialog();
            long now = System.currentTimeMillis();
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(other).setFirstTimeStamp(0).setLastTimeStamp(now).setLastTimeUsed(now).build());
            // Polls up to 50 times at 100 ms, about five seconds, until a different dialog becomes
            // the latest.
            for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == first; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(other, AppCheckServices.previousApp);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(first.isShowing());
        } finally {
            stop(c);
        }
    }

    /**
     * The sleeps let the service's background timer run, and idling the main looper runs what it
     * posted, such as the dialog. Gives up with an AssertionError after 50 tries of 100 ms.
     */
    private static Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no unlock dialog");
    }

    /** Destroys the service and waits for its Timer thread to end. */
    private static void stop(ServiceController<AppCheckServices> c) throws InterruptedException {
        // After destroy, each thread named AppCheckServices is joined for up to 3 seconds, so a
        // still-running timer cannot act during the next test.
        c.destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("AppCheckServices")) {
                t.join(3000);
            }
        }
    }
}
