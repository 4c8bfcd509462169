/*
 * Dialog button listener that opens the NumberPicker once the warning is confirmed, then dismisses
 * the dialog. Unlike the menu path, it sets no FILTER_MMS_CONTACTS extra.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.DialogInterface;
import android.content.Intent;

import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity2g.R;

class ReopenPickerListener implements DialogInterface.OnClickListener {
    final PrivacyListFragment fragment;

    ReopenPickerListener(PrivacyListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The static PrivacyListFragment.activity is set in onCreate and may be cleared in
        // onDestroy, so the click must come while a fragment is alive.
        Intent intent = new Intent().setClass(PrivacyListFragment.activity, NumberPicker.class);
        intent.putExtra("title", PrivacyListFragment.activity.getString(R.string.privacy_title));
        intent.putExtra("numberpicker_allow_wildcard", false);
        // Started from the fragment, so its onActivityResult receives the picked entries.
        fragment.startActivityForResult(intent, 1);
        dialog.dismiss();
    }
}
