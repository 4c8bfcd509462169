package de.melteza.mobilesecurity.intents;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a drawer row shows the menu item at that position.
 */
class MainItemClickListener implements AdapterView.OnItemClickListener {
	final Main main;

	MainItemClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		main.showMenuItem(view, position, null);
	}
}
