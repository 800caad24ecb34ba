package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad request (carries nothing). Written for this project, not the SDK's code. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
