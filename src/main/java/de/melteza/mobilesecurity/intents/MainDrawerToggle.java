package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle of Main: opening or closing the drawer rebuilds the action bar menu.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
	final Main main;

	MainDrawerToggle(Main main, Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.main = main;
	}

	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		main.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		main.supportInvalidateOptionsMenu();
	}
}
