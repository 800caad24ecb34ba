package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's banner view: every load answers no fill by
 * posting onError(this, AdError(1001, "No fill")) to the main thread. No network.
 * Written for this project, not the SDK's code.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config == null ? null : config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(AdView.this, new AdError(1001, "No fill"));
            }
        });
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
