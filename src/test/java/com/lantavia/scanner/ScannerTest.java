package com.lantavia.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bd.android.shared.LicenseStatus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud scanner as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Test
	public void scanStopsAtTheSdkLicenceWhileItIsNotValid() throws Exception {
		final ArrayList<ResultInfo> results = new ArrayList<ResultInfo>();
		Scanner.getInstance().ScanInstalledPackage("de.melteza.mobilesecurity2g", new IResponseScan() {
			@Override
			public void ResponseScanInProgress(int progressType, String packageAnalyzed, int progressVal) {
			}

			@Override
			public void ResponseScanFinished(ArrayList<ResultInfo> r) {
				results.addAll(r);
			}
		});
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
		assertEquals(LicenseStatus.LICENSE_STATUS.E_INIT_NOT_COMPLETED, results.get(0).result);
	}

	@Test
	public void readsTheBinaryManifestOfAnApk() throws Exception {
		// the resources apk that aapt built for this app holds its compiled manifest
		JSONObject manifest = ScanRequestBuilder.buildManifestJson(new File("target/resources.ap_").getAbsolutePath(), "0123")
				.getJSONObject("m");
		assertEquals("de.melteza.mobilesecurity2g", manifest.getString("p"));
		assertEquals(137, manifest.getInt("c"));
		assertEquals("25.9.7.1.13124b7b", manifest.getString("n"));
		assertTrue(manifest.getJSONObject("a").getJSONArray("r").toString().contains("com.lantavia.scanner.ScanReceiver"));
		assertTrue(manifest.getJSONArray("u").toString().contains("INTERNET"));
	}
}
