/*
 * Drives MainActivityCosmic and MoreScreen under Robolectric. Each activity is built and set up
 * and the main looper idled; then fragments, dialogs, prefs, started intents, toasts and Firestore
 * are checked. Stored flags are set by writing to the shared MyPreferences file. Statics on
 * RateUsPrefs and ApplicationClass are reset before each test. The storage.root property, pointed
 * at a temporary folder for the more-apps file, is cleared after each test. Helpers register
 * launchable packages, tap a row's padlock by its position in AppInfoStore.appList, and advance
 * the clock before dialog taps.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.AppInfoStore;
import app.prefs.AppLockPrefs;
import app.prefs.FeedbackSender;
import app.prefs.RateUsPrefs;
import app.ui.PrivacyFragment;
import app.ui.ProtectionFragment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.Utils.ApplicationClass;
import com.obmevex.alchemy.free.applock.app.protector.moreapps.MoreScreen;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Everything reached from the main screen: tabs, drawer, apps list, lock settings, hiding, rating, more apps and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A package that install() makes launchable and that the padlock tests lock.
     */
    private static final String PKG = "com.example.notes";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    @Before
    public void resetStatics() {
        RateUsPrefs.instance = null;
        ApplicationClass.adsHelper = null;
        ApplicationClass.adsEnabled = false;
    }

    @After
    public void restoreStorageRoot() {
        // moreAppsFile sets this property. Clearing it keeps later tests away from the temporary
        // folder, which the rule deletes.
        System.clearProperty("storage.root");
    }

    private static MainActivityCosmic start() {
        MainActivityCosmic a = Robolectric.buildActivity(MainActivityCosmic.class).setup().get();
        // Idling runs work posted to the main thread during setup, so views and dialogs are in
        // place before the test looks.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Returns the first attached fragment of the given type, or null. It searches only the
     * activity's own fragment manager.
     */
    private static <T extends Fragment> T frag(MainActivityCosmic a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * An activity named pkg + ".Main" with a MAIN/LAUNCHER filter makes the package appear in the
     * launcher query that AppInfoStore.loadApps runs.
     */
    private void install(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /**
     * Uses the package's index in the static AppInfoStore.appList as the adapter position, since
     * that list is what the apps list draws. The row must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void clickLock(MainActivityCosmic a, String pkg) {
        RecyclerView rv = a.findViewById(R.id.app_recycler);
        for (int i = 0; i < AppInfoStore.appList.size(); i++) {
            if (AppInfoStore.appList.get(i).packageName.equals(pkg)) {
                rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_lock).performClick();
            }
        }
    }

    private static void tap(Dialog d, int id) {
        // Moves the Robolectric clock a second ahead of each click, so successive taps in a test
        // are a second apart on the system clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        d.findViewById(id).performClick();
    }

    private void moreAppsFile(String json) throws Exception {
        // The file sits under files.example inside the temporary root, which storage.root names. A
        // null json creates only the folder, for the missing-file case.
        File file = new File(tmp.getRoot(), "files.example/more_apps.json.txt");
        file.getParentFile().mkdirs();
        if (json != null) Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("storage.root", tmp.getRoot().getPath());
    }

    @Test
    public void mainScreenShowsTwoTabsAndDrawerItemsOpenTheirScreens() {
        MainActivityCosmic a = start();
        assertNotNull(a.getSupportActionBar());
        // The adapter reports two pages, one for each fragment TabsPagerAdapter hands out.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vpPager)).getAdapter().getCount());
        assertNotNull(frag(a, PrivacyFragment.class));
        assertNotNull(frag(a, ProtectionFragment.class));
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.nav_privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, s.getNextStartedActivity().getAction());
        a.findViewById(R.id.nav_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, s.getNextStartedActivity().getAction());
        a.findViewById(R.id.nav_moreapps).performClick();
        assertEquals(MoreScreen.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // The rate dialog shown at startup is kept so the nav_rate click can be shown to open a
        // new one.
        Dialog first = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.nav_rate).performClick();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void padlockLocksAndUnlocksApp() {
        install(PKG);
        MainActivityCosmic a = start();
        // The first tap locks PKG and toasts a text ending in the islocked string. The second tap
        // unlocks it, leaving an empty list rather than null.
        clickLock(a, PKG);
        assertEquals(Collections.singletonList(PKG), new AppLockPrefs().getLockedApps(a));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.islocked)));
        clickLock(a, PKG);
        assertTrue(new AppLockPrefs().getLockedApps(a).isEmpty());
    }

    @Test
    public void padlockWithoutUsageAccessAsksAndResumes_refreshReloadsList() {
        install(PKG);
        MainActivityCosmic a = start();
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        // With usage access off, the padlock opens usage-access settings for a result instead of
        // locking.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_IGNORED);
        clickLock(a, PKG);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertNull(new AppLockPrefs().getLockedApps(a));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Granting access and delivering the result completes the pending lock of PKG.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(PKG), new AppLockPrefs().getLockedApps(a));

        RecyclerView rv = a.findViewById(R.id.app_recycler);
        int shown = rv.getAdapter().getItemCount();
        install("com.example.maps");
        // A package installed after startup shows only once onRefresh reloads the list; two
        // seconds of idling covers any delayed refresh work.
        frag(a, PrivacyFragment.class).onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void protectionTabKeepsStoredFlags_radiosOpenSetupAndSwitchesStoreVisibility() {
        // Flags are stored as the strings "true" and "false", and startup must leave them as
        // stored.
        prefs.edit().putString("pattern_visible", "false").putString("pin_visible", "true").commit();
        MainActivityCosmic a = start();
        assertEquals("false", prefs.getString("pattern_visible", null));
        assertEquals("true", prefs.getString("pin_visible", null));
        View v = frag(a, ProtectionFragment.class).getView();
        // Each switch click flips its stored string. Each radio opens its setup screen:
        // ChangePasswordActivity for pattern, PinSetActivity for PIN.
        v.findViewById(R.id.switchButton_pin).performClick();
        assertEquals("false", prefs.getString("pin_visible", null));
        v.findViewById(R.id.radio_pattern).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.switchButton_pattern).performClick();
        assertEquals("true", prefs.getString("pattern_visible", null));
        v.findViewById(R.id.radio_pin).performClick();
        assertEquals(PinSetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenAppDisablesLauncherWhenMainScreenPauses() {
        ActivityController<MainActivityCosmic> c = Robolectric.buildActivity(MainActivityCosmic.class).setup();
        ComponentName splash = new ComponentName(app, SplashActivity.class);
        PackageManager pm = app.getPackageManager();
        // With app_hide unset, pausing leaves the launcher component in its default state. Once
        // app_hide is "true", the next pause disables it.
        c.pause();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(splash));
        c.resume();
        prefs.edit().putString("app_hide", "true").commit();
        c.pause();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
    }

    @Test
    public void fiveStarsOpenStoreAndStopAsking() {
        MainActivityCosmic a = start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // face5 followed by yes opens the store page for this package and sets rateus_data true. A
        // later checkRateUs then shows no new dialog.
        d.findViewById(R.id.face5).performClick();
        tap(d, R.id.ll_yes_txt);
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.getSharedPreferences("rateus_data", Context.MODE_PRIVATE).getBoolean("rateus_data", false));
        a.checkRateUs(a);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClosesRateDialog() throws Exception {
        TestInput.atBothScreenSizes(() -> {
            MainActivityCosmic a = start();
            Dialog d = ShadowDialog.getLatestDialog();
            // Taps through TestInput at both screen sizes. Cancel closes the dialog and writes the
            // rateus_data key; its value is not checked.
            TestInput.tap(d.findViewById(R.id.iv_cancel));
            assertFalse(d.isShowing());
            assertTrue(a.getSharedPreferences("rateus_data", Context.MODE_PRIVATE).contains("rateus_data"));
        });
    }

    @Test
    public void lowRatingFeedbackRejectsBadEmailAndWritesDocument() throws Exception {
        MainActivityCosmic a = start();
        Dialog d = ShadowDialog.getLatestDialog();
        // A two-face rating opens the feedback form instead of the store.
        d.findViewById(R.id.face2).performClick();
        tap(d, R.id.ll_yes_txt);
        assertEquals(View.VISIBLE, d.findViewById(R.id.feedback_view).getVisibility());
        ((EditText) d.findViewById(R.id.tv_feedback_mesg)).setText("Too slow");
        EditText email = d.findViewById(R.id.tv_feedback_email);
        // "user@mail" is refused with the valid-email toast, and the dialog stays open.
        email.setText("user@mail");
        tap(d, R.id.btn_submit_feedback);
        assertEquals(a.getString(R.string.str_enter_valid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        email.setText("user@mail.com");
        long before = System.currentTimeMillis();
        tap(d, R.id.btn_submit_feedback);
        String thanks = a.getString(R.string.thank_feedback_submited);
        // Waits up to about three seconds for the thanks toast, idling the looper so the write's
        // callback can post it.
        for (int i = 0; i < 300 && !thanks.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Map<String, Object> doc = null;
        // The document id is the submit time, to the second, plus the device's ANDROID_ID. Because
        // the exact second is unknown, every second from before to one second past now is tried.
        for (long t = before; doc == null && t <= System.currentTimeMillis() + 1000; t += 1000) {
            doc = FirebaseFirestore.getInstance().collection("AppLockRatingDb")
                    .document(FeedbackSender.formatDate(t, "dd-MM-yyyy HH:mm:ss") + " "
                            + Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID)).getData();
        }
        assertEquals("user@mail.com", doc.get("Email"));
        assertEquals("Too slow", doc.get("Message"));
        // The rating is stored as the number 2, matching face2.
        assertEquals(2, doc.get("Rating"));
        assertFalse(d.isShowing());
    }

    @Test
    public void moreScreenListsAppsFromStorageFile() throws Exception {
        // One app entry in the JSON gives one adapter row, and the latest dialog must be closed
        // once loading ends.
        moreAppsFile("{\"apps\":[{\"name\":\"Notes\",\"app_url\":\"u\",\"logo\":\"l\",\"banner\":\"b\","
                + "\"publisher\":\"P\",\"pkg\":\"com.example.notes\"}]}");
        MoreScreen m = Robolectric.buildActivity(MoreScreen.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) m.findViewById(R.id.more_apps_rv)).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreAppsWithoutFileBadJsonOrNetworkShowNoList() throws Exception {
        // A missing file and truncated JSON both leave the RecyclerView without an adapter and the
        // latest dialog closed.
        for (String json : new String[] {null, "{\"apps\":[{\"name\":"}) {
            moreAppsFile(json);
            MoreScreen m = Robolectric.buildActivity(MoreScreen.class).setup().get();
            shadowOf(getMainLooper()).idle();
            assertNull(((RecyclerView) m.findViewById(R.id.more_apps_rv)).getAdapter());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        MainActivityCosmic a = start();
        // With mobile and Wi-Fi both marked disconnected, nav_moreapps toasts nointernet and
        // starts nothing.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(a.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        a.findViewById(R.id.nav_moreapps).performClick();
        assertEquals(a.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedBannersHideAdContainersAndInterstitialStaysOff() {
        MainActivityCosmic a = start();
        for (Fragment f : new Fragment[] {frag(a, PrivacyFragment.class), frag(a, ProtectionFragment.class)}) {
            // With no ad loaded, both tabs hide the banner view and its ads_free_layout.
            assertEquals(View.GONE, f.getView().findViewById(R.id.ad_view).getVisibility());
            assertEquals(View.GONE, f.getView().findViewById(R.id.ads_free_layout).getVisibility());
        }
        ApplicationClass.adsEnabled = true;
        // With ads enabled, showInterstitial is expected to create adsHelper and leave adsEnabled
        // false.
        a.showInterstitial(a, () -> { });
        shadowOf(getMainLooper()).idle();
        assertNotNull(ApplicationClass.adsHelper);
        assertFalse(ApplicationClass.adsEnabled);
    }
}
