/*
 * Handles package broadcasts. Every broadcast first starts AppCheckServices. After that, a fresh
 * install raises a system-alert dialog offering to add the package to the locked apps, but only
 * when a password is stored, and a removal drops the package from them. Add or remove broadcasts
 * that carry the replacing flag are ignored. The lockHelper field is created in onReceive and used
 * later by the dialog's yes button, so onReceive must assign it before any prompt is answered.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.prefs.AppLockPrefs;

import com.obmevex.alchemy.free.applock.app.protector.R;

public class NewAppInstalledReceiver extends BroadcastReceiver {

    public AppLockPrefs lockHelper;

    /**
     * Looks up the user-visible label of an installed package. It returns an empty string when the
     * package is not found, and the prompt text then carries no name.
     */
    public String getAppLabel(Context context, String packageName) {
        String label = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            label = context.getPackageManager().getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Builds the add-to-lock dialog. "APP_NAME" in the popup message is replaced by the label; yes
     * stores the package through lockHelper and no only cancels. The dialog is shown only on
     * KitKat or later and only when usage-stats access is granted; otherwise it is built and
     * dropped unseen.
     */
    public void showLockPrompt(final Context context, String appLabel, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.app_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage("" + context.getResources().getString(R.string.popup_msg).replace("APP_NAME",""+appLabel))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lockHelper.addLockedApp(context, packageName);
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The system alert window type lets the dialog appear from a receiver context that has no
        // activity behind it.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The listener returns true for every key, so all key events are consumed while the dialog
        // is up. Back closes the dialog only on key release, not on press.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.cancel();
                        }
                        break;
                }
                return true;
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasUsageStatsPermission(context)) {
                Log.e("----", "granted permission");
                dialog.show();
            } else {
                Log.e("----", "not granted permission");
            }
        }
    }

    /**
     * Decides usage access from the app-ops mode for this uid and package. mode starts at 0, the
     * value of AppOpsManager.MODE_ALLOWED, so the result is true when the service is null or the
     * device is below Lollipop. MODE_DEFAULT falls back to the manifest permission check on
     * Marshmallow or later and stays false below it. Any other mode, or any exception, gives
     * false.
     */
    public boolean hasUsageStatsPermission(Context context) {
        boolean granted = false;
        try {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (appOps != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), context.getPackageName());
                }
            }

            if (mode == AppOpsManager.MODE_DEFAULT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    granted = (context.checkCallingOrSelfPermission(Manifest.permission
                            .PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
                }
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            } else
                granted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return granted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts AppCheckServices on every broadcast. Oreo and later use startForegroundService;
        // both older branches use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, AppCheckServices.class));
            } else {
                context.startService(new Intent(context, AppCheckServices.class));
            }
        } else {
            context.startService(new Intent(context, AppCheckServices.class));
        }
        lockHelper = new AppLockPrefs();
        // Returns early for a broadcast that carries EXTRA_REPLACING but is not PACKAGE_REPLACED,
        // which covers the remove and add pair sent during an update. As a result an update
        // neither prompts nor unlocks.
        if ((!intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) && (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)))) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string has the form "package:<name>", so the last piece after splitting on
            // ':' is the package name.
            String[] dataString = intent.getDataString().split(":");
            String packageName = dataString[dataString.length - 1];
            if (lockHelper != null) {
                // Prompts only once a password has been set; an empty stored password means no
                // lock is configured yet.
                if (!lockHelper.getPassword(context).isEmpty()) {
                    showLockPrompt(context, getAppLabel(context, packageName), packageName);
                }
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String[] dataString = intent.getDataString().split(":");
            String packageName = dataString[dataString.length - 1];
            // Removes the uninstalled package from the locked list so that no stale entry remains.
            lockHelper.removeLockedApp(context, packageName);
        }
    }
}
