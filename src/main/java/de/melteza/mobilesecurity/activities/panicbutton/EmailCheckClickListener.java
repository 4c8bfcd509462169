/*
 * Keeps the email and SMS checkboxes exclusive by setting the SMS box opposite to the email box
 * after each click.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

class EmailCheckClickListener implements View.OnClickListener {
    final PanicActionWizardTwo activity;

    EmailCheckClickListener(PanicActionWizardTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.smsCheck.setChecked(!this.activity.emailCheck.isChecked());
    }
}
