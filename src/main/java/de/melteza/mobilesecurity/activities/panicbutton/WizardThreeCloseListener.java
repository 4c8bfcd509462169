/*
 * Closes the third wizard step and plays a slide-out transition, which must be requested right
 * after finish.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class WizardThreeCloseListener implements View.OnClickListener {
    final PanicActionWizardThree activity;

    WizardThreeCloseListener(PanicActionWizardThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
    }
}
