/*
 * Opens the widget configuration screen for the profile bound to this row.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Intent;
import android.view.View;

class PanicProfileEditListener implements View.OnClickListener {
    final PanicProfilesFragment.PanicProfileAdapter adapter;
    final PanicProfile profile;

    PanicProfileEditListener(PanicProfilesFragment.PanicProfileAdapter adapter, PanicProfile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.adapter.fragment.getActivity().getApplicationContext(), WidgetConfigActivity.class);
        // The flag is set because the activity is started from the application context below, not
        // from an activity.
        intent.setFlags(268435456);
        // The widget id in the extras tells the config screen which profile to edit.
        intent.putExtra("widgetId", this.profile.getWidgetId());
        this.adapter.fragment.getActivity().getApplicationContext().startActivity(intent);
    }
}
