/*
 * On a click, vibrates using the view given at construction rather than the clicked view, then
 * calls KidsGuardHome.onClickOkButton.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

class OkButtonClickListener implements android.view.View.OnClickListener {

    final KidsGuardHome home;
    final View view;

    OkButtonClickListener(KidsGuardHome home, View view){
        this.home = home;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        NumpadHelper.vibrate(this.view);
        this.home.onClickOkButton();
    }
}
