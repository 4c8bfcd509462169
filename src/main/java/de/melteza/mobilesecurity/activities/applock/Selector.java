/*
 * Shows a ViewPager of app-list pages with one action-bar tab per page, for picking apps to
 * protect or to block. Whether pages are SelectProtectedFragment or SelectBlockedFragment is fixed
 * in onCreate by whether the launching extras contain "lockedApps". tabTypes holds the kind of
 * each page in order, with the recommended kind left out while Kidsguard is being configured.
 * PagerAdapter reads showBlocked and tabTypes back from the activity to build pages, records them
 * in fragments, and keeps the selected tab matched to the visible page.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.Vector;

public class Selector extends GdFragmentActivity {
	
	private static int DEFAULT_MENU_ID = 101;
	private PagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private ViewPager viewPager;
	private MobileSecurityPreferences preferences;

	
	/**
	 * Overwritten in onCreate before any page or tab is created.
	 */
	boolean showBlocked = true;
	
	/**
	 * Stores tab fragments
	 */
	Vector<ListFragment> fragments = new Vector<ListFragment>(3);
		
	/**
	 * Tab types: 1 = recommended, 2 = downloaded, 3 = all
	 */
	int[] tabTypes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_selector_pager);
        preferences = new MobileSecurityPreferences( getApplicationContext() );
        Bundle bundle = getIntent().getExtras();
        // Expects extras; SelectionFragment's Add action sends both lists, which selects the
        // protected pages.
        showBlocked = ! bundle.containsKey("lockedApps");
        if ( preferences.isKidsguardConfiguring() )
            tabTypes = new int[] {2, 3};
        else
        tabTypes = new int[] {1, 2, 3};
		// Set up action bar.
		actionBar = getSupportActionBar();
		pagerAdapter = new PagerAdapter(this,getSupportFragmentManager() );
		// getItem indexes tabTypes by position, so the count must equal tabTypes.length.
		pagerAdapter.setCount( tabTypes.length );
		// Must precede setAdapter, because finishUpdate calls actionBar as soon as the pager
		// builds its pages.
		pagerAdapter.setActionBar(actionBar);
		viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Specify that the Home button should show an "Up" caret, indicating
        // that touching the button will take the user one step up in the application's hierarchy.
        actionBar.setDisplayHomeAsUpEnabled(true);
               		
        // page counts from 1, but the tab tag is the zero-based page index: the second tab gets
        // "1".
        for (int page = 1; page <= tabTypes.length; page++) {          	
            Tab tab = getSupportActionBar().newTab();
            switch (tabTypes[page-1]) {
	            case 1:	                
	                // The recommended tab's text depends on whether apps are protected by default.
	                if(new MobileSecurityPreferences(getApplicationContext()).isAppProtectedByDefault())
	                	tab.setText(R.string.applock_selector_tab_recommended_invert)
		                	.setIcon(R.drawable.tab_recommended);
	                else
	                	tab.setText(R.string.applock_selector_tab_recommended)
		                	.setIcon(R.drawable.tab_recommended);
	                break;
	            case 2:
	                tab.setText(R.string.applock_selector_tab_downloaded)
	                	.setIcon(R.drawable.tab_download);
	                break;
	            case 3:
	                tab.setText(R.string.applock_selector_tab_all)
	                	.setIcon(R.drawable.tab_all);
	                break;
            }

            if (showBlocked)
                tab.setTabListener(new SelectBlockedFragment.TabListener<ListFragment>(this, "" + (page - 1), viewPager));
            else
            tab.setTabListener(new SelectProtectedFragment.TabListener<ListFragment>( this, "" + (page-1), viewPager));
            getSupportActionBar().addTab(tab);
        }
        // Without tab navigation mode the tabs added above would not appear.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences( getApplicationContext() );
        if(preferences.isAppProtectedByDefault())
        	this.setTitle(R.string.applock_selector_title_invert);
        else
        	this.setTitle(R.string.applock_selector_title);

        // During Kidsguard configuration the block titles replace the title set just above.
        if (preferences.isKidsguardConfiguring())
        {
            if ( preferences.isAppDeniedByDefault())
                this.setTitle(R.string.applock_selector_block_title_invert);
            else
                this.setTitle(R.string.applock_selector_block_title);
        }

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			case android.R.id.home:
				this.finish();
		}
		// Returns false even after finishing on Home; only the Home id is handled.
		return false;
	}

public static class PagerAdapter extends FragmentPagerAdapter
{
    int count;
    ActionBar actionBar;
    int currentPosition;

    @Override public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public PagerAdapter(Selector fragmentActivity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        selector = fragmentActivity;
    }

    @Override public void startUpdate(ViewGroup container)
    {
    }

    /**
     * After each batch of page updates, selects the tab of the current page so a swipe also moves
     * the tab.
     */
    @Override public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
        actionBar.setSelectedNavigationItem(currentPosition);
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // Remembers the page shown so finishUpdate can select its tab.
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override public Fragment getItem(int position)
    {
        ListFragment fragment;
        // The page kind follows the activity's showBlocked; the tab type comes from tabTypes at
        // the same position.
        if (selector.showBlocked)
            fragment = SelectBlockedFragment.newInstance(selector.tabTypes[position]);
        else
            fragment = SelectProtectedFragment.newInstance(selector.tabTypes[position]);

        // Pages may be made out of order (after a restore none are made through here), so the
        // vector grows to the position and the page replaces what stood there.
        if (selector.fragments.size() <= position)
            selector.fragments.setSize(position + 1);
        // For example, position 2 made first turns an empty vector into size 3 with slots 0 and 1
        // null.
        selector.fragments.set(position, fragment);
        return fragment;
    }

    /**
     * The owning activity, read for showBlocked, tabTypes and fragments.
     */
    final Selector selector;


    public void setActionBar(ActionBar actionBar)
    {
        this.actionBar = actionBar;
    }
}
}
