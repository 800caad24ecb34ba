/*
 * Covers the recovery question screens. The setup screen stores the spinner position under
 * "question_number" and the answer under "answer". The recovery screen compares a fresh answer
 * with those and, on a match, clears whichever lock is set and opens its setup screen. The answer
 * helper selects a position, runs the main looper so the selection is delivered, fills the answer
 * and clicks confirm. Position 0 counts as no question chosen.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.next;
import static com.obmevex.alchemy.free.applock.app.protector.screen.TestInput.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.obmevex.alchemy.free.applock.app.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting the recovery question and recovering with it. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /** Picks question q, types the answer and taps confirm. */
    private static void answer(Activity a, int q, String text) {
        ((Spinner) a.findViewById(R.id.questionsSpinner)).setSelection(q);
        // Spinner delivers a selection change through a posted message, so the looper must be
        // idled before confirm, or the screen would still see the old position.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edt_answer)).setText(text);
        a.findViewById(R.id.confirmButton).performClick();
    }

    @Test
    public void questionAndAnswerAreSavedThenMainScreen() throws Exception {
        Activity a = Robolectric.setupActivity(PasswordRecoverSetActivityCosmic.class);
        answer(a, 2, "Rex");
        // The stored number is the spinner position itself, 2 here, not an offset from the first
        // real question.
        assertEquals(2, prefs().getInt("question_number", 0));
        assertEquals("Rex", prefs().getString("answer", ""));
        assertEquals(MainActivityCosmic.class, next(a));
    }

    @Test
    public void noQuestionOrEmptyAnswerToasts() throws Exception {
        Activity a = Robolectric.setupActivity(PasswordRecoverSetActivityCosmic.class);
        // A real answer with position 0 still expects the select-question toast, because no
        // question was chosen.
        answer(a, 0, "Rex");
        assertEquals(a.getString(R.string.toast_select_question), ShadowToast.getTextOfLatestToast());
        // Resetting makes the next assert see a toast shown by the second attempt, not the one
        // left from the first.
        ShadowToast.reset();
        // A one-space answer counts as empty, so the answer is expected to be trimmed before the
        // check.
        answer(a, 1, " ");
        assertEquals(a.getString(R.string.toast_select_question), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void rightAnswerClearsPatternOrPinAndOpensItsSetup() throws Exception {
        // Only the pattern lock is set here, so a right answer is expected to blank "password" and
        // open pattern setup.
        prefs().edit().putInt("question_number", 3).putString("answer", "Rex")
                .putBoolean("is_password_set", true).putString("password", "1235").commit();
        Activity a = Robolectric.setupActivity(PasswordRecoveryActivityCosmic.class);
        answer(a, 3, "Rex");
        // A null default shows that the key is rewritten as an empty string, not removed.
        assertEquals("", prefs().getString("password", null));
        assertFalse(prefs().getBoolean("is_password_set", true));
        assertEquals(PasswordSetActivityCosmic.class, next(a));

        // is_password_set is already false from the first half, so only the PIN lock is set this
        // time and PIN setup is expected.
        prefs().edit().putBoolean("is_pin_set", true).putString("pin", "1234").commit();
        a = Robolectric.setupActivity(PasswordRecoveryActivityCosmic.class);
        answer(a, 3, "Rex");
        assertEquals("", prefs().getString("pin", null));
        assertFalse(prefs().getBoolean("is_pin_set", true));
        assertEquals(PinSetActivity.class, next(a));
    }

    @Test
    public void wrongAnswerToasts() throws Exception {
        prefs().edit().putInt("question_number", 3).putString("answer", "Rex").commit();
        Activity a = Robolectric.setupActivity(PasswordRecoveryActivityCosmic.class);
        // "Max" differs from the stored "Rex", so the not-match toast is expected and no activity
        // starts.
        answer(a, 3, "Max");
        assertEquals(a.getString(R.string.toast_select_question_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }
}
