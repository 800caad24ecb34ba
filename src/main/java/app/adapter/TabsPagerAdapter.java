/*
 * Supplies the main screen's ViewPager pages. Position 0 gets a new PrivacyFragment and every
 * other position a new ProtectionFragment, with titles from the matching string resources. The
 * page count is whatever the constructor was given.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.PrivacyFragment;
import app.ui.ProtectionFragment;

import com.obmevex.alchemy.free.applock.app.protector.R;

/**
 * The main screen's tabs: the apps list first, then the lock settings.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public int count;

    public TabsPagerAdapter(FragmentManager fm, Context context, int count) {
        super(fm);
        this.context = context;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls to ProtectionFragment, so a count above 2 would repeat
        // that tab.
        return position == 0 ? new PrivacyFragment() : new ProtectionFragment();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_privacy : R.string.tab_protection);
    }
}
