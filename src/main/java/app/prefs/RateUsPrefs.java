/*
 * Wraps two preference files behind one shared instance. The rateus_data file, written through a
 * cached editor, holds the rated flag. The default_sp file, opened on each call, holds other flags
 * and strings. Writes use commit, so they are stored synchronously before the method returns.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class RateUsPrefs {

    public SharedPreferences prefs;
    public Context context;
    public static RateUsPrefs instance;
    public SharedPreferences.Editor editor;

    public RateUsPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("rateus_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored.
     */
    public synchronized static RateUsPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new RateUsPrefs(context);
        }
        return instance;
    }

    public boolean getDefaultFlag(String key) {
        // A missing key reads as false.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
        Log.e(key, "" + mSharedPreferences.getBoolean(key, false));
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putDefaultFlag(String key, boolean val) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(key, val);
        mEditor.commit();
        Log.e(key, "" + val);
    }

    public void putRateFlag(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putDefaultString(String key, String value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public boolean isSplashFirstRun(Context context) {
        // Uses a fresh instance with the given context instead of the shared one, and reads
        // SPLASH_FIRST, which is false when unset.
        return new RateUsPrefs(context).getDefaultFlag("SPLASH_FIRST");
    }

}
