package com.bd.android.shared;

import android.content.Context;

import com.bd.android.shared.LicenseStatus.LICENSE_STATUS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the license server's answer to a product license request: an "OK" status, the server time
 * in seconds, an optional "accountd" object, and one entry per serial (md5, status, type, partner,
 * first_time, modules). Each serial becomes a LicenseEntry in a LicenseStatusMap, which sorts it as
 * BMS (moduleId) or TSMD (tsmdModuleId) license.
 */
class LicenseResponseParser {
	final int bmsProductId;
	final int tsmdProductId;
	private final String json;
	private final LicenseStatusMap licenses;
	private JSONObject accountdData = null;
	private int parseError = LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;

	LicenseResponseParser(String json, int moduleId, int tsmdModuleId) {
		this.json = json;
		this.bmsProductId = moduleId;
		this.tsmdProductId = tsmdModuleId;
		this.licenses = new LicenseStatusMap(this);
	}

	LicenseResponseParser build(Context context) {
		try {
			JSONObject response = new JSONObject(json);
			if (!"OK".equals(response.optString("status")) || !response.has("server_time") || !response.has("serials"))
				return this;
			long serverTime = response.getLong("server_time") * 1000;
			accountdData = response.optJSONObject("accountd");
			JSONArray serials = response.getJSONArray("serials");
			for (int i = 0; i < serials.length(); i++) {
				JSONObject serial = serials.getJSONObject(i);
				LicenseEntry entry = new LicenseEntry();
				entry.status = serial.getString("md5");
				entry.serial = entry.status;
				entry.description = serial.optString("status", "invalid");
				entry.message = serial.optString("type", "");
				entry.statusCode = serial.optInt("partner", -1);
				entry.lastUpdateTime = serial.optLong("first_time", 0) * 1000;
				entry.lastCheckTime = serverTime;
				entry.lastResponseTime = System.currentTimeMillis();
				entry.productsJson = serial.optJSONArray("modules");
				if (entry.productsJson == null)
					entry.productsJson = new JSONArray();
				for (int j = 0; j < entry.productsJson.length(); j++) {
					JSONObject module = entry.productsJson.optJSONObject(j);
					if (module != null && (module.optInt("id") == tsmdProductId || module.optInt("id") == bmsProductId))
						entry.flags = module.optInt("interval", 0);
				}
				licenses.putLicense(entry.status, entry);
			}
			parseError = LICENSE_STATUS.LICENSE_VALID_KEY;
		} catch (Exception e) {
			BDLogging.Log_ERROR("LicenseResponseParser: " + e.toString());
			parseError = LICENSE_STATUS.E_LICENSE_BAD_RESPONSE;
		}
		return this;
	}

	/**
	 * LICENSE_VALID_KEY once the answer was read, E_LICENSE_BAD_RESPONSE otherwise.
	 */
	int getParseError() {
		return parseError;
	}

	/**
	 * The account part of the answer, or null when the server did not know the login.
	 */
	JSONObject getAccountdData() {
		return accountdData;
	}

	boolean hasTSMD() {
		return licenses.hasTsmd();
	}

	boolean hasBMS() {
		return licenses.hasBmsOnly();
	}

	String getBMSSerial() {
		return licenses.findLatestBmsKey();
	}

	String getTSMDSerial() {
		return licenses.findLatestTsmdKey();
	}

	/**
	 * The entry of the given serial hash, or null when the answer had none.
	 */
	LicenseEntry getLicenseData(String serial) {
		return serial == null ? null : licenses.get(serial);
	}
}
