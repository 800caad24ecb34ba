package com.google.android.gms.ads.initialization;

/** Stand-in for the AdMob SDK's initialization status (empty). Written for this project, not the SDK's code. */
public interface InitializationStatus {
}
