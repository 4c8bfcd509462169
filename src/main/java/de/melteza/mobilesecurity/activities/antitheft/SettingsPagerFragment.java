/*
 * Hosts the two anti-theft settings pages in a ViewPager and mirrors them as action-bar tabs.
 * Selecting a tab moves the pager through SettingsFragment.TabListener, whose tag is the
 * zero-based page index. Each pager update selects the matching tab again in finishUpdate, so tabs
 * and pager stay on the same page. An ANTITHEFT_PAGE argument, if present, overrides the primary
 * page once and is then removed. The host must be an ActionBarActivity while the view is built and
 * a Main when the fragment is destroyed, because both casts are unchecked.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Vector;

/**
 * Settings Fragment is rendered inside an Activity.
 * <p/>
 *
 */
public class SettingsPagerFragment extends Fragment {


  /**
   * Tab numbers are one-based: the TAB_ACTIONS tab shows page 0 and the TAB_SETTINGS tab shows
   * page 1.
   */
  public static final int TAB_ACTIONS = 1;
  public static final int TAB_SETTINGS = 2;
  private static int settingsMenuId = 12810;
  private static int helpMenuId = 12811;
  private static MobileSecurityPreferences prefs = null;
  private ViewPager pager;
  private FragmentStatePagerAdapter pagerAdapter;
  ActionBar actionBar;
  /**
   * Holds the page fragments by position as getItem creates them.
   */
  Vector<SettingsFragment> fragments = new Vector<SettingsFragment>(2);

  public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Last primary position after any ANTITHEFT_PAGE override; finishUpdate reads it to select the
     * matching tab.
     */
    int selectedPage;

    public ViewPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * Left empty, so the base class's startUpdate does not run.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
      super.finishUpdate(container);

      // Only in tab mode, and only when a tab exists at that index; for example, selectedPage 1
      // needs at least two tabs.
      if (actionBar != null
            && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS
            && actionBar.getTabCount() > selectedPage)
        actionBar.setSelectedNavigationItem(selectedPage);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // The fragment must have arguments. An ANTITHEFT_PAGE entry overrides the position the pager
      // reports once, so the other page stays reachable.
      Bundle bundle = getArguments();
      // getArguments belongs to the enclosing SettingsPagerFragment, not to the page fragment.
      if (bundle.containsKey("ANTITHEFT_PAGE"))
        position = bundle.getInt("ANTITHEFT_PAGE");
      bundle.remove("ANTITHEFT_PAGE");
      selectedPage = position;
      super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
      // Always two pages, matching the two tabs built in onCreateView.
      return 2;
    }

    @Override
    public Fragment getItem(int position) {
      SettingsFragment settingsFragment = SettingsFragment.newInstance(position);
      // Vector.add(index, item) inserts and shifts later entries, and throws if the index exceeds
      // the current size, so pages are expected to be created in order.
      fragments.add(position, settingsFragment);
      return settingsFragment;
    }

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Required for onCreateOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true);
    prefs = new MobileSecurityPreferences(getActivity());
  }

  @Override
  public void onDestroy() {
    // Afterwards, the navigation mode is handed back to the host, which the cast requires to be
    // Main.
    super.onDestroy();
    ((Main) getActivity()).setNavigationMode();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.applock_selector_pager, container, false);
    pager = (ViewPager) result.findViewById(R.id.pager);
    // The child fragment manager makes the page fragments belong to this fragment.
    pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

    pager.setAdapter(pagerAdapter);

    actionBar = ((ActionBarActivity) SettingsPagerFragment.this.getActivity()).getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    // Clears tabs left from an earlier view, so the loop below leaves exactly two.
    actionBar.removeAllTabs();

    for (int tabCount = 1; tabCount <= 2; tabCount++) {
      ActionBar.Tab actionBarTab = actionBar.newTab();
      switch (tabCount) {
        case TAB_ACTIONS:
          actionBarTab.setText(R.string.antitheft_tab_sim_name);
          break;
        case TAB_SETTINGS:
          actionBarTab.setText(R.string.antitheft_tab_sms_name);
          break;
        default:
          //tab overflow
      }

      // The tag is tabCount - 1, turning one-based tab numbers into zero-based pager positions.
      actionBarTab.setTabListener(new SettingsFragment.TabListener<SettingsFragment>("" + (tabCount - 1), pager));
      actionBar.addTab(actionBarTab);
    }


    return result;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    MenuItemCompat.setShowAsAction(menu.add(0, settingsMenuId, 0, R.string.antitheft_settings)
          .setIcon(R.drawable.action_settings), MenuItem.SHOW_AS_ACTION_IF_ROOM);
    MenuItemCompat.setShowAsAction(menu.add(0, helpMenuId, 0, R.string.antitheft_help)
          .setIcon(R.drawable.action_help), MenuItem.SHOW_AS_ACTION_IF_ROOM);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Items not added here return false, so other handlers can process them.
    if (id == helpMenuId) {
      IntroFragment.startAntiTheftHelp(getActivity());
      return true;
    } else if (id == settingsMenuId) {
      MyUtil.startActivity(getActivity(), Intro.class);
      return true;
    }

    return false;
  }


}
