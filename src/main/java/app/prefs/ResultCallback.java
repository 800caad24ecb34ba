package app.prefs;

/**
 * Single-method callback that passes back a result code and two message strings.
 */
public interface ResultCallback {
    void onResult(int resultOk, String MSG, String resultMSG);
}
