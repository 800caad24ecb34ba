/*
 * Checks AppLockPrefs' locked-app list against a Robolectric application. Before any add, the list
 * reads as null rather than empty. Removing one package leaves the others in the order they were
 * added.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The locked-app list that the apps list, the guard and the install receiver share. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPrefsTest {

    @Test
    public void lockedListIsNullUntilSavedAndRemoveKeepsOthers() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockPrefs prefs = new AppLockPrefs();
        assertNull(prefs.getLockedApps(app));
        prefs.addLockedApp(app, "a");
        prefs.addLockedApp(app, "b");
        prefs.addLockedApp(app, "c");
        // Removing the middle entry shows that removal is by value and keeps the order a, c.
        prefs.removeLockedApp(app, "b");
        assertEquals(Arrays.asList("a", "c"), prefs.getLockedApps(app));
    }
}
