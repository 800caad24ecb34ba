package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad listener (all callbacks empty). Written for this project, not the SDK's code. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
