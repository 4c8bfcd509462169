package de.melteza.mobilesecurity.privacy;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity2g.R;

/**
 * The controls of a privacy list row: its selection box, the chat and the call button.
 */
class HiddenEntryClickListener implements View.OnClickListener {
    final HiddenEntryAdapter adapter;
    final HiddenEntryDisplayData data;

    HiddenEntryClickListener(HiddenEntryAdapter adapter, HiddenEntryDisplayData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        PrivacyListFragment fragment = adapter.fragment;
        if (v.getId() == R.id.privacy_option_chat) {
            fragment.showChat(data);
        } else if (v.getId() == R.id.privacy_option_call) {
            fragment.dialNumber(data.getNumber());
        } else if (((CheckBox) v).isChecked()) {
            fragment.checkedEntries.add(data);
            // the first selected entry starts the action mode
            if (fragment.actionMode == null) {
                fragment.actionModeActive = true;
                fragment.actionMode = ((ActionBarActivity) fragment.getActivity()).startSupportActionMode(
                        new ActionModeCallback(fragment, fragment.getActivity(), adapter));
                adapter.notifyDataSetChanged();
            }
        } else {
            fragment.checkedEntries.remove(data);
            if (fragment.checkedEntries.isEmpty()) {
                fragment.finishActionMode();
            }
        }
    }
}
