/*
 * Runs malware scans inside an Android Service on a low-priority background HandlerThread.
 * onStartCommand answers status and control actions at once. It queues scan requests as messages
 * to a ScanServiceHandler bound to that thread, and onHandleIntent handles them under a partial
 * wake lock: a full app/file scan, a sideloaded APK, a single installed app or the periodic scan.
 * Progress leaves through local broadcasts and an ongoing notification. The static scanning flag
 * and scan title, and the cancel flag that the scan phases poll, are shared between the callers,
 * the main thread and the scan thread.
 */
package de.melteza.mobilesecurity.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.scan.cloud.CloudScan;
import de.melteza.mobilesecurity.sigfile.MalwareName;
import de.melteza.mobilesecurity.sigfile.SignatureDb;
import de.melteza.mobilesecurity.updateserver.Update;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyFileHandler;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.WebPortalSyncService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Implements AsyncAction and NotifyProgress so the service itself can be handed to CloudScan as
 * its progress sink and cancel source, as scanInstalledApp does.
 */
public class ScanService extends Service implements AsyncAction,
		NotifyProgress {

	/**
	 * Notification id for the infection alert posted after a periodic scan; it is separate from
	 * the progress notification id held in notificationId.
	 */
	public final static int BACKGROUND_SCAN_FINISHED = 416894;

	/**
	 * Extra keys for a single-app scan request; onStartCommand queues an intent that has no action
	 * but carries SINGLE_APP, and handleScanIntent reads both keys.
	 */
	public final static String SINGLE_APP = "app_to_scan";
	public final static String SINGLE_APP_LABEL = "app_label_to_scan";

	/**
	 * Service actions; START_FILE_SCAN also scans the installed apps (see scanForIntent), while
	 * START_APP_SCAN scans only the apps.
	 */
	public final static String START_APP_SCAN = "START_APP_SCAN";
	public final static String START_FILE_SCAN = "START_FILE_SCAN";
	public final static String START_SIDELOAD_SCAN = "START_SIDELOAD_SCAN";

	/**
	 * Used both as the inbound query action and as the action of the synchronous reply, whose
	 * "value" extra is the scanning flag.
	 */
	public final static String SERVICE_IS_RUNNING = "SERVICE_IS_RUNNING";
	public final static String SERVICE_FRAGMENT_IS_RUNNING = "SERVICE_FRAGMENT_IS_RUNNING";
	public final static String SERVICE_FRAGMENT_IS_NOT_RUNNING = "SERVICE_FRAGMENT_IS_NOT_RUNNING";

	/**
	 * Progress broadcast actions; each one that takes an argument carries it under the extra
	 * "value" through createIntent.
	 */
	public final static String SCAN_SET_PROGRESS = "SCAN_SET_PROGRESS";
	public final static String SCAN_SET_LIMIT = "SCAN_SET_LIMIT";
	public final static String SCAN_ADVANCE = "SCAN_ADVANCE";
	public final static String SCAN_SET_ADVANCE_STEP = "SCAN_SET_ADVANCE_STEP";
	public final static String SCAN_TICK = "SCAN_TICK";
	public final static String SCAN_RESET = "SCAN_RESET";
	public final static String SCAN_FLIP_INDETERMINATE = "SCAN_FLIP_INDETERMINATE";
	public final static String SCAN_FINISHED = "SCAN_FINISHED";
	/**
	 * The broadcast action string is "SCAN_SET_UPDATE_STATUS", not the constant's name, so
	 * receivers must filter on this constant.
	 */
	public final static String SCAN_UPDATE_STATUS = "SCAN_SET_UPDATE_STATUS";
	public final static String SCAN_TYPE_IN_PROGRESS = "SCAN_TYPE_IN_PROGRESS";
	/**
	 * Action of the scan-step broadcast, and also an inbound action that asks for the current step
	 * to be sent again; SCAN_STEP is the extra holding the step.
	 */
	public final static String SCAN_PROGRESS_STEP = "SCAN_PROGRESS_STEP";
	public final static String SCAN_STEP = "SCAN_STEP";

	public final static String SCAN_WAKE_LOCK = "ScanWakeLock";
	/**
	 * Age in days after which updateLastScanOutdatedNotification treats the last scan as outdated.
	 */
	public final static int SCAN_OUTDATED_DAYS = 8;

	/**
	 * Set in onCreate on the main thread and read later from onStartCommand and onDestroy;
	 * volatile so each thread sees the assigned references.
	 */
	private volatile Looper looper;
	private volatile ScanServiceHandler handler;
	private NotificationManager notifyManager;
	private NotificationCompat.Builder builder;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Always this service; used only to resolve strings while building the notification.
	 */
	private ScanService serviceInstance;

	/**
	 * Static, so the title chosen by startFileScan or startAppScan applies to whatever scan
	 * updateNotification next shows; startSideLoadScan leaves it unchanged.
	 */
	private static int scanTitleRes = R.string.log_scan_app_scan_title;

	private MobileSecurityPreferences preferences;

	/**
	 * Static flag shared by all instances: performScan sets it, finished clears it, and the
	 * SERVICE_IS_RUNNING reply reports it.
	 */
	private static boolean scanning = false;
	/**
	 * Cleared whenever a scan request is queued, set by the SERVICE_CANCEL_SCAN action, and polled
	 * by performScan between phases and through hasCancelled.
	 */
	private boolean cancelled = false;
	/**
	 * Whether the scan screen reports itself visible; in showScanResult a clean, uncancelled
	 * result opens the result list only when this is true.
	 */
	private boolean fragmentRunning = false;
	private int notificationId = 1;
	/**
	 * True once the progress notification is removed; updateStatus stops reposting it until
	 * prepareNotification resets the flag.
	 */
	private boolean notificationCancelled = false;

	int progress = 0;
	/**
	 * Time of the last status broadcast in ms, used by updateStatus to throttle; it starts at 0,
	 * so the first status always passes.
	 */
	private long lastStatusUpdate = 0;
	private String status = "";
	/**
	 * Sent under "scantype" in the SERVICE_IS_RUNNING reply.
	 */
	private int scanType = R.string.log_scan_app_scan_title;
	/**
	 * Scan phase reported to receivers: 1 when onHandleIntent starts, 2 once CloudScan exists, 3
	 * before the app phase, 4 before the file phase, 5 after both.
	 */
	private int scanStep;

	/**
	 * Takes the instance lock while reading the static flag, so reads and writes through these two
	 * accessors on one instance are serialized.
	 */
	private boolean isScanning() {
		synchronized (this) {
			return scanning;
		}
	}

	private void setScanning(boolean scanning) {
		synchronized (this) {
			ScanService.scanning = scanning;
		}
	}

	synchronized private boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The step is broadcast with sendBroadcastSync, which runs the local receivers on the calling
	 * thread before the scan goes on.
	 */
	synchronized private void setScanStep(int step) {
		this.scanStep = step;
		broadcastScanStep();
	}

	private void broadcastScanStep() {
		Intent i = new Intent(SCAN_PROGRESS_STEP);
		i.putExtra(SCAN_STEP, this.scanStep);
		broadcastManager.sendBroadcastSync(i);
	}

	synchronized private void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * The three overloads differ only in the type of the "value" extra; receivers must read it
	 * with the matching typed getter.
	 */
	private Intent createIntent(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra("value", value);
		return intent;
	}

	private Intent createIntent(String action, boolean value) {
		Intent intent = new Intent(action);
		intent.putExtra("value", value);
		return intent;
	}

	private Intent createIntent(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("value", value);
		return intent;
	}

	@Override
	public void advance(int value) {
		// Each NotifyProgress callback below only relays its argument as an asynchronous local
		// broadcast and keeps no state, except updateStatus and setProgress.
		broadcastManager.sendBroadcast(createIntent(SCAN_ADVANCE, value));
	}

	@Override
	public void setAdvanceStep(int value) {
		broadcastManager.sendBroadcast(createIntent(SCAN_SET_ADVANCE_STEP,
				value));
	}

	@Override
	public void flipIndeterminate(boolean value) {
		broadcastManager
				.sendBroadcast(createIntent(SCAN_FLIP_INDETERMINATE, value));
	}

	@Override
	public void reset() {
		broadcastManager.sendBroadcast(new Intent(SCAN_RESET));
	}

	@Override
	public void tick() {
		broadcastManager.sendBroadcast(new Intent(SCAN_TICK));
	}

	@Override
	public void setLimit(int value) {
		broadcastManager
				.sendBroadcast(createIntent(SCAN_SET_LIMIT, value));
	}

	@Override
	public void updateStatus(String value) {
		// The status is always stored so the SERVICE_IS_RUNNING reply holds the newest text, but
		// it is broadcast and shown only if over 200 ms have passed: calls at 1000, 1100 and 1250
		// ms after the last send give a send, a skip, and a send.
		this.status = value;
		if (System.currentTimeMillis() - lastStatusUpdate > 200) {
			broadcastManager.sendBroadcast(createIntent(SCAN_UPDATE_STATUS,
					value));
			// Skipped after cancelNotification so a late status cannot bring back a notification
			// that was just removed.
			if (!notificationCancelled) {
				updateNotification();
			}
			lastStatusUpdate = System.currentTimeMillis();
		}
	}

	@Override
	public void setProgress(int progress) {
		broadcastManager
				.sendBroadcast(createIntent(SCAN_SET_PROGRESS, progress));
		// Stored after the broadcast so the SERVICE_IS_RUNNING reply can report the last value.
		this.progress = progress;
	}

	@Override
	public void finished() {
		// Called from the finally block of onHandleIntent, so every handled request, including a
		// sideload scan that returns early, ends by clearing the scanning flag and the progress
		// notification.
		broadcastManager.sendBroadcast(new Intent(SCAN_FINISHED));
		this.setScanning(false);
		cancelNotification();
	}

	@Override
	public boolean hasCancelled() {
		// Exposes the cancel flag so a scan running on the background thread can stop early.
		return isCancelled();
	}

	/**
	 * Autowire notification manager
	 */
	synchronized public NotificationManager getNotifyManager() {
		// Lazily looked up once; synchronized because the notification is updated from the scan
		// thread as well as the main thread.
		if (this.notifyManager == null) {
			this.notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return this.notifyManager;
	}

	/**
	 * Autowire notification builder
	 */
	synchronized public NotificationCompat.Builder getBuilder() {
		// One builder is reused for all progress updates, so settings from prepareNotification
		// stay in force until overwritten.
		if (builder == null) {
			builder = new NotificationCompat.Builder(this);
		}
		return builder;
	}

	/**
	 * Start system & local app on device file scan service
	 * 
	 * @param context
	 */
	public static void startFileScan(Context context) {
		sendServiceAction(context, START_FILE_SCAN);
		// Set after the start intent is sent; startService only delivers the intent later, so
		// updateNotification sees this title for the scan.
		scanTitleRes = R.string.log_scan_system_scan_title;
	}

	/**
	 * start the app scan for installed apps, triggers only scan installed apps
	 * 
	 * @param context
	 */
	public static void startAppScan(Context context) {
		sendServiceAction(context, START_APP_SCAN);
		scanTitleRes = R.string.log_scan_app_scan_title;
	}

	/**
	 * start the sideload app scan, scans a sideloaded apk
	 * 
	 * @param context
	 */
	public static void startSideLoadScan(Context context, String apkFile) {
		// The APK path travels in the extra "APK_FILE"; onHandleIntent ignores a sideload request
		// without it.
		Bundle bundle = new Bundle();
		bundle.putString("APK_FILE", apkFile);
		sendServiceAction(context, START_SIDELOAD_SCAN, bundle);
	}

	/**
	 * cancels a running scan
	 * 
	 * @param context
	 */
	public static void cancelScan(Context context) {
		// This literal action is matched by onStartCommand and sets the cancel flag.
		sendServiceAction(context, "SERVICE_CANCEL_SCAN");
	}

	/**
	 * asks the service to broadcast whether a scan is running
	 * 
	 * @param context
	 */
	public static void isRunning(Context context) {
		sendServiceAction(context, SERVICE_IS_RUNNING);
	}

	/**
	 * indicates if the gui is visible and running
	 * 
	 * @param context
	 */
	public static void setFragmentIsRunning(Context context, boolean running) {
		sendServiceAction(context, running ? SERVICE_FRAGMENT_IS_RUNNING
				: SERVICE_FRAGMENT_IS_NOT_RUNNING);
	}

	/**
	 * sends an action to the scan service
	 * 
	 * @param context
	 */

	synchronized private static void sendServiceAction(Context context,
			String start) {
		// startService creates the service if needed and hands the intent to onStartCommand on the
		// main thread.
		Intent intent = new Intent(context, ScanService.class);
		intent.setAction(start);
		context.startService(intent);
	}

	synchronized private static void sendServiceAction(Context context,
			String start, Bundle bundle) {
		Intent intent = new Intent(context, ScanService.class);
		intent.setAction(start);
		intent.putExtras(bundle);
		context.startService(intent);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Create separate thread
		HandlerThread thread = new HandlerThread("ScanService");
		// Lowest priority so the long scan loop yields to the UI thread.
		thread.setPriority(Thread.MIN_PRIORITY);

		// First start the thread
		thread.start();
		// The thread must be started first; HandlerThread.getLooper waits until the thread has
		// prepared its looper.
		this.looper = thread.getLooper();
		// The handler gets only a weak reference to the service, so queued messages do not keep a
		// destroyed service alive.
		this.handler = new ScanServiceHandler(looper,
				new WeakReference<>(this));
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
		this.preferences = new MobileSecurityPreferences(this);
		this.serviceInstance = this;
	}

	/*
	 * notification should be not animated here - as soon as we have a good
	 * percentage scale - we can activate the progress
	 */
	private void prepareNotification() {

		// empty PendingIntent used as content intent of the notification; immutable, so no other
		// app can fill in its target
		PendingIntent onDismissIntent = PendingIntent
				.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Initial title and text; updateNotification replaces both with the scan title and the
		// current status on the first throttled update.
		getBuilder().setContentTitle(
				serviceInstance.getString(R.string.ScanGui_finished_title))
				.setContentText(
						serviceInstance.getString(R.string.Scan_title))
				.setSmallIcon(R.drawable.action_search_n);

		// max 0 with indeterminate true shows a spinning bar instead of a percentage.
		getBuilder().setProgress(0, 0, true);

		// react to user intent
		getBuilder().setContentIntent(onDismissIntent);
		// automatically dismiss after launch the attached intent
		getBuilder().setAutoCancel(true);

		// notification can only be canceled by the service
		getBuilder().setOngoing(true);
		// Re-arms updateStatus so the new scan posts its status to the notification again.
		this.notificationCancelled = false;
	}

	/*
	 * notification should be not animated here - as soon as we have a good
	 * percentage scale - we can activate the progress
	 */
	private void updateNotification() {
		// Reposting with the same notificationId replaces the earlier notification instead of
		// adding one.
		getBuilder().setContentText(status)
				.setContentTitle(serviceInstance.getString(scanTitleRes))
				.setProgress(0, 0, true);
		getNotifyManager().notify(notificationId, getBuilder().build());
	}

	private void cancelNotification() {
		// Marks the notification as cancelled so updateStatus stops reposting it.
		if (getNotifyManager() != null) {
			getNotifyManager().cancel(notificationId);
			this.notificationCancelled = true;
		}
	}

	/*
	 * Stops the looper so that it does not cause a (PossibleLeak)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Quitting the looper ends the scan thread; messages still queued are dropped.
		looper.quit();
		cancelNotification();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Control and query actions return START_NOT_STICKY; only queued scan requests ask the
		// system to restart the service.
		int result = START_NOT_STICKY;

		// A null intent, such as on a sticky restart, neither queues a scan nor answers anything.
		if (intent != null) {
			String action = intent.getAction();

			// An intent with no action but with a SINGLE_APP extra is a single app scan.
			if (action == null
					&& intent.getStringExtra(SINGLE_APP) != null) {
				setCancelled(false);
				// The start id travels in arg1 and the whole intent in obj for the handler on the
				// scan thread.
				Message msg = handler.obtainMessage();
				msg.arg1 = startId;
				msg.obj = intent;
				handler.sendMessage(msg);
				result = START_STICKY;
			} else if (SERVICE_IS_RUNNING.equals(action)) {
				// The reply is sent synchronously with a snapshot of flag, progress, status, scan
				// type and step, so a newly shown screen can restore its state.
				Intent resultIntent = createIntent(SERVICE_IS_RUNNING,
						isScanning());
				resultIntent.putExtra("progress", this.progress);
				resultIntent.putExtra("status", this.status);
				resultIntent.putExtra("scantype", this.scanType);
				resultIntent.putExtra("SCAN_STEP", this.scanStep);
				broadcastManager.sendBroadcastSync(resultIntent);

			} else if (SERVICE_FRAGMENT_IS_RUNNING.equals(action)) {
				setFragmentRunning(true);
			} else if (SERVICE_FRAGMENT_IS_NOT_RUNNING.equals(action)) {
				setFragmentRunning(false);
			} else if ("SERVICE_CANCEL_SCAN".equals(action)) {
				setCancelled(true);
			} else if (SCAN_PROGRESS_STEP.equals(action)) {
				broadcastScanStep();
			} else {
				if (START_FILE_SCAN.equals(action)
						|| START_APP_SCAN.equals(action)) {
					prepareNotification();
				}
				setCancelled(false);
				Message msg = handler.obtainMessage();
				msg.arg1 = startId;
				msg.obj = intent;
				handler.sendMessage(msg);
				result = START_STICKY;
			}
		}
		return result;
	}

	LogEntry scanForIntent(Intent intent) {
		String action = intent.getAction();

		// START_FILE_SCAN gives fileScan true and appScan true, START_APP_SCAN gives false and
		// true; any other action gives false and false, so performScan returns null.
		boolean fileScan = START_FILE_SCAN.equals(action) ? true : false;
		boolean appScan = START_APP_SCAN.equals(action) ? true : false;

		// a file scan also scans the installed apps
		return performScan(fileScan, appScan | fileScan);
	}

	/**
	 * Runs the app phase, then the file phase, each only if requested and not cancelled, then
	 * stores the device state, builds and saves a log entry and shows the result.
	 */
	private LogEntry performScan(boolean fileScan, boolean appScan) {
		boolean showResults = true;
		LogEntry logEntry = null;

		// Set here and cleared only by finished, which the caller runs in its finally block.
		setScanning(true);

		long begin = System.currentTimeMillis();
		BasePreferences prefs = new BasePreferences(this);

		CloudScan cs = new CloudScan(this, new ScanServiceProgress(this));
		setScanStep(2);

		if (appScan || fileScan) {

			updateStatus(getString(R.string.filescan_initial_message));
			flipIndeterminate(true);
			setLimit(0);
			setProgress(0);
			setScanStep(3);
			// Read file infections
			MalwareInfectionList mil = new MalwareInfectionList();
			HashSet<String> fileNames = mil.getFileNames();
			HashSet<String> packageNames = mil.getPackageNames();
			ArrayList<MalwareInfection> anzeigeliste = mil.getInfectionList();

			// Scan apps
			if (appScan && !isCancelled()) {
				// The clear runs only when the app phase actually runs, so a skipped phase keeps
				// its earlier entries.
				mil.clear(1);
				updateStatus(getString(R.string.log_scan_app_scan_title));
				cs.scanInstalledApplication(this);
			}
			setScanStep(4);
			// scan files
			if (fileScan && !isCancelled()) {
				mil.clear(2);
				updateStatus(getString(R.string.log_scan_system_scan_title));
				cs.scanExternalStorage(this);
			}

			// Restore filenames and packagenames state, if scan canceled.
			if (isCancelled()) {
				mil.setFileNames(fileNames);
				mil.setPackageNames(packageNames);
				mil.setInfectionList(anzeigeliste);
			}
			setScanStep(5);
			flipIndeterminate(true);

			long end = System.currentTimeMillis();

			// store the evaluated scan result (clean, pups or malware infected)
			prefs.setDeviceInfected(this, mil.getDeviceInfectedState());
			// A cancelled scan gets message id -1 and no counts; see buildLogEntry.
			logEntry = buildLogEntry(this, cs, isCancelled(), end - begin);
			// Only finished scans are saved; a failed insert is just logged and the result is
			// still shown.
			if (!isCancelled()) {
				try {
					Reports.insert(this, logEntry);
				} catch (Exception e) {
					MyLog.d("Inserting log entry for "
							+ logEntry.getMessageId() + " failed: " + e);
				}
			}
			// A cancelled scan passes false, which in showScanResult suppresses the clean result,
			// but not the infection list when something was found.
			showResults = isCancelled() ? false : true;
			showScanResult(logEntry, showResults);

		}

		// Null when neither flag was set.
		return logEntry;

	}

	protected void onHandleIntent(Intent intent) {

		// The partial wake lock keeps the CPU running while the screen is off; the finally block
		// always releases it.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				SCAN_WAKE_LOCK);
		wl.acquire();

		try {
			setScanStep(1);
			// the lantavia flag is enabled while the trial is valid
			Trial trial = Trial.getI(this);
			// Unlimited signatures only while the trial is in its period, not protecting features
			// until registration, and valid.
			boolean scan_with_unlimited_sigs = !trial
					.isTrialOutOfTrialPeriod()
					&& !trial.isProtectFeaturesUntilRegistration()
					&& !trial.isInvalidTrial();
			preferences.setLantaViaEnabled(scan_with_unlimited_sigs);

			final String action = intent.getAction();

			MyUtil.logFreeMemory(this, "scan started");

			boolean scanfile = START_FILE_SCAN.equals(action) ? true : false;
			boolean scanapps = START_APP_SCAN.equals(action) ? true : false;

			// Full and app scans go through performScan; everything else is a sideload, single-app
			// or periodic scan.
			if (scanfile | scanapps) {
				// perform apps and sdcard/device scan
				LogEntry entry = scanForIntent(intent);
				if (MyUtil.isDebugMode(this)) {
					// dump content of scan log entry to external storage
					if (entry.getMessageExtra() != null
							&& entry.getMessageExtra().getBytes() != null) {
						// In debug mode the message extra of the log entry is also written to the
						// Download folder as a text file.
						MyFileHandler
								.writeToExternalStorageDownloadFolder(
										this,
										new ByteArrayInputStream(entry
												.getMessageExtra().getBytes()),
										"gdscanlog.txt");
					}
				}
				// A cancelled scan does not count as the last manual scan.
				if (!isCancelled()) {
					preferences.setTimeOfLastManualScan(System
							.currentTimeMillis());
				}
			} else {
				if (START_SIDELOAD_SCAN.equals(action)) {
					Bundle extra = intent.getExtras();
					if (extra.containsKey("APK_FILE")) {
						handleSideLoadedApp(extra.getString("APK_FILE"));
					} else {
						// The return still runs the finally block, so the wake lock is released
						// and finished is broadcast.
						return;
					}
				} else {
					handleScanIntent(intent);
				}

			}

		} finally {
			MyLog.d("Releasing wakelock");
			wl.release();
			finished();
		}
	}

	/**
	 * Scans one APK file, then looks in the infection list for a file infection with exactly the
	 * same path; a clean file is handed to the installer, an infected one is logged and shown.
	 */
	private void handleSideLoadedApp(String fileUri) {
		CloudScan cs = new CloudScan(this, new ScanServiceProgress(this));

		cs.scanSingleApp(fileUri, getApplicationContext());

		MalwareInfectionList mil = new MalwareInfectionList();

		FileInfection infection = null;
		boolean found = false;

		// if the scanned file is infected, found will be true
		for (int i = 0; i < mil.size(); i++) {
			MalwareInfection inf = mil.get(i);
			if (inf instanceof FileInfection) {
				infection = (FileInfection) inf;

				if (infection.getFileName().equals(fileUri)) {
					found = true;
					break;
				}
			}
		}

		long begin = System.currentTimeMillis();

		// Clean case: opens the platform package installer activity directly for the file URI;
		// NEW_TASK is required to start an activity from a service.
		if (mil.isEmpty() || !found) {
			Intent install_intent = new Intent();
			install_intent.setAction(android.content.Intent.ACTION_VIEW);
			install_intent.setDataAndType(Uri.fromFile(new File(fileUri)),
					"application/vnd.android.package-archive");
			install_intent.setComponent(new ComponentName(
					"com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity"));
			install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install_intent);
		} else {
			// Label and version are empty, so reportAppInfection uses the file path as the label.
			reportAppInfection(infection.getFileName(), "", "",
					infection.getDisplayMalwareName());

			// Show Activity
			Intent malwareListIntent = new Intent();
			malwareListIntent.putExtra("side_loaded", true);
			malwareListIntent.setClass(this, MalwareToRemoveList.class);
			malwareListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(malwareListIntent);
		}

	}

	private void handleScanIntent(Intent intent) {

		// Get the actual settings out of the preferences
		BasePreferences gdpre = new BasePreferences(this);

		// Check if this is a request to scan a single app and retrieve the
		// package name of this app (if any)
		String apk2scan = intent.getStringExtra(SINGLE_APP);
		String appLabel = intent.getStringExtra(SINGLE_APP_LABEL);

		// refresh signature file update notification
		Update.updateSigsOutdatedNotification(this);

		if (apk2scan == null) {
			// It doesn't so run scheduled scan
			runPeriodicScan(gdpre);
		} else {
			// yes, so scan only that app
			scanInstalledApp(apk2scan, appLabel, gdpre);
		}
	}

	/**
	 * Check if Malware Found... inform user
	 * 
	 * @param logEntry
	 * @param showResults
	 */
	private void showScanResult(LogEntry logEntry, boolean showResults) {

		boolean infected = false;

		// Warnings count too, so a scan that found only unwanted programs also opens the result
		// list.
		infected = false | logEntry.getInfected() | logEntry.getWarning();

		StringBuilder sb = new StringBuilder();
		// The log message is built every time but attached only to a clean result.
		sb.append(logEntry.getMessage(this, true) + "\n");

		// Opens the result list when anything was found, or for a clean, uncancelled scan while
		// the screen is visible; otherwise a clean scan only updates the tray icon, and a
		// cancelled clean scan shows nothing.
		if (infected | (isFragmentRunning() && showResults)) {
			Intent myintent = new Intent();
			myintent.addCategory(Intent.CATEGORY_LAUNCHER);
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			myintent.setClass(this, MalwareToRemoveList.class);
			// attach the scan log when nothing was found
			if (!infected) {
				myintent.putExtra("scan_result_log", sb.toString());
			}

			startActivity(myintent);

		} else if (showResults) {
			showStatusIcon(
					ScanService.this,
					MyUtil.getStringAppNameReplaced(this,
							R.string.notification_scan_finished_clean));
		}

		// The web portal status is updated whether or not anything is shown.
		WebPortalSyncService.updateStatus(this, infected);
	}

	synchronized private boolean isFragmentRunning() {
		return fragmentRunning;
	}

	synchronized private void setFragmentRunning(boolean fragmentRunning) {
		this.fragmentRunning = fragmentRunning;
	}

	private void showStatusIcon(Context context, String infoText) {
		TaskIcon statusicon = new TaskIcon(context);
		statusicon.update(infoText);
	}

	/**
	 * Scan the newly installed app
	 * 
	 * @param apk2scan
	 * @param gdpre
	 */
	private void scanInstalledApp(String apk2scan, String appLabel,
			BasePreferences gdpre) {
		CloudScan cs;
		// Does nothing unless scanning on install is enabled in the preferences.
		if (gdpre.isScanAppOnInstall()) {
			cs = new CloudScan(this, this);
			cs.scanSingleApp(apk2scan, this);
			MalwareInfectionList mil = new MalwareInfectionList();
			AppInfection found_app = mil.getAppInfection(apk2scan);
			// Label falls back from the package manager label to the supplied label to the package
			// name; with both empty, "com.x" is shown as "com.x".
			String label = MyPackageManagerUtil.getLabelFor(this, apk2scan);
			if (TextUtils.isEmpty(label)) {
				if (TextUtils.isEmpty(appLabel)) {
					label = apk2scan;
				} else {
					label = appLabel;
				}
			}

			String version = "";
			try {
				PackageInfo pInfo;
				// The version of the scanned package. It stays empty if the lookup fails.
				pInfo = getPackageManager().getPackageInfo(apk2scan, 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			WebPortalSyncService.updateStatus(this, found_app != null);

			if (found_app != null) {
				MalwareName malwareName = found_app.getDisplayMalwareName();
				reportAppInfection(apk2scan, label, version, malwareName);

				// The device state becomes malware or PUP depending on the single finding, not on
				// the whole infection list.
				gdpre.setDeviceInfected(
						this,
						malwareName.isMalware() ? TaskIcon.DEVICE_INFECTED_STATE_MALWARE
								: TaskIcon.DEVICE_INFECTED_STATE_PUP);

				// Show activity
				Intent malwareListIntent = new Intent();
				malwareListIntent.setClass(this, MalwareToRemoveList.class);
				malwareListIntent.setAction(MalwareToRemoveList.class.getName());
				malwareListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				malwareListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(malwareListIntent);
			} else {
				// Report as OK in statusbar
				String dateTime = MyUtil.getDateTime(
						System.currentTimeMillis(), 2,
						1, Locale.getDefault());
				String status = getString(R.string.notification_app_installed_clean_ticker_part1)
						+ " "
						+ label
						+ " "
						+ getString(R.string.notification_app_installed_clean_ticker_part2);
				showStatusIcon(this,
						MyUtil.getStringAppNameReplaced(this, dateTime + ": "
								+ status));

				try {
					// A clean install is logged as message id 3 with the label as its extra.
					LogEntry logEntry = new LogEntry(this);
					logEntry.setMessageID(3);
					logEntry.setMessageExtra(label);
					Reports.insert(this, logEntry);
				} catch (Exception e) {
					MyLog.d("Inserting log entry for 3 failed: " + e);
				}
			}
		}
	}

	/**
	 * Record the infected app in the log
	 * 
	 * @param infectedApk
	 * @param label
	 * @param version
	 * @param malwareName
	 */
	private void reportAppInfection(String infectedApk, String label,
			String version, MalwareName malwareName) {
		// The extra is five fields each followed by "|": a PUP named "X" in package "a.b", with no
		// label and version "1.0", gives "P|a.b|X|a.b|1.0|".
		LogEntry logEntry = new LogEntry(this);
		logEntry.setMessageID(12);
		String[] parts = new String[] { malwareName.isMalware() ? "M" : "P",
				TextUtils.isEmpty(label) ? infectedApk : label,
				malwareName.getName(), infectedApk, version };

		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			builder.append(part).append("|");
		}
		// Malware marks the entry infected; anything else only marks a warning.
		if (malwareName.isMalware()) {
			logEntry.setInfected();
		} else {
			logEntry.setWarning();
		}
		logEntry.setMessageExtra(builder.toString());
		try {
			Reports.insert(this, logEntry);
		} catch (Exception e) {
			MyLog.d("Inserting log entry for "
					+ logEntry.getMessageId() + " failed: " + e);
		}
	}

	/**
	 * Run the periodic system and app scan just as scheduled by the user
	 * 
	 * @param gdpre
	 */
	private void runPeriodicScan(BasePreferences gdpre) {

		// Nothing is scanned or scheduled until the EULA is accepted.
		if (!gdpre.isEulaAccepted()) {
			return;
		}
		// should a scheduled scan be run at all?
		if (!gdpre.isPeriodicScan()) {
			// no, so cancel alarms but keep service active for installation
			// checks
			ScanAlarmReceiver scanalarm = new ScanAlarmReceiver(this);
			// The alarm is disabled, but the service keeps handling install checks.
			scanalarm.disable();
		} else {

			// yes, periodic scan is enabled

			// So check if battery is low and "skip on batter low" is set
			if (gdpre.skipOnBatteryLow() && gdpre.isBatteryLow()) {
				// Both postpone branches only record the postponement; the alarm is not re-enabled
				// here.
				gdpre.setScanPostponed(true);

				// Check if scan on power connect is set and that power is not
				// connected
			} else if (gdpre.scanOnPowerConnected()
					&& !gdpre.isPowerConnected()) {
				gdpre.setScanPostponed(true);
			} else {

				// Run the scheduled scan

				LogEntry logEntry;
				long begin = System.currentTimeMillis();

				// Apps are always scanned; the system scan depends on the periodic scan setting.
				logEntry = performScan(gdpre.getPeriodicScanIsSystemScan(),
						true /* scan apps */);

				new BasePreferences(this).setTimeOfLastPeriodicScan(System.currentTimeMillis());
				updateLastScanOutdatedNotification(this);

				// Only an infected entry counts as a finding here; any other result shows the OK
				// icon.
				if (!logEntry.getInfected()) {
					showStatusIcon(
							ScanService.this,
							MyUtil.getStringAppNameReplaced(this,
									R.string.scan_service_ok));
				} else {
					// The device state is recomputed from the whole infection list.
					gdpre.setDeviceInfected(this,
							new MalwareInfectionList()
									.getDeviceInfectedState());

					// Check if user disabled tray icon
					if (!gdpre.isShowTrayIcon()) {
						// Yes, so issue statusbar notification
						NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Intent notificationIntent = new Intent(this,
								MalwareToRemoveList.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CharSequence tickerText = getString(R.string.scan_service_infection);
						CharSequence contentTitle = MyUtil
								.getStringAppNameReplaced(this,
										R.string.notification_persistent_title);
						CharSequence contentText = getString(R.string.scan_service_infection);
						PendingIntent contentIntent = PendingIntent
								.getActivity(this, 0, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						// A legacy notification is used only when the tray icon is off;
						// FLAG_AUTO_CANCEL removes it once tapped, which opens the infection list.
						Notification notification = new Notification(
								R.drawable.ic_stat_status_normal, tickerText,
								0);
						notification.setLatestEventInfo(this, contentTitle,
								contentText, contentIntent);

						notification.flags = notification.flags
								| Notification.FLAG_AUTO_CANCEL;

						notifyManager.notify(BACKGROUND_SCAN_FINISHED,
								notification);
					}
				}
				// make it scheduled again
				ScanAlarmReceiver scanalarm = new ScanAlarmReceiver(this);
				scanalarm.enable();
			}
		}
	}

	/**
	 * Required Unused Method
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// The service supports only start commands, never binding.
		return null;
	}

	public static void updateLastScanOutdatedNotification(Context context) {
		TaskIcon taskIcon = new TaskIcon(context);
		// Custom notification 6 marks an outdated scan.
		boolean notificationExists = taskIcon
				.hasCustomNotification(6);

		long lastScan = new BasePreferences(context).getTimeOfScan();
		// A stored time of 0 counts as never scanned. The ticker is shown only when the
		// notification is newly added. A recent scan removes it and refreshes the icon with empty
		// text.
		if (lastScan == 0 || MyDate.isOlderThan(new Date(lastScan), ScanService.SCAN_OUTDATED_DAYS)) {
			if (!notificationExists
					&& taskIcon
							.addCustomNotification(
									6,
									R.string.notification_scan_outdated,
									R.drawable.icon_warning,
									R.drawable.ic_stat_status_warning,
									R.string.notification_scan_outdated_ticker)) {
				taskIcon.show(context.getString(R.string.notification_scan_outdated_ticker));
			}
		} else {
			taskIcon.removeCustomNotification(6);
			taskIcon.show("");
		}
	}

	private static LogEntry buildLogEntry(Context context, CloudScan cs,
			boolean cancelled, long duration) {
		// Takes the app and file counts and the scan job name from the CloudScan instance that ran
		// the scan.
		return buildLogEntry(context, cs.getAppsScanned(),
				cs.getFilesScanned(), cancelled, duration, cs.getScanJob());
	}

	/**
	 * A finished scan gets message id 11 and an extra of eight "|"-terminated fields: job, apps,
	 * files, viruses, PUPs, duration in ms, details, and signature file time.
	 */
	private static LogEntry buildLogEntry(Context context, int appsScanned,
			int filesScanned, boolean cancelled, long duration, String scanJob) {
		LogEntry logEntry = new LogEntry(context);
		if (cancelled) {
			logEntry.setMessageID(-1);
		} else {
			MalwareInfectionList mil = new MalwareInfectionList();
			logEntry.setMessageID(11);

			Integer infections = mil.getPotentiallyUnwantedProgramsCount();
			// Viruses are all entries minus the PUP count held in infections: 5 entries with 2
			// PUPs give 3 and 2.
			Integer viruses = mil.size() - infections;
			String[] messageArgs = new String[] { scanJob,
					String.valueOf(appsScanned), String.valueOf(filesScanned),
					viruses.toString(), infections.toString(),
					Long.valueOf(duration).toString(), mil.getDetailsString(),
					Long.valueOf(new SignatureDb(context)
							.getSignatureFileDate(context).getTime()).toString() };

			StringBuilder builder = new StringBuilder();
			for (String item : messageArgs) {
				builder.append(item).append("|");
			}

			// An empty list leaves the entry neither infected nor warning; only PUPs give a
			// warning, anything else marks it infected.
			if (!mil.isEmpty()) {
				if (mil.containsOnlyPotentiallyUnwantedPrograms()) {
					logEntry.setWarning();
				} else {
					logEntry.setInfected();
				}
			}

			logEntry.setMessageExtra(builder.toString());
		}

		return logEntry;
	}

}
