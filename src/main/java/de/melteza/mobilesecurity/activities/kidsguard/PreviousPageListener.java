/*
 * Moves the home activity's view pager back one page per click; on the first page ViewPager clamps
 * the index -1 to 0.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

class PreviousPageListener implements android.view.View.OnClickListener {

    final KidsGuardHome home;

    PreviousPageListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        this.home.viewPager.setCurrentItem(this.home.viewPager.getCurrentItem() - 1);
    }
}
