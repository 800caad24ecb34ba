package com.google.android.gms.ads.initialization;

/** Stand-in for the AdMob SDK's initialization callback. Written for this project, not the SDK's code. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
