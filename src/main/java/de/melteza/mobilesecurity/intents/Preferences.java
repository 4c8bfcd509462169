/*
 * Builds and runs the app's settings screen. On old platforms, or when headers are hidden, it
 * loads the preference XML directly and wires each entry to a listener, removing or disabling
 * entries by install variant, permission bits and phone type. On multi-pane layouts it loads
 * headers instead, and isValidFragment limits which fragments those headers may open. Static
 * helpers build the license, trusted Wi-Fi networks and advanced options dialogs for those
 * listeners, with WifiListAdapter drawing the network rows. While resumed, the activity watches
 * shared preferences and re-enables the update alarm on any change.
 */
package de.melteza.mobilesecurity.intents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.EnforceAccessibilityService;
import de.melteza.mobilesecurity.fragments.AdvancedOptionsListener;
import de.melteza.mobilesecurity.fragments.BrowserToggleListener;
import de.melteza.mobilesecurity.fragments.CancelPageClickListener;
import de.melteza.mobilesecurity.fragments.ClearExceptionsListener;
import de.melteza.mobilesecurity.fragments.DeviceAdminToggleListener;
import de.melteza.mobilesecurity.fragments.LicenseClickListener;
import de.melteza.mobilesecurity.fragments.MmsNameChangeListener;
import de.melteza.mobilesecurity.fragments.MmsPasswordChangeListener;
import de.melteza.mobilesecurity.fragments.MmsServerChangeListener;
import de.melteza.mobilesecurity.fragments.PreferencesFragment;
import de.melteza.mobilesecurity.fragments.ScanPreferencesFragment;
import de.melteza.mobilesecurity.fragments.SendArpLogListener;
import de.melteza.mobilesecurity.fragments.UpdatePreferencesFragment;
import de.melteza.mobilesecurity.fragments.WebPreferencesFragment;
import de.melteza.mobilesecurity.fragments.WifiDialogListener;
import de.melteza.mobilesecurity.fragments.WifiToggleListener;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.DismissDialogListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Display user configuration
 * 
 */
public class Preferences extends GdPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Keys passed to findPreference. PREF_ROOT_KEY names the root screen, from which a whole group
     * can be removed.
     */
    public static final String PREF_ROOT_KEY = "ConfigKey";
    public static final String PREF_SCAN_ACCOUNT_KEY = "ScanAccountKey";
    public static final String PREF_SCAN_PREFS_KEY = "ScanPrefsKey";
    public static final String PREF_LICENSE = "License";
    public static final String PREF_CANCEL = "Cancel";
    public static final String PREF_VERSION = "Version";

    /**
     * Set to true by onBuildHeaders when headers are not shown, which sends onCreate down the
     * direct-load path.
     */
    private boolean legacyLayout = false;
    
    /**
     * Always this, set in onCreate; onSharedPreferenceChanged uses it as the alarm receiver's
     * context.
     */
    Activity activity;

    /*
     * (non-Javadoc)
     * 
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onBuildHeaders, which PreferenceActivity calls from its own onCreate, may set
        // legacyLayout, so the check below must come after this call.
        super.onCreate(savedInstanceState);
        activity = this;        

        // Load the preferences directly when headers are not used
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || legacyLayout) {
            // Despite its name, this loads and wires the whole preference tree; in header mode
            // that work happens in the fragments instead.
            updateTrayIcon();
        }        
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.preference.PreferenceActivity#isValidFragment(java.lang.String)
	 */
	/**
	 * Allows valid fragments of PreferenceActivity.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {

		/**
		 * This specifies all valid fragments of the PreferenceActivity.
		 */
		if (fragmentName.equals(PreferencesFragment.class.getName())) {
			// Only the four fragment classes below are accepted; any other name returns false, so
			// the framework refuses to open it.
			return true;
		}
		
		if (fragmentName.equals(ScanPreferencesFragment.class.getName())) {
			return true;
		}

		if (fragmentName.equals(UpdatePreferencesFragment.class.getName())) {
			return true;
		}

		if (fragmentName.equals(WebPreferencesFragment.class.getName())) {
			return true;
		}

		return false;
	}

    /**
     * Loads the preferences from resources and sets up their listeners.
     */
    @SuppressWarnings("deprecation")
    private void updateTrayIcon() {
        // Loads the base XML first; the variant files below are appended to it, and every later
        // findPreference looks inside the combined tree.
        addPreferencesFromResource(R.xml.preferences);
        
        final MobileSecurityPreferences myPrefs = new MobileSecurityPreferences(this);
        final BasePreferences prefs = new BasePreferences(this);

        if (myPrefs.isCompassOemVersion()) {
            addPreferencesFromResource(R.xml.compass_preferences);
        }
        if(prefs.getUiOptionBus()) {
            addPreferencesFromResource(R.xml.bus_preferences);
        }
        
        //get myversion number
        final Preference prefVersion = findPreference(PREF_VERSION);

        if (prefVersion != null) {
            // Each findPreference below is null-checked where its entry may be absent from a
            // variant's XML.
            final String version = getString(R.string.info_txt_versioninfo_name) + " 25.9.7.1.13124b7bgoogle";

            // If in development mode add version-code
            if (MyUtil.isDebugMode(this)) {
                // Debug builds append the package version code in brackets, so a code of 42 gives
                // the summary "<name> <version> (42)".
                final int versionCode = MyPackageManagerUtil.getI(this).getVersion();
                final String versionWithCode = version + " (" + Integer.valueOf(versionCode).toString() + ")";
                prefVersion.setSummary(versionWithCode);
            } else {
                prefVersion.setSummary(version);
            }
        }

        // Account management is disabled for market, SAP and bus installations
        final Preference prefScanAccount = findPreference(PREF_SCAN_ACCOUNT_KEY);
		// For these three install kinds the account entry stays visible but cannot be tapped;
		// otherwise a click opens account management.
		if (prefs.isInstalledFromMarket() || myPrefs.isSapOemVersion()
				|| prefs.getUiOptionBus()) {
            if (prefScanAccount != null) {
                prefScanAccount.setEnabled(false);
            }
        }
        else {
            if (prefScanAccount != null) {
                prefScanAccount.setOnPreferenceClickListener(new AccountManagementClickListener(this));
            }
        }
        
        // Open scan and update preferences
        final Preference prefScanPrefs = findPreference(PREF_SCAN_PREFS_KEY);
        if (prefScanPrefs != null) {
            prefScanPrefs.setOnPreferenceClickListener(new OpenScanPreferencesListener(this));
        }
        
        //remove icon option above jellybean mr1
        final Preference prefIconSetting = findPreference("TRAY_ICON_TYPE");

        if (prefIconSetting != null) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On platforms newer than JELLY_BEAN_MR1 the tray icon entry is taken out of the
                // "default" group, but its summary is still rewritten below.
                final PreferenceGroup prefGroupWarnings = (PreferenceGroup) findPreference("default");
                prefGroupWarnings.removePreference(prefIconSetting);
            }

            // Swaps the app name into the XML summary text; the same step repeats for the two
            // periodic update entries.
            prefIconSetting.setSummary(MyUtil.getStringAppNameReplaced(this, prefIconSetting.getSummary().toString()));
        }

        //replace app name in description
        final Preference updatesSetting = findPreference("ENABLE_PERIODIC_UPDATE");

        if (updatesSetting != null) {
            updatesSetting.setSummary(MyUtil.getStringAppNameReplaced(this, updatesSetting.getSummary().toString()));
        }
        
        //replace app name in description
        final Preference updateFreqSetting = findPreference("PERIODIC_UPDATE_FREQ");

        if (updateFreqSetting != null) {
            updateFreqSetting.setSummary(MyUtil.getStringAppNameReplaced(this, updateFreqSetting.getSummary().toString()));
        }        

        // Remove browser option for Compass, otherwise listen for clicks
        final Preference browserSetting = findPreference("BROWSER_ENABLED");
        if (browserSetting != null) {
			if (myPrefs.isCompassOemVersion()) {
				// For Compass the browser entry and then its whole "default" group are removed
				// from the root screen, so nothing else in that group is shown either.
				final PreferenceGroup prefGroupWeb = (PreferenceGroup) findPreference("default");
				if (prefGroupWeb != null) {
					prefGroupWeb.removePreference(browserSetting);
					((PreferenceScreen) findPreference(PREF_ROOT_KEY))
							.removePreference(prefGroupWeb);
				}
			}
        	else {
                browserSetting.setOnPreferenceClickListener(new BrowserToggleListener(this, myPrefs));
        	}
        }

        
        // Enable Periodic Updates
        boolean enableUpdates = false;
        
        // Only bit 8 of the scan permissions gates the three update entries: permissions 12 give
        // 12 & 8 = 8, which enables them, while 4 gives 0, which disables them.
        if((myPrefs.getScanPermissions() & 8) != 0) {
            enableUpdates = true;
        }

        // Enable periodic updates?
        final Preference periodicUpdatesSetting = findPreference("ENABLE_PERIODIC_UPDATE");
        if (periodicUpdatesSetting != null) {
            periodicUpdatesSetting.setEnabled(enableUpdates);
        }
        
        final Preference periodicUpdatesFrequencySetting = findPreference("PERIODIC_UPDATE_FREQ");
        if (periodicUpdatesFrequencySetting != null) {
            periodicUpdatesFrequencySetting.setEnabled(enableUpdates);
        }
        
        // If user is suppose to use a Wi-Fi connection for periodic updates
        final Preference periodicUpdatesWifiOnlySetting = findPreference("PERIODIC_UPDATE_WIFI_ONLY");
        if (periodicUpdatesWifiOnlySetting != null) {
            periodicUpdatesWifiOnlySetting.setEnabled(enableUpdates);
        }
        
        //add on click listener to license option
        final Preference showLicense = findPreference(PREF_LICENSE);
        // LicenseClickListener presumably ends in showLicenseDialog.
        showLicense.setOnPreferenceClickListener(new LicenseClickListener(this));
        
        
        if(myPrefs.isCompassOemVersion()) {
            final Preference cancelUrl = findPreference(PREF_CANCEL);
            boolean isCompassTest = myPrefs.isCompassOemTest();
            // The cancel entry is wired only for Compass, whose test flag picks the target page.
            cancelUrl.setOnPreferenceClickListener(new CancelPageClickListener(this, isCompassTest));
        }
        
        // Disable periodic updates for SAP
        if (myPrefs.isSapOemVersion()) {
            // This runs after the permission step above, so for SAP it overrides any enable done
            // there.
            final Preference sapPeriodicUpdatesSetting = findPreference("ENABLE_PERIODIC_UPDATE");
            if (sapPeriodicUpdatesSetting != null) {
                sapPeriodicUpdatesSetting.setEnabled(false);
            }

            final Preference sapPeriodicUpdatesFrequencySetting = findPreference("PERIODIC_UPDATE_FREQ");
            if (sapPeriodicUpdatesFrequencySetting != null) {
                sapPeriodicUpdatesFrequencySetting.setEnabled(false);
            }
        }

		// Disable mms option for corporate phones
		final Preference mmsSetting = findPreference("MMS_ENABLED");
		if (mmsSetting != null) {
			// Corporate phones get the MMS checkbox greyed out; every other phone type has it
			// re-enabled explicitly. The click listener is attached in both cases.
			if (myPrefs.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue()) {
				mmsSetting.setEnabled(false);
			} else {
				mmsSetting.setEnabled(true);
			}
			mmsSetting
					.setOnPreferenceClickListener(new DeviceAdminToggleListener(
							this, myPrefs));
		}

        final Preference mmsServerSetting = findPreference("MMS_SERVER");
        if (mmsServerSetting != null) {
            // Server, password and name changes each go through their own change listener, which
            // can accept or reject the new value.
            mmsServerSetting.setOnPreferenceChangeListener(new MmsServerChangeListener(this, myPrefs));
        }

        final Preference mmsPasswordSetting = findPreference("MMS_PASSWORD");
        if (mmsPasswordSetting != null) {
            mmsPasswordSetting.setOnPreferenceChangeListener(new MmsPasswordChangeListener(this, myPrefs));
        }
        
        final Preference mmsNameSetting = findPreference("MMS_NAME");
        if (mmsNameSetting != null) {
            mmsNameSetting.setOnPreferenceChangeListener(new MmsNameChangeListener(this, myPrefs));
        }

		// Remove spoof detection options if compass
		if (myPrefs.isCompassOemVersion() || Math.random() < -1.0) {
			// Compass drops all six spoof detection entries from the "webshield" group, so none of
			// their listeners are attached.
			final Preference spoofDetectionSetting = findPreference("SPOOF_DETECTION_ACTIVATED");
			PreferenceGroup group = (PreferenceGroup) findPreference("webshield");
			group.removePreference(spoofDetectionSetting);

            Preference button = findPreference("DIALOG_TRUSTED_NETWORKS");
            group = (PreferenceGroup) findPreference("webshield");
            group.removePreference(button);

            button = findPreference("DIALOG_ADVANCED_OPTIONS");
            group = (PreferenceGroup) findPreference("webshield");
            group.removePreference(button);

            button = findPreference("CLEAR_ARP_EXCEPTION");
            group = (PreferenceGroup) findPreference("webshield");
            group.removePreference(button);

			final Preference reportSenderPreference = findPreference("SPOOF_REPORT_SENDER");
			group = (PreferenceGroup) findPreference("webshield");
			group.removePreference(reportSenderPreference);

			final Preference sendButton = findPreference("SPOOF_SEND_REPORT");
			group = (PreferenceGroup) findPreference("webshield");
			group.removePreference(sendButton);
		} else {

			final Preference spoofDetectionSetting = findPreference("SPOOF_DETECTION_ACTIVATED");
			// Other installs wire the toggle and the three dialog buttons; WifiDialogListener and
			// AdvancedOptionsListener presumably lead to showWifiDialog and showAdvancedOptions.
			spoofDetectionSetting.setOnPreferenceClickListener(new WifiToggleListener(this,
					spoofDetectionSetting));

			final Preference sendButton = findPreference("SPOOF_SEND_REPORT");
			sendButton.setOnPreferenceClickListener(new SendArpLogListener(this));

            final Preference networksButton = findPreference("DIALOG_TRUSTED_NETWORKS");
            networksButton.setOnPreferenceClickListener(new WifiDialogListener(this));

            final Preference advancedButton = findPreference("DIALOG_ADVANCED_OPTIONS");
            advancedButton.setOnPreferenceClickListener(new AdvancedOptionsListener(this));

            final Preference clearExceptionsButton = findPreference("CLEAR_ARP_EXCEPTION");
            clearExceptionsButton
                    .setOnPreferenceClickListener(new ClearExceptionsListener(this));

            // Report sender and report button are not shown
            final Preference reportSenderPreference = findPreference("SPOOF_REPORT_SENDER");
            // The report sender and send report entries are removed in this branch as well, so
            // neither appears on any install.
            PreferenceGroup group = (PreferenceGroup) findPreference("webshield");
            group.removePreference(reportSenderPreference);

            final Preference sendReportButton = findPreference("SPOOF_SEND_REPORT");
            group = (PreferenceGroup) findPreference("webshield");
            group.removePreference(sendReportButton);
		}
	}

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open the parent activity
		if (android.R.id.home == item.getItemId()) {
			// Home/up closes this screen rather than starting the parent, returning to whatever
			// activity is below.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.preference.PreferenceActivity#onBuildHeaders(java.util.List)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		// With hidden headers or a single pane, no headers load and onCreate falls back to the
		// direct XML load.
		if (onIsHidingHeaders() || !onIsMultiPane()) {
			// Load settings as legacy
			this.legacyLayout = true;
			return;
		}
		loadHeadersFromResource(R.xml.preferences_headers, target);
	}

	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Displays the licence message in a new dialog.
	 * 
	 * @param activity
	 *            - The activity to have access to resources
	 */
    public static void showLicenseDialog(Activity activity) {
        
    	// Create a wrapped context with the dialog theme
        Context contextThemeWrapper = new ContextThemeWrapper(activity, R.style.CustomDialogTheme);

        //create an alertbox to display licenses
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle(activity.getString(R.string.pref_licenses));
        // An icon id of 0 shows no icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DismissDialogListener());
        // Both the OK button and a back-press cancel dismiss the dialog.
        builder.setOnCancelListener(new DismissCancelListener());

        // Get licence from file
        final Resources resources = activity.getResources();
        final InputStream licenseStream = resources.openRawResource(R.raw.abs_license);
        final StringBuilder sb = MyUtil.convertStreamToSB(licenseStream);
        // The raw license file is read as HTML and turned into styled text for the TextView.
        final Spanned converted = Html.fromHtml(sb.toString());

        // Fill text boxe
        final Context wrapper = new ContextThemeWrapper(activity, R.style.CustomDialogTheme);
        TextView text = new TextView(wrapper);
        text.setText(converted);
        
        ScrollView scrollView = new ScrollView(activity);
        // ScrollView takes these paddings as pixels, not dp.
        scrollView.setPadding(8, 8, 8, 8);
        scrollView.addView(text);              
        
        builder.setView(scrollView);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show trusted networks dialog
     * 
     * @param activity
     * @param preference
     */
    public static void showWifiDialog(Activity activity, Preference preference) {

        // The list merges three sources: stored trusted networks, visible scan results and
        // configured networks. Each row carries a level: 0 means trusted and checked, 1 visible
        // but unchecked, 2 configured but not visible and shown greyed out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

        builder.setTitle(R.string.spoof_detection_networks_title);

        // Build the list model with all available wifi networks
        // each from every source

        // uses the android wifi manager and data access
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        // internal stuff
        ArrayList<TrustedNetworkEntry> model = new ArrayList<TrustedNetworkEntry>();
        // checked holds the subset of model entries the user has ticked. The selection listener
        // and both save listeners share this list and read its final state.
        ArrayList<TrustedNetworkEntry> checked = new ArrayList<TrustedNetworkEntry>();
        // Keys of networks already listed, in the form ssid$bssid, so later sources do not add
        // duplicates.
        ArrayList<String> seen = new ArrayList<String>();

        // first get network list from preferences
        // supposed to give us all checked networks
        String[] tmp = prefs.getTrustedNetworks().split("\\\\");
        for (String net : tmp) {
            String[] tmparr = net.split("\\$");
            if (tmparr.length > 1) {
                seen.add(tmparr[0] + "$" + tmparr[1]);
                // all of these are checked and trusted networks
                TrustedNetworkEntry e = new TrustedNetworkEntry(tmparr[0], tmparr[1], Integer
                        .valueOf(0));
                checked.add(e);
                model.add(e);

                // make sure we keep correct history in the queriedNetworks var
                if (!("\\" + prefs.getQueriedNetworks()).contains("\\" + tmparr[0] + "$"
                        + tmparr[1] + "\\")) {
                    // A leading backslash is added before the search so the first stored entry
                    // also matches "\ssid$bssid\". Missing pairs are appended with a trailing
                    // backslash to keep the same format.
                    prefs.setQueriedNetworks(prefs.getQueriedNetworks() + tmparr[0] + "$"
                            + tmparr[1] + "\\");
                }
            }
        }

        // second get all visible networks
        // may not be scanned when wifi is turned off
        if (wifiManager.isWifiEnabled()) {
            // Skipped entirely while Wi-Fi is off; getEmptyIfNull lets a null scan list count as
            // empty.
            for (ScanResult result : MyUtil.getEmptyIfNull(wifiManager.getScanResults())) {

            	// Entries whose BSSID is all zeros or all FF are left out.
            	if (!"00:00:00:00:00:00".equalsIgnoreCase(result.BSSID) && !"FF:FF:FF:FF:FF:FF".equalsIgnoreCase(result.BSSID)) {
            		
	                // set list model from access points
	                String network = result.SSID.replaceAll("^\"(.*)\"$", "$1") + "$" + result.BSSID;
	                if (!seen.contains(network)) {
	                    seen.add(network);
	
	                    // add to list but not checked
	                    model.add(new TrustedNetworkEntry(result.SSID, result.BSSID, Integer.valueOf(1)));
	                }
            	}
            }
        }

        // third get configured networks
        for (WifiConfiguration result : MyUtil.getEmptyIfNull(wifiManager.getConfiguredNetworks())) {

        	// Configured networks pass the same BSSID filter as scan results.
        	if (!"00:00:00:00:00:00".equalsIgnoreCase(result.BSSID) && !"FF:FF:FF:FF:FF:FF".equalsIgnoreCase(result.BSSID)) {
        		
	            // set list model from access points
	            String network = result == null ? "" : result.SSID.replaceAll("^\"(.*)\"$", "$1");
	            Boolean addNetwork = Boolean.valueOf(true);
	
	            for (String address : seen) {
	                // A configured network is dropped if any listed key already starts with its
	                // SSID plus "$". Matching is by name only, because a configured entry has no
	                // scanned address to compare.
	                if (address.startsWith(network + "$")) {
	                    addNetwork = false;
	                }
	            }
	
	            // must be unique
	            if (addNetwork.booleanValue()) {
	                // Only the bare SSID is added to seen here, without a "$" suffix.
	                seen.add(network);
	                model.add(new TrustedNetworkEntry(network, result.BSSID, 2));
	            }
        	}
        }

        // With nothing listed, the dialog shows a message instead of a list and offers no cancel
        // button.
        if (seen.size() > 0) {

            // set wifi networks property and change listener
            ListView listView = new ListView(activity);
            listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
            listView.setBackgroundColor(activity.getResources().getColor(
                    android.R.color.background_light));
            listView.setAdapter(new Preferences.WifiListAdapter(activity,
                    android.R.layout.simple_list_item_2, model));
            listView.setOnItemClickListener(new NetworkSelectionListener(checked, model));
            builder.setView(listView);

        } else {
            builder.setMessage(R.string.spoof_detection_no_network);
        }

        builder.setPositiveButton(R.string.dialog_ok, new TrustedNetworksSaveListener(prefs,
                checked, activity));

        // user cannot cancel choice of wifi list
        // when list is empty
        if (seen.size() > 0) {
            builder.setNegativeButton(R.string.dialog_cancel, new SpoofDetectionDisableListener(
                    preference, prefs));
        }

        // The key listener also receives prefs and the checked list, so a key press can save the
        // choice as OK does.
        builder.setOnKeyListener(new TrustedNetworksKeyListener(prefs, checked, activity));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show advanced options dialog
     * 
     * @param activity
     */
    public static void showAdvancedOptions(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.spoof_detection_advanced_title));
        
        final MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

        // List order matters: the positions 0, 1 and 2 used below match these three labels.
        final List<String> list = Arrays.asList(
                activity.getString(R.string.arp_options_bssid_analysis),
                activity.getString(R.string.arp_options_continuous_mode),
                activity.getString(R.string.arp_options_auto_disconnect)
                );

        final ListView listView = new ListView(activity);
        listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
        listView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, list);

        listView.setOnItemClickListener(new OptionItemClickListener(prefs));
        listView.setAdapter(adapter);
        // Multiple choice mode is set before the checks below, so each item can keep its own
        // ticked state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        // Each tick mirrors its stored flag; OptionItemClickListener presumably writes changes
        // back through prefs.
        listView.setItemChecked(0, prefs.isBssidAnalysis());
        listView.setItemChecked(1, prefs.isContinuousMode());
        listView.setItemChecked(2, prefs.doAutoDisconnect());
        
        builder.setView(listView);

        builder.setPositiveButton(R.string.dialog_ok, new SettingsLogClickListener(activity, prefs));

        AlertDialog alert = builder.create();
        alert.show();
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Uncheck the mms option when the request was cancelled
        if(requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            // Request code 0 with RESULT_CANCELED unticks the MMS checkbox. Any other code or
            // result falls to the accessibility check instead.
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference("MMS_ENABLED");
            
            if(checkBoxPreference != null) {
                checkBoxPreference.setChecked(false);
            }
        }
        else {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // The accessibility service is identified as package/ServiceClass, the form
                // WatcherService checks for.
                String providerString = getPackageName() + "/" + GdAccessibilityService.class.getName();
                if(!WatcherService.isAccessibilityEnabled(getApplicationContext(), getPackageName(), providerString)) {
                    MobileSecurityPreferences prefs = new MobileSecurityPreferences(this);
                    if(prefs.isAppProtectionActivated()) {
                        // If the service is off, app protection is switched off and flagged to
                        // wait for the service. The activity below then asks the user to enable
                        // it.
                        prefs.setAppProtectionActivated(false);
                        prefs.setWaitForAccessibilityService(true);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, EnforceAccessibilityService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getPreferenceManager() != null) {
            // Registered in onResume and removed in onPause, so changes are only observed while
            // the screen is in front.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change, not only update settings, re-enables the update alarm.
        UpdateAlarmReceiver alr = new UpdateAlarmReceiver(activity);
        alr.enable();
    }

    @Override
    public void onPause() {
        if (getPreferenceManager() != null) {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                    this);
        }

        super.onPause();
    }    

    /**
     * Shows each TrustedNetworkEntry with its name, address and a checkbox ticked for level 0.
     */
    public static class WifiListAdapter extends ArrayAdapter<TrustedNetworkEntry> {

        private Context context = null;
        private ArrayList<TrustedNetworkEntry> networks = null;
        private final LayoutInflater inflater;

        public WifiListAdapter(Context context, int layout,
                ArrayList<TrustedNetworkEntry> networks) {
            // The layout argument is ignored; the base adapter always gets simple_list_item_2, and
            // getView inflates its own row layout instead.
            super(context, android.R.layout.simple_list_item_2, networks);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.networks = networks;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            // if level is 2 -> unusable state
            return !(this.networks.get(position).level.intValue() == 2);
        }

        /**
         * inflates the view
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Only a null view is inflated; a recycled row is reused and every field is
                // overwritten below.
                view = inflater.inflate(R.layout.listview_wifi_networks, null);
            }

            TrustedNetworkEntry entry = this.networks.get(position);
            Resources resources = this.context.getResources();
            TextView nameView = (TextView) view.findViewById(R.id.ssid);
            TextView addressView = (TextView) view.findViewById(R.id.bssid);
            CheckBox checkView = (CheckBox) view.findViewById(R.id.checkbox);

            // The same quote-stripping regex as in showWifiDialog, so raw scanned SSIDs display
            // without quotes.
            nameView.setText(entry.ssid.replaceAll("^\"(.*)\"$", "$1"));
            addressView.setText(entry.bssid);

            if (TextUtils.isEmpty(entry.bssid)) {
                // An empty address is shown as unreachable instead of a blank line.
                addressView.setText(R.string.spoof_detection_network_unreachable);
            }

            checkView.setChecked(entry.level.intValue() == 0);

            // if level is 2 -> unusable state
            // aliased and greyed out
            if (entry.level.intValue() == 2) {
                // Level 2 rows use the dark secondary colour to look greyed out; every other row
                // gets the light one, which also resets a recycled row.
                nameView.setTextColor(resources.getColor(android.R.color.secondary_text_dark));
                addressView.setTextColor(resources.getColor(android.R.color.secondary_text_dark));
            }
            else {
                nameView.setTextColor(resources.getColor(android.R.color.secondary_text_light));
                addressView.setTextColor(resources.getColor(android.R.color.secondary_text_light));
            }

            return view;
        }
    }
}
