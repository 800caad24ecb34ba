/*
 * Manages a single interstitial ad held in static fields of the application class, shared across
 * activities. When usage access is granted, showInterstitial attaches a listener that copies load
 * success or failure into the adsEnabled flag and forwards closing to the caller's callback, and
 * it requests a new ad only if none is loaded. isAdLoaded reads that flag, and displayInterstitial
 * shows the ad and clears it.
 */
package app.prefs;

import android.content.Context;
import android.util.Log;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.Utils.ApplicationClass;

public class FullPageAds extends androidx.appcompat.app.AppCompatActivity {




    public boolean isAdLoaded() {
        return ApplicationClass.adsEnabled;
    }

    public final void requestInterstitial(com.google.android.gms.ads.AdListener adClosedListener) {

        // Each request replaces the shared ad object, so any earlier listener and any loaded ad
        // are dropped.
        ApplicationClass.adsHelper = new com.google.android.gms.ads.InterstitialAd(this);
        ApplicationClass.adsHelper.setAdUnitId(getString(R.string.fullAd_id));
        ApplicationClass.adsHelper.setAdListener(adClosedListener);
        ApplicationClass.adsHelper.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public void showInterstitial(Context context, AdClosedListener adClosedListener) {

        if(UsageAccessUtils.isUsageAccessGranted(context)) {
            if (ApplicationClass.adsHelper == null) {
                ApplicationClass.adsHelper = new com.google.android.gms.ads.InterstitialAd(context);
                ApplicationClass.adsHelper.setAdUnitId(getString(R.string.fullAd_id));
            }
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    ApplicationClass.adsEnabled = true;
                    Log.d("FullpageAdsClass", "Interstitial onAdLoaded() Google!");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    ApplicationClass.adsEnabled = false;
                    Log.d("FullpageAdsClass", "Interstitial onError() Google!");
                }

                @Override
                public void onAdClosed() {
                    adClosedListener.onAdDismissed();
                    Log.e("FullpageAdsClass", "Interstitial onAdClosed() Google!");
                }
            };

            // An already loaded ad is reused with the new listener, so closing it reaches the
            // newest caller's callback.
            if (ApplicationClass.adsHelper == null || !ApplicationClass.adsHelper.isLoaded()) {
                Log.e("FullpageAdsClass", "New Request Send");
                requestInterstitial(adListener);

            } else {
                ApplicationClass.adsEnabled = true;
                Log.e("FullpageAdsClass", "Request Not Send already Loaded");
                ApplicationClass.adsHelper.setAdListener(adListener);
            }

        }
        else {
            return;
        }

    }

    /**
     * Requires the shared ad to exist, as created by showInterstitial or requestInterstitial.
     * Clearing the flag makes isAdLoaded report false until a new load succeeds.
     */
    public void displayInterstitial() {
        ApplicationClass.adsHelper.show();
        ApplicationClass.adsEnabled = false;
    }

}
