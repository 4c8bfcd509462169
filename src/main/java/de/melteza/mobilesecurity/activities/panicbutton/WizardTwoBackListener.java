package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Opens the third wizard step when the button is clicked.
 */
class WizardTwoBackListener implements View.OnClickListener {
    final PanicActionWizardTwo activity;

    WizardTwoBackListener(PanicActionWizardTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goToWizardThree();
    }
}
