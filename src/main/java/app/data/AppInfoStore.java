package app.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The launchable apps, one entry a package. The list is static, so every store shows the same
 * one: a reload from PrivacyFragment's refresh is what AppListAdapter draws.
 */
public class AppInfoStore {

    public static ArrayList<AppInfo> appList = new ArrayList<>();

    public static class AppInfo {
        public String appName;
        public String packageName;
        public Drawable icon;
        public boolean locked;
    }

    public void loadApps(Context context) {
        appList.clear();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (seen.add(info.activityInfo.packageName)) {
                AppInfo app = new AppInfo();
                app.appName = info.loadLabel(pm).toString();
                app.packageName = info.activityInfo.packageName;
                app.icon = info.loadIcon(pm);
                appList.add(app);
            }
        }
    }
}
