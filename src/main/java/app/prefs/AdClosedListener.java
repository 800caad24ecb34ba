package app.prefs;

/**
 * Callback that showInterstitial invokes from its listener's f override.
 */
public interface AdClosedListener {
    void onAdDismissed();
}
