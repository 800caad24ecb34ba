/*
 * Application subclass that, when the process starts, stores itself in a static field, initializes
 * Firebase and two ad SDKs, and installs a process-wide handler for uncaught exceptions. When a
 * thread crashes, the handler logs the message, writes the full stack trace to a crash file
 * through UsageAccessUtils.saveLog, and then ends the process.
 */
package com.obmevex.alchemy.free.applock.app.protector.Utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import app.prefs.UsageAccessUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.FirebaseApp;

import com.obmevex.alchemy.free.applock.app.protector.screen.SplashActivity;
import com.facebook.ads.AudienceNetworkAds;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ApplicationClass extends Application {

    public static ApplicationClass instance;
    public static InterstitialAd adsHelper;
    public static boolean adsEnabled;
    public static boolean appInForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so instance is non-null for every step after this, including the
        // AudienceNetworkAds call below that passes it; before onCreate runs it is still null.
        instance = this;
        FirebaseApp.initializeApp(this);
        // The previous default handler is not kept or called, so the platform's own crash handling
        // does not run after this one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Concatenating with an empty string turns a null message into the text "null"
                // instead of throwing.
                Log.e("crash", "" + throwable.getMessage());
                dispatchCrash(thread, throwable);
            }
        });
        // The completion callback is empty, so nothing here waits for or reacts to the ad SDK
        // becoming ready.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(instance);
    }

    // intercepting crash
    private void dispatchCrash(Thread thread, Throwable throwable) {
        // Captures the whole stack trace as text for the log file; the next call also prints it to
        // standard error.
        final StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));

        throwable.printStackTrace();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        String date = sdf.format(Calendar.getInstance().getTime());


        // The marker prefix makes each crash entry easy to find in APP_LOCK_CRASH.txt.
        UsageAccessUtils.saveLog("<<<<<<<CRASH>>>>>>"+stringWriter.toString(),"APP_LOCK_CRASH.txt");

        // Ends the VM with status 0 once the log call has returned.
        System.exit(0);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }
}
