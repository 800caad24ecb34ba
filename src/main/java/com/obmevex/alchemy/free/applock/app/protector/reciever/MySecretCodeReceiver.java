/*
 * Watches the phone number extra of the received intent; when it equals a fixed code, ignoring
 * case, it enables the SplashActivity launcher component and starts it in a fresh task.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obmevex.alchemy.free.applock.app.protector.screen.SplashActivity;

public class MySecretCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        Log.e("number  : ", "" + phoneNumber);
        // A missing extra gives null, which equalsIgnoreCase treats as no match, so nothing
        // happens.
        if ("#0109".equalsIgnoreCase(phoneNumber)) {
            PackageManager packageManager = context.getPackageManager();
            // Re-enable the launcher activity
            ComponentName componentName = new ComponentName(context, SplashActivity.class);
            // DONT_KILL_APP keeps the process running while the component state changes, so the
            // launch below can follow at once.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            synchronized (packageManager) {
                packageManager.notifyAll();
            }
            Intent launchIntent = new Intent(context, SplashActivity.class);
            // NEW_TASK is required to start an activity from a receiver context. CLEAR_TASK starts
            // with an empty task, and EXCLUDE_FROM_RECENTS keeps the launch out of the recents
            // list.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);

        }

    }
}
