package de.melteza.mobilesecurity.activities.panicbutton;

import android.text.TextUtils;
import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Saves the configured profile when at least one action exists.
 */
class WidgetConfigSaveListener implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetConfigSaveListener(WidgetConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.actionAdapter.getCount() > 0) {
            // An empty title is replaced with the default panic button label before saving.
            if(TextUtils.isEmpty(this.fragment.editTextTitle.getText())) {
                this.fragment.editTextTitle.setText(this.fragment.getString(R.string.panicbutton));
            }

            // The order is save, then the location email check, then reset.
            this.fragment.saveProfile();
            this.fragment.ensureEmailForLocation();
            this.fragment.resetState();
        }

        // The keyboard is hidden even when nothing was saved.
        MyUtil.hideKeyboard(this.fragment.getActivity());
    }
}
