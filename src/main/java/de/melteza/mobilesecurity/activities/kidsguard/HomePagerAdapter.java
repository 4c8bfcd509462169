/*
 * Supplies a fixed list of fragments to a view pager, where each page position is the list index.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class HomePagerAdapter extends FragmentStatePagerAdapter {

    final KidsGuardHome home;

    private List<Fragment> fragments;

    /**
     * The raw List is kept as passed, not copied, so the page count follows its current size.
     */
    public HomePagerAdapter(KidsGuardHome home, FragmentManager fm, List fragments) {
        super(fm);
        this.home = home;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
