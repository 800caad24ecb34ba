/*
 * Starts AppCheckServices when the broadcast arrives, as a foreground service on Android O and
 * above. It also arms a repeating wake-up alarm to AlarmReceiver that fires immediately and then
 * every 21,600,000 ms.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class BootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("football ", "BootComplete 111");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, AppCheckServices.class));
        } else {
            context.startService(new Intent(context, AppCheckServices.class));
        }

        Log.e("football ", "BootComplete 222");

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 999 with the same intent returns an equal PendingIntent, so setRepeating
        // replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 999, alarmIntent, 0);

        // Repeats every six hours
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    24L * 60 * 60 * 1000 / 4, pendingIntent);
        }
    }
}
