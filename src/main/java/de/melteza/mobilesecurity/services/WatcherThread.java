/*
 * Runs a loop on its own thread that reads the foreground component each pass and applies
 * WatcherService's limits, whose static lists and maps it reads and writes. These are overall and
 * per-app usage limits, the app access list, the app lock and the location lock. Within a pass,
 * the deny section may set handled and denyAccess, and the app lock section reads both to skip its
 * own check. InterruptReceiver and CallStateListener call interrupt() to end the 625 ms sleep
 * early. The two location handlers receive start or stop messages, and the loop ends once
 * service.running or WatcherService.watchDogRunning is false.
 */
package de.melteza.mobilesecurity.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.melteza.mobilesecurity.activities.applock.EnforceAccessibilityService;
import de.melteza.mobilesecurity.activities.debug.WebServer;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Calendar;
import java.util.List;

/**
 * This thread periodically checks the current app which is in the foreground and acts according to the selected settings,
 * e.g. blocks an app.
 */
class WatcherThread extends Thread {

    /**
     * Interrupts this thread whenever a local "TYPE_WINDOW_STATE_CHANGED" broadcast arrives; run
     * registers it before the loop and unregisters it afterwards.
     */
    BroadcastReceiver receiver = new InterruptReceiver(this);
    /**
     * Registered only while a dialer app is left open during a call; it unregisters itself and
     * interrupts this thread once the call state is not idle.
     */
    private PhoneStateListener phoneListener = new CallStateListener(this);
    /**
     * Assigned at the start of run and null before that.
     */
    TelephonyManager telephonyManager;

    final WatcherService service;

    /**
     * Field initializers run in the constructor on the creating thread, so the no-argument Handler
     * constructor binds both handlers to that thread's Looper, and location registration runs
     * there rather than on this thread.
     */
    public Handler locationStartHandler = new LocationStartHandler(this);
    public Handler locationStopHandler = new LocationStopHandler(this);

    WatcherThread(WatcherService service) {
        // Names the thread by its simple class name, e.g.
        // "de.melteza.mobilesecurity.services.WatcherThread" becomes "WatcherThread".
        super(WatcherThread.class.getName().replaceAll(".*\\.", ""));
        this.service = service;
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
    }

    /**
     * Detects changes in the signature of apps with stored signature hash codes and denies access to them.
     */
    private boolean isSignatureChanged(String pkg) {
        // Returns true only when WatcherService.appHashcodes has an entry under the unchanged pkg
        // and some signature's hashCode is missing from it. The first such signature denies
        // access, logs entry 20 with the app label and ends the check. A package that cannot be
        // found returns false.
        try {
            // Strips a component suffix for the lookup, e.g. "com.example/.Main" becomes
            // "com.example", while appHashcodes is still keyed by the full pkg.
            PackageInfo packageInfo = service.getPackageManager().getPackageInfo(pkg.replaceAll("/.*", ""), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (WatcherService.appHashcodes.containsKey(pkg) && !WatcherService.appHashcodes.get(pkg).contains(signature.hashCode())) {
                    service.denyAccess(pkg);
                    try {
                        final PackageManager pm = service.getPackageManager();
                        ApplicationInfo ai;
                        try {
                            ai = pm.getApplicationInfo(pkg.replaceAll("/.*", ""), 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            ai = null;
                        }
                        final String applicationName = pm.getApplicationLabel(ai).toString();
                        WatcherService.insertLogEntry(service.getApplicationContext(), 20, applicationName, true, 0);
                    } catch (Exception e) {
                        MyLog.d("App name for logging not found.");
                    }
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.d("Fetching signature failed.");
        }
        return false;
    }

    /**
     * Returns true only if the package has no activity for ACTION_MAIN with CATEGORY_LAUNCHER and
     * none with CATEGORY_HOME either, so a home screen app without a launcher icon still counts as
     * launchable.
     */
    private boolean isNotLaunchable(PackageManager packageManager, String packagename) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packagename);
        boolean result = false;
        List<ResolveInfo> rInfo = packageManager.queryIntentActivities(intent, 0);
        if (rInfo.size() == 0) {
            intent.removeCategory(Intent.CATEGORY_LAUNCHER);
            intent.addCategory(Intent.CATEGORY_HOME);
            rInfo = packageManager.queryIntentActivities(intent, 0);
            if (rInfo.size() == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Example: called at 15:30 on some day, one day is added and all time fields are zeroed,
     * giving 00:00:00.000 of the next day in the default time zone; Calendar.add rolls the month
     * and year as needed.
     */
    private long nextMidnightMillis() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        return tomorrow.getTimeInMillis();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void run() {
        WebServer.setUncaughtExceptionHandler(service.getApplicationContext());

        // A window-state broadcast interrupts the sleep at the end of the loop, so a foreground
        // change is checked at once instead of after up to 625 ms.
        LocalBroadcastManager.getInstance(service.getApplicationContext()).registerReceiver(receiver, new IntentFilter("TYPE_WINDOW_STATE_CHANGED"));
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(service);
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager packageManager = service.getPackageManager();
        // Has the same shortened form that the deny section builds from the top activity, so the
        // own launcher activity can be recognized by string equality.
        String ownLauncherPackage = service.getPackageName() + "/.intents.Main";
        String myAccessibilityService = service.getPackageName() + "/" + GdAccessibilityService.class.getName();
        int i = 0;
        telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // -1 marks that there was no previous pass, so the first pass credits no time-slice usage.
        service.lastLocationCheck = -1l;
        while (service.running && WatcherService.watchDogRunning) {
            try {
                // Paired with stopUsageCount after the sleep; a pass that ends early, through
                // continue or an interrupt during the sleep, skips that call.
                WatcherService.startUsageCount(preferences);
                final boolean kidsguardToddlerEnabled = preferences.isKidsguardToddlerActive();
                final boolean kidsguardTeenagerEnabled = preferences.isKidsguardTeenagerActive();
                if ((kidsguardToddlerEnabled || kidsguardTeenagerEnabled) && preferences.isKidsguardOverallUsageTimeLimited()) {
                    long overallUsage = preferences.getKidsguardOverallUsageTime();
                    int allowedUsageTime = 0;
                    if (!"".equals(preferences.getKidsguardOverallAllowedUsageTimeLimit())) {
                        // An empty limit string leaves allowedUsageTime at 0, so any usage reaches
                        // the limit in the check below.
                        allowedUsageTime = MyUtil.parseIntCapped(preferences.getKidsguardOverallAllowedUsageTimeLimit());
                    }
                    // Integer division by 60000, e.g. 150000 becomes 2; this value goes into the
                    // broadcast and is compared with the limit.
                    final long overallUsageInMS = overallUsage / 1000 / 60;
                    Intent updateIntent = new Intent("de.melteza.mobilesecurity2g.ACTION_UPDATE_USAGE_TIME");
                    updateIntent.putExtra("USAGE_TIME", overallUsageInMS);
                    updateIntent.putExtra("USAGE_LIMIT", allowedUsageTime);
                    service.sendBroadcast(updateIntent);
                    // Acts only until the exceeded message is marked as shown; toddler mode starts
                    // media playback, and teenager mode clears the service state.
                    if (!service.preferences.wasKidsguardUsageTimeExceededShown() && overallUsageInMS >= allowedUsageTime) {
                        if (kidsguardToddlerEnabled) {
                            service.startMediaPlayback();
                            WatcherService.stopTaskWatchDog();
                            // Returns straight to the loop condition, skipping the rest of the
                            // pass, the sleep and stopUsageCount.
                            continue;
                        } else if (kidsguardTeenagerEnabled) {
                            service.clearState();
                        }
                    }
                }
                // Set once the foreground app was exempted or denied; the app lock check is skipped then
                boolean handled = false;
                boolean denyAccess = false;
                if (preferences.isAppProtectionActivated() || preferences.getWaitForAccessibilityService()) {
                    // The accessibility check runs only every 30th pass, about every 30 × 625 ms ≈
                    // 19 s plus processing time.
                    i = (i + 1) % 30;
                    if (i == 0) {
                        // Above API 19 the foreground app is read through GdAccessibilityService,
                        // so app protection depends on that service being enabled.
                        if (Build.VERSION.SDK_INT > 19) {
                            if (!WatcherService.isAccessibilityEnabled(service.getApplicationContext(), service.getPackageName(), myAccessibilityService)) {
                                // With MMS enabled, app protection is turned off and the wait flag
                                // set, log entry 49 is written and EnforceAccessibilityService is
                                // opened. Otherwise, with kids guard off, protection is turned off
                                // and notification 14 is shown.
                                if (preferences.isMMSEnabled() && !TextUtils.isEmpty("MMS_SERVER")) {
                                    preferences.setAppProtectionActivated(false);
                                    preferences.setWaitForAccessibilityService(true);
                                    WatcherService.insertLogEntry(service.getApplicationContext(), 49, "", true, 0);
                                    Intent enforceAccessibilityIntent = new Intent();
                                    enforceAccessibilityIntent.setClass(service, EnforceAccessibilityService.class);
                                    enforceAccessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    service.startActivity(enforceAccessibilityIntent);
                                } else if (!preferences.isKidsguardTeenagerActive() && !preferences.isKidsguardToddlerActive()) {
                                    TaskIcon instance = new TaskIcon(service.getApplicationContext());
                                    preferences.setAppProtectionActivated(false);
                                    boolean b = instance.addCustomNotification(14,
                                            R.string.notification_accessibility_applock_off_text,
                                            R.drawable.icon_warning,
                                            R.drawable.ic_stat_status_warning,
                                            R.string.notification_accessibility_applock_off_ticker
                                    );
                                    if (b) {
                                        instance.show(service.getApplicationContext().getString(R.string.notification_accessibility_applock_off_ticker));
                                    }
                                }
                            } else {
                                // Once the accessibility service is enabled again, notification 14
                                // is removed.
                                TaskIcon instance = new TaskIcon(service.getApplicationContext());
                                instance.removeCustomNotification(14);
                            }
                        }
                    }
                    // The deny section runs only when default deny is on or the access list has
                    // entries.
                    if (WatcherService.appDeniedByDefault || !WatcherService.appAccessControlList.isEmpty()) {
                        List<ActivityManager.RunningTaskInfo> taskas = am.getRunningTasks(1);
                        // Own activities are shortened to "pkg/.name", e.g.
                        // "pkg/de.melteza.mobilesecurity.intents.Main" becomes "pkg/.intents.Main",
                        // matching ownLauncherPackage.
                        String currentComponent = (taskas.size() > 0) ? taskas.get(0).topActivity.flattenToShortString().replace("/de.melteza.mobilesecurity.", "/.") : "";
                        String currentPackage = (taskas.size() > 0 ? taskas.get(0).topActivity.getPackageName() : "");
                        // On API 20 and above, the accessibility service's top task replaces the
                        // running-task lookup. For the own package, the top activity is appended
                        // so that own activities can be told apart.
                        if (Build.VERSION.SDK_INT > 19) {
                            String currentName = GdAccessibilityService.getTopTask();
                            if (currentName.equals(service.getPackageName())) {
                                currentName = GdAccessibilityService.getTopTask() + "/" + GdAccessibilityService.getTopActivity();
                            }
                            currentName = currentName.replace("/de.melteza.mobilesecurity.", "/.");
                            currentComponent = currentName;
                            currentPackage = GdAccessibilityService.getTopTask();
                        }
                        String currentApp = currentComponent;
                        // Components not listed in lockableComponents are reduced to their
                        // package, e.g. "com.example/.Main" becomes "com.example"; listed
                        // components keep their full name.
                        if (!WatcherService.lockableComponents.contains(currentApp) && currentApp.contains("/")) {
                            currentApp = currentApp.substring(0, currentApp.indexOf("/"));
                        }
                        // With default deny, an app missing from the access list is marked for
                        // denial here only when it has no launcher or home activity.
                        if (WatcherService.appDeniedByDefault && !WatcherService.appAccessControlList.contains(currentApp)) {
                            denyAccess = isNotLaunchable(packageManager, currentApp.replaceAll("/.*", ""));
                        }
                        // These two packages are checked as "com.android.settings", and any denial
                        // from the step above is cleared for them.
                        if ("com.sec.android.app.taskmanager".equals(currentApp)) {
                            currentApp = "com.android.settings";
                            denyAccess = false;
                        }
                        if ("com.sec.android.app.controlpanel".equals(currentApp)) {
                            currentApp = "com.android.settings";
                            denyAccess = false;
                        }
                        // Own app for teenagers, exempt components for toddlers, apps with a changed signature
                        // and apps without launcher entry are not checked any further
                        handled = (kidsguardTeenagerEnabled && currentApp.startsWith(service.getPackageName() + "/")) ||
                                (kidsguardToddlerEnabled && WatcherService.exemptComponents.contains(currentApp)) ||
                                isSignatureChanged(currentApp) ||
                                denyAccess;

                        // Once the current time passes the stored clear date, the daily usage map
                        // is emptied, the next clear date is set to the coming midnight and
                        // "REFRESH_GRID" is broadcast.
                        if ((kidsguardToddlerEnabled || kidsguardTeenagerEnabled) && Long.valueOf(System.currentTimeMillis()) > service.preferences.getTimeSliceClearDate()) {
                            WatcherService.timeSliceUsage.clear();
                            service.preferences.setTimeSliceClearDate(nextMidnightMillis());
                            Intent updateIntent = new Intent();
                            updateIntent.setAction("REFRESH_GRID");
                            service.getApplicationContext().sendBroadcast(updateIntent);
                        }

                        // While the phone is locked, every component except the lock screen
                        // activities, ResolverActivity and "android" goes to denyAppAccess in the
                        // else branch.
                        if (!service.preferences.isPhoneLocked() && !currentComponent.contains("ResolverActivity")) {
                            // Toddler mode checks trusted packages too, while other modes let them
                            // pass unchecked.
                            if (!handled && (kidsguardToddlerEnabled || !WatcherService.trustedPackages.contains(currentApp))) {

                                if (kidsguardToddlerEnabled || kidsguardTeenagerEnabled) {
                                    Long now = System.currentTimeMillis();
                                    // Saves the time slices at most once every two minutes,
                                    // because the next save date is now plus 1000 × 60 × 2 =
                                    // 120000 ms.
                                    if (now > service.preferences.getTimeSliceSaveDate()) {
                                        WatcherService.saveTimeSlices(service.getApplicationContext());
                                        service.preferences.setTimeSliceSaveDate(now + 1000 * 60 * 2);
                                    }
                                    if (service.lastLocationCheck != -1) {
                                        // Retrieve the last used app and put it to the map, together with the used time in foreground
                                        service.usageDuration = System.currentTimeMillis() - service.lastLocationCheck;
                                        if (WatcherService.timeSliceUsage.containsKey(service.lastLocationProvider)) {
                                            WatcherService.timeSliceUsage.put(service.lastLocationProvider, service.usageDuration + WatcherService.timeSliceUsage.get(service.lastLocationProvider));
                                        } else {
                                            WatcherService.timeSliceUsage.put(service.lastLocationProvider, service.usageDuration);
                                        }
                                        // In debug mode the limit is divided by 15; e.g. a limit
                                        // of 3600000 becomes 240000, so the denial appears after
                                        // 240000 ms of counted use.
                                        if (WatcherService.timeSliceLimits.containsKey(service.lastLocationProvider) &&
                                                WatcherService.timeSliceUsage.get(service.lastLocationProvider) > WatcherService.timeSliceLimits.get(service.lastLocationProvider) / (MyUtil.isDebugMode(service.getApplicationContext()) ? 15 : 1)) {

                                            PackageInfo foregroundPkgInfo;
                                            try {
                                                // The icon and label come from currentPackage; if
                                                // that package cannot be found, a plain denyAccess
                                                // replaces the denial screen.
                                                foregroundPkgInfo = packageManager.getPackageInfo(currentPackage, PackageManager.GET_PERMISSIONS);
                                                Drawable ic = foregroundPkgInfo.applicationInfo.loadIcon(packageManager);
                                                String label = packageManager.getApplicationLabel(foregroundPkgInfo.applicationInfo).toString();
                                                service.showTimeSliceDenial(currentApp, ic, label);
                                            } catch (PackageManager.NameNotFoundException ex) {
                                                MyLog.e("Package '" + currentPackage + "' couldn't be found :" + ex);
                                                service.denyAccess(currentApp);
                                            }
                                        }
                                    }
                                    // Starts the next counted span; passes that skip this block
                                    // leave the stamp unchanged, so their time is added to the
                                    // next span.
                                    service.lastLocationCheck = System.currentTimeMillis();
                                }
                                // If app is in desired list, deny access to it
                                if ((kidsguardToddlerEnabled && ownLauncherPackage.equals(currentComponent))
                                        || (WatcherService.appDeniedByDefault && !WatcherService.appAccessControlList.contains(currentApp))
                                        || (!WatcherService.appDeniedByDefault && WatcherService.appAccessControlList.contains(currentApp))) {
                                    // The access list acts as an allow list when
                                    // appDeniedByDefault is set and as a block list otherwise, and
                                    // toddler mode also denies the own launcher activity; setting
                                    // handled skips the app lock section for this pass.
                                    handled = true;

                                    // Outside kids guard, access is denied directly; in kids
                                    // guard, a denial screen with the app's icon and label is
                                    // shown instead.
                                    if (!kidsguardToddlerEnabled && !kidsguardTeenagerEnabled) {
                                        service.denyAccess(currentApp);
                                    } else {
                                        PackageInfo foregroundPkgInfo;
                                        try {
                                            foregroundPkgInfo = packageManager.getPackageInfo(currentPackage, PackageManager.GET_PERMISSIONS);
                                            Drawable ic = foregroundPkgInfo.applicationInfo.loadIcon(packageManager);
                                            String label = packageManager.getApplicationLabel(foregroundPkgInfo.applicationInfo).toString();
                                            // check if the callapp is active to call another (e.g. skype) and call is currently active
                                            // or another part of the callapp is in front
                                            boolean callInProgress = false;
                                            if (telephonyManager != null) {
                                                // Treats OFFHOOK or RINGING as a call in progress.
                                                callInProgress = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK ||
                                                        telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
                                            }
                                            // A dialer app stays open during a call unless
                                            // incoming calls are blocked; phoneListener is
                                            // registered so that the next non-idle state
                                            // interrupts this thread.
                                            if (callInProgress && (isWhitelisted(currentPackage)) && !service.preferences.isKidsguardBlockIncomingCalls()) {
                                                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                                            } else {
                                                service.showDenialMessage(currentApp, ic, label, false);
                                            }
                                        } catch (PackageManager.NameNotFoundException ex) {
                                            MyLog.e("Package '" + currentPackage + "' couldn't be found :" + ex);
                                            service.denyAccess(currentApp);
                                        }
                                    }
                                    // Writes log entry 20 with the app label unless applockConfig
                                    // is "Private"; a failed lookup only skips the entry.
                                    if (!"Private".equals(WatcherService.applockConfig)) {
                                        try {
                                            ApplicationInfo ai = packageManager.getApplicationInfo(currentPackage, 0);
                                            String name = packageManager.getApplicationLabel(ai).toString();
                                            WatcherService.insertLogEntry(service.getApplicationContext(), 20, name, true, 0);
                                        } catch (Exception e) {
                                            MyLog.d("App name for logging not found.");
                                        }
                                    }
                                }
                            }
                            // Records the app whose time the next pass credits to the usage map.
                            service.lastLocationProvider = currentApp;
                        } else if (!currentComponent.contains("GDataLockscreenActivity") && !currentComponent.contains("LockingDeviceActivity") && !currentComponent.contains("ResolverActivity") && !currentComponent.equals("android")) {
                            service.denyAppAccess(currentApp, true);
                        }
                    }
                }

                //AppLock activities section
                if (!handled && preferences.isAppProtectionActivated() && !kidsguardToddlerEnabled) {

                    // The app lock runs only with default protection or a non-empty
                    // unlockedProtectedApps list, and it reads the foreground app the same way as
                    // the deny section.
                    if (WatcherService.appProtectedByDefault || !WatcherService.unlockedProtectedApps.isEmpty()) {
                        List<ActivityManager.RunningTaskInfo> taskas = am.getRunningTasks(1);
                        String currentApp = (taskas.size() > 0) ? taskas.get(0).topActivity.flattenToShortString().replace("/de.melteza.mobilesecurity.", "/.") : "";
                        if (Build.VERSION.SDK_INT > 19) {
                            String currentName = GdAccessibilityService.getTopTask();
                            if (currentName.equals(service.getPackageName())) {
                                currentName = GdAccessibilityService.getTopTask() + "/" + GdAccessibilityService.getTopActivity();
                            }
                            currentName = currentName.replace("/de.melteza.mobilesecurity.", "/.");
                            currentApp = currentName;
                        }

                        if (!WatcherService.lockableComponents.contains(currentApp) && currentApp.contains("/")) {
                            currentApp = currentApp.substring(0, currentApp.indexOf("/"));
                        }
                        // Three settings packages are mapped to "com.android.settings", so one
                        // rule covers all of them.
                        if ("com.sec.android.app.taskmanager".equals(currentApp)) {
                            currentApp = "com.android.settings";
                        }
                        if ("com.sec.android.app.controlpanel".equals(currentApp)) {
                            currentApp = "com.android.settings";
                        }
                        if ("com.lge.settings.easy".equals(currentApp)) {
                            currentApp = "com.android.settings";
                        }

                        // denyAccess carries over from the deny section and stays false if that
                        // section did not run.
                        boolean stop = isSignatureChanged(currentApp) || denyAccess;


                        if (!stop && !WatcherService.ignoredComponents.contains(currentApp)) {
                            // A missing entry is treated as -1, so the elapsed time always exceeds
                            // 60000 and the app is checked.
                            Long lastRefresh = WatcherService.unlockedAppTimes.get(currentApp);
                            if (lastRefresh == null) {
                                lastRefresh = new Long(-1);
                            }
                            // Example: an app unlocked at time t and seen again at t + 30000 gets
                            // its stamp moved to t + 30000. After more than 60000 ms without being
                            // seen in front, the entry is removed and the app is locked again.
                            if (System.currentTimeMillis() - lastRefresh.longValue() > 60000) {
                                if (lastRefresh.longValue() != -1) {
                                    WatcherService.unlockedAppTimes.remove(currentApp);
                                }

                                // unlockedProtectedApps lists the exceptions when
                                // appProtectedByDefault is set, and the protected apps otherwise.
                                if ((WatcherService.appProtectedByDefault && !WatcherService.unlockedProtectedApps.contains(currentApp)) ||
                                        (!WatcherService.appProtectedByDefault && WatcherService.unlockedProtectedApps.contains(currentApp))) {
                                    service.protectActivity(currentApp);
                                    // Writes log entry 19 with the app label unless applockConfig
                                    // is "Private".
                                    if (!"Private".equals(WatcherService.applockConfig)) {
                                        final PackageManager pm = service.getPackageManager();
                                        ApplicationInfo ai;
                                        try {
                                            ai = pm.getApplicationInfo(currentApp.replaceAll("/.*", ""), 0);
                                            final String applicationName = pm.getApplicationLabel(ai).toString();
                                            WatcherService.insertLogEntry(service.getApplicationContext(), 19, applicationName, false, 0);
                                        } catch (Exception e) {
                                            MyLog.d("App name for logging not found.");
                                        }
                                    }
                                }
                            } else {
                                // Only existing entries are refreshed, so staying in front keeps
                                // an unlocked app unlocked, and no entry is created here.
                                if (lastRefresh.longValue() != -1) {
                                    WatcherService.unlockedAppTimes.put(currentApp, new Long(System.currentTimeMillis()));
                                }
                            }
                        }
                    }
                }

                // Toddler mode evaluates the location lock only while KidsGuardHome.mActivity is
                // set; teenager mode evaluates it on every pass.
                if ((service.preferences.isKidsguardToddlerActive() && KidsGuardHome.mActivity != null) || service.preferences.isKidsguardTeenagerActive()) {
                    // When no locked location is set, or doesLockRightNow is false for it,
                    // updateLockState runs at most once per 10000 ms, timed by service.startTime.
                    // Its result starts or stops location updates through the handlers.
                    if (WatcherService.currentLockedLocation == null || !service.doesLockRightNow(WatcherService.currentLockedLocation)) {
                        long current = System.currentTimeMillis();
                        if (current - service.startTime > 10 * 1000) {
                            service.startTime = current;
                            if (service.updateLockState()) {
                                locationStartHandler.sendEmptyMessage(0);
                            } else {
                                locationStopHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                } else if (!service.preferences.isKidsguardToddlerActive() && !service.preferences.isKidsguardTeenagerActive()) {
                    // With both kids guard modes off, a stop message is sent on every pass; the
                    // stop handler does nothing when no listeners are registered.
                    locationStopHandler.sendEmptyMessage(0);
                }
                // An interrupt from the receiver or the phone listener ends this sleep early, and
                // the empty catch then lets the next pass start.
                sleep(625);
                WatcherService.stopUsageCount(preferences);
            } catch (InterruptedException e) {
            }
        }
        // Reached once the loop condition is false.
        LocalBroadcastManager.getInstance(service.getApplicationContext()).unregisterReceiver(receiver);
    }

    private boolean isWhitelisted(String currentPackage) {
        // Only packages listed in WatcherService.dialerPackages count as whitelisted.
        return WatcherService.dialerPackages.contains(currentPackage);
    }
}
