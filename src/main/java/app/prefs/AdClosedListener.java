package app.prefs;

/**
 * Callback that showInterstitial invokes from its listener's onAdClosed override.
 */
public interface AdClosedListener {
    void onAdDismissed();
}
