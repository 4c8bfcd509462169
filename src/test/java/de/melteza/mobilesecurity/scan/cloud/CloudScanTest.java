package de.melteza.mobilesecurity.scan.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantavia.scanner.ResultInfo;

import de.melteza.mobilesecurity.scan.AsyncAction;
import de.melteza.mobilesecurity.scan.FileInfection;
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
 * check files and apps against the hash signatures in the files folder, stop on cancel, and take
 * the Scanner's verdicts.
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

    /** Writes "sha1:size:name" of the file to the signature file sigFile in the files folder. */
    public static void listInSignatures(Application app, String sigFile, File file, String name) throws Exception {
        byte[] content = java.nio.file.Files.readAllBytes(file.toPath());
        StringBuilder line = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(content)) {
            line.append(String.format("%02x", b));
        }
        line.append(':').append(content.length).append(':').append(name).append('\n');
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), sigFile), true);
        out.write(line.toString().getBytes("UTF-8"));
        out.close();
    }

    private File write(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * A file whose hash is in the file signatures is found by the storage walk, one of the same
     * size with other content is not; an APK about to be installed is checked against the app
     * signatures.
     */
    @Test
    public void signaturesFindTheListedFilesOnly() throws Exception {
        File bad = write("bad.bin", "infected content 1");
        File good = write("good.bin", "infected content 2");
        listInSignatures(app, "fileh.sig", bad, "Trojan.File");
        CloudScan scan = new CloudScan(progress, progress);

        assertTrue(scan.scanExternalStorage(app));

        assertTrue(progress.scanned.contains(good.getAbsolutePath()));
        assertEquals(progress.count, scan.getFilesScanned());
        MalwareInfectionList list = new MalwareInfectionList();
        assertEquals(1, list.size());
        assertEquals(bad.getAbsolutePath(), ((FileInfection) list.get(0)).getFileName());
        assertEquals("Trojan.File", list.get(0).getDisplayMalwareName().getName());

        File apk = write("sideloaded.apk", "apk content");
        listInSignatures(app, "apph.sig", apk, "Android.Trojan.Apk");
        assertTrue(new CloudScan(progress, progress).scanSingleApp(apk.getAbsolutePath(), app));
        assertEquals(2, list.size());

        assertFalse(new CloudScan(progress, progress).scanSingleApp("com.example.missing", app));
    }

    @Test
    public void cancelStopsTheScan() {
        progress.cancelAfter = 5;
        CloudScan scan = new CloudScan(progress, progress);

        assertTrue(scan.scanExternalStorage(app));

        assertEquals(5, scan.getFilesScanned());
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
