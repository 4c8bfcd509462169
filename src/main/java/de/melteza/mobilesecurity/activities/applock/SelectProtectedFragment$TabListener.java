package de.melteza.mobilesecurity.activities.applock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Tab of Selector: selecting it shows the pager's page whose position is the tab's tag.
 */
public class SelectProtectedFragment$TabListener<T extends Fragment> implements ActionBar.TabListener {
    final String tag;
    final ViewPager viewPager;

    public SelectProtectedFragment$TabListener(Selector selector, String tag, ViewPager viewPager) {
        this.tag = tag;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(Integer.parseInt(tag));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
