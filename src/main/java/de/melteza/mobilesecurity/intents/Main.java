/*
 * Hosts the app's main screen: a navigation drawer whose entries come from profile permission
 * bits, a content frame showing one fragment per entry, and an optional action-bar profile
 * chooser. onCreate first reads the preferences and adjusts Kids Guard and permission state. It
 * then picks the per-variant entry table and the account screen, and only after that builds the
 * drawer, so MenuItemAdapter sees those values. The adapter keeps visibleMenuIds aligned with its
 * rows, and showMenuItem, selectItem and hideUpdateMenuItem rely on that alignment. Server task
 * results arrive in onServerStatus; receivers registered in onResume are unregistered in onPause,
 * and the static arrays and activeItem are shared by every instance.
 */
package de.melteza.mobilesecurity.intents;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

import de.melteza.mobilesecurity.activities.antiphishing.PhishingFragment;
import de.melteza.mobilesecurity.activities.antitheft.Intro;
import de.melteza.mobilesecurity.activities.antitheft.SettingsPagerFragment;
import de.melteza.mobilesecurity.activities.applock.DenialFragment;
import de.melteza.mobilesecurity.activities.applock.SelectionFragment;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.activities.browser.BrowserDatabase;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.debug.DebugOptions;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.activities.filter.FilterListFragment;
import de.melteza.mobilesecurity.activities.info.Info;
import de.melteza.mobilesecurity.activities.kidsguard.BrowserManageModesFragment;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardFragment;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.ParentsPreferences;
import de.melteza.mobilesecurity.activities.logs.LogFragment;
import de.melteza.mobilesecurity.activities.panicbutton.PanicProfilesFragment;
import de.melteza.mobilesecurity.activities.permissions.PermissionFragment;
import de.melteza.mobilesecurity.activities.usagecontrol.UsageRestrictionListFragment;
import de.melteza.mobilesecurity.activities.wizard.WizardActivity;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.fragments.AccountManagementInAppFragment;
import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;
import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;
import de.melteza.mobilesecurity.fragments.AccountManagementRegisterFragment;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.privacy.PrivacyListFragment;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;
import de.melteza.mobilesecurity.privacy.RestoreTask;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;
import de.melteza.mobilesecurity.updateserver.TaskDeferredRegister;
import de.melteza.mobilesecurity.updateserver.TaskRegister;
import de.melteza.mobilesecurity.updateserver.TaskTestAuthData;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.updateserver.Update;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.updateserver.util.RC4Coding;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BaseLibLoader;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyFileHandler;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Oem;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity.util.RemotePreferences;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * onServerStatus receives the numeric status codes of the server tasks started from here, and
 * onAccepted and onRejected continue the flow after the EULA dialog.
 */
public class Main extends GdFragmentActivity implements ServerStatusListener, EulaListener {
	/**
	 * Splash duration handed to Info in seconds; onCreate passes 4.
	 */
	public static final String EXTRA_SPLASH_TIME_SEC = "SPLASH_TIME";
	public static final String ANTITHEFT_PAGE = "ANTITHEFT_PAGE";
	public static final String ACTION_FINISH_MAIN = "FINISH_MAIN";

	/* Menu item IDs */
	public static final int MENUSECURITYHUB = 1;
	/**
	 * Each ID is an index into menuTitleIds, menuIconIds, menuCurrentIconIds, menuVisible,
	 * menuTrialRequired, menuFragmentClasses, menuTrackingEvents and the permission tables.
	 * Indices 0, 6, 14 and 17 have no constant; they are the header rows (menuVisible 1).
	 */
	public static final int MENUUPDATES = 2;
	public static final int MENUSCAN = 3;
	public static final int MENUANTITHEFT = 4;
	public static final int MENUPHISHING = 5;
	public static final int MENUPERMISSIONS = 7;
	public static final int MENUPROTECTED = 8;
	public static final int MENUBLOCKED = 9;
	public static final int MENUKIDSGUARD = 10;
	public static final int MENUPANIC = 11;
	public static final int MENUBROWSERSETTINGS = 12;
	public static final int MENUUSAGECONTROL = 13;
	public static final int MENUFILTERIN = 15;
	public static final int MENUPRIVACY = 16;
	public static final int MENUSETTINGS = 18;
	public static final int MENUGUARDDONE = 19;

	public static final String MENU_ITEM = "MENU_ITEM";
	public static final String MENU_ITEM_ARGS = "MENU_ITEM_ARGS";
	/**
	 * SELECT_ITEM and OPEN_NAVIGATION_DRAWER are start extras read in onCreate. SELECT_MENU_ITEM
	 * is the local broadcast action registered in onResume. RECEIVE_SHOW_PROGRESS and
	 * RECEIVE_PROFILE_CHANGED are the actions of receivers also registered there.
	 */
	public static final String OPEN_NAVIGATION_DRAWER = "openDrawer";
	public static final String RECEIVE_PROFILE_CHANGED = "PROFILE_CHANGED";
	public static final String RECEIVE_SHOW_PROGRESS = "RECEIVE_SHOW_PROGRESS";
	public static final String SELECT_ITEM = "selectItem";
	public static final String SELECT_MENU_ITEM = "SELECT_MENU_ITEM";

	/**
	 * Entry currently shown in the content frame, shared statically by all instances. onCreate
	 * resets it to 1 (security hub) unless saved state or SELECT_ITEM says otherwise, and getView
	 * and onCreateOptionsMenu compare against it.
	 */
	public static int activeItem = 1;
	/**
	 * Title per entry. applyProtectionMenuState rewrites entries 8 and 9 of this static array, so
	 * the change also holds for every later instance.
	 */
	static int[] menuTitleIds = { R.string.main_protection_hdr, R.string.main_security_hub_hdr,
			R.string.main_updates_hdr, R.string.main_scan_hdr, R.string.main_antitheft_hdr, R.string.main_phishing_hdr,
			R.string.main_apps_hdr, R.string.main_permissions_hdr, R.string.main_apps_locked_hdr,
			R.string.main_apps_denials_hdr, R.string.main_kidsguard_hdr, R.string.main_panic_hdr,
			R.string.main_browser_hdr, R.string.main_usagecontrol_hdr, R.string.main_contacts_hdr,
			R.string.main_filter_hdr, R.string.main_privacy_hdr, R.string.main_general_hdr, R.string.main_settings_hdr,
			R.string.main_guard_done_hdr };
	/**
	 * Icon per entry while it is not the active one; 0 means no icon. Every header entry has 0
	 * here, so getView never touches the null icon view it keeps for header rows.
	 */
	static int[] menuIconIds = { 0, R.drawable.ic_action_security_center, R.drawable.ic_action_aktualisieren,
			R.drawable.ic_action_virenpruefung, R.drawable.ic_action_finden, R.drawable.ic_action_internet, 0,
			R.drawable.ic_action_berechtigungen, R.drawable.ic_action_schutz, R.drawable.ic_action_app_blocked,
			R.drawable.action_kidsguard, R.drawable.ic_action_panic, R.drawable.ic_action_browser,
			R.drawable.usagetime_a, 0, R.drawable.ic_action_filter, R.drawable.ic_action_kontaktliste, 0,
			R.drawable.ic_action_einstellungen, R.drawable.action_done };
	/*
	 * result dependent on profile setting; copy of above by default
	 */
	static int[] menuCurrentIconIds = { 0, R.drawable.ic_action_security_center,
			R.drawable.ic_action_aktualisieren, R.drawable.ic_action_virenpruefung,
			R.drawable.ic_action_finden, R.drawable.ic_action_internet, 0,
			R.drawable.ic_action_berechtigungen, R.drawable.ic_action_schutz,
			R.drawable.ic_action_app_blocked, R.drawable.action_kidsguard,
			R.drawable.ic_action_panic, R.drawable.ic_action_browser,
			R.drawable.usagetime_a, 0, R.drawable.ic_action_filter,
			R.drawable.ic_action_kontaktliste, 0,
			R.drawable.ic_action_einstellungen, R.drawable.action_done };

	/**
	 * Value 1 marks a header row (menu_header_item layout, not clickable through isEnabled), 0 a
	 * selectable entry.
	 */
	static int[] menuVisible = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0 };
	/**
	 * Entries whose selection goes through the trial check at the start of showMenuItem.
	 */
	private static Boolean[] menuTrialRequired = { false, false, false, false, true, true, false, false, true,
			true, true, true, true, false, true, true, true, false, false, false};

	/**
	 * Fragment class per entry, created by getActiveFragment. Entries without a fragment hold
	 * null: the headers, the account entry 2 and the Kids Guard done entry 19. Entry 18 is opened
	 * as an activity by showMenuItem before this table is consulted.
	 */
	private static Class<?>[] menuFragmentClasses = { null, LogFragment.class, null, ScanFragment.class,
			SettingsPagerFragment.class, PhishingFragment.class, null, PermissionFragment.class,
			SelectionFragment.class, DenialFragment.class, KidsGuardFragment.class, PanicProfilesFragment.class,
			BrowserManageModesFragment.class, UsageRestrictionListFragment.class, null, FilterListFragment.class,
			PrivacyListFragment.class, null, Preferences.class, null };

	private static final byte[] licenseSalt = {};
	/**
	 * Time of the last back press that showed the exit hint; onKeyDown exits when the next press
	 * comes within 2048 ms of it.
	 */
	private static long lastBackPressTime = System.currentTimeMillis();
	/**
	 * Set by openAccountScreen while an account fragment fills the content frame and cleared by
	 * showMenuItem; onResume uses it to put the account pre-screen back.
	 */
	private static boolean accountFragmentPending = false;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Fragment placed in R.id.content_frame, as last recorded by this class; saved and restored
	 * under the key contentFragment, and null when setupDrawer never ran.
	 */
	private Fragment contentFragment;
	/**
	 * Copy of the OPEN_NAVIGATION_DRAWER extra, acted on at the end of setupDrawer.
	 */
	private boolean openDrawerRequested = false;
	private ListView drawerList;
	private Main.MenuItemAdapter menuAdapter;
	/**
	 * Row currently drawn as selected. showMenuItem restores its normal look before highlighting a
	 * new one, and getView sets it whenever it builds the active entry's row.
	 */
	View selectedMenuView = null;

	/*
	 * profile permission bits of each entry: 0x1 scan, 0x2 account, 0x4 anti-theft, panic button, call filter and
	 * privacy, 0x8 security hub, 0x20 web protection, 0x40 permissions, 0x80 app lock, 0x100 Kids Guard, 0x800 browser
	 * and usage control, 0x1000 call filter and privacy; the Kids Guard set-ups: 0x10 done, 0x200 apps and usage,
	 * 0x400 kids browser
	 */
	private int[] menuDefaultItems = { 0x2F, 0x8, 0x2, 0x1, 0x4, 0x20, 0xFC4, 0x40, 0x80, 0x280, 0x100, 0x4, 0xC00,
			0xA00, 0x1004, 0x1004, 0x1004, 8388608, 8388608, 0x10 };
	private int[] menuSapItems = menuDefaultItems;
	private int[] menuCompassItems = menuDefaultItems;
	/**
	 * Adjust event token per entry; showMenuItem sends only those that differ from the empty
	 * string.
	 */
	private String[] menuTrackingEvents = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "" };

	/**
	 * Maps "the entry's feature is disabled" to a View visibility: true gives 8 (View.GONE), false
	 * gives 0 (View.VISIBLE). It is filled in onCreate and read by getView.
	 */
	HashMap<Boolean, Integer> menuTypeIndexes = new HashMap<Boolean, Integer>();
	/**
	 * Menu item IDs in adapter-row order: row p of either drawer list shows entry
	 * visibleMenuIds.get(p). Anything that removes a row must remove the same position here.
	 */
	ArrayList<Integer> visibleMenuIds = new ArrayList<Integer>();
	/**
	 * Header IDs that prepareEntries dropped because no selectable entry follows them; only used
	 * to shrink visibleMenuIds.
	 */
	ArrayList<Integer> pendingMenuIds = new ArrayList<Integer>();
	SparseArray<View> menuViews = new SparseArray<View>(); // maps menu item IDs (not: positions) to views

	/**
	 * Bit set matched against activeMenuItems to decide which entries exist. While Kids Guard is
	 * being configured it holds an in-memory override that differs from the stored value.
	 */
	int profilePermissions = 0;
	/**
	 * Per-entry permission masks of the current variant, chosen in onCreate before the adapter is
	 * built.
	 */
	int[] activeMenuItems = null;
	BasePreferences basePreferences = null;
	private PrivacyPreferences privacyPreferences = null;
	MobileSecurityPreferences securityPreferences = null;

	/**
	 * Screen opened by the updates entry. openAccountScreen treats a class name containing
	 * "ragment" as a fragment and anything else as an activity. Chosen in chooseAccountFragment;
	 * while null, prepareEntries leaves entry 2 out.
	 */
	Class<?> accountClass = null;

	/**
	 * Set in setupDrawer and applied in getView as the left padding of header titles.
	 */
	int drawerHeaderWidth;

	private ProgressDialog progressDialog = null;
	private DialogFragment serverDialog = null;
	private DialogFragment subscriptionDialog = null;
	private DialogFragment scanOutdatedDialog = null;
	/**
	 * Registered in onResume with TaskUpdateService's filter and unregistered in onPause. It is
	 * created with this class's name, the same string startUpdateService sends as the caller
	 * extra.
	 */
	private TaskUpdateService.UpdateStatusReceiver updateStatusReceiver = new TaskUpdateService.UpdateStatusReceiver(
			getClass().getName(), this);

	private LicenseChecker licenseChecker = null;
	private LicenseCheckCallback licenseCallback;

	private BroadcastReceiver hiddenCountReceiver = null;
	private BroadcastReceiver profileChangedReceiver = null;
	private BroadcastReceiver progressReceiver = null;
	private BroadcastReceiver menuSelectReceiver = null;
	/**
	 * Start extras carrying START_ACTION, held until the EULA is accepted and then handed to
	 * handleActionExtras, either in onCreate or in onAccepted.
	 */
	private Bundle pendingActionExtras = null;

	private ArrayAdapter<String> profileAdapter = null;
	private ArrayList<String> profileLabels = null;
	ArrayList<String> profileNames = null;
	ArrayList<Integer> profileTypes = null;
	/**
	 * Position of the current profile in profileLabels, profileNames and profileTypes.
	 * loadProfiles sets it, and setNavigationMode may recompute it after removing private
	 * profiles.
	 */
	private Integer selectedProfileIndex = 0;

	/**
	 * True on large screens in landscape and on any extra-large screen; the menu is then also
	 * shown in the fixed list and the drawer is locked closed.
	 */
	boolean compactLayout = false; // compact screen

	private DialogFragment customNotificationDialog = null;
	private DialogFragment eulaDialog = null;

	private String orangeUriScheme = "gdata-drei";
	private String busUriScheme = "gdata-bus";
	/**
	 * Set in onPause and cleared in onResumeFragments; while it is set,
	 * showMMSConnectDeferredDialog only records pendingMMSDialog.
	 */
	private boolean paused = false;
	private boolean pendingMMSDialog = false;

	/**
	 * Must run before anything in onCreate reads basePreferences, securityPreferences or
	 * privacyPreferences, because it creates them. With app protection on by default, entry 8 gets
	 * the inverted title. With denial on by default, entry 9 gets the inverted title and the
	 * app_ok icon as its active icon. Entry 8's active icon is set to ic_action_schutz in both
	 * cases.
	 */
	private void applyProtectionMenuState() {
		// Menu structure depends on properties of the preferences
		basePreferences = new BasePreferences(this);
		securityPreferences = new MobileSecurityPreferences(this);
		privacyPreferences = new PrivacyPreferences(this);
		boolean invertAppProtectionTexts = securityPreferences.isAppProtectedByDefault();
		boolean invertAppDenialTexts = securityPreferences.isAppDeniedByDefault();

		// Apps protection menu icons and labels as configured by the properties
		menuTitleIds[MENUPROTECTED] = invertAppProtectionTexts ? R.string.main_apps_locked_hdr_invert
				: R.string.main_apps_locked_hdr;
		menuTitleIds[MENUBLOCKED] = invertAppDenialTexts ? R.string.main_apps_denials_hdr_invert
				: R.string.main_apps_denials_hdr;
		menuCurrentIconIds[MENUPROTECTED] = R.drawable.ic_action_schutz;
		menuCurrentIconIds[MENUBLOCKED] = invertAppDenialTexts ? R.drawable.ic_action_app_ok
				: R.drawable.ic_action_app_blocked;
	}

	/**
	 * Titles of all selectable entries (menuVisible 0), whether or not the current profile shows
	 * them; used only to size the drawer.
	 */
	public ArrayList<String> getMenuStrings() {
		ArrayList<String> menuStrings = new ArrayList<String>();
		for (int k = 0; k < Main.menuTitleIds.length; k++)
			if (Main.menuVisible[k] == 0)
				menuStrings.add(getApplicationContext().getResources().getString(
						Main.menuTitleIds[k]));
		return menuStrings;
	}

	/**
	 * Width in pixels of the longest selectable title at 16 dp text size, plus the item paddings
	 * and the width of one menu icon, so any title fits whatever subset the profile shows.
	 * Example: a 200 px title with paddings of 10 px and a 48 px icon gives 200 + 10 + 10 + 10 +
	 * 48 = 278.
	 */
	private Float measureMenuWidth() {
		Resources res = getResources();
		Float longestWidth = -1f;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		for (String entry: getMenuStrings())
			longestWidth = Math.max(longestWidth, paint.measureText(entry));

		longestWidth += res.getDimensionPixelSize(R.dimen.menuPaddingLeft);
		longestWidth += res.getDimensionPixelSize(R.dimen.menuPaddingLeft);
		longestWidth += res.getDimensionPixelSize(R.dimen.menuPaddingRight);

		Drawable indicator = getResources().getDrawable(R.drawable.ic_action_berechtigungen);
		longestWidth += indicator.getIntrinsicWidth();

		return longestWidth;
	}

	/**
	 * Example: a large screen in landscape or any extra-large screen counts as compact; a large
	 * screen in portrait or a normal screen does not.
	 */
	private void updateCompactLayout(Configuration config) {
		int screenSize = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		boolean landscapeTablet = config.orientation == Configuration.ORIENTATION_LANDSCAPE && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean veryLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		compactLayout = landscapeTablet || veryLarge;
	}

	/**
	 * Returns a new fragment for the entry, or null when the entry has no class or instantiation
	 * throws; every caller must handle null.
	 */
	public static Fragment getActiveFragment(int menuIndex) {
		Fragment frag = null;
		if (Main.menuFragmentClasses[menuIndex] != null) try {
			frag = (Fragment) Main.menuFragmentClasses[menuIndex].newInstance();
		} catch (Exception e) {
			MyLog.d("Instantiating new fragment failed: " + e);
		}
		return frag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent; nothing in this class reads the new extras until
		// onCreate runs again.
		setIntent(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new RemotePreferences(this).setStarted(this);
		if (MyUtil.isDebugMode(this) || MyUtil.isWebServerEnabled(this))
			MyLog.setDebugFlag(true);

		// Lets StickyBroadcastRemover see any sticky broadcast for PROFILE_CHANGED before onResume
		// registers the real receiver for that action.
		probeIntentFilter(new IntentFilter(RECEIVE_PROFILE_CHANGED));

		WebServer.setUncaughtExceptionHandler(getApplicationContext());

		// activeItem is static and would otherwise keep the value of an earlier instance, so it is
		// reset here from saved state, or else to the security hub entry.
		if (savedInstanceState != null) {
			activeItem = savedInstanceState.getInt("activeItem");
		}
		else
			activeItem = 1;
		openDrawerRequested = false;
		Intent intent = getIntent();
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			if (extras.containsKey(SELECT_ITEM)) {
				int selectItemIndex = extras.getInt(SELECT_ITEM);
				if (selectItemIndex != activeItem) {
					activeItem = selectItemIndex;
					// With savedInstanceState null from here on, setupDrawer builds the requested
					// entry's fragment instead of restoring the old one. The later steps guarded
					// by a null saved state (URI login, handleIntentUri) also run.
					savedInstanceState = null; /* Skip restored fragment */
				}
				// Removed so a recreation of this activity does not select the entry again.
				getIntent().removeExtra(SELECT_ITEM);
			}

			if (extras.containsKey(OPEN_NAVIGATION_DRAWER)) {
				openDrawerRequested = extras.getBoolean(OPEN_NAVIGATION_DRAWER);
				// Set back to false in the intent so a recreation does not reopen the drawer.
				intent.putExtra(OPEN_NAVIGATION_DRAWER, false);
			}
		}

		// Lets a local ACTION_FINISH_MAIN broadcast reach FinishMainExecutor for this activity.
		registerLocalBroadcastReceiver(new FinishMainExecutor(this), ACTION_FINISH_MAIN);

		/* Enforce creation/upgrade of databases */
		DatabaseHelper.getDatabase(getApplicationContext(), "Main.onCreate");
		BrowserDatabase bdb = new BrowserDatabase(getApplicationContext());
		bdb.getReadableDatabase().close();

		applyProtectionMenuState();
		menuTypeIndexes.put(true, 8);
		menuTypeIndexes.put(false, 0);

		// Turns off Adjust tracking for these OEM variants and for the bus UI option.
		if (securityPreferences.isOrangeOemVersion() || securityPreferences.isMicrostationOemVersion() || securityPreferences.getUiOptionBus()) {
			Adjust.setEnabled(false);
		}

		securityPreferences.setApplicationFont("Roboto-Light.ttf");
		// Toddler profile: outside configuration, a profile that is not yet active starts
		// configuration, and app protection is switched on. While configuring, the Toddler profile
		// is marked inactive and app protection off. The Teenager block below follows the same
		// pattern.
		if (securityPreferences.getProfile().equals("Toddler")) {
			if (!securityPreferences.isKidsguardConfiguring()) {
				if (!securityPreferences.isKidsguardToddlerActive()) {
					securityPreferences.setKidsguardConfiguring(true);
				}
				securityPreferences.setAppProtectionActivated(true);
			} else {
				securityPreferences.setKidsguardToddlerActive(false);
				securityPreferences.setAppProtectionActivated(false);
			}
		}
		if (securityPreferences.getProfile().equals("Teenager")) {
			if (!securityPreferences.isKidsguardConfiguring()) {
				if (!securityPreferences.isKidsguardTeenagerActive()) {
					securityPreferences.setKidsguardConfiguring(true);
				}
				securityPreferences.setAppProtectionActivated(true);
			} else {
				securityPreferences.setKidsguardTeenagerActive(false);
				securityPreferences.setAppProtectionActivated(false);
			}
			// The Teenager profile also clears the antiphishing permissions, and grants app lock
			// permissions 0x1FF only while the Teenager profile is inactive.
			securityPreferences.setAntiphishingPermissions(0);
			securityPreferences.setApplockPermissions(securityPreferences.isKidsguardTeenagerActive() ? 0 : 0x1FF );
			if (securityPreferences.getProfilePermissions() == 0x209){
				securityPreferences.setProfilePermissions(0x109);
			}
		}
		// KidsGuardHome is enabled only while the Toddler profile is active; DONT_KILL_APP keeps
		// the process running. This runs before the Private reset below, so it uses the flag as it
		// stood before that reset.
		if (securityPreferences.isKidsguardToddlerActive()) {
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(getApplicationContext(), KidsGuardHome.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			getPackageManager().setComponentEnabledSetting(
					new ComponentName(getApplicationContext(), KidsGuardHome.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}

		// The Private profile clears all Kids Guard state; the KidsGuardHome component reflects
		// that only on the next create.
		if (securityPreferences.getProfile().equals("Private")) {
			securityPreferences.setKidsguardToddlerActive(false);
			securityPreferences.setKidsguardTeenagerActive(false);
			securityPreferences.setKidsguardConfiguring(false);
		}

		profilePermissions = securityPreferences.getProfilePermissions();
		// A stored set with neither 0x8 nor 0x10 is replaced by 0x9EF and saved. Example: 0
		// becomes 0x9EF, while 0x210 (0x10 set) is kept.
		if ((profilePermissions & 0x18) == 0) {
			profilePermissions = 0x9EF;
			securityPreferences.setProfilePermissions(profilePermissions);
		}
		// These Kids Guard overrides change only the in-memory set used for the menu, not the
		// stored one, and they come after the default check above; 528 is 0x210.
		if (securityPreferences.isKidsguardConfiguring()
				&& securityPreferences.getProfile().equals("Toddler")) {
			profilePermissions = de.melteza.mobilesecurity.activities.kidsguard.Configuration.TODDLER_PERMISSIONS;
			securityPreferences.setAntiphishingPermissions(0x1);
		}
		if (securityPreferences.isKidsguardConfiguring()
				&& securityPreferences.getProfile().equals("Teenager")) {
			profilePermissions = 528;
			securityPreferences.setAntiphishingPermissions(0x1);
		}

		// Runs only when additional Google info is stored. The nine strings reach
		// TaskDeferredRegister in this order, and any exception while starting it is ignored.
		if (MyUtil.isGoogleMarketPackage(this) && basePreferences.getGoogleAdditionalInfo().length() > 0) {
			MyLog.d("Google licensing succeeded: Deferred licensing process");
			try {
				new TaskDeferredRegister(this).execute(new String[]{
						"" + LanguageCode.get(this),
						"",
						"",
						basePreferences.getLicensedGoogleAccount(),
						"false",
						basePreferences.getGoogleAdditionalInfo(),
						basePreferences.getDecryptedUsername(),
						basePreferences.getDecryptedPassword(),
						MyUtil.getNormalizedPhoneNumber(this)
				});
			} catch (Exception e) {
			}
		}

		// The license check runs only for the market package with billing support; licenseChecker
		// is released in onDestroy.
		if (MyUtil.isGoogleMarketPackage(this) && basePreferences.isGoogleBillingSupported()) {
			MyLog.d("call license checker...");
			licenseCallback = new LicenseCheckCallback(this);
			// Construct the LicenseChecker with a policy.
			licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(licenseSalt,
					getPackageName(), "")), "");
			licenseChecker.checkAccess(licenseCallback);
			MyLog.d("license check ready");
		} else {
			MyLog.d("no license check, packageName: " + getPackageName());
		}

		// Relies on basePreferences created by applyProtectionMenuState.
		updateCustomizedSetupOptionsOnSoftwareUpdate();

		if (!securityPreferences.isCompassOemVersion()) {
			// Reset on every create outside that OEM variant.
			securityPreferences.setCheckedForSMSReceivers(false);
		}

		final TaskIcon taskIcon = new TaskIcon(this);
		Bundle currentExtras = getIntent().getExtras();

		int customNotificationId = 0;
		boolean customNotification = false;
		if (currentExtras != null && currentExtras.containsKey("NOTIFICATION")) {
			customNotification = true;
			customNotificationId = currentExtras.getInt("NOTIFICATION");
			getIntent().removeExtra("NOTIFICATION");
		}

		if (currentExtras != null && currentExtras.getBoolean("START_ACTION", false)) {
			pendingActionExtras = currentExtras;
		}

		// First-start setup runs once, because the flag is cleared at the end of this block.
		if (securityPreferences.getFirstStart()) {
			InputStream openRawResource = getApplication().getResources()
					.openRawResource(R.raw.trialdata);
			StringBuilder jsonData = MyUtil.convertStreamToSB(openRawResource);
			// Trial data is passed on only when the raw resource is not empty.
			if (jsonData.length() > 0) {
				Trial.getI(this).setFirstStart(this, jsonData.toString());
			}

			MyUtil.readCustomizeXml(this.getApplicationContext(), true);

			writeOemGraphics();

			securityPreferences.setFirstStartDateTime(System.currentTimeMillis());

			// With both reminder times set to one day after the first start, the daily checks
			// further down fire only after more than two days. For a first start at T, the scan
			// reminder needs now − (T + 1 day) > 1 day, that is now > T + 2 days.
			if (securityPreferences.isCompassOemVersion()) {
				basePreferences.setLastScanNotificationShown(securityPreferences.getFirstStartDateTime() + MyUtil.daysToMs(1));
				basePreferences.setLastSigsNotificationShown(securityPreferences.getFirstStartDateTime() + MyUtil.daysToMs(1));
			}

			securityPreferences.setFirstStart(false);
		}

		// The variant table is chosen before chooseAccountFragment and setupDrawer, whose adapter
		// reads it.
		if (securityPreferences.isSapOemVersion()) {
			activeMenuItems = menuSapItems;
		} else {
			if (securityPreferences.isCompassOemVersion()) {
				activeMenuItems = menuCompassItems;
			} else {
				activeMenuItems = menuDefaultItems;
			}
		}
		// Must come before setupDrawer: prepareEntries shows entry 2 only when accountClass is not
		// null.
		chooseAccountFragment();

		// Set by any step that puts a dialog or an activity in front, so the OEM splash and
		// startup logic further down does not stack another one.
		boolean suppressOtherNotifications = false;
		boolean orangeOemVersion = basePreferences.isOrangeOemVersion();

		// When this test fails (one OEM variant whose SIM check dialog does not pass), every
		// remaining step is skipped, no drawer exists and contentFragment stays null.
		if (!securityPreferences.isOrangeOemVersion() || new OemOrange().isOrangeSIMCheckDialog(this)) {
			setupDrawer(savedInstanceState);

			// With the bus UI option and no accepted EULA, the EULA dialog is shown here, except
			// in that OEM variant; onAccepted or onRejected continue from there.
			if (basePreferences.getUiOptionBus() && !basePreferences.isEulaAccepted()) {
				if(!orangeOemVersion) {
					eulaDialog = MyUtil.showEulaDialog(this, this);
					suppressOtherNotifications = true;
				}
			} else {
				if (basePreferences.getUiOptionBus()) {
					// Eula already answered, no more dialogs
				} else if (securityPreferences.isCompassOemVersion()) {
					if (!basePreferences.isEulaAccepted()) {
						MyUtil.showEulaDialog(this, this);
						suppressOtherNotifications = true;
					}
				} else if (securityPreferences.isOrangeOemVersion()) {
					suppressOtherNotifications = false;
				} else if (securityPreferences.isSapOemVersion() && MyUtil.isNullOrEmpty(basePreferences.getDecryptedUsername())) {
					basePreferences.setEulaAccepted(true);
					RC4Coding rc4Coding = new RC4Coding();
					String user = rc4Coding.Decode("", -1603027033);
					String password = rc4Coding.Decode("", -1603027033);
					basePreferences.setAndEncryptUsernameAndPassword(user, password);
				} else if (securityPreferences.isGoogleFreemium()) {
					// Freemium builds start the wizard only once; its result comes back as request
					// 334.
					if (!securityPreferences.wasWizardShown()) {
						if (MyUtil.isAntiVirusFree(this)) {
							basePreferences.setEmptyUsernameAndPassword();
						}
						startActivityForResult(new Intent(Main.this, WizardActivity.class), 334);
						suppressOtherNotifications = true;
					}
				} else {
					// && binds tighter than ||. The wizard starts when the EULA is not accepted,
					// or when the wizard was never shown and no username is stored. Example: EULA
					// accepted, wizard never shown, username set: no wizard.
					if (!securityPreferences.wasWizardShown() && securityPreferences.getDecryptedUsername().equals("")
							|| !basePreferences.isEulaAccepted()) {
						startActivityForResult(new Intent(Main.this, WizardActivity.class), 334);
						suppressOtherNotifications = true;
					}
				}
				// Pending START_ACTION extras run here only if the EULA is already accepted;
				// otherwise onAccepted runs them later.
				if (basePreferences.isEulaAccepted() && pendingActionExtras != null) {
					handleActionExtras(pendingActionExtras);
					pendingActionExtras = null;
				}
			}

			if (!BaseLibLoader.isInitialized()) {
				MyUtil.showLibDialog(this);
			}

			if (securityPreferences.isCompassOemVersion()) {
				// Runs once, guarded by the reset flag, and turns off Wi-Fi-only periodic updates.
				if (!securityPreferences.wasCompassWlanUpdateReset()) {
					basePreferences.setPeriodicUpdateWifiOnly(false);
					securityPreferences.resetCompassWlanUpdate(true);
				}
			}

			// Only on a fresh start with no stored username. The launching URI's query picks login
			// (user and password), registration (key, firstName, lastName, mail), or else opening
			// the browser. The browser also opens when there is no query at all.
			if (savedInstanceState == null &&
					securityPreferences.isCompassOemVersion() && TextUtils.isEmpty(basePreferences.getDecryptedUsername())) {
				Uri data = getIntent().getData();
				String params = data != null ? data.getQuery() : null;
				if (params != null && data != null) {
					String user = data.getQueryParameter("user");
					String password = data.getQueryParameter("password");
					String key = data.getQueryParameter("key");
					String firstname = data.getQueryParameter("firstName");
					String surname = data.getQueryParameter("lastName");
					String mail = data.getQueryParameter("mail");

					if (user != null && password != null) {
						MyLog.d("invoke login compass version");
						basePreferences.setAndEncryptUsernameAndPassword(user, password);
						new TaskTestAuthData(this, this).execute(new String[]{user, password, "0"});
					} else if (firstname != null && surname != null && key != null && mail != null) {
						MyLog.d("invoke register compass version");
						new TaskRegister(this, this).execute(new String[]{key, firstname, surname, mail, "true", ""});
					} else {
						String compassSite = securityPreferences.isCompassOemTest() ?
								"http://oem-partner.example/cancel_stg" : "http://oem-partner.example/start";
						MyUtil.startBrowser(this, compassSite);
					}
				} else {
					String compassSite = securityPreferences.isCompassOemTest() ?
							"http://oem-partner.example/cancel_stg" : "http://oem-partner.example/start";
					MyUtil.startBrowser(this, compassSite);
				}
			}

			// Skipped when the activity is recreated from saved state, so the same URI is not
			// acted on twice.
			if (savedInstanceState == null) {
				handleIntentUri();
			}

			if (securityPreferences.isOrangeOemVersion()) {
				View footer = findViewById(R.id.menu_footer);
				if (footer != null) {
					footer.setVisibility(View.GONE);
				}
			}

			MyUtil.updateAlarmReceiver(this);
			boolean restoreTrayIcon = false;
			// 86400000 ms is 24 hours; each reminder below fires at most once per 24 hours,
			// checked only when Main is created.
			if (basePreferences.isShowTrayIcon()) {
				// && binds tighter than ||. The icon is reset further down when the EULA is not
				// accepted, or when a non-zero custom notification started this activity.
				if (!basePreferences.isEulaAccepted() || customNotification && customNotificationId != 0) {
					restoreTrayIcon = true;
				} else {
					if (basePreferences.getNewsUnread() > 0
							&& System.currentTimeMillis() - basePreferences.getLastNewsNotificationShown() > 86400000L) {
						taskIcon.addCustomNotification(4, TaskIcon.NOTIFICATION_TEXT_NEWS_COUNT,
								R.drawable.icon_info, R.drawable.ic_stat_status_info, -1);
						basePreferences.setLastNewsNotificationShown(System.currentTimeMillis());
					}
					taskIcon.show("");
					if (System.currentTimeMillis() - basePreferences.getLastScanNotificationShown() > 86400000L) {
						ScanService.updateLastScanOutdatedNotification(this);
						basePreferences.setLastScanNotificationShown(System.currentTimeMillis());
					}
					if (System.currentTimeMillis() - basePreferences.getLastSigsNotificationShown() > 86400000L) {
						Update.updateSigsOutdatedNotification(this);
						basePreferences.setLastSigsNotificationShown(System.currentTimeMillis());
					}
					if (basePreferences.getDeviceInfected() != TaskIcon.DEVICE_INFECTED_STATE_NONE
							&& System.currentTimeMillis() - basePreferences.getLastInfectedNotificationShown() > 86400000L) {
						basePreferences.setDeviceInfected(this, basePreferences.getDeviceInfected());
						basePreferences.setLastInfectedNotificationShown(System.currentTimeMillis());
					}
				}
			}

			// Both services are started on every create that got past the check above.
			startService(new Intent(this, WatcherService.class));
			startService(new Intent(this, SimChangeService.class));

			// The extra is set to false in the intent so a recreation does not start another
			// update.
			if (currentExtras != null && currentExtras.containsKey("AUTO_START_UPDATE")
					&& currentExtras.getBoolean("AUTO_START_UPDATE", false)) {
				MyLog.d("Main invoked with AUTO_START_UPDATE");
				getIntent().putExtra("AUTO_START_UPDATE", false);
				OCLgoUpdate();
				suppressOtherNotifications = true;
			}

			if (customNotification) {
				// processCustomNotification may return a dialog. If it returns none, more than one
				// pending custom notification still suppresses other dialogs, and only id 5 gets
				// the signature-update dialog built here.
				customNotificationDialog = taskIcon.processCustomNotification(this, this, customNotificationId);
				if (customNotificationDialog != null) {
					suppressOtherNotifications = true;
				} else if (taskIcon.getCustomNotificationCount() > 1) {
					suppressOtherNotifications = true;
				} else switch (customNotificationId) {
					case 5:
						customNotificationDialog = GDDialogFragment
								.newInstance(
										this,
										getString(R.string.app_name),
										MyUtil.getStringAppNameReplaced(this, R.string.notification_sig_file_to_old_ticker),
										getString(R.string.notification_query_start_update),
										getString(R.string.dialog_cancel),
										new UpdateClickListener(this),
										new NoOpClickListener(this));
						customNotificationDialog.setCancelable(false);
						FragmentManager fm = getSupportFragmentManager();
						customNotificationDialog.show(fm, "CUSTOM_NOTIFICATION_SIGS_OUTDATED");
						suppressOtherNotifications = true;
						break;
					default:
						break;
				}
			}

			// Runs after the custom notification was processed, so the custom notifications are
			// cleared and the plain icon is shown again.
			if (restoreTrayIcon) {
				taskIcon.removeAllCustomNotifications();
				taskIcon.show("");
			}

			// Only when nothing was put in front above. That OEM variant shows its splash once
			// (result 333). Otherwise it tests the stored credentials for a URI with its scheme,
			// or runs its startup when there is no URI.
			if (!suppressOtherNotifications && orangeOemVersion) {
				if (securityPreferences.showOrangeSplash()) {
					securityPreferences.setShowOrangeSplash(false);
					Intent splashIntent = new Intent();
					splashIntent.setClass(this, Info.class);
					splashIntent.putExtra(Main.EXTRA_SPLASH_TIME_SEC, 4);
					startActivityForResult(splashIntent, 333);
				} else // process data received from other apps
				{
					Uri data = getIntent().getData();
					if (data != null) {
						String scheme = data.getScheme();

						if (orangeUriScheme.equals(scheme)) {
							String username = securityPreferences.getDecryptedUsername();
							String password = securityPreferences.getDecryptedPassword();
							new TaskTestAuthData(this, this).execute(new String[]{username, password, "1"});
						}
					} else {
						OemOrange orange = new OemOrange();
						orange.Startup(this, this, true);
					}
				}
			} else if (!suppressOtherNotifications && securityPreferences.getUiOptionBus()) {
				// Bus scheme URIs carry the MMS password and server as query parameters;
				// getQueryParameter yields null for a missing one, and that null is stored as it
				// is.
				Uri data = getIntent().getData();
				if (data != null)
				{
					String scheme = data.getScheme();
					if (busUriScheme.equals(scheme))
					{
						String password = data.getQueryParameter("password");
						String server = data.getQueryParameter("server");
						securityPreferences.setMMSPassword(password);
						securityPreferences.setMMSServer(server);
					}
				}
			}

			Intent startIntent = getIntent();
			Bundle startExtras = startIntent.getExtras();
			// Each flag extra is removed once its dialog exists, so a recreation does not show it
			// again.
			if (startExtras != null) {
				if (startExtras.containsKey("showSigsOutdatedDialog") &&
						startExtras.getBoolean("showSigsOutdatedDialog")) {
					DialogFragment dialog = showSigsOutdatedDialog();
					if (dialog != null) {
						startIntent.removeExtra("showSigsOutdatedDialog");
					}
				}

				if (startExtras.containsKey("showScanOutdatedDialog")) {
					boolean showActiveScanOutdatedDialog = startExtras
							.getBoolean("showScanOutdatedDialog");
					int scanNotificationId = startExtras
							.getInt("customNotificationId");
					if (showActiveScanOutdatedDialog) {
						scanOutdatedDialog = showScanOutdatedDialog(this
								.getApplicationContext(), scanNotificationId);
						if (scanOutdatedDialog != null) {
							startIntent.removeExtra("showScanOutdatedDialog");
						}
					}
				}

				if (startExtras.containsKey("showSubscriptionStartedDialog")) {
					subscriptionDialog = SubscriptionDialog.newInstance();
					subscriptionDialog.show(getSupportFragmentManager(), "dialog");
					startIntent.removeExtra("showSubscriptionStartedDialog");
				}

				// selectItem does nothing unless the entry is part of the current menu.
				if (startExtras.containsKey("switchMenuItem")) {
					int switchMenuItem = startExtras.getInt("switchMenuItem", 0);
					if (switchMenuItem != 0) {
						selectItem(switchMenuItem, null);
					}
				}
			}

			if (securityPreferences.getCallFilterNeedsToMigrate()) {
				MyUtil.loadAllOldFilter(getApplicationContext());
			}

			NewsCheckThread newsCheckThread = new NewsCheckThread(this);
			newsCheckThread.start();
		}
	}

	/**
	 * Builds the layout and the drawer. The adapter constructor already runs prepareEntries, so
	 * activeMenuItems, profilePermissions, accountClass and securityPreferences must be set before
	 * this call. A restored content fragment is reused; otherwise the active entry's fragment, or
	 * LogFragment as a fallback, is added with the content frame id in its arguments.
	 */
	private void setupDrawer(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		updateCompactLayout(getResources().getConfiguration());

		menuAdapter = new MenuItemAdapter(this, this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// White scrim at alpha 200 of 255 over the content while the drawer is open.
		drawerLayout.setScrimColor(Color.argb(200, 255, 255, 255));
		drawerList.setAdapter(menuAdapter);
		drawerList.setOnItemClickListener(new MainItemClickListener(this));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerToggle = new MainDrawerToggle(
				this,
				this,
				drawerLayout,
				R.drawable.ic_drawer,
				R.string.drawer_open,
				R.string.drawer_close
		);

		// In compact layout the same adapter also backs the fixed list, so both lists show the
		// same rows at the same positions.
		if (compactLayout) {
			ListView fixedList = (ListView) findViewById(R.id.fixed_menu);
			fixedList.setAdapter(menuAdapter);
			fixedList.setOnItemClickListener(new MainItemClickListener(this));
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		contentFragment = savedInstanceState != null ?
				getSupportFragmentManager().getFragment(savedInstanceState, "contentFragment") :
				null;
		if (contentFragment == null) {
			contentFragment = getActiveFragment(activeItem);
			if (contentFragment == null) // last resort
				contentFragment = new LogFragment();
			Bundle args = new Bundle();
			args.putInt("contentFrame", R.id.content_frame);
			// The incoming call filter gets its direction here in the same way as in showMenuItem.
			if (activeItem == Main.MENUFILTERIN)
				args.putInt("DIRECTION", BlockConfiguration.DIRECTION_IN);
			contentFragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment, contentFragment.getClass().getName()).commit();
		}

		ViewGroup.LayoutParams lp = drawerList.getLayoutParams();
		final float EXTRA_PAD = 20f;
		// Example: a measured width of 278 px gives a drawer 278 + 2 × 20 = 318 px wide.
		lp.width = (int) (measureMenuWidth() + EXTRA_PAD * 2);
		drawerList.setLayoutParams(lp);

		drawerHeaderWidth = getResources().getDrawable(R.drawable.ic_action_berechtigungen)
				.getIntrinsicWidth() + (int) getResources().getDimension(R.dimen.menuHeaderPaddingLeft) + 8;

		if (openDrawerRequested) {
			drawerLayout.openDrawer(drawerList);
		}

		setNavigationMode();

		// An expired trial turns the protected features off on each create; otherwise they are
		// turned back on.
		if (Trial.getI(this).isTrialOutOfTrialPeriod()) {
			disableTrialFeatures();
		} else {
			securityPreferences.setLantaViaEnabled(true);
			MyUtil.setWidgetComponentsEnabled(this, true);
		}
	}

	/**
	 * Shows the profile spinner only outside Kids Guard configuration and only while more than one
	 * profile is left after filtering; otherwise the standard action bar is used.
	 */
	public void setNavigationMode() {
		// Show the profile chooser in the action bar if allowed
		loadProfiles();
		if (!securityPreferences.isKidsguardConfiguring()
				&& profileNames.size() > 1) {

			// On a corporate phone type with a non-private profile selected, private profiles are
			// removed from all three lists in step and selectedProfileIndex is recomputed. i--
			// revisits the position the removal shifted. Example: [Private, Work, Field] with Work
			// selected becomes [Work, Field] with index 0.
			if (!profileNames.get(selectedProfileIndex).equals("Private") && securityPreferences.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue()) {
				// Remove private profile from list and shift selected profile index, if necessary
				for (int i = 0; i < profileLabels.size(); i++) {
					if (profileTypes.get(i) == Profile.Types.PRIVATE) {
						profileLabels.remove(i);
						profileNames.remove(i);
						profileTypes.remove(i);
						i--;
					} else {
						if (profileNames.get(i).equals(securityPreferences.getProfile())) {
							selectedProfileIndex = i;
						}
					}
				}
			}

			// Checked again because the removal above can leave a single profile.
			if (profileNames.size() > 1) {
				profileAdapter = new ArrayAdapter<String>(this, R.layout.profile_spinner, profileLabels);
				profileAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				getSupportActionBar().setListNavigationCallbacks(profileAdapter, new ProfileNavigationListener(this));
				getSupportActionBar().setSelectedNavigationItem(selectedProfileIndex);
			} else {
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			}
		} else {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void updateTitle() {
		// MMS-enabled installs use the plain app name; one OEM variant builds its own title from
		// the same name.
		if (securityPreferences.isMMSEnabled())
			getSupportActionBar().setTitle(MyUtil.getStringAppNameReplaced(this, R.string.app_name));
		else {
			String title = MyUtil.getStringAppNameReplaced(this, R.string.app_name);
			if (securityPreferences.isOrangeOemVersion()) {
				getSupportActionBar().setTitle(OemOrange.getTitle(this, title));
			} else {
				getSupportActionBar().setTitle(title);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		// Without a drawer (failed SIM check) there is no content fragment to keep.
		if (contentFragment != null) {
			getSupportFragmentManager().putFragment(state, "contentFragment", contentFragment);
		}
		state.putInt("activeItem", activeItem);
		super.onSaveInstanceState(state);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA surface format for the window.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle icon is synced only when a drawer exists and can be opened.
		if (drawerToggle != null && !compactLayout)
			drawerToggle.syncState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown;

		// Back is handled here only when the drawer is closed and the fragment back stack is
		// empty; anything else goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !drawerLayout.isDrawerOpen(drawerList)
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			// Example: a second press 1500 ms after the first exits; a press after 3000 ms only
			// shows the hint again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime < 2048) {
				// Leave kidsguard configuration and restart with the private profile
				if (securityPreferences.isKidsguardConfiguring()) {
					securityPreferences.setKidsguardConfiguring(false);
					setSupportProgressBarIndeterminateVisibility(true);
					// Applies the Private profile, then starts a new Main on the Kids Guard entry
					// before this one finishes.
					new ProfileSelector(this).apply("Private");
					Intent intent = new Intent();
					intent.setClass(this, Main.class);
					intent.putExtra(Main.SELECT_ITEM, MENUKIDSGUARD);
					startActivity(intent);
				}
				finish();
			} else {
				// Forward pending back actions to selection fragment
				if (contentFragment != null && contentFragment instanceof SelectionFragment) {
					((SelectionFragment)contentFragment).onBackPressed();
				}

				lastBackPressTime = System.currentTimeMillis();

				// Show hint message for double-back
				if (securityPreferences.isKidsguardConfiguring()) {
					Toast.makeText(
							getApplication(),
							Html.fromHtml(getString(R.string.kidsguard_back_exit)),
							Toast.LENGTH_SHORT
					).show();
				} else {
					Toast.makeText(
							getApplication(),
							Html.fromHtml(getString(R.string.menu_exit)),
							Toast.LENGTH_SHORT
					).show();
				}
			}
			keyDown = true;
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}

		return keyDown;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on create.
		Oem.init(this);
		startService(new Intent(this, ProtocolTransmitter.class));
	}

	@Override
	protected void onPause() {
		super.onPause();

		Adjust.onPause();

		// Lets showMMSConnectDeferredDialog defer its dialog until onResumeFragments.
		paused = true;
		if (progressDialog != null) {
			progressDialog.hide();
		}
		if (serverDialog != null) {
			serverDialog.dismiss();
		}
		// These are the receivers registered in onResume, so every pause undoes what the matching
		// resume registered.
		unregisterReceiver(updateStatusReceiver);
		unregisterReceiver(hiddenCountReceiver);
		unregisterReceiver(profileChangedReceiver);
		unregisterReceiver(progressReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(menuSelectReceiver);
	}

	/**
	 * Registers and immediately unregisters a receiver for the given filter
	 */
	private void probeIntentFilter(IntentFilter filter) {
		StickyBroadcastRemover broadcastRemover = new StickyBroadcastRemover(this);
		registerReceiver(broadcastRemover, filter);
		unregisterReceiver(broadcastRemover);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Adjust.onResume(this);

		updateTitle();

		// drawerLayout is null when onCreate skipped setupDrawer.
		if (drawerLayout != null) {
			// Compact layout shows the fixed menu instead, so the drawer is closed and locked.
			if (compactLayout) {
				drawerLayout.closeDrawer(drawerList);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			drawerLayout.setDrawerListener(drawerToggle);
		}

		// MMS-managed installs have no updates entry.
		if (securityPreferences.isMMSEnabled()) {
			hideUpdateMenuItem();
		}

		// New receiver objects on each resume; onPause unregisters exactly these objects.
		hiddenCountReceiver = new NoOpBroadcastReceiver(this);
		profileChangedReceiver = new AccessibilityRestartReceiver(this);
		progressReceiver = new SyncDataToastReceiver(this);

		registerReceiver(
				updateStatusReceiver,
				TaskUpdateService.createIntentFilter()
		);

		IntentFilter menuIntentFilter = new IntentFilter();
		menuIntentFilter.addAction(SELECT_MENU_ITEM);
		menuSelectReceiver = new MenuItemReceiver(this);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(menuSelectReceiver, menuIntentFilter);

		BasePreferences bp = new BasePreferences(this);
		// After a locale change the activity restarts in a new task so that resources are loaded
		// again.
		if (bp.wasLocaleChanged()) {
			bp.setLocaleChanged(false);
			finish();
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(getApplicationContext(), Main.class);
			getApplicationContext().startActivity(intent);
		}

		// Shows the Play Services error dialog when the library reports anything other than
		// success.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(0, this, 1);
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
		new TopActivityCheckTask(this).execute(getApplicationContext());
		registerReceiver(progressReceiver, new IntentFilter(RECEIVE_SHOW_PROGRESS));
		registerReceiver(profileChangedReceiver, new IntentFilter(RECEIVE_PROFILE_CHANGED));
		registerReceiver(hiddenCountReceiver, new IntentFilter("de.melteza.mobilesecurity.privacy.provider.HIDDEN_COUNT_CHANGED"));
		setSupportProgressBarIndeterminateVisibility(false); // Remove possible remnants from Kidsguard start menu items
		// Keeps the account pre-screen in the content frame after returning, for unregistered
		// trials and for that OEM variant.
		if (accountFragmentPending) {
			if (Trial.getI(this).isUnregisteredTrial() ||
				securityPreferences.isCompassOemVersion()) {
				openAccountScreen(AccountManagementPreFragment.class);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		eulaDialog = null;
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}

		// Only when the activity is really finishing, not when it is recreated after a
		// configuration change.
		if (isFinishing() && contentFragment != null && contentFragment instanceof SelectionFragment) {
			// Remove "selected" marks of checked application
			SelectionFragment selectionFragment = (SelectionFragment) contentFragment;
			SelectionFragment.unselect();
		}
	}

	/**
	 * Called once the EULA is accepted: stores that, runs the OEM startup, then handles
	 * START_ACTION extras that onCreate deferred.
	 */
	@Override
	public void onAccepted() {
		BasePreferences bp = new BasePreferences(this);
		bp.setEulaAccepted(true);

		OemOrange orange = new OemOrange();
		orange.Startup(this, this, true);

		if (pendingActionExtras != null) {
			handleActionExtras(pendingActionExtras);
			pendingActionExtras = null;
		}
	}

	@Override
	public void onRejected() {
		new TaskIcon(this).hide(); // make sure no sticky icon stays
		finish();
	}

	/**
	 * ACTION_SET_ACCESS_DATA holds "user|password" and ACTION_REGISTER "key|first|last|mail"; the
	 * pipe is escaped because split takes a regular expression. Too few fields skip the task and
	 * extra fields are ignored. Example: "u|p|x" tests u and p.
	 */
	private void handleActionExtras(Bundle extras) {
		if (extras != null && extras.containsKey("ACTION_SET_ACCESS_DATA")) {
			String userAndPassword = extras.getString("ACTION_SET_ACCESS_DATA");
			String[] userAndPasswordArray = userAndPassword.split("\\|");
			if (userAndPasswordArray.length >= 2) {
				String username = userAndPasswordArray[0];
				String password = userAndPasswordArray[1];
				new TaskTestAuthData(this, this).execute(new String[]{username, password, "1"});
			}
		}

		if (extras != null && extras.containsKey("ACTION_REGISTER")) {
			String registerData = extras.getString("ACTION_REGISTER");
			String[] registerArray = registerData.split("\\|");
			if (registerArray.length >= 4) {
				String key = registerArray[0];
				String firstName = registerArray[1];
				String lastName = registerArray[2];
				String mail = registerArray[3];
				new TaskRegister(this, this).execute(new String[]{key, firstName, lastName, mail, "false", ""});
			}
		}
	}

	/**
	 * Copies the OEM drawables to private files, each only when MyUtil accepts it as a valid OEM
	 * graphic; called only on first start.
	 */
	private void writeOemGraphics() {
		if (MyUtil.isValidOemGraphic(this, R.drawable.info_oem)) {
			InputStream ins = this.getResources().openRawResource(R.drawable.info_oem);
			MyFileHandler.writePrivateFile(this, ins, "info_oem.png");
		}
		if (MyUtil.isValidOemGraphic(this, R.drawable.info_quer_oem)) {
			InputStream ins = this.getResources().openRawResource(R.drawable.info_quer_oem);
			MyFileHandler.writePrivateFile(this, ins, "info_quer_oem.png");
		}
	}

	/**
	 * 333 is the splash started in onCreate and 334 the wizard. After the splash, the OEM startup
	 * runs when wizard and EULA are done; otherwise the wizard starts. After the wizard, a missing
	 * EULA hides the icon and finishes; in the default non-market case a successful wizard login
	 * starts OCLgoUpdate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 333) {
			if (securityPreferences.wasWizardShown() && basePreferences.isEulaAccepted()) {
				OemOrange orange = new OemOrange();
				orange.Startup(this, this, true);
			} else {
				startActivityForResult(new Intent(Main.this, WizardActivity.class), 334);
			}
		} else if (requestCode == 334) {
			// resultCode is not looked at; only the stored preferences decide what follows.
			if (!MyUtil.isGoogleMarketPackage(this)) {
				if (securityPreferences.isOrangeOemVersion()) {
					securityPreferences.setWizardShown(true);
					OemOrange orange = new OemOrange();
					orange.Startup(this, this, true);
				} else if (securityPreferences.isMicrostationOemVersion()) {
					if (!basePreferences.isEulaAccepted()) {
						new TaskIcon(this).hide();
						finish();
					} else {
						if (MyUtil.noneIsNullOrEmpty(securityPreferences.getDecryptedUsername(),
								securityPreferences.getDecryptedPassword())) {
							hideUpdateMenuItem();
						}
					}
				} else {
					// user did not accept EULA or did not complete wizard
					if (basePreferences.isEulaAccepted() && securityPreferences.wasWizardAuthSuccessful()) {
						OCLgoUpdate();
					} else {
						new TaskIcon(this).hide();
						finish();
					}
				}
			} else {
				// user did not accept EULA or did not complete wizard
				if (!basePreferences.isEulaAccepted()) {
					new TaskIcon(this).hide();
					finish();
				}
			}
		}
	}

	/**
	 * Removes the updates row from the adapter and from visibleMenuIds at the same position,
	 * keeping the two aligned; does nothing when entry 2 is not shown.
	 */
	public void hideUpdateMenuItem() {
		int pos = visibleMenuIds.indexOf(Main.MENUUPDATES);
		if (pos != -1) {
			menuAdapter.remove(menuAdapter.getItem(pos));
			menuAdapter.notifyDataSetChanged();
			visibleMenuIds.remove(pos);
		}
	}

	/**
	 * Runs once per installed version: the stored version code is updated first, the customize XML
	 * is read again, and re-registration runs on a background thread with the application context.
	 */
	protected void updateCustomizedSetupOptionsOnSoftwareUpdate() {
		MyLog.d(String.valueOf(MyPackageManagerUtil.getI(this).getVersion()));
		MyLog.d(String.valueOf(basePreferences.getLastVersionCode()));
		if (MyPackageManagerUtil.getI(this).getVersion() != basePreferences.getLastVersionCode()) {
			basePreferences.setLastVersionCode(MyPackageManagerUtil.getI(this).getVersion());
			MyUtil.readCustomizeXml(this.getApplicationContext(), false);
			Context context = this.getApplicationContext();
			new Thread(new ReregisterAndSyncTask(this, context)).start();
		}
	}

	/**
	 * Non-cancelable dialog whose positive button goes to UpdateClickListener and whose negative
	 * button goes to NoOpClickListener.
	 */
	public DialogFragment showSigsOutdatedDialog() {
		String tickerText = MyUtil.getStringAppNameReplaced(this, R.string.notification_sig_file_to_old_ticker);
		DialogFragment dialogFragment = GDDialogFragment
				.newInstance(
						this,
						getString(R.string.app_name),
						tickerText,
						getString(R.string.notification_query_start_update),
						getString(R.string.dialog_cancel),
						new UpdateClickListener(this),
						new NoOpClickListener(this));
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager(), "showSigsOutdatedDialog");
		return dialogFragment;
	}

	/**
	 * Texts come from TaskIcon for the notification id: [0] message, [1] positive button, [2]
	 * negative button. The applicationContext parameter only reaches the click listener.
	 */
	public DialogFragment showScanOutdatedDialog(
			Context applicationContext, int customNotificationId) {
		String[] queryText = TaskIcon
				.getCustomNotificationQueryTexts(
						getApplicationContext(),
						customNotificationId);
		DialogFragment dialogFragment = GDDialogFragment
				.newInstance(
						this,
						getString(R.string.app_name),
						queryText[0], queryText[1], queryText[2],
						new MalwareListClickListener(this, customNotificationId, applicationContext),
						new NoOpClickListener(this));
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager(), "showScanOutdatedDialog");
		return dialogFragment;
	}

	private void handleIntentUri() {
		Uri data = getIntent().getData();
		if (data != null) {
			String app = data.toString();

			if (app.startsWith("")) {
				startUssdFilter(data);
			} else if (app.startsWith("file:")) {
				startFileScanFromUri(data);
			} else if (app.startsWith("")) {
				ScanService.startFileScan(this);
			} else if (app.startsWith("gdascan:")) {
				ScanService.startAppScan(this);
			} else if (app.startsWith("gdsupdate:")) {
				String[] tmp = app.split(":");
				String user = null;
				if (tmp.length >= 2) {
					user = tmp[1];
				}
				String pass = null;
				if (tmp.length >= 3) {
					pass = tmp[2];
				}
				if (user != null && pass != null) {
					startUpdateService(user, pass);
				}
			}
		}
	}

	/**
	 * Forwards the URI to UssdFilter in a new task and finishes Main.
	 */
	private void startUssdFilter(Uri data) {
		Context context = this.getApplicationContext();
		Intent startIntent = new Intent();
		startIntent.setData(data);
		startIntent.setClass(this, UssdFilter.class);
		startIntent.setFlags(startIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startIntent);
		finish();
	}

	/**
	 * Starts a side-load scan of the file at the URI's path, then finishes Main.
	 */
	private void startFileScanFromUri(Uri data) {
		String filepath = data.getPath();
		ScanService.startSideLoadScan(getApplication(), filepath);
		finish();
	}

	/**
	 * Entries not in visibleMenuIds are ignored. The view can be null when its row has not been
	 * built yet, and showMenuItem then skips the highlight.
	 */
	public void selectItem(int menuItem, Bundle extras) {
		if (visibleMenuIds.contains(Integer.valueOf(menuItem))) {
			showMenuItem(menuViews.get(menuItem), visibleMenuIds.indexOf(Integer.valueOf(menuItem)), extras);
		}
	}

	/**
	 * position indexes visibleMenuIds, that is the adapter row, not the entry ID.
	 */
	final void showMenuItem(View view, int position, Bundle extras) {
		accountFragmentPending = false;
		int menuItem = visibleMenuIds.get(position).intValue();

		String event = menuTrackingEvents[menuItem];
		if (!"".equals(event)) {
			Adjust.trackEvent(event);
		}

		// Blocked when the trial is expired, protecting until registration or invalid, and there
		// is no usable login: no login limit, a limit in the past, or no username. Example:
		// expired trial, limit tomorrow, username set: allowed.
		if (menuTrialRequired[menuItem]) {
			// Check if requested function needs a valid trial period
			if ((Trial.getI(this).isTrialOutOfTrialPeriod()
					|| Trial.getI(this).isProtectFeaturesUntilRegistration()
					|| Trial.getI(this).isInvalidTrial())
					&& (basePreferences.getLoginLimit() == null
					|| new Date().after(basePreferences.getLoginLimit())
					|| securityPreferences.getDecryptedUsername().equals(""))) {
				if (securityPreferences.isLoginAllowedToUpdateLicence()) {
					showNotAllowedOutOfTrialPeriodDialog(this);
				} else {
					serverDialog = ServerDialog.showErrorDialog(this, this, 5712);
				}
				disableTrialFeatures();
				if (!compactLayout)
					drawerLayout.closeDrawer(drawerList);
				return;
			}

			// Passing the check turns the trial-gated features back on.
			privacyPreferences.setPrivacyEnabled(securityPreferences.isPrivacyEnabledBuild());
			securityPreferences.setLantaViaEnabled(true);
			MyUtil.setWidgetComponentsEnabled(this, true);
		}

		// The scan entry sets the flag from the trial state but does not block.
		if (menuItem == MENUSCAN) {
			securityPreferences.setLantaViaEnabled(!Trial.getI(this).isTrialOutOfTrialPeriod() &&
					!Trial.getI(this).isProtectFeaturesUntilRegistration() &&
					!Trial.getI(this).isInvalidTrial());
		}

		// Leaving Kids Guard configuration restarts Main exactly as the double back press in
		// onKeyDown does.
		if (menuItem == MENUGUARDDONE) {
			securityPreferences.setKidsguardConfiguring(false);
			setSupportProgressBarIndeterminateVisibility(true);
			new ProfileSelector(this).apply("Private");
			Intent intent1 = new Intent();
			intent1.setClass(this, Main.class);
			intent1.putExtra(Main.SELECT_ITEM, MENUKIDSGUARD);
			startActivity(intent1);
			finish();
		} else if (menuItem == MENUUPDATES) {
			if (!securityPreferences.isOrangeOemVersion()) {
				openAccountScreen(accountClass);
			} else {
				new OemOrange();
				String buyUrl = OemOrange.GetBuyUrl(this, false);
				Uri uri = Uri.parse(buyUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			if (!compactLayout)
				drawerLayout.closeDrawer(drawerList);
		} else if (menuItem == MENUSETTINGS) {
			if (securityPreferences.isKidsguardConfiguring()) {
				MyUtil.startActivity(this, ParentsPreferences.class);
			} else {
				MyUtil.startActivity(this, Preferences.class);
			}
			if (!compactLayout)
				drawerLayout.closeDrawer(drawerList);
		} else {
			// Only selectable entries get the highlight; headers are not enabled in the list.
			if (menuVisible[menuItem] == 0) {
				if (selectedMenuView != null) {
					TextView textView = (TextView)selectedMenuView.findViewById(R.id.menu_item);
					textView.setTextColor(getResources().getColor(R.color.menuTextColor));
					MyUtil.setAppFont(textView, TypeFaces.getTypeFace(getApplicationContext(), basePreferences.getApplicationFont()));
					setBackgroundKeepPadding(selectedMenuView, R.drawable.menu_item_background);
				}

				activeItem = menuItem;
				selectedMenuView = view;

				if (view != null) {
					TextView textView = (TextView)selectedMenuView.findViewById(R.id.menu_item);
					textView.setTextColor(getResources().getColor(R.color.menuItemSelectedText));
					TypeFaces.getTypeFace(getApplicationContext(), basePreferences.getApplicationFont());
					MyUtil.setAppFont(textView, Typeface.DEFAULT_BOLD);
					setBackgroundKeepPadding(view, R.drawable.menu_item_selected);
				}
			}

			// removing backstack if there is one
			FragmentManager fm = getSupportFragmentManager();
			// count is read once; popBackStack is asynchronous, so this queues one pop per back
			// stack entry.
			for (int i = 0, count = fm.getBackStackEntryCount(); i < count; i++) {
				fm.popBackStack();
			}

			contentFragment = getActiveFragment(menuItem);
			if (contentFragment != null) {
				if (extras == null)
					extras = new Bundle();
				extras.putInt("contentFrame", R.id.content_frame);
				if (menuItem == Main.MENUFILTERIN)
					extras.putInt("DIRECTION", BlockConfiguration.DIRECTION_IN);
				contentFragment.setArguments(extras);
				// These entries show the app name as title, all others their menu title.
				if (menuItem == MENUSECURITYHUB ||
						menuItem == MENUSCAN ||
						menuItem == MENUANTITHEFT ||
						menuItem == MENUPHISHING ||
						menuItem == MENUPERMISSIONS ||
						menuItem == MENUPROTECTED ||
						menuItem == MENUPRIVACY ||
						menuItem == MENUFILTERIN) {
					setTitle(getResources().getString(R.string.app_name));
				} else {
					setTitle(getResources().getString(Main.menuTitleIds[menuItem]));
				}

				if (menuItem == MENUANTITHEFT) {
					if (extras.containsKey(ANTITHEFT_PAGE)) {
						((SettingsPagerFragment) contentFragment).setArguments(extras);
					}
				}

				FragmentManager fragmentManager = getSupportFragmentManager();
				// The transaction is skipped while the activity is finishing.
				if (!isFinishing()) {
					fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment, contentFragment.getClass().getName()).commit();

					// The anti-theft wizard opens on top when no SMS command password is set; the
					// app protection settings open when protection is off.
					if (menuItem == MENUANTITHEFT) {
						if (TextUtils.isEmpty(securityPreferences.getSMSCommandPassword())) {
							// start wizard to set a password
							MyUtil.startActivity(this, Intro.class);
						}
					}

					if (menuItem == MENUPROTECTED) {
						if (!securityPreferences.isAppProtectionActivated()) {
							// start wizard to activate app protection
							MyUtil.startActivity(this, Settings.class);
						}
					}
				}

				// Checks the row in the drawer list only; the fixed list is not updated here.
				drawerList.setItemChecked(position, true);
			}

			if (!compactLayout)
				drawerLayout.closeDrawer(drawerList);
		}
	}

	/**
	 * Class names containing "ragment" are shown as a fragment in the content frame. That also
	 * checks the updates row, sets activeItem to it and sets accountFragmentPending. Other classes
	 * start as activities. Errors while instantiating are only printed.
	 */
	private void openAccountScreen(Class<?> accountManagementFragment) {
		if (!accountManagementFragment.getName().contains("ragment")) {
			MyUtil.startActivity(this, accountManagementFragment);
		} else {
			accountFragmentPending = true;
			FragmentManager fm = getSupportFragmentManager();
			try {
				Fragment fragment = (Fragment) accountManagementFragment.newInstance();
				if (!isFinishing()) {
					fm.beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
				}
				drawerList.setItemChecked(visibleMenuIds.indexOf(MENUUPDATES), true);
				activeItem = MENUUPDATES;
				contentFragment = fragment;
				if (!compactLayout)
					drawerLayout.closeDrawer(drawerList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * contentFragment changes only when the transaction is actually made.
	 */
	private void replaceContentFragment(ActionBarActivity mainActivity, Fragment fragment) {
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		if (!isFinishing()) {
			fm.beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
			contentFragment = fragment;
		}
	}

	/**
	 * setBackgroundResource can replace the view's padding with the drawable's own, so the four
	 * values are saved first and put back afterwards.
	 */
	private void setBackgroundKeepPadding(View view, int resourceId) {
		int bottom = view.getPaddingBottom();
		int left = view.getPaddingLeft();
		int right = view.getPaddingRight();
		int top = view.getPaddingTop();
		view.setBackgroundResource(resourceId);
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * The debug item (14703) is added only in debug mode and the refresh item (14701) only while
	 * the security hub entry is active.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (MyUtil.isDebugMode(this)) {
			MenuItem debugItem = menu.add(Menu.NONE, 14703, Menu.NONE, R.string.debug_options);
			debugItem.setIcon(R.drawable.action_debug);
			MenuItemCompat.setShowAsAction(debugItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		if (activeItem == MENUSECURITYHUB) {
			MenuItem updateItem = menu.add(Menu.NONE, 14701, Menu.NONE, R.string.MainGuiGridAdapter_update);
			updateItem.setIcon(R.drawable.navigation_refresh);
			MenuItemCompat.setShowAsAction(updateItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean done = true;
		super.onOptionsItemSelected(item);
		// Outside compact layout the drawer toggle sees the wrapped item first; when it handles
		// it, the switch is skipped and true is returned.
		if (compactLayout || !drawerToggle.onOptionsItemSelected(wrapMenuItem(item))) switch (item.getItemId()) {
			case 14701:
				OCLgoUpdate();
				break;

			case 14703:
				MyUtil.startActivity(this, DebugOptions.class);
				break;

			case 14704:
				MyUtil.startActivity(this, SigCloudConnector.class);
				break;

			default:
				done = false;
				break;
		}
		return done;
	}

	private MenuItem wrapMenuItem(final MenuItem item) {
		return new DrawerToggleMenuItem(this, item);
	}

	/**
	 * Reads all profiles except Toddler and Teenager into three parallel lists.
	 * selectedProfileIndex becomes the row of the current profile, or keeps its old value when
	 * none matches. Empty labels fall back to the default or corporate string by type.
	 */
	private void loadProfiles() {
		SQLiteDatabase db = DatabaseHelper.getDatabase(getApplicationContext(), "loadProfiles");
		Resources res = getApplicationContext().getResources();
		profileLabels = new ArrayList<String>();
		profileNames = new ArrayList<String>();
		profileTypes = new ArrayList<Integer>();
		Cursor cur = db
				.rawQuery(
					"SELECT profile, type, name FROM profiles  WHERE profile <> 'Toddler' AND profile <> 'Teenager'",
					null);
		int nameColumn = cur.getColumnIndex("profile");
		int typeColumn = cur.getColumnIndex("type");
		int labelColumn = cur.getColumnIndex("name");
		int selectedIndex = 0;

		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(nameColumn);
				Integer type = cur.getInt(typeColumn);
				String label = cur.getString(labelColumn);
				// selectedIndex counts the rows before the match. Example: rows A, B, C with B
				// current: A raises it to 1, then B sets the index to 1.
				if (name.equals(securityPreferences.getProfile())) {
					selectedProfileIndex = selectedIndex;
				} else {
					selectedIndex++;
				}
				if (label == null || "".equals(label)) {
					if (type == Profile.Types.PRIVATE) {
						label = res
								.getString(R.string.default_profile);
					} else {
						label = res
								.getString(R.string.corporate_profile);
					}
				}
				profileLabels.add(label);
				profileNames.add(name);
				profileTypes.add(type);
			}
			cur.close();
		}
		DatabaseHelper.close("loadProfiles");
	}

	/**
	 * With MMS on and outside Kids Guard configuration, device policies react before the switch.
	 * Switching to Private sets the camera state to false and disconnects the Wi-Fi of each
	 * reaction item whose profile id matches the current profile. Any other profile runs
	 * checkPolicy(2) on each policy. Outside configuration the profile is applied and Main
	 * restarts in a new task.
	 */
	public void setProfile(Context context, String newProfileName) {
		if (securityPreferences.isKidsguardConfiguring()
				|| !securityPreferences.isMMSEnabled()) {
			// no device policy reactions while configuring kidsguard or without MMS
		} else {
			ArrayList<DevicePolicy> allDevicePolicies = DevicePolicy
					.getArrayListDevicePolicies(context);
			if (newProfileName.equalsIgnoreCase("Private")) {
				DevicePolicyReactionItem.setCameraState(context, false);
				for (DevicePolicy devicePolicy : allDevicePolicies) {
					DevicePolicyReactionItem drdPP = new DevicePolicyReactionItem(
							context);
					drdPP.loadDevicePolicyReactionItemFromDB(devicePolicy
							.getPolicyID());
					String actualProfile = securityPreferences.getProfile();
					// The numeric id is compared as a string with the current profile name.
					if (actualProfile.equals("" + drdPP.getProfileId())) {
						MyUtil.disconnectFromWifi(context, drdPP.getWlanSsid(),
								false);
					}
				}
			} else {
				for (DevicePolicy devicePolicy : allDevicePolicies) {
					devicePolicy
							.checkPolicy(2);
					DevicePolicyReactionItem drdPP = new DevicePolicyReactionItem(
							context);
					drdPP.loadDevicePolicyReactionItemFromDB(devicePolicy
							.getPolicyID());
				}
			}
		}
		// do not change profile in Kidsguard configuration dialog.
		if (!securityPreferences.isKidsguardConfiguring()) {
			ProfileSelector profileSelector = new ProfileSelector(context);
			setSupportProgressBarIndeterminateVisibility(true);
			profileSelector.apply(newProfileName);
			finish();
			Intent restartIntent = new Intent(this, Main.class);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(restartIntent);
		}
	}

	/**
	 * Credentials and this class's name go to TaskUpdateService as extras; the caller name equals
	 * the name updateStatusReceiver was created with.
	 */
	public void startUpdateService(String user, String pass) {
		Toast.makeText(this, getString(R.string.accman_check), Toast.LENGTH_SHORT).show();
		Intent startIntent = new Intent(this, TaskUpdateService.class);
		startIntent.putExtra("username", user);
		startIntent.putExtra("password", pass);
		startIntent.putExtra("caller", getClass().getName());
		getApplicationContext().startService(startIntent);
	}

	public void OCLgoUpdate() {
		// happens on menu call in Main and after wizard finishes if user data was sent and eula accepted
		if (!TaskUpdateService.isRunning()) {
			if (!MyUtil.isOnline(this)) {
				serverDialog = ServerDialog.showErrorDialog(this, this, -2);
			} else {
				// Stored purchase data leads to the in-app account screen instead of an update.
				if (securityPreferences.getPurchaseData().length() > 0) {
					if (Plasma.isPlasmaAvailable()) {
						AccountManagementInAppFragment fragment = new AccountManagementInAppFragment();
						if (!isFinishing()) {
							getSupportFragmentManager().beginTransaction()
									   .replace(R.id.content_frame, fragment, fragment.getClass().getName()).commit();
						}
					} else {
						MyUtil.startActivity(this, AccountManagementInApp.class);
					}
				} else {
					String username = securityPreferences.getDecryptedUsername();
					String password = securityPreferences.getDecryptedPassword();
					if (securityPreferences.isGoogleFreemium()) {
						// Freemium falls back to the default free credentials. Other builds go to
						// OCLgoUpdateInformations and return without recording an update time.
						if (MyUtil.oneIsNullOrEmpty(username, password)) {
							username = basePreferences.getAvFreeDefaultUser();
							password = basePreferences.getAvFreeDefaultPwd();
						}
					} else {
						if (MyUtil.oneIsNullOrEmpty(username, password)) {
							OCLgoUpdateInformations();
							return;
						}
					}
					startUpdateService(username, password);
					securityPreferences.setTimeOfLastPeriodicUpdate(System.currentTimeMillis());
				}
			}
		}
	}

	/**
	 * Tells the user why no update could start, chosen by build. The bus option shows MMS dialogs
	 * and freemium the landing page or the wizard's first page. An unregistered trial gets the
	 * account pre-screen; otherwise a buy page or AccountManagementIPXPre opens.
	 */
	public void OCLgoUpdateInformations() {
		if (securityPreferences.getUiOptionBus()) {
			String message;
			if (!securityPreferences.isMMSEnabled()) {
				showMMSConnectDeferredDialog();
			} else if (!securityPreferences.didMMSLastConnectSucceed()) {
				message = getResources().getString(R.string.dialog_err_mms_initial_connect_failed);
				ServerDialog.showErrorDialog(this, message);
			} else {
				message = getResources().getString(R.string.dialog_err_mms_missing_login_data);
				ServerDialog.showErrorDialog(this, message);
			}
		} else if (securityPreferences.isGoogleFreemium()) {
			if (Trial.getI(this).isInvalidTrial()) {
				MyUtil.startAndroidBrowser(this, AccountManagementRegisterFragment.getLandingPageUrl(this));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, WizardActivity.class);
				intent.putExtra("SELECTED_PAGE", 0);  // first page
				startActivity(intent);
			}
		} else if (Trial.getI(this).isUnregisteredTrial() ||
				securityPreferences.isCompassOemVersion()) {
			openAccountScreen(AccountManagementPreFragment.class);
		} else {
			if (securityPreferences.isOrangeOemVersion()) {
				new OemOrange();
				String buyUrl = OemOrange.GetBuyUrl(this, false);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (securityPreferences.isGlobalWiseVersion()) {
				MyUtil.startAndroidBrowser(this, "http://oem-shop.example/btoc/order/phone.php");
			} else {
				MyUtil.startActivity(this, AccountManagementIPXPre.class);
			}
		}
	}

	public void showMMSConnectDeferredDialog() {
		// A DialogFragment shown after the state was saved throws IllegalStateException, so while
		// paused the request is only stored and onResumeFragments shows it.
		if (paused) {
			pendingMMSDialog = true;
		} else {
			String title = MyUtil.getStringAppNameReplaced(this, R.string.dialog_title);
			String message = getString(R.string.mms_connect_deferred);
			String configButton = getString(R.string.mms_configure);
			String negativeText = getString(R.string.dialog_cancel);

			DialogFragment dialog = GDDialogFragment
					.newInstance(
							this,
							title,
							message,
							configButton,
							negativeText,
							new OpenBusinessPreferencesClickListener(this),
							new NoOpClickListener(this)
					);
			dialog.setCancelable(true);
			FragmentManager fm = getSupportFragmentManager();
			dialog.show(fm, "showMMSConnectDeferredDialog");
		}
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// paused is cleared here, once the fragments have resumed, not in onResume.
		paused = false;
		if (pendingMMSDialog) {
			pendingMMSDialog = false;
			showMMSConnectDeferredDialog();
		}
	}

	/**
	 * Picks the account screen for the updates entry. With purchase data it is the Plasma fragment
	 * or AccountManagementInApp, and in freemium builds none. With the market package or stored
	 * credentials accountClass keeps its value, which is null on a new instance. Otherwise trial
	 * state and variant decide.
	 */
	private void chooseAccountFragment() {
		String user = securityPreferences.getDecryptedUsername();
		String pass = securityPreferences.getDecryptedPassword();
		if (securityPreferences.getPurchaseData().length() > 0) {
			if (Plasma.isPlasmaAvailable())
				accountClass = AccountManagementPlasmaFragment.class;
			else
				accountClass = AccountManagementInApp.class;
		} else if (securityPreferences.isGoogleFreemium()) {
			accountClass = null;
		} else if (MyUtil.isGoogleMarketPackage(this) || !MyUtil.oneIsNullOrEmpty(user, pass)) {
			// account class stays unchanged
		} else {
			if (Trial.getI(this).isUnregisteredTrial()) {
				accountClass = AccountManagementPreFragment.class;
			} else if (securityPreferences.getUiOptionBus()) {
				if (!securityPreferences.isMMSEnabled()) {
					accountClass = BusinessPreferences.class;
				} else {
					accountClass = null;
				}
			} else if (securityPreferences.isOrangeOemVersion()) {
				accountClass = null;
			} else {
				accountClass = AccountManagementIPXPre.class;
			}
		}
	}

	/**
	 * Message and buttons depend on MMS, freemium and trial state; with MMS the negative listener
	 * is null. The positive button goes to AccountManagementClickListener with the given activity.
	 */
	public void showNotAllowedOutOfTrialPeriodDialog(ActionBarActivity mainFragment) {
		String yesBtnText;
		String noBtnText;
		String message;
		NoOpClickListener exitClickListener;

		yesBtnText = getString(R.string.dialog_yes);
		noBtnText = getString(R.string.dialog_no);
		if (securityPreferences.isMMSEnabled()) {
			message = getString(R.string.server_license_expired);
			yesBtnText = getString(R.string.dialog_ok);
		} else if (securityPreferences.isGoogleFreemium()) {
			message = getString(R.string.freemium_not_allowed);
			yesBtnText = getString(R.string.freemium_not_allowed_ok);
			noBtnText = getString(R.string.freemium_not_allowed_cancel);
		} else {
			if (Trial.getI(this).isProtectFeaturesUntilRegistration()) {
				message = getString(R.string.protected_features);
			} else if (Trial.getI(this).isUnregisteredTrial()) {
				message = getString(R.string.trial_not_allowed_unregistered);
			} else {
				message = getString(R.string.trial_not_allowed_expired);
			}
		}

		if (securityPreferences.isMMSEnabled()) {
			exitClickListener = null;
		} else {
			exitClickListener = new NoOpClickListener(this);
		}

		DialogFragment trialNotAllowedOutOfTrialPeriodDialog = GDDialogFragment.newInstance(
				this,
				MyUtil.getStringAppNameReplaced(this, R.string.dialog_title),
				message,
				yesBtnText,
				noBtnText,
				new AccountManagementClickListener(this, mainFragment),
				exitClickListener
		);
		trialNotAllowedOutOfTrialPeriodDialog.setCancelable(true);
		FragmentManager fm = getSupportFragmentManager();
		trialNotAllowedOutOfTrialPeriodDialog.show(fm, "showNotAllowedOutOfTrialPeriodDialog");
	}

	/**
	 * Disables all protected features.
	 */
	private void disableTrialFeatures() {
		// Called on every drawer setup of an expired trial and whenever a gated entry is refused;
		// each setting is written only when it is currently on or non-empty.
		if (securityPreferences.isAntiTheftEnabled()) {
			securityPreferences.disableAllAntiTheftCommands();
		}
		if (securityPreferences.getBlockIncomingCalls().length() > 0) {
			securityPreferences.setBlockIncomingCalls("");
		}
		if (securityPreferences.getBlockOutgoingCalls().length() > 0) {
			securityPreferences.setBlockOutgoingCalls("");
		}
		if (securityPreferences.isAppProtectionActivated()) {
			securityPreferences.setAppProtectionActivated(false);
		}
		clearPrivacyData();
		privacyPreferences.setPrivacyEnabled(false);
		securityPreferences.setLantaViaEnabled(false);
		MyUtil.setWidgetComponentsEnabled(this, false);
	}

	/**
	 * Remove hidden contacts and numbers, once the stored contacts and private SMS are back in the
	 * phone's stores
	 */
	final void clearPrivacyData() {
		// Only with hidden items: RestoreTask runs first, and the hidden contacts and numbers are
		// deleted in onPostExecute, after it finished.
		if (privacyPreferences.getHiddenCount() > 0L) {
			new RestoreTask(this) {
				@Override
				protected void onPostExecute(Long duration) {
					super.onPostExecute(duration);
					Main.this.getContentResolver().delete(PrivacyContentProvider.getContactsUri(0), null, null);
					Main.this.getContentResolver().delete(PrivacyContentProvider.getNumbersUri(0), null, null);
				}
			}.execute();
		}
	}

	@Override
	public void onServerStatus(int status, Bundle data) {
		// The progress dialog is closed for every status.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (securityPreferences.isOrangeOemVersion())
		{
			OemOrange orange = new OemOrange();
			orange.setLicenseStateFromServerStatus(this, status);
		}

		// && binds tighter than ||: outside both OEM variants every status is handled, inside them
		// only non-zero ones.
		if (!securityPreferences.isCompassOemVersion() && !securityPreferences.isOrangeOemVersion() || status != 0) {
			switch (status) {
				case 0:
				case 5:
					break;
				case 1:
					serverDialog = ServerDialog.showOkDialog(this, R.string.dialog_apkfile_updated);
					break;
				case 2: {
					serverDialog = ServerDialog.showOkDialog(this, R.string.dialog_sigfile_updated);
					ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
					layouts.add((LinearLayout) findViewById(R.id.ll_log_subtitle));
					layouts.add((LinearLayout) findViewById(R.id.ll_log_subtitle2));
					layouts.add((LinearLayout) findViewById(R.id.ll_log_subtitle3));
					layouts.add((LinearLayout) findViewById(R.id.ll_log_subtitle4));
					// After new signatures the four log subtitle rows are refreshed; in that OEM
					// variant the log entry with message id 27 is deleted and the security hub is
					// selected again.
					LogFragment.setLogMainEntries(this, this, layouts, this);
					if (securityPreferences.isOrangeOemVersion()) {
						Reports.deleteLogEntryByMsgId(getApplicationContext(), 27);
						selectItem(MENUSECURITYHUB, null);
					}
					break;
				}
				case 3:
					serverDialog = ServerDialog.showOkDialog(this, R.string.dialog_update_not_needed);
					break;
				case 4:
					serverDialog = ServerDialog.showOkDialog(this, R.string.dialog_auth_succefull);
					// A successful auth starts the update right away.
					OCLgoUpdate();
					break;
				case 5715: {
					RequestExtensionData red;
					if (data != null) {
						red = (RequestExtensionData) data.getParcelable("RED");
					} else {
						red = null;
					}
					// A RED with a non-negative status code decides the account screen; a missing
					// one or a negative code leads to the error dialog.
					if (red != null && red.getStatusCode() >= 0) {
						// The else-if below binds as (no licensed Google account and not freemium)
						// or no billing support.
						if (Plasma.isPlasmaAvailable()) {
							replaceContentFragment(this, AccountManagementPlasmaFragment.newInstance(red));
						} else if (TextUtils.isEmpty(securityPreferences.getLicensedGoogleAccount()) &&
								!securityPreferences.isGoogleFreemium() ||
								!securityPreferences.isGoogleBillingSupported()) {
							if (red.getMessage().startsWith("http")) {
								serverDialog = ServerDialog.showOKWithRestartAndOpenUrl(this, red.getQuery(), red.getMessage());
							} else if (Plasma.isPlasmaAvailable()) {
								replaceContentFragment(this, new AccountManagementPlasmaFragment());
							} else if (TextUtils.isEmpty(securityPreferences.getLicensedGoogleAccount()) &&
									!securityPreferences.isGoogleFreemium()) {
								Intent intent = new Intent();
								intent.setClass(this, AccountManagementRed.class);
								intent.putExtra("RED", red);
								startActivity(intent);
							} else {
								MyUtil.startActivity(this, AccountManagementInApp.class);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(this, AccountManagementInApp.class);
							intent.putExtra("RED", red);
							startActivity(intent);
						}
					} else {
						serverDialog = ServerDialog.showErrorDialog(this, this, status);
					}
					break;
				}
				case 99992:
				case 99993:
				case 99994: {
					// 99992 maps to license state 3, 99993 to 2 and 99994 to 1.
					int licenseState = status == 99992 ? 3 : status != 99994 ? 2 : 1;
					securityPreferences.setOrangeLicenseState(licenseState);
					new OemOrange().Startup(this, this, false);
					break;
				}
				case 99997:
				case 99998:
					new OemOrange();
					// 99997 asks GetBuyUrl for its true variant, 99998 for the false one.
					serverDialog = ServerDialog.showOKCancelAndOpenUrl(this,
							getString(R.string.orange_ask_activate),
							OemOrange.GetBuyUrl(this, status == 99997));
					break;
				default:
					serverDialog = ServerDialog.showErrorDialog(this, this, status);
					break;
			}
		}
	}

	/**
	 * Adapter positions index main.visibleMenuIds. After prepareEntries, that list stays aligned
	 * one-to-one with the strings held by this adapter.
	 */
	static class MenuItemAdapter extends ArrayAdapter<String>
	{
		/**
		 * Owning activity whose tables and lists the adapter reads and rebuilds.
		 */
		final Main main;
		LayoutInflater inflater = null;

		public MenuItemAdapter(Main main, Context context)
		{
			// The layout passed to super is not used; getView inflates its own rows.
			super(context, android.R.layout.simple_list_item_2);
			this.main = main;
			// prepareEntries runs before the inflater is set, which it does not need.
			prepareEntries();
			this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
		}

		/**
		 * Rebuilds the menu from scratch. Entry 19 appears only while isKidsguardConfiguring holds.
		 * Entry 2 appears only when there is an account screen (accountClass) and MMS is not enabled. Entry 16 appears only in
		 * a privacy-enabled build; otherwise main.clearPrivacyData is called on every rebuild.
		 */
		public void prepareEntries()
		{
			int i = 0;
			clear();
			main.visibleMenuIds.clear();
			main.pendingMenuIds.clear();
			for (int item = 0; item < Main.menuTitleIds.length; item++) {
				// entries flagged 8388608 are always shown, the others only if their feature is enabled
				if (main.activeMenuItems[item] == 8388608 || (main.profilePermissions & main.activeMenuItems[item]) != 0) {
					if (item == 19) {
						if (main.securityPreferences.isKidsguardConfiguring()) {
							main.visibleMenuIds.add(Integer.valueOf(item));
						}
					} else if (item == 2) {
						if (main.accountClass != null && !main.securityPreferences.isMMSEnabled()) {
							main.visibleMenuIds.add(Integer.valueOf(item));
						}
					} else if (item == 16) {
						if (main.securityPreferences.isPrivacyEnabledBuild()) {
							main.visibleMenuIds.add(Integer.valueOf(item));
						} else {
							// clearPrivacyData runs only when entry 16 passes the permission test
							// in a build without privacy.
							main.clearPrivacyData();
						}
					} else {
						main.visibleMenuIds.add(Integer.valueOf(item));
					}
				}
			}
			// a header (type 1) is only kept when a regular entry other than 19 follows it
			for (; i < main.visibleMenuIds.size(); i++) {
				// Example: IDs [0, 1, 6, 19] with types 1, 0, 1, 0 give strings for 0, 1 and 19. 6
				// goes to pendingMenuIds, so visibleMenuIds becomes [0, 1, 19].
				if (Main.menuVisible[main.visibleMenuIds.get(i).intValue()] == 0) {
					add(main.getResources().getString(Main.menuTitleIds[main.visibleMenuIds.get(i).intValue()]));
				} else if (i + 1 < main.visibleMenuIds.size()
						&& Main.menuVisible[main.visibleMenuIds.get(i + 1).intValue()] == 0
						&& main.visibleMenuIds.get(i + 1).intValue() != 19) {
					add(main.getResources().getString(Main.menuTitleIds[main.visibleMenuIds.get(i).intValue()]));
				} else {
					main.pendingMenuIds.add(main.visibleMenuIds.get(i));
				}
			}
			// Dropping hidden headers keeps visibleMenuIds aligned with the adapter. Example: entries of
			// types [1,0,1,0] where the last one is 19 give three strings, and visibleMenuIds shrinks to
			// its first three values.
			main.visibleMenuIds.removeAll(main.pendingMenuIds);
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are not clickable.
			return Main.menuVisible[main.visibleMenuIds.get(position).intValue()] == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView iconView;
			TextView titleView;
			View itemView;
			// Rows are inflated new on every call; convertView is not reused.
			if (Main.menuVisible[main.visibleMenuIds.get(position).intValue()] == 1)
			{
				itemView = inflater.inflate(R.layout.menu_header_item, parent, false);
				titleView = (TextView) itemView.findViewById(R.id.menu_item);
				titleView.setPadding(main.drawerHeaderWidth, (int) main.getResources().getDimension(R.dimen.menuHeaderPaddingTop), 0,
						(int) main.getResources().getDimension(R.dimen.menuHeaderPaddingBottom));
				// Header icons stay null; every header entry has icon 0, so the icon branch below
				// never uses this.
				iconView = null;
			} else {
				itemView = inflater.inflate(R.layout.menu_item, parent, false);
				titleView = (TextView) itemView.findViewById(R.id.menu_item);
				if (main.visibleMenuIds.get(position).intValue() != Main.activeItem) {
					MyUtil.setAppFont(titleView, TypeFaces.getTypeFace(main.getApplicationContext(), main.basePreferences.getApplicationFont()));
				} else {
					TypeFaces.getTypeFace(main.getApplicationContext(), main.basePreferences.getApplicationFont());
					MyUtil.setAppFont(titleView, Typeface.DEFAULT_BOLD);
				}
				iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
			}
			LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
			titleView.setText(Main.menuTitleIds[main.visibleMenuIds.get(position).intValue()]);
			if (main.visibleMenuIds.get(position).intValue() == 19) {
				main.setBackgroundKeepPadding(layout, R.drawable.menu_done_background);
			} else if (Main.menuVisible[main.visibleMenuIds.get(position).intValue()] == 1) {
				main.setBackgroundKeepPadding(titleView, R.drawable.menu_header_background);
			} else {
				main.setBackgroundKeepPadding(layout, R.drawable.menu_list_selector);
			}
			// The active entry shows its menuCurrentIconIds icon, all others their menuIconIds
			// icon.
			if (Main.menuIconIds[main.visibleMenuIds.get(position).intValue()] != 0) {
				iconView.setImageDrawable(main.visibleMenuIds.get(position).intValue() == Main.activeItem
						? main.getResources().getDrawable(Main.menuCurrentIconIds[main.visibleMenuIds.get(position).intValue()])
						: main.getResources().getDrawable(Main.menuIconIds[main.visibleMenuIds.get(position).intValue()]));
			} else {
				titleView.setCompoundDrawables(null, null, null, null);
			}
			if (main.visibleMenuIds.get(position).intValue() == Main.activeItem) {
				main.selectedMenuView = itemView;
				titleView.setTextColor(main.getResources().getColor(R.color.menuItemSelectedText));
				main.setBackgroundKeepPadding(layout, R.drawable.menu_item_selected);
			}
			// Entries reaching the adapter already passed the mask test in prepareEntries, so the
			// lookup below yields VISIBLE unless profilePermissions changed since the last
			// rebuild.
			if (main.activeMenuItems[main.visibleMenuIds.get(position).intValue()] == 8388608) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				// visibility is looked up by whether the entry's feature is disabled
				HashMap map = main.menuTypeIndexes;
				int features = main.profilePermissions;
				itemView.setVisibility((Integer) map.get((main.activeMenuItems[main.visibleMenuIds.get(position).intValue()] & features) == 0));
			}
			// Keeps the most recently built view for each menu item ID.
			main.menuViews.put(main.visibleMenuIds.get(position), itemView);
			return itemView;
		}
	}

	/**
	 * Non-cancelable OK dialog shown when the start extras contain showSubscriptionStartedDialog;
	 * its button goes to SubscriptionDialogDismissListener.
	 */
	public static class SubscriptionDialog extends DialogFragment {
		public static String TAG = "TAG";

		public static SubscriptionDialog newInstance() {
			return new SubscriptionDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(MyUtil.getStringAppNameReplaced(getActivity(), R.string.app_name));
			// Icon 0 means the dialog shows no icon.
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setNeutralButton(getActivity().getString(R.string.dialog_ok)
					, new SubscriptionDialogDismissListener(this));
			builder.setMessage(MyUtil.getStringAppNameReplaced(getActivity()
					, R.string.accman_ipx_confirm_dialog_text));

			return builder.create();
		}
	}
}
