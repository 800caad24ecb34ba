/*
 * Sets up the main screen: a toolbar with a navigation drawer and a two-page tabbed pager. On
 * creation it also starts AppCheckServices and runs the rate-us check. The drawer's rate,
 * privacy-policy, share and more-apps rows, plus the toolbar's more-apps view, all route to one
 * onClick switch. Feedback arrives through onResult and is sent with the device's ANDROID_ID. When
 * the stored "app_hide" value is "true", pausing or destroying the activity disables the
 * SplashActivity component, and permission results are passed on to every fragment the manager
 * holds.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.BaseActivity;
import app.adapter.TabsPagerAdapter;
import app.prefs.AppLockPrefs;
import app.prefs.FeedbackSender;
import app.prefs.RateUsPrefs;
import app.prefs.ResultCallback;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.moreapps.MoreScreen;
import com.obmevex.alchemy.free.applock.app.protector.reciever.AppCheckServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class MainActivityCosmic extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        ResultCallback {
    public Context appContext;
    public String TAG = MainActivityCosmic.class.getSimpleName();
    public AppLockPrefs lockHelper;

    public RateUsPrefs rateManager;
    public LinearLayout navRate, navPrivacyPolicy, navShare, navMoreApps;
    public TextView toolbarMoreApps;

    /**
     * Hands one feedback record to FeedbackSender and runs it with appContext, which onCreate or
     * initNavViews must already have set.
     */
    public final void sendFeedback(int rating, String message, String email, String deviceId) {
        Log.e(TAG, "callApi SendFeedback!");
        new FeedbackSender(appContext, email, deviceId, message, rating).execute();
    }

    /**
     * Closes the start-side drawer only when it is open; the drawer actions in onClick share this
     * step.
     */
    public final void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
    }

    /*
     * init views of navigation view
     * */
    public final void initNavViews() {
        appContext = this;
        // rateManager is later passed to showRateDialog. The view lookups below require
        // setContentView to have run first.
        rateManager = new RateUsPrefs(this);
        navRate = findViewById(R.id.nav_rate);
        navPrivacyPolicy = findViewById(R.id.nav_privacy_policy);
        navShare = findViewById(R.id.nav_share);
        navMoreApps = findViewById(R.id.nav_moreapps);
        toolbarMoreApps = findViewById(R.id.toolbar_moreapps);
    }

    /*
     * add click listener for all navigation items(rate, share, privacy policy, more apps)
     * */
    public final void setNavClickListeners() {
        // Must run after initNavViews, because these fields are null before that call. Every
        // listener is this activity's onClick.
        navRate.setOnClickListener(this);
        navPrivacyPolicy.setOnClickListener(this);
        navShare.setOnClickListener(this);
        navMoreApps.setOnClickListener(this);
        toolbarMoreApps.setOnClickListener(this);
    }

    /*
     * setup view pager
     * */
    public void setupViewPager(int pageCount) {

        ViewPager viewPager = findViewById(R.id.vpPager);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);

        // pageCount tells TabsPagerAdapter how many pages to provide, and setupWithViewPager then
        // builds one tab per pager page.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), MainActivityCosmic.this,
                pageCount));


        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
    }

    public final void setupToolbarAndDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        );
        drawer.setDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open state. Menu selections
        // in the NavigationView go to onNavigationItemSelected.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returns false for every menu item, so no menu selection is handled or marked as selected
        // here; drawer actions come from the row click listeners instead.
        return false;
    }

    /*
     * share app to other app
     * */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The share text replaces "APP_NAME_TEXT" with the app name and appends a store
            // listing link built from this package name. Any exception is printed and the share is
            // skipped.
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "" + appContext.getResources().getString(R.string.sharing_text).replace("APP_NAME_TEXT", appContext.getResources().getString(R.string.app_name)) + "\nhttps://play.google.com/store/apps/details?id=" + appContext.getPackageName());
            appContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int rating, String message, String email) {
        try {
            // ANDROID_ID is sent as the device identifier with the feedback. Any exception is
            // printed and that feedback is dropped.
            sendFeedback(rating, message, email, Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_rate:
                // Rate shows its dialog before closing the drawer, while the other items close the
                // drawer first.
                showRateDialog(rateManager, appContext);
                closeDrawer();
                break;
            case R.id.nav_privacy_policy: {
                closeDrawer();
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the privacy policy page in whatever app handles ACTION_VIEW for that web
                // address.
                privacyIntent.setData(Uri.parse("https://policy.example/privacy-policy"));
                startActivity(privacyIntent);
                break;
            }
            case R.id.nav_share:
                closeDrawer();
                shareApp();
                break;
            // The drawer row and the toolbar view both open MoreScreen, but only when a network
            // connection exists; otherwise a toast is shown.
            case R.id.nav_moreapps:
            case R.id.toolbar_moreapps:
                closeDrawer();
                if (isNetworkConnected(this)) {
                    Intent moreAppIntent = new Intent(appContext, MoreScreen.class);
                    startActivity(moreAppIntent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        lockHelper = AppLockPrefs.getInstance(this);
        // setContentView must precede the setup calls below, which all look up views in this
        // layout. initNavViews must also run before setNavClickListeners.
        setContentView(R.layout.activity_main_cosmic);
        setupToolbarAndDrawer();
        initNavViews();
        setNavClickListeners();
        // Passes this activity, which implements ResultCallback, to BaseActivity.
        setFeedbackSubmitter(this);

        setupViewPager(2);

        Intent intent = new Intent(MainActivityCosmic.this, AppCheckServices.class);
        // Starts AppCheckServices each time this activity is created.
        startService(intent);

        checkRateUs(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // When "app_hide" is "true" in any letter case, the SplashActivity component is disabled,
        // and DONT_KILL_APP keeps this app's process running through the change. The same step
        // runs in onPause, so it takes effect as soon as the screen leaves the foreground.
        if (lockHelper.getValue(this, "app_hide").equalsIgnoreCase("true")) {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(this, SplashActivity.class);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // notifyAll wakes any threads waiting on the PackageManager object's monitor. It is
            // called while holding that monitor, as Java requires.
            synchronized (packageManager) {
                packageManager.notifyAll();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lockHelper.getValue(this, "app_hide").equalsIgnoreCase("true")) {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(this, SplashActivity.class);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            synchronized (packageManager) {
                packageManager.notifyAll();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to each fragment the support fragment manager currently holds, after
        // the activity's own handling.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
