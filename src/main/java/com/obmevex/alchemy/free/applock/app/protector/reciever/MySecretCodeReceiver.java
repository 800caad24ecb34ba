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
        String string_extra = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        Log.e("number  : ", "" + string_extra);
        if ("#0109".equalsIgnoreCase(string_extra)) {
            PackageManager p = context.getPackageManager();
            // Re-enable the launcher activity
            ComponentName componentName = new ComponentName(context, SplashActivity.class);
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            synchronized (p) {
                p.notifyAll();
            }
            Intent i = new Intent(context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);

        }

    }
}
