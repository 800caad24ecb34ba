package com.obmevex.alchemy.free.applock.app.protector.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.takwolf.android.lock9.Lock9View;

import org.robolectric.RuntimeEnvironment;

/** Touch and key input shared by the screen tests. */
public final class TestInput {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0);
    }

    /**
     * Drags a finger over the given nodes ("1235") of a laid-out Lock9View: the touches go to the
     * window's root view at the nodes' places in the window, each of which must lie inside it.
     */
    public static void draw(Lock9View v, String nodes) {
        assertTrue(v.getWidth() > 0);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length(); i++) {
            int n = nodes.charAt(i) - '1';
            x = at[0] + (n % 3 + 0.5f) * v.getWidth() / 3;
            y = at[1] + (n / 3 + 0.5f) * v.getHeight() / 3;
            assertTrue("node " + (n + 1) + " outside the window", x < root.getWidth() && y < root.getHeight());
            touch(root, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a control as a finger does: a touch sent to the window's root view at its centre. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the check on Robolectric's default screen, then again on a 360x640dp one. */
    public static void atBothScreenSizes(Check check) throws Exception {
        check.run();
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        check.run();
    }

    public interface Check {
        void run() throws Exception;
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the keys of the keypad under root whose texts are the given digits. */
    public static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            key(root, String.valueOf(c)).performClick();
        }
    }

    private static View key(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Class of the next activity the given one started. */
    public static Class<?> next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }
}
