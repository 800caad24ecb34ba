/*
 * Starts AppCheckServices when this receiver gets a broadcast, picking the start call by API
 * level. On Android 6.0 and later it does nothing without overlay permission, and on 8.0 and later
 * it starts the service as a foreground service.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AlarmReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Without the draw-over-other-apps permission the service is never started.
      if (!Settings.canDrawOverlays(context)) { return; }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(new Intent(context, AppCheckServices.class));
      } else {
        context.startService(new Intent(context, AppCheckServices.class));
      }
    } else {
      context.startService(new Intent(context, AppCheckServices.class));
    }
  }
}
