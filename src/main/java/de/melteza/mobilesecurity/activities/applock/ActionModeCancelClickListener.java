/*
 * On click, ends the fragment's action mode by passing SettingsFragment.actionModeCode to
 * finishActionMode, then hides the soft keyboard of the fragment's activity.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class ActionModeCancelClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ActionModeCancelClickListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.finishActionMode(fragment.getActivity(), SettingsFragment.actionModeCode);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
