package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's banner size. Written for this project, not the SDK's code. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
