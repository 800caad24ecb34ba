package app.prefs;

import android.content.Context;
import android.util.Log;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.Utils.ApplicationClass;

public class FullPageAds extends b.b.k.e_2 {




    /**
     * Reports only the shared static flag, not the state of any live ad object.
     */
    public boolean isAdLoaded() {
        return ApplicationClass.adsEnabled;
    }

    public final void requestInterstitial(c.e.b.a.a.c_2 adClosedListener) {

        // Replaces the shared helper, so any earlier one is dropped.
        ApplicationClass.adsHelper = new c.e.b.a.a.l(this);
        ApplicationClass.adsHelper.f(getString(R.string.fullAd_id));
        ApplicationClass.adsHelper.d(adClosedListener);
        ApplicationClass.adsHelper.c(new c.e.b.a.a.e_2.a_2().d());
    }

    public void showInterstitial(Context context, AdClosedListener adClosedListener) {

        // Without usage access nothing is requested, and adClosedListener is never called.
        if(UsageAccessUtils.isGranted(context)) {
            ApplicationClass.adsHelper = new c.e.b.a.a.l(context);
            ApplicationClass.adsHelper.f(getString(R.string.fullAd_id));
            c.e.b.a.a.c_2 adListener = new c.e.b.a.a.c_2() {
                @Override
                public void k() {
                    // Only these first two overrides change adsEnabled; the third one just
                    // notifies the caller.
                    ApplicationClass.adsEnabled = true;
                    Log.d("FullpageAdsClass", "Interstitial onAdLoaded() Google!");
                }

                @Override
                public void g(int i) {
                    ApplicationClass.adsEnabled = false;
                    Log.d("FullpageAdsClass", "Interstitial onError() Google!");
                }

                @Override
                public void f() {
                    adClosedListener.onAdDismissed();
                    Log.e("FullpageAdsClass", "Interstitial onAdClosed() Google!");
                }
            };

            if (ApplicationClass.adsHelper == null || !ApplicationClass.adsHelper.b()) {
                Log.e("FullpageAdsClass", "New Request Send");
                requestInterstitial(adListener);

            } else {
                ApplicationClass.adsEnabled = true;
                Log.e("FullpageAdsClass", "Request Not Send already Loaded");
                ApplicationClass.adsHelper.d(adListener);
            }

        }
        else {
            return;
        }

    }

    public void dismissInterstitial() {
        ApplicationClass.adsHelper.i();
        // Clears the flag so isAdLoaded reports false afterwards.
        ApplicationClass.adsEnabled = false;
    }

}
