/*
 * Keeps ContactSelectionFragment's static selectedContacts set and its contextual action mode in
 * step with one contact's checkbox. The first check, made while no mode runs, starts a support
 * action mode with a ContactSelectionActionModeCallback. Each uncheck removes the contact, and an
 * uncheck that empties the set finishes the mode. A check adds the contact last.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

/**
 * Listener that reacts to a click on the checkbox of a contact.
 */
class ContactCheckBoxClickListener implements View.OnClickListener
{
    final ContactSelectionFragment.ContactListAdapter adapter;
    final CheckBox checkBox;
    final FilterGroupContact contact;

    ContactCheckBoxClickListener(ContactSelectionFragment.ContactListAdapter adapter, CheckBox checkBox, FilterGroupContact contact)
    {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.contact = contact;
    }

    @Override
    public void onClick(View v)
    {
        // Tested before the contact is added below, so an empty set here means this is the first
        // selection; the null test prevents a second mode.
        if( ContactSelectionFragment.selectedContacts.isEmpty() && checkBox.isChecked() && ContactSelectionFragment.actionMode == null )
        {
            ActionBarActivity activity = (ActionBarActivity)adapter.fragment.getActivity();
            ContactSelectionFragment.actionMode = activity.startSupportActionMode(
                    new ContactSelectionActionModeCallback(adapter.fragment.getActivity(),
                            adapter.fragment.adapter));
        }
        if( !checkBox.isChecked() )
        {
            ContactSelectionFragment.selectedContacts.remove(contact);
        }
        // Finishing the mode also runs the callback's onDestroyActionMode, which clears the set
        // and nulls actionMode too.
        if( ContactSelectionFragment.selectedContacts.isEmpty() && !checkBox.isChecked() )
        {
            ContactSelectionFragment.selectedContacts.clear();
            if( ContactSelectionFragment.actionMode != null )
            {
                ContactSelectionFragment.actionMode.finish();
            }
            ContactSelectionFragment.actionMode = null;
        }
        if( checkBox.isChecked() )
        {
            ContactSelectionFragment.selectedContacts.add(contact);
        }
    }
}
