package de.melteza.mobilesecurity.activities.applock;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Tab of Selector while it offers apps to block; pages like the tabs of the protected apps.
 */
public class SelectBlockedFragment$TabListener<T extends Fragment> extends SelectProtectedFragment.TabListener<T> {

    public SelectBlockedFragment$TabListener(Selector selector, String tag, ViewPager viewPager) {
        super(selector, tag, viewPager);
    }
}
