/*
 * Relays each page selection from a view pager to the home screen, which updates its wallpaper
 * arrows for that position; scroll callbacks are ignored.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

  final KidsGuardHome home;

  HomePageChangeListener(KidsGuardHome kgh) {
    home = kgh;
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  public void onPageSelected(int position) {
    home.updateWallpaperArrows(position);
  }

  public void onPageScrollStateChanged(int state) {
  }
}
