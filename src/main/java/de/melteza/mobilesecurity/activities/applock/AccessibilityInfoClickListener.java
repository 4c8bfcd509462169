/*
 * Opens the accessibility info dialog for the fragment's activity with a 1 or 0 flag: the clicked
 * checkbox's own checked state, or for any other view the inverse of the fragment's accessibility
 * checkbox.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;
import android.widget.CheckBox;

class AccessibilityInfoClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    AccessibilityInfoClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox)
            SettingsFragment.showAccessibilityInfoDialog(fragment.getActivity(), ((CheckBox)view).isChecked() ? 1 : 0);
        else
            SettingsFragment.showAccessibilityInfoDialog(fragment.getActivity(), fragment.accessibilityCheckBox.isChecked() ? 0 : 1);
    }
}
