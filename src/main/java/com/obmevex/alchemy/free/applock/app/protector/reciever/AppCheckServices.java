/*
 * Runs a background service that polls once a second for the app in front and, when it is one of
 * the locked packages, covers it with a full-screen unlock dialog that asks for a PIN or a
 * pattern. onCreate loads preferences and the locked list, starts the Timer and attaches an
 * invisible overlay view whose post() moves each tick's result from the timer thread onto the main
 * thread. isAppInForeground writes the static currentApp, and the posted runnable compares it with
 * previousApp so the dialog is shown once per entry. hideUnlockDialog clears previousApp when no
 * locked app is in front. showUnlockDialog must build unlockDialog before showPinDialog or
 * showPatternDialog fill it and before show() is called.
 */
package com.obmevex.alchemy.free.applock.app.protector.reciever;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.obmevex.alchemy.free.applock.app.protector.R;
import app.prefs.AppLockPrefs;
import com.obmevex.alchemy.free.applock.app.protector.screen.PasswordActivityCosmic;
import com.obmevex.alchemy.free.applock.app.protector.screen.PasswordRecoveryActivityCosmic;
import com.obmevex.alchemy.free.applock.app.protector.screen.PinActivity;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppCheckServices extends Service {

    /**
     * Static and shared between the timer thread, which sets currentApp in isAppInForeground, and
     * the main thread, which reads both names in the posted runnable.
     */
    public static String currentApp = "";
    public static String previousApp = "";
    protected LayoutInflater inflater;
    /**
     * A separate instance from settingsHelper; it supplies the locked package list and the stored
     * pattern password.
     */
    protected AppLockPrefs lockHelper;
    private WindowManager windowManager;
    private ImageView overlayView;
    private AppLockPrefs settingsHelper;
    private int screenHeight;
    private int screenWidth;
    /**
     * Reloaded on every timer tick, so apps locked or unlocked elsewhere take effect within about
     * a second.
     */
    private List<String> lockedApps;
    private Context context = null;
    /**
     * Shared by the PIN and pattern listeners; it counts consecutive wrong entries and is reset to
     * 0 by a correct one.
     */
    private int wrongAttempts = 0;
    private LayoutInflater dialogInflater;
    private TextView patternText, forgotView, pinText, forgetPasswordView;
    private ImageView lockImage, appLogo, pinLogo;
    private PinLockView pinLockView;
    private SharedPreferences preferences;
    /**
     * Cached from the "is_pin_set" preference each time a dialog is built; showForgetPopup reads
     * it to pick its message.
     */
    private boolean pinSet;
    private Lock9View patternView;
    private boolean pinHidden;
    private Dialog unlockDialog, popupDialog;
    /**
     * Runs on the Timer's background thread, so all dialog work is posted to overlayView, which
     * belongs to the main thread. startTimer is called before overlayView is created in onCreate,
     * so the null checks cover a tick that lands in between.
     */
    private TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {

            if (lockHelper != null) lockedApps = lockHelper.getLockedApps(context);

            if (isAppInForeground()) {
                if (overlayView == null) return;
                overlayView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("AppCheckServices", "----isAppIsInForeground------" + "CurrentApp: " + currentApp + "  PreviousApp: " + previousApp);

                        // The dialog is shown only when the locked app differs from the last one
                        // shown; recording previousApp stops the dialog from being rebuilt on
                        // every one-second tick while the same app stays in front.
                        if (!currentApp.matches(previousApp)) {
                            showUnlockDialog(currentApp);
                            previousApp = currentApp;
                        }
                    }
                });

            } else {
                // Reached when no locked app is in front, including when isAppInForeground failed;
                // hiding the dialog also resets previousApp so the next entry locks again.
                if (overlayView == null) return;

                overlayView.post(new Runnable() {
                    @Override
                    public void run() {
                        hideUnlockDialog();
                    }
                });
            }
        }
    };
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("AppCheckServices", "onCreate() Called");

        context = getApplicationContext();
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both helpers are needed here: getLockedApps must run before the first check, and
        // readScreenMetrics needs windowManager already set.
        lockHelper = new AppLockPrefs();
        windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        readScreenMetrics();

        settingsHelper = AppLockPrefs.getInstance(context);

        if (lockHelper != null) lockedApps = lockHelper.getLockedApps(context);

        startTimer();

        // A view that is never shown; it exists so the timer task has a main-thread queue to post
        // to through View.post.
        overlayView = new ImageView(this);
        overlayView.setVisibility(View.GONE);

        WindowManager.LayoutParams params;

        // TYPE_APPLICATION_OVERLAY is required from Android O onwards, and TYPE_PHONE is used
        // below that. NOT_TOUCHABLE and NOT_FOCUSABLE keep the window from taking input from the
        // app beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // For a 1080×1920 display this places the view at x=540, y=960 relative to the top-centre
        // gravity.
        params.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        params.y = context.getResources().getDisplayMetrics().heightPixels / 2;

        windowManager.addView(overlayView, params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("AppCheckServices", "onDestroy() Called");
        // The restart broadcast and the lock screen launch come before the timer and overlay are
        // torn down, so they run even if a later step throws.
        sendRestartBroadcast();
        launchLockScreen();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        // Removes the overlay window added in onCreate; after this, the timer task can no longer
        // post to it.
        if (overlayView != null) windowManager.removeView(overlayView);

        try {
            if (unlockDialog != null && unlockDialog.isShowing())
                unlockDialog.dismiss();
            hidePopupDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("AppCheckServices", "----------omStartCommand called--------");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and above, a service started with startForegroundService, as
            // BootComplete does, has to call startForeground.
            startForegroundNotification();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the polling.
        return START_STICKY;
    }

    /**
     * Returns true and sets currentApp only when the package judged to be in front is in
     * lockedApps. Every other case returns false, including an empty or missing list, no usage
     * data and any exception.
     */
    public boolean isAppInForeground() {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = null;
        if (am != null) runningTaskInfo = am.getRunningTasks(5);
        UsageStatsManager usageStatsManager;
        // On API 20 and below, the top activity of the first running task is taken as the
        // foreground app.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                ComponentName topActivity = runningTaskInfo.get(0).topActivity;

                for (int i = 0; lockedApps != null && (i < lockedApps.size()); i++) {
                    if (topActivity.getPackageName().equals(lockedApps.get(i))) {
                        currentApp = lockedApps.get(i);
                        return true;
                    }
                }
            }
        } else {
            try {

                List<ActivityManager.RunningAppProcessInfo> tasks = null;
                if (am != null) tasks = am.getRunningAppProcesses();
                if (tasks == null) return false;

                if (tasks.size() > 0) {
                    // Starts from the first running process name; the usage-stats lookup below
                    // replaces it whenever any stats are returned.
                    String packageName = tasks.get(0).processName;

                    usageStatsManager =
                            (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);

                    long time = System.currentTimeMillis();
                    List<UsageStats> appList = null;
                    if (usageStatsManager != null) {
                        // Queries daily buckets from time 0 to now. Without usage access granted
                        // this yields an empty list, which leaves packageName as "" and so matches
                        // nothing.
                        appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
                    }
                    if (appList != null) {
                        // Keyed by last-used time so that lastKey is the newest; entries with
                        // identical timestamps overwrite each other, keeping the one that came
                        // later in the list.
                        SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                        for (UsageStats usageStats : appList) {
                            mySortedMap.put(usageStats.getLastTimeUsed(),
                                    usageStats);
                        }
                        if (mySortedMap.isEmpty()) {
                            packageName = "";
                        } else {
                            // The most recently used package is taken as the foreground one
                            UsageStats usageStats = mySortedMap.get(mySortedMap.lastKey());
                            if (usageStats != null) {
                                packageName = usageStats.getPackageName();
                                Log.e("AppCheckServices", "foreground package name: " + packageName);
                            }

                            // The "android" system package is not treated as leaving the locked
                            // app, so the previous currentApp is kept; if that app is locked, the
                            // dialog stays up.
                            if (packageName.equals("android")) {
                                packageName = currentApp;
                                Log.e("AppCheckServices", "package equals android, kept: " + packageName);
                            }

                        }
                    }

                    // A linear scan; the first equal entry wins, and duplicates in lockedApps make
                    // no difference.
                    for (int i = 0; lockedApps != null && (i < lockedApps.size()); i++) {
                        if (packageName.equals(lockedApps.get(i))) {
                            currentApp = lockedApps.get(i);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Picks the PIN activity when "is_pin_set" is true and the password activity otherwise.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start into.
     */
    private void launchLockScreen() {
        Intent resultIntent;
        pinSet = preferences.getBoolean("is_pin_set", false);
        if (pinSet) resultIntent = new Intent(context, PinActivity.class);
        else resultIntent = new Intent(context, PasswordActivityCosmic.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(resultIntent);
    }

    /**
     * Needs pinLockView, pinText and forgotView from the dialog_pin layout, so it is only called
     * from showPinDialog after they are looked up.
     */
    private void setupPinListener() {
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Compared with the "pin" preference, defaulting to "". Success resets the counter
                // and dismisses the current unlockDialog.
                String storedPin = preferences.getString("pin", "");
                if (storedPin.equals(pin)) {
                    wrongAttempts = 0;
                    forgotView.setVisibility(View.GONE);
                    pinText.setText(pin);
                    Toast.makeText(context, getString(R.string.pin_success), Toast.LENGTH_SHORT).show();
                    unlockDialog.dismiss();
                } else {
                    // The check runs before the increment. Five wrong PINs leave the count at 5;
                    // the sixth one shows the forgot link, resets the count to 0 and then
                    // increments it to 1.
                    if (wrongAttempts > 4) {
                        wrongAttempts = 0;
                        forgotView.setVisibility(View.VISIBLE);
                    }
                    wrongAttempts++;
                    Toast.makeText(context, getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
                    pinLockView.resetPinLockView();
                    pinText.setInputType(InputType.TYPE_CLASS_TEXT);
                    pinText.setText(getString(R.string.enter_pin));
                }
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // When pinHidden is set, the password input type masks the digits entered so far
                // as dots.
                if (pinHidden)
                    pinText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else pinText.setInputType(InputType.TYPE_CLASS_TEXT);

                pinText.setText(intermediatePin);
            }

            @Override
            public void onEmpty() {
                pinText.setInputType(InputType.TYPE_CLASS_TEXT);
                pinText.setText(getString(R.string.enter_pin));
            }
        });
    }

    /**
     * The message depends on pinSet from the last showUnlockDialog call. Tapping it opens password
     * recovery and dismisses the lock dialog.
     */
    private void showForgetPopup(Context c) {
        View popupView = inflater.inflate(R.layout.tooltip_lay, null);

        PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView message = popupView.findViewById(R.id.message_f);
        if (pinSet) message.setText(getString(R.string.forget_pin));
        else message.setText(getString(R.string.forget_password));

        // If the PopupWindow should be focusable
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Positioned relative to forgetPasswordView, so it must be called after a dialog has set
        // that field.
        popupWindow.showAsDropDown(forgetPasswordView);

        // Show popup window
        popupWindow.showAtLocation(forgetPasswordView, Gravity.CENTER, 0, 0);

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent resultIntent = new Intent(AppCheckServices.this,
                        PasswordRecoveryActivityCosmic.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                unlockDialog.dismiss();
            }
        });
    }

    /**
     * Sizes the pattern views from the screen size. For 1080×1920 the pattern grid is 756×1152
     * with a 96 px top margin, and the lock image is 540×480. The casts require the parents in
     * popup_unlock to stay LinearLayout and RelativeLayout.
     */
    private void resizePatternLayout() {

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) patternView.getLayoutParams();
        param.width = screenWidth * 70 / 100;
        param.height = screenHeight * (60) / 100;
        param.setMargins(0, screenHeight * (5) / 100, 0, 0);
        patternView.setLayoutParams(param);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lockImage.getLayoutParams();
        params.width = screenWidth * 50 / 100;
        params.height = screenHeight * 25 / 100;
        params.setMargins(0, screenHeight * (5) / 100, 0, 0);
        lockImage.setLayoutParams(params);

        LinearLayout.LayoutParams tv = (LinearLayout.LayoutParams) patternText.getLayoutParams();
        tv.setMargins(0, screenHeight * (5) / 100, 0, 0);
        patternText.setLayoutParams(tv);

        LinearLayout.LayoutParams forget = (LinearLayout.LayoutParams) forgetPasswordView.getLayoutParams();
        forget.setMargins(0, screenHeight * (5) / 100, screenWidth * (3) / 100, 0);
        forgetPasswordView.setLayoutParams(forget);

    }

    /**
     * For 1080×1920 the logo is 324×576, and the forgot-password margins are 19 px on top and 21
     * px on the right (2160/100 rounded down).
     */
    private void resizePinLayout() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pinLogo.getLayoutParams();
        param.width = screenWidth * 30 / 100;
        param.height = screenHeight * 30 / 100;
        pinLogo.setLayoutParams(param);

        LinearLayout.LayoutParams forget = (LinearLayout.LayoutParams) forgetPasswordView.getLayoutParams();
        forget.setMargins(0, screenHeight / 100, screenWidth * 2 / 100, 0);
        forgetPasswordView.setLayoutParams(forget);
    }

    /**
     * Only the value "false", in any case, hides the digits; any other stored value leaves them
     * visible.
     */
    private void loadPinVisibility() {
        String pinVisible = settingsHelper.getValue(context, "pin_visible");
        if (pinVisible.equalsIgnoreCase("false")) {
            Log.w("AppCheckServices", "Pin Switch off :Convert number into dot");

            pinHidden = true;

        } else {
            pinHidden = false;
            Log.w("AppCheckServices", "Pin Switch ON :Number Set Already");
        }
    }

    /**
     * Read once in onCreate, so later rotations or display changes do not update these sizes.
     */
    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Targets RestartServiceReceiver explicitly, so the broadcast reaches only that receiver.
     */
    private void sendRestartBroadcast() {

        sendBroadcast(new Intent(AppCheckServices.this, RestartServiceReceiver.class));

    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id "channel_id" must match the id passed to the NotificationCompat builder.
            // Re-creating an existing channel leaves it in place, so calling this on every start
            // command is harmless.
            NotificationChannel channel = new NotificationChannel("channel_id", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void startForegroundNotification() {
        Intent notificationIntent = new Intent();

        // Wraps an empty Intent, so the notification carries a content intent with no target
        // component.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, "channel_id")
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.notification_message))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Notification notification = builder.build();
        // The channel is created before notify and startForeground so the notification posts on
        // Android O and above. The same id, 111, is used for both calls, so they refer to one
        // notification.
        createNotificationChannel();
        NotificationManagerCompat.from(this).notify(111, notification);
        startForeground(111, notification);

    }

    /**
     * Fills unlockDialog with the pattern layout; unlockDialog must already exist, as
     * showUnlockDialog ensures.
     */
    public void showPatternDialog(String packageName) {
        Log.w("AppCheckServices", "Show Dialog Called");

        if (context == null) context = getApplicationContext();

        dialogInflater = LayoutInflater.from(context);

        View dialogView = dialogInflater.inflate(R.layout.popup_unlock, null);


        patternView = dialogView.findViewById(R.id.lock_9_view);
        Lock9View lockLine = dialogView.findViewById(R.id.lock_invisible_line);
        patternText = dialogView.findViewById(R.id.lock_9_textView);
        forgotView = dialogView.findViewById(R.id.tv_forgot);
        lockImage = dialogView.findViewById(R.id.lock_9_img);
        forgetPasswordView = dialogView.findViewById(R.id.forgetPassword);
        appLogo = dialogView.findViewById(R.id.app_logo);

        // If the package's icon cannot be found, the exception is only logged and the dialog is
        // still shown without the app icon.
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable icon = packageManager.getApplicationIcon(packageName);
            appLogo.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resizePatternLayout();
        String patternVisible = settingsHelper.getValue(AppCheckServices.this, "pattern_visible");

        // A stored "false" swaps in the lock_invisible_line view for the normal pattern grid.
        if (patternVisible.equalsIgnoreCase("false")) {
            patternView.setVisibility(View.GONE);
            lockLine.setVisibility(View.VISIBLE);

        } else {
            lockLine.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
        }

        forgotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent resultIntent = new Intent(AppCheckServices.this,
                        PasswordRecoveryActivityCosmic.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);

            }
        });

        patternView.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(final String password) {

                // Compared with the password from lockHelper. The wrong-attempt counting follows
                // the same rule as the PIN listener, so the forgot link appears on the sixth
                // consecutive miss.
                if (password.equals(lockHelper.getPassword(context))) {
                    wrongAttempts = 0;
                    forgotView.setVisibility(View.GONE);
                    unlockDialog.dismiss();
                } else {
                    if (wrongAttempts > 4) {
                        wrongAttempts = 0;
                        forgotView.setVisibility(View.VISIBLE);
                    }
                    wrongAttempts++;
                    Toast.makeText(getApplicationContext(), "" + (getResources().getString(R.string.wrong_pattern)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lockLine.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(final String password) {

                // This variant dismisses on a match but does not count wrong attempts.
                if (password.equals(lockHelper.getPassword(context))) {
                    unlockDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "" + (getResources().getString(R.string.wrong_pattern)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showForgetPopup(context);
            }
        });

        unlockDialog.setContentView(dialogView);
    }

    /**
     * Fills unlockDialog with the PIN layout; like showPatternDialog, it relies on
     * showUnlockDialog having created the dialog.
     */
    public void showPinDialog(String packageName) {
        dialogInflater = LayoutInflater.from(context);

        View dialogView = dialogInflater.inflate(R.layout.dialog_pin, null);

        pinText = dialogView.findViewById(R.id.textView_lock);
        pinLockView = dialogView.findViewById(R.id.pin_lock_view);
        forgetPasswordView = dialogView.findViewById(R.id.forgetPassword);
        forgotView = dialogView.findViewById(R.id.tv_forgot);
        pinLogo = dialogView.findViewById(R.id.img_logo_pin_dialog);
        appLogo = dialogView.findViewById(R.id.app_logo);

        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable icon = packageManager.getApplicationIcon(packageName);
            appLogo.setImageDrawable(icon);

            resizePinLayout();
            loadPinVisibility();
            setupPinListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showForgetPopup(context);
            }
        });

        forgotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent resultIntent = new Intent(AppCheckServices.this,
                        PasswordRecoveryActivityCosmic.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            }
        });

        unlockDialog.setContentView(dialogView);
    }

    /**
     * Replaces any showing dialog with a new full-screen one that cannot be cancelled by touch or
     * back.
     */
    public void showUnlockDialog(String packageName) {

        if (context == null) context = getApplicationContext();
        if (unlockDialog != null && unlockDialog.isShowing())
            unlockDialog.dismiss();
        // Built on the application context, which has no activity window token, so the overlay
        // window types below are needed for it to be shown.
        unlockDialog = new Dialog(context,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.setCancelable(false);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (unlockDialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unlockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

            } else {
                unlockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

            }
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        if (unlockDialog.getWindow() != null)
            layoutParams.copyFrom(unlockDialog.getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // MATCH_PARENT on both sides with portrait orientation makes the dialog cover the whole
        // locked app.
        unlockDialog.getWindow().setAttributes(layoutParams);
        unlockDialog.getWindow().setGravity(Gravity.CENTER);

        // Back sends the user to the home screen instead of closing the lock
        unlockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                Log.w("AppCheckServices", "setOnKeyListener called");

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                }
                // Returning true consumes every key, not only back, so no key press reaches the
                // default dialog handling. Back goes home once, on key release.
                return true;
            }
        });

        // The layout is chosen here, before show(), and pinSet is kept for showForgetPopup.
        pinSet = preferences.getBoolean("is_pin_set", false);
        if (pinSet) showPinDialog(packageName);
        else showPatternDialog(packageName);

        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("AppCheckServices", "dialog on dismiss called");
            }
        });

        unlockDialog.show();
    }


    /**
     * Runs on every tick while no locked app is in front; clearing previousApp means returning to
     * the same locked app shows the dialog again.
     */
    public void hideUnlockDialog() {

        previousApp = "";

        Log.e("AppCheckServices", "hideUnlockDialog() called");
        try {
            if (unlockDialog != null && unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hidePopupDialog() {
        if (popupDialog != null && popupDialog.isShowing())
            popupDialog.dismiss();
    }

    /**
     * The first check runs after 1 s and then every 1 s. A TimerTask can be scheduled only once,
     * so calling this a second time with the same checkTask throws IllegalStateException.
     */
    private void startTimer() {
        timer = new Timer("AppCheckServices");
        timer.schedule(checkTask, 1000, 1000L);
    }

}
