package app.prefs;

/**
 * Single-method callback that passes back the rating with the feedback message and email.
 */
public interface ResultCallback {
    void onResult(int rating, String message, String email);
}
