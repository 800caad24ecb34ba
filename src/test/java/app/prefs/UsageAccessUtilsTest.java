/*
 * Calls saveLog twice with the same file name. It then reads the file back from the application's
 * files folder and expects both texts, in order.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash log is appended to, not overwritten. */
@RunWith(RobolectricTestRunner.class)
public class UsageAccessUtilsTest {

    @Test
    public void saveLogAppendsToCrashFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsageAccessUtils.saveLog("first;", "APP_LOCK_CRASH.txt");
        UsageAccessUtils.saveLog("second", "APP_LOCK_CRASH.txt");
        File log = new File(app.getFilesDir(), "APP_LOCK_CRASH.txt");
        // Expects exactly "first;second": saveLog adds no separator or newline, so callers must
        // put in their own delimiter.
        assertEquals("first;second", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
