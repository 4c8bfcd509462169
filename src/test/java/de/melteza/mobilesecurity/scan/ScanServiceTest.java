package de.melteza.mobilesecurity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.fragments.ScanFragment;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.receiver.PackageAddedReceiver;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.scan.cloud.CloudScanTest;
import de.melteza.mobilesecurity.sigfile.MalwareName;
import de.melteza.mobilesecurity.sigfile.MalwareType;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The scan jobs as the app starts them: the scan screen's buttons, the package-added broadcast and
 * the scan alarm hand intents to ScanService, which scans on its own thread and leaves a log
 * entry in the reports and a text in the tray (or opens the result list).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private BasePreferences prefs;
    private ServiceController<ScanService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new BasePreferences(app);
        // DatabaseHelper, the infection list and the tray's notices keep one state per process
        TestDatabase.fresh();
        new MalwareInfectionList().clear(MalwareInfectionList.APPS);
        new MalwareInfectionList().clear(MalwareInfectionList.FILES);
        new TaskIcon(app).removeAllCustomNotifications();
    }

    /** The scan thread must not outlive its test: it would write into the next test's database. */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The scan screen in a plain host, as its start and cancel buttons need no Main. */
    private ActivityController<FragmentActivity> scanScreen() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScanFragment())
                .commitNow();
        return host;
    }

    private void click(ActivityController<FragmentActivity> host, int id) {
        host.get().findViewById(id).performClick();
    }

    /**
     * Hands every intent started so far to one ScanService and waits for SCAN_FINISHED; the main
     * looper keeps running meanwhile, as the Scanner's results come back through it.
     */
    private void runService() throws InterruptedException {
        final boolean[] finished = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = true;
            }
        }, new IntentFilter(ScanService.SCAN_FINISHED));
        if (service == null) {
            service = Robolectric.buildService(ScanService.class).create();
        }
        Intent intent;
        int id = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, id++);
        }
        while (!finished[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The log entries as "msg_id:msg_extra", one a line. */
    private String reports() {
        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(
                "SELECT msg_id, msg_extra FROM reports WHERE msg_id IN (3, 11, 12) ORDER BY rowid", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getInt(0)).append(':').append(cursor.getString(1)).append('\n');
        }
        cursor.close();
        return rows.toString();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String trayText() {
        Notification tray = notification(TaskIcon.PERSISTENT_NOTIFICATION_ID);
        return tray == null ? null : String.valueOf(tray.tickerText);
    }

    @Test(timeout = 60000)
    public void appScanFromTheScanScreenLogsAndShowsTheResultInTheTray() throws Exception {
        ActivityController<FragmentActivity> host = scanScreen();
        click(host, R.id.bt_startScan);
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();

        runService();

        int apps = app.getPackageManager().getInstalledApplications(0).size();
        assertTrue(reports(), reports().matches("11:A\\|" + apps + "\\|0\\|0\\|0\\|\\d+\\|\\|\\d+\\|\n"));
        assertEquals("Scan finished: no threats found.", trayText());
        assertNull(notification(1));
        // the progress notice's empty intent cannot be filled in by others
        assertNotNull(PendingIntent.getBroadcast(app, 0, new Intent(), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs.getTimeOfScan() > 0);
    }

    /** An app whose APK is in the app signatures is found: the removal list opens, the device is infected. */
    @Test(timeout = 60000)
    public void appScanFindsAnAppOfTheSignaturesAndOpensTheRemovalList() throws Exception {
        File apk = new File(app.getFilesDir(), "bad.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("a bad app".getBytes("UTF-8"));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bad";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        CloudScanTest.listInSignatures(app, "apph.sig", apk, "Android.Trojan.Test");
        ActivityController<FragmentActivity> host = scanScreen();
        click(host, R.id.bt_startScan);
        host.pause().stop().destroy();

        runService();

        assertTrue(reports(), reports().matches("11:A\\|\\d+\\|0\\|1\\|0\\|.*\n"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MalwareToRemoveList.class.getName(), shown.getComponent().getClassName());
        assertNull(shown.getStringExtra("scan_result_log"));
        assertEquals(TaskIcon.DEVICE_INFECTED_STATE_MALWARE, prefs.getDeviceInfected());
        assertEquals("com.example.bad", new MalwareInfectionList().getAppInfection("com.example.bad").getPackageName());
    }

    /** While the security hub shows the running scan, a clean result opens the result list with the log. */
    @Test(timeout = 60000)
    public void systemScanOpensTheResultListWhileTheHubIsVisible() throws Exception {
        ActivityController<FragmentActivity> host = scanScreen();
        click(host, R.id.scan_type_system);
        click(host, R.id.bt_startScan);
        host.pause().stop().destroy();
        assertTrue(prefs.getLastScanWasSystemScan());
        ScanService.setFragmentIsRunning(app, true);

        runService();

        assertTrue(reports(), reports().matches("11:S\\|\\d+\\|[1-9]\\d*\\|0\\|0\\|.*\n"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MalwareToRemoveList.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("scan_result_log").startsWith("System scan: "));
    }

    /** A cancelled scan stores no entry and shows nothing; the earlier findings stay. */
    @Test(timeout = 60000)
    public void cancelLeavesNoEntryAndKeepsTheEarlierFindings() throws Exception {
        MalwareName trojan = new MalwareName("Trojan.Fake", MalwareType.CATEGORY_MALWARE);
        new MalwareInfectionList().add(new AppInfection(null, trojan, null, "", "com.example.bad", "Bad", "hash"));
        ActivityController<FragmentActivity> host = scanScreen();
        click(host, R.id.bt_startScan);
        click(host, R.id.bt_cancelScan);
        host.pause().stop().destroy();
        String tray = trayText();

        runService();

        assertEquals("", reports());
        assertEquals(tray, trayText());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, prefs.getTimeOfScan());
        assertEquals(1, new MalwareInfectionList().size());
    }

    private void installed(String packageName, String label) throws InterruptedException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        new PackageAddedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // the receiver starts the scan from a thread of its own
        while (shadowOf(app).peekNextStartedService() == null) {
            Thread.sleep(20);
        }
    }

    @Test(timeout = 60000)
    public void newlyInstalledAppIsScannedWhenScanOnInstallIsOn() throws Exception {
        installed("com.example.mail", "Mail");
        runService();

        assertEquals("3:Mail\n", reports());
        assertTrue(trayText(), trayText().endsWith(": The new app Mail is clean."));

        prefs.setScanAppOnInstall(false);
        installed("com.example.game", "Game");
        runService();

        assertEquals("3:Mail\n", reports());
    }

    private void alarmFires() {
        new ScanAlarmReceiver().onReceive(app, new Intent(app, ScanAlarmReceiver.class));
    }

    @Test(timeout = 60000)
    public void periodicScanRunsReArmsAndClearsTheOutdatedNotice() throws Exception {
        prefs.setEulaAccepted(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PERIODIC_SCAN_TYPE", "1").commit();
        ScanService.updateLastScanOutdatedNotification(app);
        assertTrue(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));

        alarmFires();
        runService();

        assertTrue(reports(), reports().startsWith("11:A|"));
        assertEquals("Scheduled scan finished: no threats found.", trayText());
        assertFalse(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));
        long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(prefs.getTimeOfLastPeriodicScan() + 7 * DAY, next);
    }

    /** No scan before the EULA is accepted; a scan waiting for the charger is postponed, not re-armed. */
    @Test(timeout = 60000)
    public void periodicScanWaitsForTheEulaAndThePower() throws Exception {
        alarmFires();
        runService();
        assertEquals("", reports());

        prefs.setEulaAccepted(true);
        prefs.setScanOnPowerConnected(true);
        alarmFires();
        runService();

        assertEquals("", reports());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SCAN_POSTPONED", false));
        assertEquals(0, prefs.getTimeOfLastPeriodicScan());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    /** A last scan older than 8 days puts the notice in the tray and the log, once. */
    @Test
    public void scanOutdatedNoticeAfterEightDays() {
        prefs.setEulaAccepted(true);
        prefs.setTimeOfLastManualScan(System.currentTimeMillis() - 9 * DAY);

        ScanService.updateLastScanOutdatedNotification(app);
        assertEquals("Last scan more than a week ago", trayText());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ScanService.updateLastScanOutdatedNotification(app);
        assertNull(trayText());

        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(
                "SELECT msg_id FROM reports WHERE msg_id = 28", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertTrue(new TaskIcon(app).hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));
    }

    /** Tapping the outdated-scan notice and confirming its dialog opens the scan screen. */
    @Test
    public void confirmingTheOutdatedNoticeOpensTheScan() {
        prefs.setEulaAccepted(true);
        prefs.setTimeOfLastManualScan(System.currentTimeMillis() - 9 * DAY);
        ScanService.updateLastScanOutdatedNotification(app);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new TaskIcon(main).processCustomNotification(main, null, TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED);
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScanResult.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
