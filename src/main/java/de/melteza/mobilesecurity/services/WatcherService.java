/*
 * Runs as a long-lived background service that keeps the app-lock, browsing, location-lock and
 * network checks working. On creation it copies the blocked-page assets and registers the package,
 * message and headset receivers. It then fills the static component lists and loads the
 * protected-app table into static maps. Finally it starts the log reader, the watchdog, the URL
 * check, the looper and the ARP detector threads, and registers the browser-history, settings and
 * call-log observers. The static collections are shared state, read by those threads and by other
 * classes through the static methods here. loadProtectedAppList must run after lockableComponents
 * is filled, because it uses that list to decide whether each rule is keyed by component or by
 * package.
 */
package de.melteza.mobilesecurity.services;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.antiphishing.ProtectBrowser;
import de.melteza.mobilesecurity.activities.applock.DenyAppAccess;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.activities.applock.ProtectApp;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.MediaPlaybackActivity;
import de.melteza.mobilesecurity.activities.logs.LogFragment;
import de.melteza.mobilesecurity.activities.uninstall.ProtectUninstall;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.activities.usagecontrol.LockedLocation;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.mdm.DeviceConditions;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyItems;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.receiver.HeadsetStateReceiver;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.receiver.ScreenReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.secsrv.SecSrv;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.LooperThread;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class WatcherService extends Service {

	/**
	 * Matches a whole string wrapped in double quotes and captures the inner text in group 1; for
	 * "\"Home\"" the group is Home.
	 */
	public static final String ENCLOSING_QUOTATION_MARKS = "^\"(.*)\"$";
	/**
	 * Configuration key read from preferences in loadProtectedAppList and used as the only query
	 * parameter, so only rows of this configuration become rules.
	 */
	static String applockConfig;
	/**
	 * Selects the meaning of appAccessControlList: when true the list holds granted apps and
	 * anything absent is denied; when false it holds the denied apps.
	 */
	static boolean appDeniedByDefault;
	/**
	 * Same switch for unlockedProtectedApps: when true, listed apps are exempt from protection;
	 * when false, only listed apps are protected.
	 */
	static boolean appProtectedByDefault;
	private static boolean webServerEnabled;
	/**
	 * Locked location that caused the current lock; checkLocationForRestriction unlocks the phone
	 * once the device is outside this rule's radius.
	 */
	public static LockedLocation currentLockedLocation;
	/**
	 * Replaced by a new thread each time startTaskWatchDog passes its flag check.
	 */
	private static WatcherThread taskWatchDog;
	private static ArpSpoofDetector spoofChecker;
	static LooperThread looperThread;

	/**
	 * Set in the constructor so static helpers such as startTaskWatchDog can reach the running
	 * service; they do nothing while it is null.
	 */
	public static WatcherService watcherService = null;
	/**
	 * stopTaskWatchDog only clears this flag and does not interrupt the thread; startTaskWatchDog
	 * creates a new thread only while it is false.
	 */
	static volatile boolean watchDogRunning = false;

	public static volatile String recentlyChecked = "";
	/**
	 * All entries share the single expiry below, so adding one exception also moves the expiry of
	 * every earlier one.
	 */
	static Vector<String> phishingExceptions = new Vector<String>();
	static long phishingExceptionExpiry = 0;

	/**
	 * Effective components, either a package or a lockable component, whose lockmode bits flip the
	 * appProtectedByDefault default; rebuilt by loadProtectedAppList.
	 */
	static Vector<String> unlockedProtectedApps = new Vector<String>();
	/**
	 * Effective components whose lockmode bits flip the appDeniedByDefault default; packageGroups
	 * can add further entries to it.
	 */
	static Vector<String> appAccessControlList = new Vector<String>();
	/**
	 * Permission value per effective component; startDenialActivity falls back to a preference bit
	 * when a component has no entry here.
	 */
	private static HashMap<String, Integer> appPermissions = new HashMap<String, Integer>();
	/**
	 * Hash codes per effective component, taken only from rows whose hashcode column is not SQL
	 * NULL; several rows of one package append to the same list.
	 */
	static HashMap<String, List<Integer>> appHashcodes = new HashMap<String, List<Integer>>();
	/**
	 * Component to unlock time in milliseconds; it is never cleared by loadProtectedAppList, so
	 * unlocks survive a reload of the rules.
	 */
	static ConcurrentHashMap<String, Long> unlockedAppTimes = new ConcurrentHashMap<String, Long>();
	/**
	 * Components that rules match individually; any other component is reduced to its package name
	 * when the rules are built.
	 */
	static ArrayList<String> lockableComponents = new ArrayList<String>();
	static ArrayList<String> trustedPackages = new ArrayList<String>();
	static ArrayList<String> ignoredComponents = new ArrayList<String>();
	static ArrayList<String> exemptComponents = new ArrayList<String>();

	public static Vector<String> getAppAccessControlList() {
		return appAccessControlList;
	}

	public static volatile boolean localFilesAvailable = false;

	/**
	 * Browser provider URIs; startWatchers builds one HistoryObserver per URI and registers each
	 * URI with notifyForDescendants set.
	 */
	public static final Uri CHROME_BROWSER_BOOKMARKS_API_URI = Uri.parse("content://com.android.chrome.browser/bookmarks");
	public static final Uri NEW_CHROME_BOOKMARKS_API_URI = Uri.parse("content://com.android.chrome.browser/history");
	public static final Uri SAMSUNG_BROWSER_HISTORY_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/history");
	public static final Uri HTC_BROWSER_HISTORY_URI = Uri.parse("content://com.htc.sense.legacy.browser/bookmarks");

	/**
	 * IP address to expiry time in milliseconds, set 24 hours ahead by addArpException; persisted
	 * under "arpExceptionsPreferences".
	 */
	static ConcurrentHashMap<String, Long> arpExceptions = new ConcurrentHashMap<String, Long>();
	/**
	 * Persisted as keys with the value 0 under "bssidExceptionsPreferences", so duplicate entries
	 * collapse when saved.
	 */
	static ArrayList<String> bssidExceptions = new ArrayList<String>();

	/**
	 * Observers keyed by name; the system browser is stored under "Android" although its observer
	 * is constructed with the name "System".
	 */
	private static HashMap<String, HistoryObserver> webContentObservers = new HashMap<String, HistoryObserver>();
	private HistoryObserver systemBrowserObserver, chromeBrowserObserver, newChromeBrowserObserver, samsungBrowserObserver, htcBrowserObserver;
	private VolumeObserver settingsObserver;
	private CallLogObserver callLogObserver;
	private BroadcastReceiver packageReceiver;

	private LogcatReader browserWatcher;
	UrlCheckThread usageWatcher;
	MobileSecurityPreferences preferences = null;
	/**
	 * True from the end of receiver setup in onCreate until onDestroy has unregistered everything.
	 */
	volatile boolean running = false;
	/**
	 * Time of the last DELETE intent seen by checkUninstallIntent; -1 means none, which makes the
	 * 1000 ms gap test in isUninstallerLaunch always pass.
	 */
	private long lastUninstallTime = -1;

	private final long pollInterval = 1000;
	SecSrv secSrv = null;
	Vector<String> pendingPackages = new Vector<String>();
	String serverUrl = "http://www.test-protection.example/";
	private HeadsetStateReceiver headsetReceiver;

	/**
	 * Loaded lazily by updateLockState; checkLocationForRestriction returns at once while this is
	 * still null.
	 */
	private ArrayList<LockedLocation> lockedLocations;
	long lastLocationCheck;
	long lastLocationFix;
	long usageDuration;
	String lastLocationProvider;
	RestrictedLocationListener networkLocationListener;
	RestrictedLocationListener gpsLocationListener;
	LocationManager locationManager;

	/**
	 * startSpoofChecker starts a detector only while this is false and does not set it true
	 * itself; stopSpoofChecker resets it.
	 */
	static volatile boolean spoofCheckerRunning = false;
	/**
	 * Used milliseconds per effective component, persisted under "timeSliceTablePreferences" by
	 * saveTimeSlices.
	 */
	static Hashtable<String, Long> timeSliceUsage = new Hashtable<String, Long>();
	/**
	 * Limit in milliseconds per effective component, derived from the timeunlocked column in
	 * minutes times 60,000.
	 */
	static Hashtable<String, Long> timeSliceLimits = new Hashtable<String, Long>();

	/**
	 * Start and stop of the current overall usage interval; a start of 0 means no interval has
	 * been started.
	 */
	private static long usageStartTime = 0;
	private static long usageStopTime = 0;
	private static final List<String> settingsPackages = Arrays.asList("com.android.settings",
			"com.android.packageinstaller");
	final static List<String> dialerPackages = Arrays.asList(
			"com.android.dialer",
			"com.android.phone",
			"com.google.android.phone",
			"com.google.android.dialer",
			"com.android.systemui",
			"com.sonyericsson.android.socialphonebook");
	/**
	 * If any package of a group is in the access list, loadProtectedAppList adds the rest; listing
	 * com.android.settings also lists com.android.packageinstaller.
	 */
	private static final List<List<String>> packageGroups = Arrays.asList(dialerPackages, settingsPackages);
	/**
	 * Toasts shown by the service are pushed here so cancelToasts can cancel all of them at once.
	 */
	public static volatile Stack<Toast> toastStack = new Stack<Toast>();
	/**
	 * ARP log file in app-private storage; sendArpLog reads the ".bak" variant first, then this
	 * file.
	 */
	private static String arpLogFileName = "arpDetails.log";
	private static String arpReportRecipient = "arp.reports@mail.example";

	/**
	 * Notification ID used with the empty notification on API 17 and lower.
	 */
	private final int legacyNotificationId = 555111;

	/**
	 * Created while the service is constructed on the main thread, so runnables posted from worker
	 * threads run on the main looper where toasts can be shown.
	 */
	private Handler handler = new Handler();

	long startTime = System.currentTimeMillis();
	/**
	 * Created in the constructor, registered in onCreate for the DISPLAY_MESSAGE action and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver displayMessageReceiver;
	boolean locationUpdatesRegistered = false;

	void syncWebPortal(Context context, String ending) {

		// With the management-server option on, a rooted device reschedules only when ending is
		// "1"; before that it rewrites every device policy to allow root and checks it. A rooted
		// device with any other ending does nothing. A non-rooted device just schedules an update.
		// With the option off, the stored web-portal sync time is reset to 0 before a sync is
		// started.
		if (preferences.getUiOptionBus()) {
			if (new DeviceConditions(context).isDeviceRooted()) {
				if ("1".equals(ending)) {
					for (DevicePolicy dp : DevicePolicy.getArrayListDevicePolicies(context)) {
						DevicePolicyItems dpi = new DevicePolicyItems(context);
						dpi.loadPolicyItemsFromDB(dp.getPolicyID());
						dpi.setRootAllowed(true);
						dpi.savePolicyItems();
						dp.checkPolicy(3);
					}
					ManagementServerService.scheduleUpdate(context);
				}
			} else {
				ManagementServerService.scheduleUpdate(context);
			}
		} else {
			Preferences webPortalPreferences = new Preferences(context);
			webPortalPreferences.setWebPortalLastSync(0);
			WebPortalSyncService.startSync(context);
		}
	}

	/**
	 * Stores this instance in the static field before onCreate runs, so static entry points can
	 * reach the service as soon as it exists.
	 */
	public WatcherService() {
		displayMessageReceiver = new SmsCommandReceiver(this);
		watcherService = this;
	}

	String getBundleStringOrDefault(Bundle bundle, String key, String def) {
		// Returns the default only when the key is absent; a key present with a null value yields
		// null.
		return bundle.containsKey(key) ? bundle.getString(key) : def;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is driven only by start commands and the static
		// members.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Debug logging is switched on when either debug mode or the embedded web server is
		// enabled.
		if (MyUtil.isDebugMode(this) || MyUtil.isWebServerEnabled(this)) {
			MyLog.setDebugFlag(true);
		}

		// show our ongoing notification even if Accessibility service is not
		// active
		if (Build.VERSION.SDK_INT > 17) {
			// Above API 17 the notification comes from TaskIcon and foreground mode is skipped
			// when it returns null; older versions use an empty notification with the legacy ID.
			Notification notification = TaskIcon.getPersistentNotification();
			if (notification != null) {
				startForeground(TaskIcon.PERSISTENT_NOTIFICATION_ID, notification);
			}
		} else {
			Notification notification = new Notification();
			startForeground(legacyNotificationId, notification);
		}

		// START_STICKY asks the system to recreate the service after it is killed; the intent,
		// which may then be null, is never read here.
		return Service.START_STICKY;
	}

	@SuppressWarnings({ "unchecked", "RedundantSuppression" })
	private void loadHomeActivities() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeActivities;
		homeActivities = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo res : homeActivities) {
			ignoredComponents.add(res.activityInfo.packageName);
			trustedPackages.add(res.activityInfo.packageName);
		}
	}

	private void loadProtectedComponentLists() {

		// Entries are either bare package names or "package/.relative.Activity" strings, the short
		// form in which components appear in the log lines parsed below.
		loadHomeActivities();
		ignoredComponents.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
		ignoredComponents.add(getPackageName() + "/.activities.applock.DenyAppAccess");
		ignoredComponents.add(getPackageName() + "/.activities.applock.ProtectApp");
		ignoredComponents.add(getPackageName() + "/.activities.callfilter.BlockCall");
		ignoredComponents.add(getPackageName() + "/.intents.ProfileSelector");
		ignoredComponents.add(getPackageName() + "/.intents.TelemetryEula");
		ignoredComponents.add(getPackageName() + "/.intents.MalwareToRemoveList");
		ignoredComponents.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
		ignoredComponents.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

		trustedPackages.add(getPackageName());
		trustedPackages.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
		trustedPackages.add(getPackageName() + "/.activities.applock.DenyAppAccess");
		trustedPackages.add(getPackageName() + "/.activities.applock.ProtectApp");
		trustedPackages.add(getPackageName() + "/.activities.callfilter.BlockCall");
		trustedPackages.add(getPackageName() + "/.intents.ProfileSelector");
		trustedPackages.add(getPackageName() + "/.intents.TelemetryEula");
		trustedPackages.add(getPackageName() + "/.intents.MalwareToRemoveList");
		trustedPackages.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
		trustedPackages.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

		exemptComponents.add("android/com.android.internal.app.ResolverActivity");
		exemptComponents.add("android/com.android.internal.app.ResolverGuideActivity");
		exemptComponents.add(getPackageName() + "/.activities.applock.DenyAppAccess");
		exemptComponents.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
		exemptComponents.add(getPackageName() + "/.activities.kidsguard.KidsPreferences");
		exemptComponents.add(getPackageName() + "/.activities.kidsguard.MediaPlaybackActivity");
		exemptComponents.add(getPackageName() + "/.activities.usagecontrol.LockingDeviceActivity");
		exemptComponents.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");

		// Above API 19 the system UI and an input method package are added to both the trusted and
		// the exempt lists.
		if (Build.VERSION.SDK_INT > 19) {
			trustedPackages.add("com.android.systemui");
			trustedPackages.add("com.google.android.inputmethod.latin");
			exemptComponents.add("com.android.systemui");
			exemptComponents.add("com.google.android.inputmethod.latin");
		}
	}

	public static boolean copyAssets(Context applicationContext) {
		// Any exception turns the result false, and copying stops at the first failing file, so
		// the files after it are not copied.
		boolean ret = true;
		try {
			// Maps a placeholder string resource to its localized text; copyAssetFile gets this
			// map for the three HTML pages and null for the images and forward.html.
			HashMap<String, String> replacements = new HashMap<String, String>();
			replacements.put(applicationContext.getString(R.string.phishing_blocked_hdr),
					applicationContext.getString(R.string.phishing_blocked_title));
			replacements.put(applicationContext.getString(R.string.phishing_blocked_content),
					MyUtil.getStringAppNameReplaced(applicationContext, R.string.phishing_blocked_text));
			// The app's version name is inserted into the localized about title through
			// String.format.
			String browser_about_title = String.format(applicationContext.getString(R.string.browser_about_title), MyPackageManagerUtil.getI(applicationContext).getVersionName());
			replacements.put(applicationContext.getString(R.string.browser_about_hdr),
					browser_about_title);
			replacements.put(applicationContext.getString(R.string.browser_about_content),
					applicationContext.getString(R.string.browser_about_text));
			replacements.put(applicationContext.getString(R.string.browser_about_link),
					applicationContext.getString(R.string.browser_about_link_text));
			replacements.put(applicationContext.getString(R.string.browser_blocked_title),
					applicationContext.getString(R.string.app_name_browser));
			replacements.put(applicationContext.getString(R.string.browser_blocked_subtitle),
					applicationContext.getString(R.string.browser_denial_txt));
			MyUtil.copyAssetFile(applicationContext, "forward.html", null);
			MyUtil.copyAssetFile(applicationContext, "blocked.html", replacements);
			MyUtil.copyAssetFile(applicationContext, "logo.gif", null);
			MyUtil.copyAssetFile(applicationContext, "stop.gif", null);
			MyUtil.copyAssetFile(applicationContext, "about.html", replacements);
			MyUtil.copyAssetFile(applicationContext, "ic_app_icon_browser.png", null);
			MyUtil.copyAssetFile(applicationContext, "blocked_browser.html", replacements);
			if (Build.VERSION.SDK_INT >= 14) {
				// Also copy to external storage
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				MyUtil.copyAssetFile(applicationContext, "forward.html", path + "/GData", null);
				MyUtil.copyAssetFile(applicationContext, "blocked.html", path + "/GData", replacements);
				MyUtil.copyAssetFile(applicationContext, "logo.gif", path + "/GData", null);
				MyUtil.copyAssetFile(applicationContext, "stop.gif", path + "/GData", null);
				MyUtil.copyAssetFile(applicationContext, "about.html", path + "/GData", replacements);
				MyUtil.copyAssetFile(applicationContext, "ic_app_icon_browser.png", path + "/GData", null);
				MyUtil.copyAssetFile(applicationContext, "blocked_browser.html", path + "/GData", replacements);
				// An empty .nomedia file makes media scanners skip this folder and the images
				// copied into it.
				File file = new File(path + "/GData", ".nomedia");
				FileOutputStream fos = new FileOutputStream(file);
				fos.close();
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.d("WatcherService starting ...");

		// Records whether the blocked pages could be copied so other code can test the flag
		// instead of the files.
		WatcherService.localFilesAvailable = copyAssets(getApplicationContext());

		ScreenReceiver.registerScreenReceiver(getApplicationContext());

		try {
			// Package broadcasts carry a package: URI, so without the "package" data scheme this
			// filter would match none of them.
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addDataScheme("package");
			packageReceiver = new ProtectedAppListReceiver(this);
			registerReceiver(packageReceiver, intentFilter);
		} catch (Exception e) {
			MyLog.d("Registering PackageReceiver failed: " + e);
		}

		running = true;

		// The security service is given the app's private files directory as its working path.
		secSrv = new SecSrv(getApplicationContext(), getApplicationContext().getFilesDir().getAbsolutePath());
		// The lists must be filled before startWatchers, because loadProtectedAppList and the
		// watcher threads read them.
		loadProtectedComponentLists();
		// Components that are handled individually instead of by their package
		lockableComponents.add("android/com.android.internal.app.ResolverActivity");
		lockableComponents.add("android/com.android.internal.app.ResolverGuideActivity");
		lockableComponents.add(getPackageName() + "/.activities.applock.DenyAppAccess");
		lockableComponents.add(getPackageName() + "/.activities.applock.ProtectApp");
		lockableComponents.add(getPackageName() + "/.activities.callfilter.BlockCall");
		lockableComponents.add(getPackageName() + "/.activities.antiphishing.ProtectBrowser");
		lockableComponents.add(getPackageName() + "/.activities.kidsguard.KidsGuardHome");
		lockableComponents.add(getPackageName() + "/.activities.kidsguard.KidsPreferences");
		lockableComponents.add(getPackageName() + "/.activities.usagecontrol.LockingDeviceActivity");
		lockableComponents.add(getPackageName() + "/.activities.usagecontrol.GDataLockscreenActivity");
		lockableComponents.add(getPackageName() + "/.activities.kidsguard.MediaPlaybackActivity");
		lockableComponents.add(getPackageName() + "/.intents.ProfileSelector");
		lockableComponents.add(getPackageName() + "/.intents.MalwareToRemoveList");
		lockableComponents.add(getPackageName() + "/.intents.TelemetryEula");

		// Methods such as updateLockState, syncWebPortal and startDenialActivity dereference this
		// field, so they depend on onCreate having run.
		preferences = new MobileSecurityPreferences(this);

		LogFragment.setProfileProvider(new WatcherProfileProvider(this));

		registerReceiver(displayMessageReceiver, new IntentFilter("de.melteza.mobilesecurity.DISPLAY_MESSAGE"));

		headsetReceiver = new HeadsetStateReceiver();
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		// Push registration is attempted only when a sender ID is configured and no registration
		// ID has been stored yet.
		if (!TextUtils.isEmpty(preferences.getGcmSenderId()) && TextUtils.isEmpty(preferences.getGcmRegistrationId())) {
			GcmUtilities test = new GcmUtilities();
			test.register(this);
		}

		if (preferences.isMMSEnabled()) {
			ManagementServerService.scheduleUpdate(this.getBaseContext());
		}

		WebPortalSyncService.startSync(getApplicationContext());

		BlockConfiguration.loadLists(getApplicationContext(), null, null);
		// Starts the threads and observers and loads the rule tables; failures inside are only
		// logged.
		startWatchers();

		webServerEnabled = MyUtil.isWebServerEnabled(getApplicationContext());
		// When enabled, the embedded web server listens on port 8888.
		if (webServerEnabled) {
			WebServer server = new WebServer(getApplicationContext(), 8888);
			server.start();
		}
	}

	/**
	 * True only when the rule is activated, active on today's weekday and active at the current
	 * time, the same test updateLockState applies.
	 */
	public boolean doesLockRightNow(LockedLocation lockedLocation){
		int day = MyUtil.getCurrentDay();

		if (lockedLocation.getIsActivated() && lockedLocation.isActiveToday(day) && lockedLocation.isActiveRightNow())
			return true;
		else
			return false;
	}


	final boolean updateLockState() {
		// The result tells the caller to obtain a location fix: it is true only when some active
		// rule has an area and no rule locked the phone.
		int day = MyUtil.getCurrentDay();
		boolean isStatusLocked = false;
		boolean isPhoneLocationFixNeeded = false;

		// Locked locations are reloaded only after preferences mark them changed or on first use;
		// the flag is cleared right after the reload.
		if (preferences.lockedLocationsHaveChanged() || lockedLocations == null) {
			lockedLocations = LockedLocation.loadLockedLocations(this);
			preferences.setLockedLocationsChanged(false);
		}

		for (LockedLocation location : lockedLocations) {
			// After the first lock, later rules are skipped, but the loop still runs to its end.
			if (!isStatusLocked) {
				if (location.getIsActivated() && location.isActiveToday(day) && location.isActiveRightNow()) {
					if (location.hasLocation()) {
						isPhoneLocationFixNeeded = true;
						// A rule with an area cannot be evaluated while location services are off,
						// so the phone locks unless that rule was unlocked within the last 24
						// hours.
						if (!MyUtil.locationServicesEnabled(getApplicationContext())) {
							MyLog.d("Locked phone: " + location.getName() + " by missing permission");
							if (!wasUnlockedRecently(location)) {
								isStatusLocked = true;
								startLockingPhoneAnimation(location);
							}
						}
					} else {
						long lastLcMilis = preferences.getLastLC(location.getId() + "");
						long currentTimeMillis = System.currentTimeMillis();
						// A stored value of 0 for this rule's id falls back to the "undefined"
						// key; if both are 0, the difference equals the current time and the phone
						// locks.
						if(lastLcMilis == 0) lastLcMilis = preferences.getLastLC("undefined");
						MyLog.d("Locked phone by schedule: " + location.getName() + "#" + location.getId() + " " + currentTimeMillis + " - " + (lastLcMilis));
						// 24 * 60 * 60 * 1000 is 86,400,000 ms; an unlock recorded 25 hours ago
						// gives 90,000,000 ms, which is more than the limit, so the rule locks
						// again.
						if (((currentTimeMillis - lastLcMilis) > (24 * 60 * 60 * 1000))) {
							isStatusLocked = true;
							startLockingPhoneAnimation(location);
						}
					}
				}
			}
		}

		// Only when nothing locked and no rule waits for a position is the phone actively
		// unlocked; a pending position check leaves the current state alone.
		if ((!isStatusLocked && !isPhoneLocationFixNeeded)) {
			GDataLockscreenActivity.unlockThePhone(this, true);
		}
		MyLog.d("is locked " + isStatusLocked + " locationNeedsTobe " + isPhoneLocationFixNeeded);
		return isPhoneLocationFixNeeded && !isStatusLocked;
	}

	private boolean wasUnlockedRecently(LockedLocation location) {
		// Reads only the value stored under the rule's own id, without the "undefined" fallback; a
		// stored 0 gives a huge difference and so returns false.
		long currentTimeMillis = System.currentTimeMillis();
		long lastLcMilis = preferences.getLastLC(location.getId() + "");
		// Unlocked 2 hours ago gives 7,200,000 ms, less than 86,400,000, so the rule counts as
		// recently unlocked.
		if ((currentTimeMillis - lastLcMilis) < (24 * 60 * 60 * 1000)) {
			// device was unlocked recently
			return true;
		}
		return false;
	}

	/**
	 * Synchronized so that location callbacks arriving in parallel evaluate the rules one at a
	 * time; lat and lg are the reported position in degrees.
	 */
	public synchronized void checkLocationForRestriction(float lat, float lg) {
		MyLog.d("checkLocationForRestriction " + lat + " - lg " + lg);

		if (lockedLocations == null){
			return;
		}

		int day = MyUtil.getCurrentDay();
		boolean isLocked = false;
		for (LockedLocation location : lockedLocations) {
			if (!isLocked && location.isActiveToday(day) && location.isActiveRightNow() && location.hasLocation()) {
				// When mock locations are not allowed and the position could be faked, the
				// distance is not trusted: the toast is shown and the phone locks unless recently
				// unlocked.
				if (!preferences.isMockLocationAllowed() && MyUtil.locationCouldBeSpoofed(this)) {
					// location could be faked
					Toast.makeText(this, getString(R.string.mockapp), Toast.LENGTH_LONG).show();
					if (!wasUnlockedRecently(location)) {
						MyLog.d("Locked: Fake " + location.getName());
						startLockingPhoneAnimation(location);
						isLocked = true;
					}
				} else {
					LocationBean locationBean = location.getmLocation(this);
					if (locationBean != null) {
						float latL = (float) locationBean.getmLatitude();
						float lgL = (float) locationBean.getmLongitude();
						// The distance is in meters and the rule radius in kilometers, hence the
						// factor 1000; a 0.5 km radius with a distance of 320 m locks.
						float meters = MyUtil.distanceBetweenTwoPoints(new PointF(lat, lg), new PointF(latL, lgL));
						if (meters < location.getmLocation(this).getmRadius() * 1000) {
							if (!wasUnlockedRecently(location)) {
								MyLog.d("Locked: " + location.getName() + " " + meters);
								startLockingPhoneAnimation(location);
								isLocked = true;
							}
						} else if (currentLockedLocation != null && location.getId() == currentLockedLocation.getId()) {
							// send unlock
							MyLog.d("UnLocked: ");
							GDataLockscreenActivity.unlockThePhone(this, true);
						}
					}
				}
			}
		}

	}
	
	public void startLockingPhoneAnimation(LockedLocation lockedLocation) {
		// The locked flag is set before the lock screen starts, so a second call while locked only
		// records the newer rule and does not start another lock screen.
		if (!preferences.isPhoneLocked()) {
			MyLog.d("startLockingPhoneAnimation");
			currentLockedLocation = lockedLocation;
			preferences.setPhoneLocked(true);
			lockPhone(this);
		} else if (lockedLocation != null) {
			// Phone is already locked: remember the new location
			currentLockedLocation = lockedLocation;
		}
	}

	public static void lockPhone(final Context c) {
		// pause the accessibility service while locking
		GdAccessibilityService.pause();

		KidsGuardHome.killActivity();
		// Enables the lock-screen component and disables the kids home component; DONT_KILL_APP
		// keeps the app's process running during the change.
		c.getPackageManager().setComponentEnabledSetting(new ComponentName(c.getApplicationContext(), GDataLockscreenActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		c.getPackageManager().setComponentEnabledSetting(new ComponentName(c.getApplicationContext(), KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may be a service rather
		// than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(c.getApplicationContext(), GDataLockscreenActivity.class);
		c.startActivity(intent);

		GdAccessibilityService.cancelPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from interrupting the URL check thread are ignored, so a thread that was
		// never created does not stop the cleanup.
		try {
			usageWatcher.interrupt();
		} catch (Exception e) {
		}
		looperThread.quit();
		this.unregisterReceiver(displayMessageReceiver);
		getContentResolver().unregisterContentObserver(systemBrowserObserver);
		getContentResolver().unregisterContentObserver(chromeBrowserObserver);
		getContentResolver().unregisterContentObserver(newChromeBrowserObserver);
		getContentResolver().unregisterContentObserver(samsungBrowserObserver);
		getContentResolver().unregisterContentObserver(htcBrowserObserver);
		webContentObservers.clear();
		getContentResolver().unregisterContentObserver(settingsObserver);
		// The call-log observer is unregistered only if startWatchers got far enough to create it;
		// the same observer also covers the SMS URI.
		if (callLogObserver != null) {
			getContentResolver().unregisterContentObserver(callLogObserver);
		}
		unregisterReceiver(headsetReceiver);
		// The field is nulled after unregistering, so this step is not repeated.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		running = false;
		MyLog.d("WatcherService stoppping ...");
	}

	public static HistoryObserver getWebContentObserver(String name) {
		// Returns null for unknown names; valid keys are "Android", "Chrome", "NewChrome",
		// "Samsung" and "HTC".
		if (webContentObservers.containsKey(name)) {
			return webContentObservers.get(name);
		}
		return null;
	}

	public static void dispatchContentObservers() {

		for (String historyObserver : webContentObservers.keySet()) {
			try {
				HistoryObserver ho = webContentObservers.get(historyObserver);
				if (Build.VERSION.SDK_INT >= 16) {
					ho.dispatchChange(false, Uri.parse("http://www.vendor.example"));
				} else {
					ho.dispatchChange(false);
				}
			} catch (Exception e) {
			}
		}
	}

	boolean isUninstallerLaunch(String logLine) {

		MyLog.d("Check if uninstaller [" + logLine + "]");
		// A DELETE intent recorded at time t hides an uninstaller line at t+400 ms, while the same
		// line at t+1500 ms is reported.
		return (System.currentTimeMillis() - lastUninstallTime > 1000) &&
				(logLine.contains("Start proc com.android.packageinstaller for activity com.android.packageinstaller/.UninstallerActivity") ||
						logLine.contains("Trying to launch com.android.packageinstaller/.UninstallerActivity"));
	}

	final void startMediaPlayback() {
		// Starts the media playback activity in a new task, as required when starting from a
		// service context.
		Intent intent = new Intent();
		intent.setClass(WatcherService.this, MediaPlaybackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	final void clearState() {
	}

	void showTimeSliceDenial(String component, Drawable drawable, String name) {

		int key;
		// The toddler profile gets its own message; every other profile gets the teenager text. A
		// time-slice denial never sets quit.
		if (preferences.isKidsguardToddlerActive()) {
			key = R.string.kidsguard_applock_timeslice_message_appname;
		} else {
			key = R.string.kidsguard_applock_timeslice_message_appname_teenager;
		}
		startDenialActivity(component, drawable, name, key, false);
	}

	final void showDenialMessage(String component, Drawable drawable, String text, boolean quit) {

		int key;
		key = R.string.kidsguard_applock_denial_message_appname;
		startDenialActivity(component, drawable, text, key, quit);
	}

	public static boolean isElapsedApp(Context context, String component) {
		// Missing limit or usage entries give false; in debug mode the limit is divided by 15, so
		// a 30-minute limit of 1,800,000 ms expires after 120,000 ms.
		return timeSliceLimits.containsKey(component) && timeSliceUsage.containsKey(component) && timeSliceUsage.get(component) > (timeSliceLimits.get(component) / (MyUtil.isDebugMode(context) ? 15 : 1));
	}

	public static void extendTimeForApp(Context context, String component, Long extendedTimeFoApp) {
		if (timeSliceLimits.containsKey(component) && timeSliceUsage.containsKey(component)) {
			// Usage is set to the limit minus the extension, leaving exactly the extension as
			// remaining time: with a limit of 3,600,000 and an extension of 600,000 the usage
			// becomes 3,000,000.
			long newUsageTime = timeSliceLimits.get(component) - extendedTimeFoApp;
			// In debug mode the stored usage is divided by 15 to match the divided limit in
			// isElapsedApp: 200,000 against 240,000 leaves 40,000, which is 600,000 / 15.
			timeSliceUsage.put(component, newUsageTime / (MyUtil.isDebugMode(context) ? 15 : 1));
		}
	}

	public static void cancelToasts() {
		// Every stored toast is cancelled and the stack is emptied, so each toast is cancelled
		// only once.
		for (Toast t : toastStack) {
			t.cancel();
		}
		toastStack.clear();
	}

	private void startDenialActivity(String component,
			Drawable drawable, String name, int appName, boolean quit) {
		// An empty or null component starts nothing; a null name only skips the toast.
		if (!TextUtils.isEmpty(component)) {
			if (name != null) {
				// The toast is posted to the main-thread handler because this method can run on a
				// watcher thread.
				handler.post(new CustomToastRunnable(WatcherService.this, drawable, appName, name));
			}
			Intent intent = new Intent();
			intent.setClass(this, DenyAppAccess.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uses the stored permissions of the component or, without an entry, ALLOW_REQUEST
			// when bit 0x200 of the applock permission preference is set and 0 otherwise.
			Integer permissions = appPermissions.containsKey(component) ? appPermissions.get(component) : ((preferences.getApplockPermissions() & 0x200) != 0 ? LockedApp.ALLOW_REQUEST : 0);
			intent.putExtra("protectedComponent", component);
			intent.putExtra("permissions", permissions);
			// quit is passed on as skipTransition.
			intent.putExtra("skipTransition", quit);
			MyLog.d("Starting denial of activity of [" + component + "]" + (name == null ? "" : name));
			startActivity(intent);
		}
	}

	void denyAppAccess(String component, boolean quit) {
		// A null drawable and a null name mean the denial activity starts without a toast.
		showDenialMessage(component, null, null, quit);
	}

	final void denyAccess(String component) {
		denyAppAccess(component, false);
	}

	void protectActivity(String component) {
		if (!TextUtils.isEmpty(component)) {
			MyLog.d("Starting protection of activity of [" + component + "]");
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Reads at most two running tasks: the first is the task to protect, the second is the
			// one to return to.
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
			int taskNumber = tasks.size();
			Intent intent = new Intent();
			intent.setClass(this, ProtectApp.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("protectedComponent", component);
			if (taskNumber > 0) {
				intent.putExtra("protectedTask", tasks.get(0).id);
			}
			// No return task is passed when the second task's top package equals
			// "com.android.launcher2.Launcher".
			if (taskNumber > 1 && !"com.android.launcher2.Launcher".equals(tasks.get(1).topActivity.getPackageName())) {
				intent.putExtra("returnToTask", tasks.get(1).id);
			}
			startActivity(intent);
		}
	}

	final void startUninstallProtection() {
		MyLog.d("Starting uninstall protection");
		// With uninstall protection enabled, the phone is locked through SMSReceiver with an empty
		// message before the uninstall prompt appears.
		if (preferences.isUninstallProtectionEnabled()) {
			SMSReceiver.lockPhone(WatcherService.this, "", false);
		}

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
		int taskNumber = tasks.size();
		Intent intent = new Intent();
		intent.setClass(this, ProtectUninstall.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (taskNumber > 0) {
			intent.putExtra("uninstallTask", tasks.get(0).id);
		}
		if (taskNumber > 1 && !"com.android.launcher2.Launcher".equals(tasks.get(1).topActivity.getPackageName())) {
			intent.putExtra("returnToTask", tasks.get(1).id);
		}
		startActivity(intent);

		// The app's own package is then checked against the app-lock rules: first the access list,
		// then protection.
		if (preferences.isAppProtectionActivated()) {

			// The access list decides by XOR with the default: a denied-by-default mode with no
			// entry, or an allowed-by-default mode with an entry, denies this app.
			if ((appDeniedByDefault && !appAccessControlList.contains(getPackageName())) ||
					(!appDeniedByDefault && appAccessControlList.contains(getPackageName()))) {
				denyAccess(getPackageName());
			} else if ((appProtectedByDefault && !unlockedProtectedApps.contains(getPackageName())) ||
					(!appProtectedByDefault && unlockedProtectedApps.contains(getPackageName()))) {

				Long timeUnlocked = unlockedAppTimes.get(getPackageName());
				// -1 means never unlocked, so the difference always exceeds 60,000 and protection
				// starts; an unlock 30 s ago suppresses it.
				long unlockTime = timeUnlocked == null ? -1 : timeUnlocked;

				if (System.currentTimeMillis() - unlockTime > 60000) {
					// Unlocking is limited for 1 minute
					protectActivity(getPackageName());
				}
			}
		}
	}

	void showSimplePopup(String url) {
		MyLog.d("Starting browser protection");
		Intent intent = new Intent();
		intent.setClass(this, ProtectBrowser.class);
		// The URL travels to ProtectBrowser in the "phishingPageNOrigin" extra.
		intent.putExtra("phishingPageNOrigin", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	String extractIntentData(String cmd) {
		// Without " dat=" the start index becomes -1 + 5 = 4, so the line from its fifth character
		// is returned; isVisitingHttpUrl tests for the marker.
		String url = cmd.substring(cmd.indexOf(" dat=") + 5);
		if (url.contains(" ")) {
			url = url.substring(0, url.indexOf(" "));
		}
		if (url.contains("]")) {

			url = url.substring(0, url.indexOf("]"));
		}
		if (url.contains("}")) {
			url = url.substring(0, url.indexOf("}"));
		}
		return url;
	}

	boolean isVisitingHttpUrl(String line) {

		// The " dat=http" prefix matches both http and https data of a VIEW intent.
		return line.contains("act=android.intent.action.VIEW") && line.contains(" dat=http");
	}

	@SuppressWarnings("null")
	final boolean checkUninstallIntent(String line) {
		boolean detected = false;

		// Any uninstall request on the package installer records the time, but only one whose
		// package data names this app returns true.
		if (line.contains("act=android.intent.action.DELETE") &&
				line.contains("cmp=com.android.packageinstaller/.UninstallerActivity")
				&& line.contains("dat=package:")) {
			lastUninstallTime = System.currentTimeMillis();
			String app = line.contains("dat=package:" + getPackageName()) ? getPackageName() : "";
			if (app.equals(getPackageName())) {
				detected = true;
			}
		}
		return detected;
	}

	final boolean isLaunchEvent(String text) {
		// Accepts several log shapes: startActivity; "Starting" with a launcher category, a MAIN
		// action or settings; "START" with MAIN, a placeholder, the scan intent or settings
		// actions; and "Displayed ", "Trying to launch " or "Start proc ... for activity ". For
		// example "START u0 {act=android.intent.action.MAIN cmp=a/.B}" counts.
		return text.contains("startActivity") || (text.contains("Starting")
				&& (text.contains("cat=[android.intent.category.LAUNCHER]") ||
						text.matches(".* act=(?:\\S+).MAIN .*") || text.contains(" act=android.settings.SETTINGS"))) ||
				(text.contains("START") && (text.contains("act=android.intent.action.MAIN") ||
						text.contains("{intent.toShortString}") ||
						(text.contains("cat=[android.intent.category.LAUNCHER]")
								&& text.contains("cmp=" + getPackageName() + "/de.melteza.mobilesecurity.intents.Scan")) ||
						text.contains("act=de.melteza.mobilesecurity.intents.Scan") ||
						text.contains("act=android.settings.SETTINGS") ||
						text.contains("act=android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS"))
				|| (text.contains("Displayed ") || text.contains("Trying to launch ") || (text.contains("Start proc ") && text.contains(" for activity "))));
	}

	final String extractComponentName(String text) {
		// The formats are tried in order: cmp= first, then "Displayed activity", then "Displayed",
		// then "Start proc"; an unrecognized line gives "".
		String component = "";

		if (text.contains("cmp=")) {
			// "cmp=com.app/.Main flg=0x1}" becomes "com.app/.Main"; a '$' cuts off an inner-class
			// suffix.
			component = text.substring(text.indexOf("cmp=") + 4);
			if (component.contains(" ")) {
				component = component.substring(0, component.indexOf(" "));
			}
			if (component.contains("}")) {
				component = component.substring(0, component.indexOf("}"));
			}
			if (component.contains("$")) { // Call intents have weird
				// calling activities
				component = component.substring(0, component.indexOf("$"));
			}
		} else if (text.indexOf("Displayed activity ") > 0) {
			component = text.substring(text.indexOf("Displayed activity ") + 19);
			component = component.substring(0, component.indexOf(":"));
		} else if (text.indexOf("Displayed ") > 0) {
			// "Displayed com.app/.Main: +350ms" yields "com.app/.Main".
			component = text.substring(text.indexOf("Displayed ") + 10);
			if (component.contains(":")) {
				component = component.substring(0, component.indexOf(":"));
			}
			if (component.contains("$")) { // Call intents have weird
				// calling activities
				component = component.substring(0, component.indexOf("$"));
			}
		} else if (text.contains("Start proc ") && text.contains(" for activity ")) {
			component = text.substring(text.indexOf(" for activity ") + 14);
			if (component.contains(":")) {
				component = component.substring(0, component.indexOf(":"));
			}
			if (component.contains("$")) { // Call intents have weird
				// calling activities
				component = component.substring(0, component.indexOf("$"));
			}
		}

		if ("intent.toShortString".equals(component) ||
				"shortComponentName".equals(component) ||
				text.contains("intent.toShortString") ||
				text.contains("shortComponentName")) {
			// Log line holds an unresolved placeholder: use the top task
			component = MyUtil.getTaskOnTop(getApplicationContext());
			MyLog.d("Component recovery: [" + component + "]");
			// getTaskOnTop may return null, so the result is always a non-null string.
			if (component == null) {
				component = "";
			}
		}

		return component;
	}

	public static void loadProtectedAppList(Context context, boolean justLocked) {
		// Rebuilds every rule map from the protectedapps rows of the current configuration; usage
		// counters and unlock times are kept.
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, "loadProtectedAppList");
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		appDeniedByDefault = preferences.isAppDeniedByDefault();
		appProtectedByDefault = preferences.isAppProtectedByDefault();
		applockConfig = preferences.getApplockConfig();
		String query = "SELECT identifier, permissions, lockmode, hashcode, timeunlocked FROM protectedapps  WHERE configuration = ?";
		timeSliceLimits.clear();
		unlockedProtectedApps.clear();
		appAccessControlList.clear();
		appPermissions.clear();
		appHashcodes.clear();

		// Marks this app as unlocked now, so the 60-second check in startUninstallProtection does
		// not prompt again right away.
		if (justLocked) {
			unlockedAppTimes.put(context.getPackageName(), System.currentTimeMillis());
		}

		// String.valueOf turns a null configuration into the text "null" rather than binding a
		// null argument.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(applockConfig) });
		if (cursor != null) {
			int identifierIndex = cursor.getColumnIndex("identifier");
			int permissionsIndex = cursor.getColumnIndex("permissions");
			int statusIndex = cursor.getColumnIndex("lockmode");
			int hashcodeIndex = cursor.getColumnIndex("hashcode");
			int timeunlockedIndex = cursor.getColumnIndex("timeunlocked");
			while (cursor.moveToNext()) {
				@SuppressWarnings("unused")
				String name = cursor.getString(identifierIndex);
				String component = cursor.getString(identifierIndex);
				// These values are boxed from int and cannot be null, so the null checks below do
				// not fire; the hashcode column is tested with isNull instead.
				Integer permissions = cursor.getInt(permissionsIndex);
				Integer status = cursor.getInt(statusIndex);
				Integer hashcode = cursor.getInt(hashcodeIndex);
				Integer timeslice = cursor.getInt(timeunlockedIndex);

				if (component == null) {
					component = "";
				}
				if (permissions == null) {
					permissions = 0;
				}
				if (status == null) {
					status = 0;
				}
				if (hashcode == null) {
					hashcode = -1;
				}
				// -1 marks an unset limit; 100,000,000 minutes becomes 6,000,000,000,000 ms once
				// multiplied below.
				if (timeslice == null || timeslice == -1) { // Field not set
					timeslice = 100000000; // Way over the top
				}

				// Restrict by package unless the component is handled
				// individually
				String package_str = (component.indexOf("/") >= 0 ? component.substring(0, component.indexOf("/")) : component);
				String effectiveComponent = (lockableComponents.contains(component) ? component : package_str);

				if (!(cursor.isNull(hashcodeIndex))) {
					if (!appHashcodes.containsKey(effectiveComponent)) {
						appHashcodes.put(effectiveComponent, new LinkedList<Integer>(Arrays.asList(hashcode)));
					} else {
						appHashcodes.get(effectiveComponent).add(hashcode);
					}
				}

				// With protection on by default, an UNLOCKED bit lists the entry; with protection
				// off by default, a LOCKED bit does. Both branches store permissions under the key
				// that matches the list.
				if ((appProtectedByDefault && ((status & LockedApp.UNLOCKED) != 0)) ||
						(!appProtectedByDefault && ((status & LockedApp.LOCKED) != 0))) {
					if (lockableComponents.contains(component)) {
						unlockedProtectedApps.add(component);
						appPermissions.put(component, permissions);
					} else {
						unlockedProtectedApps.add(package_str);
						appPermissions.put(package_str, permissions);
					}
				}

				// Same XOR for access: GRANTED lists the entry when denied by default, DENIED
				// lists it when allowed by default; limits are recorded only in denied-by-default
				// mode.
				if ((appDeniedByDefault && ((status & LockedApp.GRANTED) != 0)) ||
						(!appDeniedByDefault && ((status & LockedApp.DENIED) != 0))) {
					if (lockableComponents.contains(component)) {
						appAccessControlList.add(component);
						appPermissions.put(component, permissions);
						if (appDeniedByDefault) {
							// A lockable component's limit is overwritten by each later row for
							// the same component.
							timeSliceLimits.put(component, (long) timeslice * 60 * 1000);
						}
					} else {
						appAccessControlList.add(package_str);
						appPermissions.put(package_str, permissions);
						if (appDeniedByDefault) {
							// For a package the largest limit wins: rows of 30 and 60 minutes
							// leave 3,600,000 ms.
							if (!timeSliceLimits.containsKey(package_str)) {
								timeSliceLimits.put(package_str, (long) timeslice * 60 * 1000);
							} else if (timeSliceLimits.get(package_str) < (long) timeslice * 60 * 1000) {
								// keep the largest limit of all components
								// of this package
								timeSliceLimits.put(package_str, (long) timeslice * 60 * 1000);
							}
						}
					}
				}
			}
			cursor.close();

			// If one package of a group is listed, add the rest of the group
			for (List<String> l : packageGroups) {
				for (String pack : l) {
					if (appAccessControlList.contains(pack)) {
						for (String special : l) {
							if (!appAccessControlList.contains(special)) {
								appAccessControlList.add(special);
							}
						}
						break;
					}
				}
			}
		}
		// Releases the database with the same tag that was used to obtain it.
		DatabaseHelper.close("loadProtectedAppList");
	}

	@SuppressWarnings("unchecked")
	synchronized private static void loadTimeSlices(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("timeSliceTablePreferences", 0);
		HashMap<String, Long> map = (HashMap<String, Long>) prefs.getAll();
		for (String entry : map.keySet()) {
			if (map.get(entry) instanceof Long) {
				timeSliceUsage.put(entry, map.get(entry));
			}
		}
	}

	/**
	 * The stored table is cleared and rewritten from memory; commit writes synchronously before
	 * returning.
	 */
	synchronized static void saveTimeSlices(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("timeSliceTablePreferences", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		for (String entry : timeSliceUsage.keySet()) {
			editor.putLong(entry, timeSliceUsage.get(entry));
		}
		editor.commit();
	}

	public static void addUnlockedApp(String component) {
		unlockedAppTimes.put(component, System.currentTimeMillis());
	}

	public static void clearUnlockedAppList() {
		unlockedAppTimes.clear();
	}

	/**
	 * Returns true whenever app protection is off; otherwise any recorded unlock counts, however
	 * old.
	 */
	public static Boolean isAppUnlocked(Context context, String component) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		if (!preferences.isAppProtectionActivated()) {
			return Boolean.valueOf(true);
		} else if (unlockedAppTimes == null) {
			return Boolean.valueOf(false);
		} else {
			return Boolean.valueOf(unlockedAppTimes.containsKey(component));
		}
	}

	public static void stopTaskWatchDog() {
		watchDogRunning = false;
	}

	public static void startTaskWatchDog() {
		// The flag is set before the thread starts, so a second call made at the same moment does
		// not start a second thread.
		if (!watchDogRunning && watcherService != null) {
			watchDogRunning = true;
			taskWatchDog = new WatcherThread(Objects.requireNonNull(watcherService));
			taskWatchDog.start();
		}
	}

	public static void addPhishingException(String component, int wait) {
		// The wait is in seconds; adding A with 60 s and then B with 5 s makes A expire after 5 s
		// as well.
		phishingExceptions.add(component);
		phishingExceptionExpiry = System.currentTimeMillis() +
				(1000L * wait);
	}

	public static boolean containsPhishingException(String component) {
		// Phishing exceptions expire
		if (System.currentTimeMillis() > phishingExceptionExpiry) {
			return false;
		} else {
			return phishingExceptions.contains(component);
		}
	}

	/**
	 * Starts the watcher threads, the spoof checker and registers the browser
	 * history, settings and call log observers.
	 */
	private void startWatchers() {
		// The rule tables and stored usage are loaded before the threads start, so the threads see
		// filled state; an exception at any step skips every later one, including the observer
		// registration.
		try {

			browserWatcher = new LogcatReader(this);
			taskWatchDog = new WatcherThread(this);
			usageWatcher = new UrlCheckThread(this);
			looperThread = new LooperThread();

			systemBrowserObserver = new HistoryObserver(this, "System",
					Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION);
			chromeBrowserObserver = new HistoryObserver(this, "Chrome",
					CHROME_BROWSER_BOOKMARKS_API_URI, new String[] {
							Browser.BookmarkColumns.URL,
							Browser.BookmarkColumns.TITLE,
							Browser.BookmarkColumns.DATE,
							Browser.BookmarkColumns.BOOKMARK });
			newChromeBrowserObserver = new HistoryObserver(this, "NewChrome",
					NEW_CHROME_BOOKMARKS_API_URI, new String[] {
							Browser.BookmarkColumns.URL,
							Browser.BookmarkColumns.TITLE,
							Browser.BookmarkColumns.DATE,
							Browser.BookmarkColumns.BOOKMARK });
			samsungBrowserObserver = new HistoryObserver(this, "Samsung",
					SAMSUNG_BROWSER_HISTORY_URI, new String[] {
							Browser.BookmarkColumns.URL,
							Browser.BookmarkColumns.TITLE,
							Browser.BookmarkColumns.DATE,
							Browser.BookmarkColumns.BOOKMARK });
			htcBrowserObserver = new HistoryObserver(this, "HTC",
					HTC_BROWSER_HISTORY_URI, new String[] {
							Browser.BookmarkColumns.URL,
							Browser.BookmarkColumns.TITLE,
							Browser.BookmarkColumns.DATE,
							Browser.BookmarkColumns.BOOKMARK });

			// Clearing first keeps a restarted service from leaving observers of an earlier
			// instance in the map.
			webContentObservers.clear();
			webContentObservers.put("Android", systemBrowserObserver); // System
			webContentObservers.put("Chrome",
					chromeBrowserObserver); // Chrome
			webContentObservers.put("NewChrome",
					newChromeBrowserObserver); // New Chrome
			webContentObservers.put("Samsung", samsungBrowserObserver); // Samsung
			webContentObservers.put("HTC", htcBrowserObserver); // HTC

			settingsObserver = new VolumeObserver(this,getApplicationContext());

			callLogObserver = new CallLogObserver(getApplicationContext());

			loadProtectedAppList(getApplicationContext(), false);
			loadTimeSlices(getApplicationContext());
			browserWatcher.start();
			startTaskWatchDog();
			usageWatcher.start();
			looperThread.start();
			startSpoofChecker(this);

			// Register content provider listeners
			getContentResolver().registerContentObserver(
					Browser.BOOKMARKS_URI, true, systemBrowserObserver);
			getContentResolver().registerContentObserver(
					CHROME_BROWSER_BOOKMARKS_API_URI, true, chromeBrowserObserver);
			getContentResolver().registerContentObserver(
					NEW_CHROME_BOOKMARKS_API_URI, true, newChromeBrowserObserver);
			getContentResolver().registerContentObserver(
					SAMSUNG_BROWSER_HISTORY_URI, true, samsungBrowserObserver);
			getContentResolver().registerContentObserver(
					HTC_BROWSER_HISTORY_URI, true, htcBrowserObserver);
			getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, settingsObserver);
			getContentResolver().registerContentObserver(
					CallLog.Calls.CONTENT_URI, true, callLogObserver);
			// The same observer is registered for SMS changes too, so one object handles both
			// providers.
			getContentResolver().registerContentObserver(
					SMSStore.SMS_URI, true, callLogObserver);

		} catch (Exception e) {
			MyLog.d("WatcherService: start failed ..." + e.getStackTrace());
		}
	}



	/**
	 * @param ctx
	 *            - the context
	 * @param messageID
	 *            - a message ID identifying the type of event
	 * @param phrase
	 *            - the actual log text
	 * @param isWarning
	 *            - whether to show an orange warning symbol
	 * @param whitelisted
	 *            - the status of the entry
	 */
	public static void insertLogEntry(Context ctx, int messageID,
			String phrase, boolean isWarning, int whitelisted) {
		MobileSecurityPreferences pref = new MobileSecurityPreferences(ctx);
		try {
			LogEntry entry = new LogEntry(ctx);
			entry.setMessageID(messageID);
			entry.setMessageExtra(phrase);
			entry.setStatus(whitelisted);
			entry.setProfile(pref.getProfile());
			if (isWarning) {
				entry.setWarning();
			}
			if (pref.isKidsguardToddlerActive()) {
				entry.setProfile("Private");
				if (messageID == 20 || messageID == 17 || messageID == 18 || messageID == 21) {
					entry.setStatus(8);
				}
			} else if (pref.isKidsguardTeenagerActive()) {
				entry.setProfile("Teenager");
				if (messageID == 20 || messageID == 17 || messageID == 18 || messageID == 21) {
					entry.setProfile("Private");
					entry.setStatus(16);
				}
			}
			if (messageID == 49) {
				Reports.insertOrReplace(ctx, entry);
			} else if (messageID == 21) {
				Reports.insertOrReplace(ctx, entry);
			} else {
				Reports.insert(ctx, entry);
			}
			if (pref.isKidsguardTeenagerActive()) {
				if (messageID == 13) {
					entry.setProfile("Private");
					Reports.insert(ctx, entry);
				}
			}
		} catch (Exception e) {
			MyLog.d("Inserting log entry for " + messageID + " failed: " + e);
		}
	}

	public static HashMap<String, String> readArpTable() {
		// Parses /proc/net/arp: the header starting with "IP" is skipped, columns are split on
		// spaces, the first is the IP and the fourth the hardware address. The first row for an IP
		// wins. Returns null when the file cannot be read.
		try {
			FileReader arpReader = new FileReader(new File("/proc/net/arp"));
			BufferedReader reader = new BufferedReader(arpReader);
			String line = "";
			String ip = "";
			String bssid = "";
			HashMap<String, String> ret = new HashMap<String, String>();

			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("IP")) {
					String[] parts = line.split("[ ]+");
					ip = parts[0];
					bssid = parts[3];
					if (!ret.containsKey(ip)) {
						ret.put(ip, bssid);
					}
				}
			}
			reader.close();

			return ret;
		} catch (IOException e) {
			MyLog.d("Can't read ARP table: " + e.getMessage());
		}
		return null;
	}

	public static synchronized void startUsageCount(MobileSecurityPreferences preferences) {
		// Counting starts only with a kids profile active and the overall usage time limited.
		if ((preferences.isKidsguardToddlerActive() ||
				preferences.isKidsguardTeenagerActive()) && preferences.isKidsguardOverallUsageTimeLimited()) {
			usageStartTime = System.currentTimeMillis();
		}
	}

	public static synchronized void stopUsageCount(MobileSecurityPreferences preferences) {
		// Adds stop minus start to the stored total: a 5-minute interval on a total of 600,000
		// gives 900,000. With a stored total of 0, start is moved to stop - 1, so only 1 ms is
		// added. A start of 0 adds nothing.
		if ((preferences.isKidsguardToddlerActive() ||
				preferences.isKidsguardTeenagerActive()) && preferences.isKidsguardOverallUsageTimeLimited()) {
			usageStopTime = System.currentTimeMillis();

			if (preferences.getKidsguardOverallUsageTime() == 0)
				usageStartTime = usageStopTime - 1; // Safeguard against extremely long times

			if ((usageStartTime > 0) &&
					(usageStopTime >= usageStartTime)) {
				preferences.setKidsguardOverallUsageTime(preferences.getKidsguardOverallUsageTime() +
						(usageStopTime - usageStartTime));
			}
		}
	}

	public static synchronized void startSpoofChecker(Context ctx) {
		// Exceptions are reloaded on every call, even when a detector is already running.
		loadArpExceptions(ctx);
		if (!spoofCheckerRunning) {
			spoofChecker = new ArpSpoofDetector(ctx);
			spoofChecker.initialize();
			spoofChecker.start();
		}
	}

	public static synchronized void stopSpoofChecker() {
		// The ARP map is saved before the thread is interrupted.
		if (spoofChecker != null) {
			spoofChecker.saveArpMap();
			spoofChecker.interrupt();
		}
		spoofCheckerRunning = false;
	}

	public static void addArpException(String ip) {
		// 24 * 60 * 60 * 1000 puts the expiry 86,400,000 ms after now.
		arpExceptions.put(ip, System.currentTimeMillis() + (24 * 60 * 60 * 1000));
	}

	public static void addBssidException(String bssid) {
		bssidExceptions.add(bssid);
	}

	public static synchronized void clearExceptions(Context ctx) {
		// Clears both exception sets and the queried networks, then saves so the stored copies are
		// empty too.
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(ctx);
		bssidExceptions.clear();
		arpExceptions.clear();
		preferences.setQueriedNetworks("");
		saveExceptions(ctx);
	}

	@SuppressWarnings("unchecked")
	private static synchronized void loadArpExceptions(Context ctx) {
		arpExceptions.clear();
		SharedPreferences prefs = ctx.getSharedPreferences("arpExceptionsPreferences", 0);
		HashMap<String, Long> map = (HashMap<String, Long>) prefs.getAll();
		for (String entry : map.keySet()) {
			if (map.get(entry) instanceof Long) {
				arpExceptions.put(entry, map.get(entry));
			}
		}

		// Load the BSSID exceptions
		prefs = ctx.getSharedPreferences("bssidExceptionsPreferences", 0);
		HashMap<String, Long> map2 = (HashMap<String, Long>) prefs.getAll();
		for (String entry : map2.keySet()) {
			if (!bssidExceptions.contains(entry)) {
				bssidExceptions.add(entry);
			}
		}
	}

	private static synchronized void saveExceptions(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("arpExceptionsPreferences", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// logArpLine has an empty body, so these calls write nothing.
		logArpLine(ctx, "Writing exceptions");
		logArpLine(ctx, "ARP exception: " + arpExceptions);
		logArpLine(ctx, "BSSID exceptions: " + arpExceptions);
		editor.clear();
		for (String entry : arpExceptions.keySet()) {
			editor.putLong(entry, arpExceptions.get(entry));
		}
		editor.commit();
		prefs = ctx.getSharedPreferences("bssidExceptionsPreferences", 0);
		editor = prefs.edit();
		editor.clear();
		for (String entry : bssidExceptions) {
			editor.putLong(entry, 0);
		}
		editor.commit();
	}

	/**
	 * Keeps the exceptions made while the detection ran.
	 */
	static void onArpDetectionStopped(Context ctx) {
		saveExceptions(ctx);
	}

	public static synchronized void logArpLine(Context ctx, String line) {
	}

	public static synchronized void sendArpLog(Context ctx) {
		// Prefilled with a large capacity for the concatenated backup and current logs.
		StringBuilder allLogs = new StringBuilder(132000);
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(ctx);
		// Without a sender name, nothing is sent on this call: a name is filled in from the phone
		// number or, if that is empty, from manufacturer and model, and the next call sends.
		if (prefs.getArpReportSender().equals("")) {
			Toast.makeText(ctx, "Please enter an identifying name in the preferences. Otherwise, your phone number or device name will be used instead.", Toast.LENGTH_LONG).show();
			Toast.makeText(ctx, "Please enter an identifying name in the preferences. Otherwise, your phone number or device name will be used instead.", Toast.LENGTH_LONG).show();
			prefs.setArpReportSender(MyUtil.getNormalizedPhoneNumber(ctx));
			if (prefs.getArpReportSender().equals("")) {
				prefs.setArpReportSender(Build.MANUFACTURER + ", " + Build.MODEL);
			}
		} else {
			BufferedReader reader = null;
			try {
				// A missing or unreadable backup log is tolerated; the current log is still read.
				reader = new BufferedReader(
						new InputStreamReader(ctx.openFileInput(arpLogFileName + ".bak")), 8092);
				String line;
				while ((line = reader.readLine()) != null) {
					allLogs.append(line);
					allLogs.append("\n");
				}
				allLogs.append("\n");
				reader.close();
			} catch (Exception e) {
				MyLog.d("Backup file not present or not readable: " + e);
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception exc) {
						// Ignored
					}
				}
			}
			try {
				// The email is sent only if the current log reads completely; any failure skips
				// the send and the thank-you toast.
				reader = new BufferedReader(
						new InputStreamReader(ctx.openFileInput(arpLogFileName)), 8092);
				String line;
				while ((line = reader.readLine()) != null) {
					allLogs.append(line);
					allLogs.append("\n");
				}
				reader.close();
				EmailClient.sendInThread(ctx, arpReportRecipient, "ARP Logs from " + prefs.getArpReportSender(),
						allLogs.toString());
				Toast.makeText(ctx, "Thank you! An email has been sent.", Toast.LENGTH_LONG).show();
			} catch (Exception e2) {
				MyLog.d("Excpetion while reading logs: " + e2);
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception exc) {
						// Ignored
					}
				}
			}
		}
	}

	public static boolean isAccessibilityEnabled(Context context, String pkgName, String componentName) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
		boolean found = false;

		// Builds the short form of the service ID: package "a.b" with "a.b/a.b.Svc" gives
		// "a.b/.Svc", and either form counts as a match.
		String componentStripped = componentName.replace("/" + pkgName, "/");

		for (AccessibilityServiceInfo enabledService : enabledServices) {
			if (componentName.equals(enabledService.getId()) || componentStripped.equals(enabledService.getId())) {
				found = true;
				break;
			}
		}
		return found;
	}

}
