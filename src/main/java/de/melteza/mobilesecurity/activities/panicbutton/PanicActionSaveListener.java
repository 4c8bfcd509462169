/*
 * Handles the confirm button of the action edit dialog. It reads the spinner and text fields from
 * the fragment and works out the action type from the selected label. Then it checks the contact
 * and text that this type needs. On success it writes the values into the action, updates the
 * database, broadcasts a reload and dismisses the dialog. On failure it reopens the dialog and
 * shows the last error found.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class PanicActionSaveListener implements DialogInterface.OnClickListener {
    final WidgetConfigFragment fragment;
    final PanicAction action;

    PanicActionSaveListener(WidgetConfigFragment fragment, PanicAction action) {
        this.fragment = fragment;
        this.action = action;
    }

    // Validates the edited action for its type and saves it, or reopens the dialog with an error.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isValid = true;
        String errorMessage = "";
        // The spinner position indexes the profile label array read below.
        int position = this.fragment.spinner.getSelectedItemPosition();
        // Content is taken for every action type, but only some types check it.
        String content = "" + this.fragment.editTextContent.getText();
        // All whitespace is removed, so " 12 34 " becomes "1234" before any validation.
        String contact = (new StringBuilder()).append(this.fragment.editTextNumber.getText()).toString().trim().replaceAll("\\s+", "");
        // The type is a localized label, so every check below compares it with localized resource
        // strings.
        String actionType = WidgetConfigFragment.mContext.getResources().getStringArray(R.array.panic_button_profiles)[position];
        String header = "";
        // Only the email type stores a header; every other type saves an empty header.
        if(actionType.equals(WidgetConfigFragment.mContext.getResources().getString(R.string.panic_email))) {
            header = "" + this.fragment.editTextHeader.getText();
            // An email needs both content and a header; an empty value in either one fails.
            if((("" + this.fragment.editTextContent.getText()).equals("") || ("" + this.fragment.editTextHeader.getText()).equals("")) && (("" + this.fragment.editTextContent.getText()).equals("") || ("" + this.fragment.editTextHeader.getText()).equals(""))) {
                errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_content_error);
                isValid = false;
            }

            // Each later failing check overwrites errorMessage. For example, an email with an
            // empty header and no contact reports only the missing-number error.
            if(contact.compareTo("") == 0) {
                errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_number_error);
                isValid = false;
            } else if(!MyUtil.isEmailValid(contact)) {
                errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.antitheft_error_email);
                isValid = false;
            }
        }

        if(actionType.equals(WidgetConfigFragment.mContext.getResources().getString(R.string.panic_text_message)) && (("" + this.fragment.editTextContent.getText()).equals("") || ("" + this.fragment.editTextContent.getText()).equals(""))) {
            errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_content_error);
            isValid = false;
        }

        // A text message needs a contact that passes the global phone number check.
        if(actionType.equals(WidgetConfigFragment.mContext.getResources().getString(R.string.panic_text_message)) && (contact.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(contact))) {
            errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_number_error);
            isValid = false;
        }

        // Here && binds tighter than ||, so a location fails when the contact is empty, or when it
        // is neither a valid email nor a global phone number.
        if(actionType.equals(WidgetConfigFragment.mContext.getResources().getString(R.string.panic_location)) && (contact.equals("") || !MyUtil.isEmailValid((new StringBuilder()).append(contact).toString()) && !PhoneNumberUtils.isGlobalPhoneNumber(contact))) {
            errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_number_error);
            isValid = false;
        }

        // A call also needs a global phone number.
        if(actionType.equals(WidgetConfigFragment.mContext.getResources().getString(R.string.panic_call)) && (contact.equals("") || !PhoneNumberUtils.isGlobalPhoneNumber(contact))) {
            errorMessage = WidgetConfigFragment.mContext.getResources().getString(R.string.panic_form_no_number_error);
            isValid = false;
        }

        contact = contact.trim();
        // The action is changed only after every check has passed, so a rejected edit leaves it as
        // it was.
        if(isValid) {
            this.action.setContact(contact);
            this.action.setContent(content);
            this.action.setHeader(header);
            this.fragment.profilesDb.updateAction(this.action);
            // The reload broadcast is sent after the database update, so listeners read the saved
            // values.
            this.fragment.sendReloadBroadcast();
            dialog.dismiss();
        } else {
            // The dialog reopens for the same action object, which this listener has not changed.
            this.fragment.showActionDialog(this.action);
            Toast.makeText(this.fragment.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }

    }
}
