package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher entry: hands on to the permission gate. MySecretCodeReceiver, ProtectionFragment and
 * MainActivityCosmic enable and disable it to show or hide the app's icon.
 */
public class SplashActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PermissionActivity.class));
        finish();
    }
}
