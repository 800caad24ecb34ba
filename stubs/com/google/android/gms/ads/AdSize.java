package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's ad size: keeps the width in dp, height 50. Written for this project, not the SDK's code. */
public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
