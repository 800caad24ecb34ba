/*
 * Stores the app-lock settings in the private "MyPreferences" SharedPreferences file. It holds PIN
 * and pattern visibility flags as "true"/"false" strings, the saved password, and the locked
 * package names as one JSON array string under "locked_app". Methods that take a Context open the
 * preferences from it on each call, so they work even on an instance built with the no-argument
 * constructor. getValue alone reads the prefs field, which only the Context constructor and the
 * two visibility setters assign. Adding and removing a package both read the whole list, change it
 * and write it back.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLockPrefs {

    public SharedPreferences prefs;

    public AppLockPrefs(Context context) {
        prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE );
    }

    public static AppLockPrefs getInstance(Context context) {
        return new AppLockPrefs(context);
    }

    public AppLockPrefs() {
    }

    /**
     * Returns an empty string for a missing key, so callers can call string methods on the result
     * without a null check.
     */
    public String getValue(Context context,String key) {

        return this.prefs.getString(key, "");
    }

    public void setPinVisible(Context context, String value){
        this.prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pin_visible",value);
        editor.apply();

    }

    public void setPatternVisible(Context context, String value){
        this.prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pattern_visible",value);
        editor.apply();

    }

    /**
     * Appends without checking for duplicates, so adding the same package twice stores it twice;
     * when nothing was saved yet the list starts empty.
     */
    public void addLockedApp(Context context, String packageName) {
        ArrayList<String> lockedAppList = getLockedApps(context);
        if (lockedAppList == null) {
            lockedAppList = new ArrayList<>();
        }
        lockedAppList.add(packageName);
        saveLockedApps(context, lockedAppList);
    }

    /**
     * ArrayList.remove drops only the first matching entry, and nothing is written when no list
     * has been saved yet.
     */
    public void removeLockedApp(Context context, String packageName) {
        ArrayList<String> lockedAppList = getLockedApps(context);
        if (lockedAppList != null) {
            lockedAppList.remove(packageName);
            saveLockedApps(context, lockedAppList);
        }
    }

    /**
     * Returns null rather than an empty list when "locked_app" has never been written; the Gson
     * array is wrapped in a new ArrayList so callers can add and remove entries.
     */
    public ArrayList<String> getLockedApps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        ArrayList<String> list = null;
        if (prefs.contains("locked_app")) {
            String jsonString = prefs.getString("locked_app", null);
            String[] lockedAppList = new Gson().fromJson(jsonString,String[].class);
            list = new ArrayList<>(Arrays.asList(lockedAppList));
        }
        return list;
    }

    public final void saveLockedApps(Context context, List<String> lockedAppList) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson jsonHelper = new Gson();
        editor.putString("locked_app", jsonHelper.toJson(lockedAppList));
        editor.apply();
    }

    public String getPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String password = "";
        if (prefs.contains("password")) {
            password = prefs.getString("password", "");
        }
        return password;
    }
}
