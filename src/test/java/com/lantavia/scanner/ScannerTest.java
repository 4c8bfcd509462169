package com.lantavia.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDUtils;
import com.bd.android.shared.LicenseStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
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

	@Test
	public void aPackageAskedForDetailsAfterAStatus255OneGetsItsOwnVerdict() throws Exception {
		final String first = apk("first"), second = apk("second");
		final String secondMd5 = BDHashing.file_md5(second);
		// first round: 255 for the first file, 100 for the second; by its details the second is a threat
		HttpServer server = cloud(data -> data.optJSONObject("h") == null
				? new JSONObject().put("status_code", data.getString("h").equals(secondMd5) ? 100 : 255)
				: data.getJSONObject("h").getString("m").equals(secondMd5)
						? new JSONObject().put("status_code", 2).put("status_message", "Android.Test")
						: new JSONObject().put("status_code", 0));
		try {
			Scanner scanner = Scanner.getInstance();
			ArrayList<ResultInfo> results = scanner.scanPackageList(new ArrayList<String>(Arrays.asList(first, second)),
					new ScanAsyncTask(scanner, 6, null), new CloudBatch());

			assertEquals(2, results.size());
			for (ResultInfo r : results) {
				assertEquals(r.sPackage, r.sPackage.equals(second) ? 2 : 0, r.result);
			}
		} finally {
			BDUtils.setNimbusURLs(null);
			server.stop(0);
		}
	}

	@Test
	public void anApkFileAskedForDetailsIsJudgedByItsManifest() throws Exception {
		final String file = apk("file");
		// a threat by its manifest; the bare hash tells nothing
		HttpServer server = cloud(data -> data.optJSONObject("m") == null
				? new JSONObject().put("status_code", data.has("h") ? 100 : 0)
				: new JSONObject().put("status_code", 2).put("status_message", "Android.Test"));
		try {
			Scanner scanner = Scanner.getInstance();
			ResultInfo result = scanner.scanExternalPackage(file, new ScanAsyncTask(scanner, 2, null)).get(0);

			assertEquals(2, result.result);
			assertEquals("Android.Test", result.sThreatName);
		} finally {
			BDUtils.setNimbusURLs(null);
			server.stop(0);
		}
	}

	private interface Verdict {
		JSONObject of(JSONObject data) throws Exception;
	}

	/** a stand-in scan cloud on loopback that answers each request, or each entry of a batch, by its data */
	private static HttpServer cloud(final Verdict verdict) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			String answer;
			try {
				Object request = new JSONTokener(body.toString("UTF-8")).nextValue();
				if (request instanceof JSONArray) {
					JSONArray answers = new JSONArray();
					for (int i = 0; i < ((JSONArray) request).length(); i++)
						answers.put(verdict.of(((JSONArray) request).getJSONObject(i).getJSONObject("data")));
					answer = answers.toString();
				} else {
					answer = verdict.of((JSONObject) request).toString();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			byte[] reply = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		BDUtils.setNimbusURLs(new String[] { "http://127.0.0.1:" + server.getAddress().getPort() });
		return server;
	}

	/** an apk with the compiled manifest of this app and one entry of its own, so each has its own md5 */
	private static String apk(String name) throws Exception {
		File apk = File.createTempFile(name, ".apk");
		apk.deleteOnExit();
		try (JarFile res = new JarFile("target/resources.ap_");
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			InputStream in = res.getInputStream(res.getEntry("AndroidManifest.xml"));
			for (int b; (b = in.read()) != -1;)
				out.write(b);
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
		}
		return apk.getAbsolutePath();
	}
}
