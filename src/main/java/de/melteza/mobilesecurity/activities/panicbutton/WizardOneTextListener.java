/*
 * Starts a text message action. It sets the title from the profile label array entry for the text
 * message string, then continues with step two.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class WizardOneTextListener implements View.OnClickListener {
    final PanicActionWizardOne activity;

    WizardOneTextListener(PanicActionWizardOne activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.panicAction.setTitle(this.activity, this.activity.getResources().getStringArray(R.array.panic_button_profiles)[this.activity.getPositionForActionProfile(this.activity.getString(R.string.panic_text_message))]);
        this.activity.goToWizardTwo();
    }
}
