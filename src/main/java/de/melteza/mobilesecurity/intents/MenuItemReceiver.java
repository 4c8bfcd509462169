package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast SELECT_MENU_ITEM: selects the drawer item given as MENU_ITEM, with the
 * arguments given as MENU_ITEM_ARGS.
 */
class MenuItemReceiver extends BroadcastReceiver {
	final Main main;

	MenuItemReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int menuItem = intent.getIntExtra(Main.MENU_ITEM, 0);
		if (menuItem != 0) {
			main.selectItem(menuItem, intent.getBundleExtra(Main.MENU_ITEM_ARGS));
		}
	}
}
