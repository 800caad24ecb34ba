/*
 * Binds installed apps from an AppInfoStore into a RecyclerView row with an icon, a name and a
 * padlock button, and persists lock choices through AppLockPrefs. A padlock tap first stores the
 * tapped position, holder and view in the selected fields, then checks a permission: usage access
 * on Lollipop and later, or the overlay permission on MIUI devices below it. If the permission is
 * missing, it opens a settings screen, starts an instruction page 1.5 seconds later and stops. For
 * usage access, PrivacyFragment later calls toggleSelectedLock, which reuses those stored fields;
 * otherwise toggleLock flips the entry at once.
 */
package app.ui;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppInfoStore;
import app.prefs.AppLockPrefs;
import app.prefs.UsageAccessUtils;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.screen.SettingOverlayPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public AppInfoStore appStore;
    /**
     * These three fields are set by every padlock click and read by toggleSelectedLock after the
     * user returns from settings, so they describe only the last tapped row.
     */
    public int selectedPosition;
    public View selectedView;
    public AppViewHolder selectedHolder;
    public AppLockPrefs prefs;
    public PrivacyFragment fragment;

    /**
     * The no-argument AppLockPrefs is enough here because every call this adapter makes passes a
     * Context. loadApps runs during construction, so the fragment must already have a context when
     * the adapter is built.
     */
    public AppListAdapter(PrivacyFragment fragment) {
        this.appStore = new AppInfoStore();
        this.fragment = fragment;
        context = fragment.getContext();
        prefs = new AppLockPrefs();
        inflater = LayoutInflater.from(fragment.getContext());
        this.appStore.loadApps(context);
    }

    /**
     * Treats a device as MIUI only when the manufacturer is exactly "Xiaomi" and the system
     * build.prop defines at least one of three MIUI properties; failing to read the file gives
     * false.
     */
    public static boolean isMiuiDevice() {
        if (!Build.MANUFACTURER.equals("Xiaomi")) {
            return false;
        }
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            return !(properties.getProperty("ro.miui.ui.version.code", null) == null && properties.getProperty("ro.miui.ui.version.name", null) == null && properties.getProperty("ro.miui.internal.storage", null) == null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rereads the saved list from preferences on every call and scans it linearly; a list that was
     * never saved means the app counts as unlocked.
     */
    public final boolean isLocked(String packageName) {
        List<String> lockedApps = prefs.getLockedApps(context);
        if (lockedApps != null) {
            for (String lockedApp : lockedApps) {
                if (lockedApp.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the flip animator matching the new state and runs it on the tapped padlock view for
     * 300 ms.
     */
    public final void animateLockIcon(View view, boolean locked) {
        ObjectAnimator animation;
        if (locked) {
            animation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock);
        } else {
            animation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock_previous);
        }
        animation.setTarget(view);
        animation.setDuration(300);
        animation.start();
    }

    /**
     * Updates the model flag first, then the icon, the saved list and the toast, so memory and
     * preferences agree after each call. Example: locking position 3 adds that app's package name
     * and shows its name followed by the islocked string.
     */
    public final void toggleLock(int position, final AppViewHolder holder, final View view, boolean locked) {
        appStore.appList.get(position).locked = locked;
        animateLockIcon(view, locked);

        if (locked) {
            holder.lockIcon.setImageResource(R.drawable.padlock);
            prefs.addLockedApp(context, appStore.appList.get(position).packageName);
            Toast.makeText(context, appStore.appList.get(position).appName + " " + context.getResources().getString(R.string.islocked), Toast.LENGTH_SHORT).show();

        } else {
            holder.lockIcon.setImageResource(R.drawable.padlock_unlock);
            prefs.removeLockedApp(context, appStore.appList.get(position).packageName);
            Toast.makeText(context, appStore.appList.get(position).appName + " " + context.getResources().getString(R.string.unlocked), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Inverts the locked flag of the last tapped row; before any padlock click selectedHolder and
     * selectedView are still null.
     */
    public void toggleSelectedLock() {
        toggleLock(selectedPosition, selectedHolder, selectedView, !appStore.appList.get(selectedPosition).locked);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon, lockIcon;
        public TextView appName;

        public AppViewHolder(View view) {
            super(view);
            this.appName = view.findViewById(R.id.tv_app_name);
            this.appIcon = view.findViewById(R.id.item_app_icon);
            this.lockIcon = view.findViewById(R.id.item_lock);
        }
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        holder.appName.setText(appStore.appList.get(position).appName);
        // The saved list decides the icon, and a saved entry also marks the model as locked so the
        // next tap unlocks it.
        if (isLocked(appStore.appList.get(position).packageName)) {
            appStore.appList.get(position).locked = true;
            holder.lockIcon.setImageResource(R.drawable.padlock);
        } else {
            holder.lockIcon.setImageResource(R.drawable.padlock_unlock);
        }
        holder.appIcon.setImageDrawable(appStore.appList.get(position).icon);
        // The listener captures this bind's position and holder, and copies them into the selected
        // fields before any permission check so a later toggleSelectedLock reaches the same row.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView = view;
                selectedPosition = position;
                selectedHolder = holder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Request code 111 is what PrivacyFragment.onActivityResult matches to finish
                    // the toggle once usage access has been granted.
                    if (!UsageAccessUtils.isUsageAccessGranted(context)) {
                        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        if (fragment != null) {
                            fragment.startActivityForResult(usageAccessIntent, 111);
                        }
                        // The 1.5 second delay lets the settings screen open before the
                        // instruction page starts on top of it; APP_NAME in the text is replaced
                        // with this app's own name.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, SettingOverlayPage.class);
                                intent.putExtra("PERM_TEXT", context.getResources().getString(R.string.permisson_app_usage).replace("APP_NAME", context.getResources().getString(R.string.app_name)));
                                context.startActivity(intent);
                            }
                        }, 1500);
                        // Returns without toggling, so the change happens only through the
                        // activity result.
                        return;
                    }
                } else {
                    if (isMiuiDevice()) {
                        if (!hasOverlayPermission(context)) {
                            // Tries the two MIUI permission editor activities in turn and falls
                            // back to the standard app details page when both fail to start.
                            try {
                                Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                miuiIntent.putExtra("extra_pkgname", context.getPackageName());
                                context.startActivity(miuiIntent);
                            } catch (Exception e) {
                                try {
                                    //Other MIUI version
                                    Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                    miuiIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                    miuiIntent.putExtra("extra_pkgname", context.getPackageName());
                                    context.startActivity(miuiIntent);
                                } catch (Exception e1) {
                                    // other devices
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", context.getPackageName(), null));
                                    context.startActivity(i);
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(context, SettingOverlayPage.class);
                                    intent.putExtra("POP_UP_TEXT", context.getResources().getString(R.string.permisson_popup_window).replace("APP_NAME", context.getResources().getString(R.string.app_name)));
                                    context.startActivity(intent);
                                }
                            }, 1500);
                            // There is no toggle and no result hook on this path, so the user must
                            // tap again after granting the permission.
                            return;
                        }
                    }
                }
                // Reached when the needed permission is already present or this device needs none.
                toggleLock(selectedPosition, selectedHolder, selectedView, !appStore.appList.get(selectedPosition).locked);

            }
        });

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.layout_app_items, viewGroup, false);
        return new AppViewHolder(view);
    }

    /**
     * Reads the app-op mode by reflection on AppOpsManager.checkOp with the calling uid and this
     * package name. A missing service, a missing method or any exception from the call gives
     * false.
     */
    public final boolean hasOverlayPermission(Context context) {
        Method method = null;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Class cls = appOpsManager != null ? appOpsManager.getClass() : null;
        Class[] paramTypes = new Class[]{Integer.TYPE, Integer.TYPE, String.class};
        int mode = -1;
        try {
            if (cls != null) {
                method = cls.getMethod("checkOp", paramTypes);
            }
            if (method == null) {
                return false;
            }
            // op 24 is OP_SYSTEM_ALERT_WINDOW, queried through the hidden checkOp method
            mode = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
            // Any mode other than MODE_ALLOWED counts as not granted.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return false;
    }
    
    @Override
    public int getItemCount() {
        return this.appStore.appList.size();
    }
}
