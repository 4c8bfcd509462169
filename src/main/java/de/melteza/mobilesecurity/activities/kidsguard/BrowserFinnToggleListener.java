/*
 * Mirrors each change of a compound button into the fragment's preferences as the browser FragFinn
 * enabled setting, with no other side effects.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.widget.CompoundButton;

class BrowserFinnToggleListener implements CompoundButton.OnCheckedChangeListener {

  final BrowserManageModesFragment fragment;

  BrowserFinnToggleListener(BrowserManageModesFragment f) {
    fragment = f;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    fragment.preferences.setKidsguardBrowserFragFinnEnabled(isChecked);
  }
}
