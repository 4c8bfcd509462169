/*
 * Switches the host's action bar to tab navigation for account activation choices and restores
 * standard navigation when the fragment is destroyed. onCreate fetches the action bar, and
 * onCreateView then builds the tabs, so nothing is added when the bar is null. Two preference
 * flags decide which tabs appear, the TAB_SELECTED argument can preselect one, and each tab gets
 * its own AccountTabListener bound to this fragment.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementPreFragment extends Fragment {

	/**
	 * Argument key whose int value 1 or 2 selects the first or second tab. It is honoured only
	 * when both tabs are added, and other values keep the default selection.
	 */
	public static final String TAB_SELECTED = "TAB_SELECTED";
	
	private final String radioTabTag = "1";
	private final String tabTag = "2";
	private ActionBar actionBar;
	private Bundle arguments = null;
	/**
	 * Set from the STARTED_FROM_WIZARD argument. A missing key or a false value leaves it false.
	 */
	boolean startedFromWizard = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.accman_activate_register, container, false);
		arguments = getArguments();
		
		if (arguments != null) {
			if (arguments.containsKey("STARTED_FROM_WIZARD"))
			{
				if (arguments.getBoolean("STARTED_FROM_WIZARD")) {
					startedFromWizard = true;
				}
			}
		}

		setupTabs();
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the tabs and resets navigation so the action bar does not keep this fragment's
		// tabs.
		if (actionBar != null) {
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void setupTabs()
	{
		if (actionBar != null)
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			
			// Clears existing tabs first, so recreating the view does not add duplicates.
			actionBar.removeAllTabs();
			
			final ActionBar.Tab radioTab = actionBar.newTab();
			final ActionBar.Tab tab = actionBar.newTab();
			
			radioTab.setText(R.string.accman_pre_radio_activate);
			radioTab.setTag(radioTabTag);
			
			tab.setText(R.string.accman_pre_tab_activate);
			tab.setTag(tabTag);
			
			radioTab.setTabListener(new AccountTabListener(this));
			tab.setTabListener(new AccountTabListener(this));
			
			MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
			// With the first flag, only the second tab is shown. With neither flag, both are shown
			// and TAB_SELECTED may pick one. Otherwise only the radio tab is shown.
			if (preferences.isGoogleFreemium())
			{
				actionBar.addTab(tab);
			}
			else if (!preferences.isOrangeOemVersion())
			{
				actionBar.addTab(radioTab);
				actionBar.addTab(tab);
				
				if (arguments != null && arguments.containsKey(TAB_SELECTED))
				{
					switch (arguments.getInt(TAB_SELECTED))
					{
					case 1:
						actionBar.selectTab(radioTab);
						break;
						
					case 2:
						actionBar.selectTab(tab);
						break;
					}
				}
			}
			else
			{
				actionBar.addTab(radioTab);
			}
		}
	}
	
}
