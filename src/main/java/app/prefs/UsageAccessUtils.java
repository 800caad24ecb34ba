package app.prefs;

import android.content.Context;

import com.obmevex.alchemy.free.applock.app.protector.Utils.ApplicationClass;
import com.obmevex.alchemy.free.applock.app.protector.reciever.NewAppInstalledReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UsageAccessUtils {

    /**
     * The same AppOps check that NewAppInstalledReceiver makes before it offers to lock a new app.
     */
    public static boolean isUsageAccessGranted(Context context) {
        return new NewAppInstalledReceiver().hasUsageStatsPermission(context);
    }

    /**
     * Appends the text to the named file in the app's files folder.
     */
    public static void saveLog(String text, String fileName) {
        try (FileWriter writer = new FileWriter(new File(ApplicationClass.instance.getFilesDir(), fileName), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
