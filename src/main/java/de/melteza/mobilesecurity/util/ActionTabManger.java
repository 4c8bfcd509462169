/*
 * Links the activity's support action bar tabs to fragments shown in one container view. addTab
 * registers a TabInfo by tag and creates a bar tab whose listener is this manager. On selection
 * the matching fragment is created on first use, swapped into the container, recorded as active
 * and reported to an optional TabHost listener. selectTab selects a registered tab by its tag.
 */
package de.melteza.mobilesecurity.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

public class ActionTabManger implements ActionBar.TabListener {
    private TabHost.OnTabChangeListener tabChangeListener;
    private String activeTab;
	private Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();
	private ActionBarActivity activity;
	private int containerId;

	public String getActiveTab() {
		return activeTab;
	}

	public ActionTabManger(ActionBarActivity a, int iContainerId) {
		super();
		activity = a;
		containerId = iContainerId;

		// Clears tabs already on the bar before this manager adds its own, so the bar holds only
		// tabs tracked in the map.
		a.getSupportActionBar().removeAllTabs();
	}

	/**
	 * @param info
	 * @return True if tab was added, false if tab allready exists
	 */
	public boolean addTab(TabInfo info) {
		// Tags are unique: a second TabInfo with an existing tag is ignored and its tab field
		// stays unset.
		if (tabs.containsKey(info.tag))
			return false;

		tabs.put(info.tag, info);
		ActionBar ab = activity.getSupportActionBar();
		ActionBar.Tab tab = ab.newTab().setTag(info.tag).setTabListener(this);

		// Zero means no icon or text, so the tab is left without one.
		if (info.iconId != 0) {
			tab.setIcon(info.iconId);
		}
		if (info.textId != 0) {
			tab.setText(info.textId);
		}

		ab.addTab(tab);
		// Kept so selectTab can later find the bar tab for a tag.
		info.tab = tab;
		return true;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String tag = (String) tab.getTag();
		// Unregistered tags are ignored, and the active tab (compared case-insensitively) is not
		// replaced again.
		if (tabs.containsKey(tag) && !tag.equalsIgnoreCase(activeTab)) {
			TabInfo newTab = tabs.get(tag);

			// The fragment is built only on first selection and then reused from the TabInfo.
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(activity, newTab.className,
						newTab.args);
			}

			ft.replace(containerId, newTab.fragment, newTab.tag);

			activeTab = tag;

            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(activeTab);
            }
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// not used
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Returns early in onTabSelected when the tab is already the active one.
		onTabSelected(tab, ft);
	}

    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    /**
     * A tab: its tag, the fragment it shows (made from className and args when first selected),
     * its text and icon (0 for none) and, once added, the action bar tab.
     */
    public static class TabInfo {
        final String tag;
        final String className;
        final Bundle args;
        Fragment fragment;
        final int textId;
        final int iconId;
        ActionBar.Tab tab;

        public TabInfo(String tag, Fragment fragment, int textId, int iconId) {
            this(tag, fragment.getClass().getName(), textId, iconId, fragment.getArguments());
            this.fragment = fragment;
        }

        public TabInfo(String tag, String className, int textId, int iconId, Bundle args) {
            this.tag = tag;
            this.className = className;
            this.textId = textId;
            this.iconId = iconId;
            this.args = args;
        }

        /**
         * A tab for the fragment class, tagged with the class name.
         */
        public static TabInfo fromFragment(Class<? extends Fragment> clazz, int textId, int iconId, Bundle args) {
            return new TabInfo(clazz.getName(), clazz.getName(), textId, iconId, args);
        }
    }

    /**
     * Unknown tags are ignored; for a known tag the action bar selects it and notifies this
     * listener.
     */
    public void selectTab(String phishing) {
        if(tabs.containsKey(phishing)) {
            TabInfo tab = tabs.get(phishing);
            ActionBar.Tab aTab = tab.tab;
            activity.getSupportActionBar().selectTab(aTab);

        }

    }
}
