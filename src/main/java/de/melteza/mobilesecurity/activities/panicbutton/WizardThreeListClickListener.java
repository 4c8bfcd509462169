package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Forwards clicks on the list area of the third wizard step to the activity's onListClicked
 * handler.
 */
class WizardThreeListClickListener implements View.OnClickListener {
    final PanicActionWizardThree activity;

    WizardThreeListClickListener(PanicActionWizardThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onListClicked();
    }
}
