/*
 * Restarts AppCheckServices with startService each time this receiver gets a broadcast, whatever
 * its action, and logs the call first.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartServiceReceiver extends BroadcastReceiver{
    public static final String TAG = RestartServiceReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "ooooooooooopppps service stopped onReceive called");
        context.startService(new Intent(context,AppCheckServices.class));
    }
}
