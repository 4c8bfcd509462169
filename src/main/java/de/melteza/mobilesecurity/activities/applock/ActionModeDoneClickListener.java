/*
 * On click, ends the fragment's action mode and hides the soft keyboard, like
 * ActionModeCancelClickListener. The one difference is that it passes
 * SettingsFragment.discardItemId to finishActionMode instead of actionModeCode.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

//------------------------------------------------------------------------------
class ActionModeDoneClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ActionModeDoneClickListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.finishActionMode(fragment.getActivity(), SettingsFragment.discardItemId);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
//------------------------------------------------------------------------------
