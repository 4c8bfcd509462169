/*
 * Moves the home activity's view pager forward one page per click; ViewPager clamps an index past
 * the last page.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

class NextPageListener implements android.view.View.OnClickListener {

    final KidsGuardHome home;

    NextPageListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        this.home.viewPager.setCurrentItem(this.home.viewPager.getCurrentItem() + 1);
    }
}
