package com.bd.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK licence request and its answer, against a licence server on loopback that refuses every
 * serial.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseRequestTest {
	private HttpServer server;
	private String lastRequest;
	private int status = 200;
	private String answer;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			lastRequest = body.toString("UTF-8");
			byte[] reply = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		BDUtils.setLicenseURL("http://127.0.0.1:" + server.getAddress().getPort() + "/use_keys");
	}

	@After
	public void stopServer() {
		server.stop(0);
		BDUtils.setLicenseURL(null);
	}

	@Test
	public void refusedSerialIsReportedInvalidAndNothingIsStored() throws Exception {
		String md5 = BDHashing.make_hash(BDHashing.ALGORITHMS.MD5, "ABCDEFG", true);
		answer = "{\"status\":\"OK\",\"server_time\":1000,\"serials\":[{\"status\":\"expired\",\"md5\":\"" + md5
				+ "\",\"modules\":[],\"first_time\":0,\"partner\":0}]}";
		LicenseActivator activator = LicenseActivator.getInstance(RuntimeEnvironment.getApplication());

		int result = new LicenseRequestTask(activator, "ABCDEFG").performRequest(LicenseTaskType.CHECK);

		assertEquals(LicenseStatus.LICENSE_STATUS.LICENSE_INVALID_KEY, result);
		JSONObject request = new JSONObject(lastRequest);
		assertEquals("CHECK", request.getString("event"));
		assertEquals(md5, request.getJSONArray("serials").getString(0));
		assertNotEquals(200, activator.CanStartSDK(101));
	}

	@Test
	public void malformedAnswersAndHttpErrorsAreNotLicences() throws Exception {
		LicenseActivator activator = LicenseActivator.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(LicenseStatus.LICENSE_STATUS.E_LICENSE_BAD_RESPONSE, activator.parseResponse("{\"status\":\"ERROR\"}", "ABCDEFG"));
		assertEquals(LicenseStatus.LICENSE_STATUS.E_LICENSE_BAD_RESPONSE,
				activator.parseResponse("{\"status\":\"OK\",\"server_time\":1,\"serials\":[{\"status\":\"valid\"}]}", "ABCDEFG"));

		answer = "busy";
		status = 503;
		HTTPManager2.ResponseInfo response = new HTTPManager2.Builder().SetURL(BDUtils.getLicenseURL()).build().PerformPOST("{}");
		assertEquals(503, response.ErrorType);
		assertNull(response.sDataResponse);
		status = 200;
		response = new HTTPManager2.Builder().SetURL(BDUtils.getLicenseURL()).build().PerformPOST("{}");
		assertEquals(200, response.ErrorType);
		assertEquals("busy", response.sDataResponse);
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		String nobody = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		assertTrue(BDUtils.isHTTPError(new HTTPManager2.Builder().SetURL(nobody).build().PerformPOST("{}").ErrorType));
	}
}
