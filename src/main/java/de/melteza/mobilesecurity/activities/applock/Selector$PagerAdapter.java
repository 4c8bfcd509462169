package de.melteza.mobilesecurity.activities.applock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

/**
 * One page per entry of selector.tabTypes; keeps the action bar tab in step with the visible page.
 */
public class Selector$PagerAdapter extends FragmentPagerAdapter
{
    int count;
    ActionBar actionBar;
    int currentPosition;

    @Override public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public Selector$PagerAdapter(Selector fragmentActivity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        selector = fragmentActivity;
    }

    @Override public void startUpdate(ViewGroup container)
    {
    }

    /**
     * After each update the tab of the primary page is selected, so actionBar must already be set.
     */
    @Override public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
        actionBar.setSelectedNavigationItem(currentPosition);
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override public Fragment getItem(int position)
    {
        ListFragment fragment;
        if (selector.showBlocked)
            fragment = SelectBlockedFragment.newInstance(selector.tabTypes[position]);
        else
            fragment = SelectProtectedFragment.newInstance(selector.tabTypes[position]);

        // Pages may be made out of order (after a restore none are made through here), so the
        // vector grows to the position and the page replaces what stood there.
        if (selector.fragments.size() <= position)
            selector.fragments.setSize(position + 1);
        selector.fragments.set(position, fragment);
        return fragment;
    }

    final Selector selector;


    public void setActionBar(ActionBar actionBar)
    {
        this.actionBar = actionBar;
    }
}
