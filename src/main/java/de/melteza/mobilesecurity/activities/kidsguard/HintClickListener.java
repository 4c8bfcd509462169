/*
 * Click handler that hands the clicked view to KidsGuardHome.onHintClick, where the hint behaviour
 * lives.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

class HintClickListener implements android.view.View.OnClickListener {

    final KidsGuardHome home;

    HintClickListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        this.home.onHintClick(v);
    }
}
