/*
 * Mirrors the email listener by setting the email checkbox to the opposite of the SMS checkbox on
 * each click.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

class SmsCheckClickListener implements View.OnClickListener {
    final PanicActionWizardTwo activity;

    SmsCheckClickListener(PanicActionWizardTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.emailCheck.setChecked(!this.activity.smsCheck.isChecked());
    }
}
