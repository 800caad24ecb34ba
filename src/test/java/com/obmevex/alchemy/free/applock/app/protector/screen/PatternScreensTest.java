/*
 * Drives the pattern screens under Robolectric by drawing on their Lock9View through
 * TestInput.draw, then reads the stored preferences and the next activity each screen started.
 * Each test builds fresh activities with Robolectric.setupActivity, and preferences written before
 * setup act as the stored lock. A pattern is a string of node digits 1 to 9 on the 3x3 grid, read
 * row by row, so "1235" runs along the top row and then down to the centre.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.draw;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.next;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting, unlocking with and changing the pattern. */
@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {

    /**
     * A missing id gives null here, and draw then throws on getWidth rather than failing with a
     * clear message.
     */
    private static Lock9View lock(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Only the most recent toast is compared, and the expected text is resolved through the
     * activity so it follows the app's resources.
     */
    private static void assertToast(Activity a, int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setPatternTwiceStoresItAndGoesToRecoverySetup() throws Exception {
        Activity a = Robolectric.setupActivity(PasswordSetActivityCosmic.class);
        // The first draw only records the pattern; the identical second draw is what is expected
        // to store it under "password".
        draw(lock(a, R.id.lock_9_view), "1235");
        draw(lock(a, R.id.lock_9_view), "1235");
        assertEquals("1235", prefs().getString("password", ""));
        assertEquals(PasswordRecoverSetActivityCosmic.class, next(a));
    }

    @Test
    public void rightPatternUnlocksAndForgotOpensRecovery() throws Exception {
        // The pattern is seeded before the activity is created so the screen sees it when it
        // starts.
        prefs().edit().putString("password", "14789").commit();
        Activity a = Robolectric.setupActivity(PasswordActivityCosmic.class);
        draw(lock(a, R.id.lock_9_view), "14789");
        assertEquals(MainActivityCosmic.class, next(a));
        // A new activity is needed because the first one has already left the screen for the main
        // activity.
        a = Robolectric.setupActivity(PasswordActivityCosmic.class);
        a.findViewById(R.id.forgetPassword).performClick();
        assertEquals(PasswordRecoveryActivityCosmic.class, next(a));
    }

    @Test
    public void changePatternMakesItTheLock() throws Exception {
        // is_pin_set starts true so the test can show that a new pattern replaces a PIN lock: it
        // expects that flag cleared and is_password_set raised. This screen's view id is
        // lock_9_views.
        prefs().edit().putBoolean("is_pin_set", true).commit();
        Activity a = Robolectric.setupActivity(ChangePasswordActivity.class);
        draw(lock(a, R.id.lock_9_views), "3579");
        draw(lock(a, R.id.lock_9_views), "3579");
        assertEquals("3579", prefs().getString("password", ""));
        assertTrue(prefs().getBoolean("is_password_set", false));
        assertFalse(prefs().getBoolean("is_pin_set", true));
        assertEquals(MainActivityCosmic.class, next(a));
    }

    @Test
    public void shortMismatchedOrWrongPatternsToast() throws Exception {
        Activity a = Robolectric.setupActivity(PasswordSetActivityCosmic.class);
        Lock9View v = lock(a, R.id.lock_9_view);
        // The three-node draw must not count as a first draw: if it did, "1235" would be the
        // mismatch, and the two "1478" draws would confirm one step earlier than the following
        // asserts allow.
        draw(v, "123");
        assertToast(a, R.string.pattern_length);
        draw(v, "1235");
        draw(v, "1478");
        assertToast(a, R.string.wrong_pattern);
        // After the mismatch the screen is expected to start over, so this draw is a new first
        // draw.
        draw(v, "1478"); // a first draw again
        assertNull(next(a));
        draw(v, "1478");
        assertEquals("1478", prefs().getString("password", ""));
        assertEquals(PasswordRecoverSetActivityCosmic.class, next(a));

        Activity unlock = Robolectric.setupActivity(PasswordActivityCosmic.class);
        // The stored pattern is now "1478" from the set steps above, so "1236" is wrong and
        // nothing may start.
        draw(lock(unlock, R.id.lock_9_view), "1236");
        assertToast(unlock, R.string.wrong_pattern);
        assertNull(next(unlock));
    }
}
