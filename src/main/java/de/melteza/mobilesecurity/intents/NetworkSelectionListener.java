package de.melteza.mobilesecurity.intents;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A click on a network of the trusted networks dialog checks or unchecks it.
 */
class NetworkSelectionListener implements AdapterView.OnItemClickListener {
	final List<TrustedNetworkEntry> checked;
	final List<TrustedNetworkEntry> model;

	NetworkSelectionListener(List<TrustedNetworkEntry> checked, List<TrustedNetworkEntry> model) {
		this.checked = checked;
		this.model = model;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TrustedNetworkEntry entry = model.get(position);
		if (checked.contains(entry)) {
			checked.remove(entry);
			entry.level = Integer.valueOf(1);
		} else {
			checked.add(entry);
			entry.level = Integer.valueOf(0);
		}
		((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
	}
}
