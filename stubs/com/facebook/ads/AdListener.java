package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's ad listener. Written for this project, not the SDK's code. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
