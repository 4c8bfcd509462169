package de.melteza.webportal.android;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks JSON to the action center (web portal) at Preferences.getWebPortalAddress(). The device
 * registers once with a token from the portal and the portal user's login, and gets an access key;
 * every later request carries that key in the AccessKey header. The portal sends its commands by
 * push message (see services.SmsCommandReceiver).
 */
public class WebPortalClient {

	private final Context context;
	private final Preferences preferences;

	public WebPortalClient(Context context) {
		this.context = context;
		this.preferences = new Preferences(context);
	}

	/**
	 * True once an access key from a registration is stored.
	 */
	public boolean isAlreadyRegistered() {
		return !TextUtils.isEmpty(preferences.getWebPortalAccessKey());
	}

	/**
	 * Registers this device with the portal under the stored portal login and device name.
	 * 
	 * @return the answer, with isError() set when the portal refused or could not be reached
	 */
	public RegistrationInfo register(String token) {
		MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);
		JsonObject request = new JsonObject();
		request.addProperty("token", token);
		request.addProperty("username", preferences.getWebPortalUsername());
		request.addProperty("password", preferences.getWebPortalPassword());
		request.addProperty("deviceName", msPreferences.getMMSName());
		try {
			JsonObject answer = send("POST", "devices/register", request);
			String accessKey = answer.has("accessKey") ? answer.get("accessKey").getAsString() : "";
			String error = answer.has("error") ? answer.get("error").getAsString() : "";
			return new RegistrationInfo(accessKey, TextUtils.isEmpty(accessKey) && TextUtils.isEmpty(error) ? "NO_ACCESS_KEY" : error);
		} catch (IOException e) {
			MyLog.d("Web portal registration failed: " + e);
			return new RegistrationInfo("", "NO_CONNECTION");
		}
	}

	/**
	 * Reports the anti-theft settings, so the portal offers only the commands the user allowed.
	 * 
	 * @return true if the portal took them
	 */
	public boolean sync() {
		MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);
		JsonObject antiTheft = new JsonObject();
		antiTheft.addProperty("locate", msPreferences.getAllowRemoteLocate());
		antiTheft.addProperty("ring", msPreferences.getAllowRemoteRing());
		antiTheft.addProperty("mute", msPreferences.getAllowRemoteMute());
		antiTheft.addProperty("lock", msPreferences.getAllowRemoteLock());
		antiTheft.addProperty("wipe", msPreferences.getAllowRemoteWipe());
		antiTheft.addProperty("devicePassword", msPreferences.getAllowDevicePasswordSet());
		antiTheft.addProperty("lockOnSimChange", msPreferences.lockOnSimChange());
		antiTheft.addProperty("locateOnSimChange", msPreferences.locateOnSimChange());
		antiTheft.addProperty("deviceAdmin", DeviceAdmin.isActive(context));
		JsonObject request = new JsonObject();
		request.addProperty("deviceName", msPreferences.getMMSName());
		request.addProperty("pushId", msPreferences.getGcmRegistrationId());
		request.add("antiTheft", antiTheft);
		return put("devices/settings", request);
	}

	/**
	 * Reports whether the last scan found malware.
	 * 
	 * @return true if the portal took it
	 */
	public boolean updateStatus(boolean infected) {
		JsonObject request = new JsonObject();
		request.addProperty("infected", infected);
		return put("devices/status", request);
	}

	private boolean put(String path, JsonObject request) {
		try {
			return !send("PUT", path, request).has("error");
		} catch (IOException e) {
			MyLog.d("Web portal " + path + " failed: " + e);
			return false;
		}
	}

	/**
	 * @return the JSON answer; for a refusal (status 400 and up) the portal's error answer
	 * @throws IOException without connection, or for a refusal without a JSON error
	 */
	private JsonObject send(String method, String path, JsonObject request) throws IOException {
		String address = preferences.getWebPortalAddress();
		URL url = new URL(address + (address.endsWith("/") ? "" : "/") + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (isAlreadyRegistered())
				connection.setRequestProperty("AccessKey", preferences.getWebPortalAccessKey());
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String body = in == null ? "" : read(in);
			JsonObject answer = body.trim().isEmpty() ? new JsonObject() : new Gson().fromJson(body, JsonObject.class);
			if (status >= 400 && !answer.has("error"))
				throw new IOException("Web portal answered " + status);
			return answer;
		} catch (RuntimeException e) {
			// an answer that is not JSON
			throw new IOException(e.toString());
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}

	/**
	 * The portal's answer to a registration: the access key, or the error it named (for example
	 * "MACHINE_NAME_IS_NOT_UNIQUE").
	 */
	public static class RegistrationInfo {
		private final String accessKey;
		private final String errorMessage;

		RegistrationInfo(String accessKey, String errorMessage) {
			this.accessKey = accessKey;
			this.errorMessage = errorMessage;
		}

		public boolean isError() {
			return !TextUtils.isEmpty(errorMessage);
		}

		public String getAccessKey() {
			return accessKey;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}
}
