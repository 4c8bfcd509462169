package de.melteza.mobilesecurity.scan.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.lantavia.scanner.ResultInfo;

import de.melteza.mobilesecurity.scan.AsyncAction;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.scan.NotifyProgress;
import de.melteza.mobilesecurity.scan.ResponseScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The scans as ScanService runs them on the native engine (libbaselib, built by the pom): they
 * visit every app or file, report each one, stop on cancel, and find nothing without signatures.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScanTest {

    private Application app;
    private final Progress progress = new Progress();

    /**
     * The service's side: counts the items scanned and keeps the apps and this app's files among
     * them; cancelled after a number of items, or never (-1).
     */
    private class Progress implements AsyncAction, NotifyProgress {
        final List<String> scanned = new ArrayList<String>();
        int count;
        int cancelAfter = -1;

        @Override public boolean hasCancelled() { return cancelAfter >= 0 && count >= cancelAfter; }
        @Override public void updateStatus(String status) {
            if (!status.startsWith("/") || status.startsWith(app.getFilesDir().getPath())) {
                scanned.add(status);
            }
        }
        @Override public void tick() { count++; }
        @Override public void setProgress(int value) { }
        @Override public void advance(int value) { }
        @Override public void flipIndeterminate(boolean value) { }
        @Override public void reset() { }
        @Override public void setAdvanceStep(int value) { }
        @Override public void setLimit(int limit) { }
        @Override public void finished() { }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new MalwareInfectionList().clear(MalwareInfectionList.APPS);
        new MalwareInfectionList().clear(MalwareInfectionList.FILES);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appScanVisitsEachInstalledAppAndFindsNothing() {
        install("com.example.game");
        install("com.example.mail");
        CloudScan scan = new CloudScan(progress, progress);

        assertTrue(scan.scanInstalledApplication(app));

        int installed = app.getPackageManager().getInstalledApplications(0).size();
        assertEquals(installed, scan.getAppsScanned());
        assertTrue(progress.scanned.contains("com.example.game"));
        assertTrue(progress.scanned.contains("com.example.mail"));
        assertEquals("A", scan.getScanJob());
        assertTrue(new MalwareInfectionList().isEmpty());
    }

    @Test
    public void fileScanWalksTheFileSystem() throws Exception {
        File file = new File(app.getFilesDir(), "download.apk");
        new FileOutputStream(file).close();
        CloudScan scan = new CloudScan(progress, progress);

        assertTrue(scan.scanExternalStorage(app));

        assertTrue(progress.scanned.contains(file.getAbsolutePath()));
        assertEquals(progress.count, scan.getFilesScanned());
        assertEquals("S", scan.getScanJob());
        assertTrue(new MalwareInfectionList().isEmpty());
    }

    @Test
    public void cancelStopsTheScan() {
        progress.cancelAfter = 5;
        CloudScan scan = new CloudScan(progress, progress);

        assertTrue(scan.scanExternalStorage(app));

        assertEquals(5, scan.getFilesScanned());
    }

    /** The scan of a newly installed app, and of an APK file before it is installed. */
    @Test
    public void singleScanTakesAnInstalledPackageOrAFile() throws Exception {
        install("com.example.new");
        CloudScan scan = new CloudScan(progress, progress);
        assertTrue(scan.scanSingleApp("com.example.new", app));
        assertEquals(1, scan.getAppsScanned());

        File apk = new File(app.getFilesDir(), "sideloaded.apk");
        new FileOutputStream(apk).close();
        scan = new CloudScan(progress, progress);
        assertTrue(scan.scanSingleApp(apk.getAbsolutePath(), app));
        assertEquals(1, scan.getFilesScanned());

        assertFalse(new CloudScan(progress, progress).scanSingleApp("com.example.missing", app));
        assertTrue(new MalwareInfectionList().isEmpty());
    }

    /** A Scanner verdict of adware (4) or PUA (8) is a potentially unwanted program, 1 is malware. */
    @Test
    public void scannerVerdictsJoinTheSharedList() throws Exception {
        File adware = new File(app.getFilesDir(), "adware.apk");
        new FileOutputStream(adware).close();
        File trojan = new File(app.getFilesDir(), "trojan.apk");
        new FileOutputStream(trojan).close();
        ResponseScan response = new ResponseScan();
        ArrayList<ResultInfo> results = new ArrayList<ResultInfo>();
        results.add(result(adware.getAbsolutePath(), 4, "Adware.Pops"));
        results.add(result(trojan.getAbsolutePath(), 1, "Trojan.Fake"));
        results.add(result("com.example.unknown", -303, null));
        response.ResponseScanFinished(results);

        CloudScan scan = new CloudScan(progress, progress);
        scan.handleLantaViaResults(response);
        assertTrue(scan.scanSingleApp(adware.getAbsolutePath(), app));

        MalwareInfectionList list = new MalwareInfectionList();
        assertEquals(2, list.size());
        assertEquals(1, (int) list.getPotentiallyUnwantedProgramsCount());
        assertEquals(1, list.getDeviceInfectedState());
    }

    private static ResultInfo result(String path, int code, String threat) {
        ResultInfo info = new ResultInfo();
        info.sPackage = path;
        info.result = code;
        info.sThreatName = threat;
        return info;
    }
}
