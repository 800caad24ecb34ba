/*
 * Drives the PIN screens through TestInput.type, which clicks the keypad Buttons whose text is
 * each digit, and TestInput.tap, which sends a down/up touch at the done control's centre. Setting
 * a PIN takes the same digits twice, each followed by done. Unlocking has no done step: the check
 * is expected right after the fourth digit. Results are read from the "pin" and "is_pin_set"
 * preferences and from the next activity or isFinishing.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.atBothScreenSizes;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.next;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.prefs;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.tap;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obmevex.alchemy.free.applock.app.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting a PIN and unlocking with it. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    @Test
    public void enterDoneReenterDoneStoresThePin() throws Exception {
        // The check runs at two screen sizes, and tap hits by window coordinates, so iv_done must
        // be reachable at both. The preferences are cleared first so the second pass doesn't start
        // with the first pass's PIN.
        atBothScreenSizes(() -> {
            prefs().edit().clear().commit();
            Activity a = Robolectric.setupActivity(PinSetActivity.class);
            View pad = a.findViewById(R.id.pin_lock_view);
            type(pad, "2580");
            tap(a.findViewById(R.id.iv_done));
            type(pad, "2580");
            tap(a.findViewById(R.id.iv_done));
            assertEquals("2580", prefs().getString("pin", ""));
            assertTrue(prefs().getBoolean("is_pin_set", false));
            // The set screen is expected to finish rather than start another activity.
            assertTrue(a.isFinishing());
        });
    }

    @Test
    public void blankOrMismatchedPinToasts() {
        Activity a = Robolectric.setupActivity(PinSetActivity.class);
        View pad = a.findViewById(R.id.pin_lock_view);
        // Done with nothing typed expects the blank-PIN toast; these toast texts are compared as
        // literals, not through resources.
        tap(a.findViewById(R.id.iv_done));
        assertEquals("Password can not be blank", ShadowToast.getTextOfLatestToast());
        type(pad, "2580");
        tap(a.findViewById(R.id.iv_done));
        // A second entry that differs expects the mismatch toast, no "pin" key written, and the
        // screen still open.
        type(pad, "1111");
        tap(a.findViewById(R.id.iv_done));
        assertEquals("Pin don't match", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("pin"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPinToastsAndResetsThenRightPinUnlocks() throws Exception {
        prefs().edit().putString("pin", "2580").commit();
        Activity a = Robolectric.setupActivity(PinActivity.class);
        View pad = a.findViewById(R.id.pin_lock_view);
        type(pad, "1111");
        assertEquals(a.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // This unlocks only if the pad was cleared after the wrong entry, so these four digits
        // form a new PIN rather than adding to "1111".
        type(pad, "2580");
        assertEquals(MainActivityCosmic.class, next(a));
    }
}
