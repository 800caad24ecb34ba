package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK entry point (does nothing). Written for this project, not the SDK's code. */
public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
