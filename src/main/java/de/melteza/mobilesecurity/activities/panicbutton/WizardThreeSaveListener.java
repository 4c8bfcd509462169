/*
 * Saves the action built by the wizard once its contact is set.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class WizardThreeSaveListener implements View.OnClickListener {
    final PanicActionWizardThree activity;

    WizardThreeSaveListener(PanicActionWizardThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isValid = true;
        String contact;
        // Only email mode checks the typed text. In other modes the contact already stored on the
        // action is kept.
        if(this.activity.emailMode && !MyUtil.isEmailValid("" + this.activity.numberEdit.getText())) {
            isValid = false;
        }

        if(isValid) {
            PanicProfilesDB db = new PanicProfilesDB(this.activity.getApplicationContext());
            // In email mode the typed address replaces the contact; otherwise the existing contact
            // is written back unchanged.
            contact = this.activity.emailMode?"" + this.activity.numberEdit.getText():this.activity.panicAction.getContact();
            this.activity.panicAction.setContact(contact);
            // An empty contact shows a toast, and nothing is added to the database.
            if(this.activity.panicAction.getContact().compareTo("") == 0) {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.contact_missing), Toast.LENGTH_LONG).show();
            } else {
                db.addPanicAction(this.activity.panicAction);
                // The wizard ends only after the action has been added.
                PanicActionWizardOne.endWizard();
            }
        } else {
            // This error appears only in email mode, when the address fails validation.
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.antitheft_error_email), Toast.LENGTH_LONG).show();
        }

    }
}
