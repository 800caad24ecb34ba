/*
 * Loads a banner ad into a caller's container. loadBanner first tries a Facebook Audience Network
 * banner, and if that load errors it falls back to a Google AdMob adaptive banner sized to the
 * screen width. A successful load adds the ad view to the first container, and an AdMob failure
 * hides both containers. The class sits between the interstitial helpers and the rating dialog in
 * the activity chain, so subclasses get both kinds of ad.
 */
package app.prefs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class BannerAds extends FullPageAds {

    public void loadAdmobBanner(Context context, LinearLayout ll_ads, LinearLayout ll_ads2) {
        // Any exception while building or loading the AdMob banner is printed and leaves the
        // containers unchanged.
        try {


            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            Log.e("BannerAdsClass", "BANNER_AD_UNIT_ID : " + getString(R.string.banner_id));
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(createAdSize());
            adView.loadAd(adRequest);
            Log.e("BannerAdsClass", "onAdLoaded(adRequest)");
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("BannerAdsClass", "onAdLoaded()");
                    // The view is added only when the container is empty, so a later onAdLoaded
                    // does not add the same banner twice.
                    if (ll_ads.getChildCount() == 0) {
                        ll_ads.addView(adView);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On failure both containers are hidden, so no empty ad space stays on screen.
                    ll_ads.setVisibility(View.GONE);
                    ll_ads2.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Width in dp is pixels divided by density; for example, 1080 px at density 3.0 gives 360
        // dp. The SDK returns an anchored adaptive banner size for that width in the current
        // orientation.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * This is the entry point: the Facebook banner is tried first, and AdMob is reached only
     * through that banner's error callback.
     */
    public void loadBanner(Context context, LinearLayout ll_ads, LinearLayout ll_ads2) {
        loadFacebookBanner(context, ll_ads, ll_ads2);
    }


    public void loadFacebookBanner(Context context, LinearLayout ll_ads, LinearLayout ll_ads2) {

        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // A Facebook load error falls through to the AdMob banner, using the same two
                // containers.
                loadAdmobBanner(context, ll_ads, ll_ads2);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ll_ads.addView(adView);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is attached through the load config, so it is in place before the request
        // starts.
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(loadAdConfig);
    }

}
