package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Closes the first wizard step without changing the action.
 */
class WizardOneCloseListener implements View.OnClickListener {
    final PanicActionWizardOne activity;

    WizardOneCloseListener(PanicActionWizardOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
