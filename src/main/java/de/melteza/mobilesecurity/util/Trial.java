package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Trial state of the installation. A trial starts at the first start with the data of
 * raw/trialdata (JSON: "trialDays", optional "generation", "regNoEnc" and
 * "protectFeaturesUntilRegistration"). Until a valid login is entered the installation runs as an
 * unregistered trial, which is out of its period once the trial days have passed. The update
 * server may set the state to expired (4) or invalid (5), a valid login sets it to registered (2).
 */
public class Trial {

	/** no trial data was read: the installation is no trial */
	private static final int STATE_NONE = 0;
	private static final int STATE_UNREGISTERED = 1;
	private static final int STATE_REGISTERED = 2;
	private static final int STATE_EXPIRED = 4;
	private static final int STATE_INVALID = 5;

	private static final String STATE = "TRIAL_STATE";
	private static final String START = "TRIAL_START";
	private static final String DAYS = "TRIAL_DAYS";
	private static final String GENERATION = "TRIAL_GENERATION";
	private static final String REG_NO_ENC = "TRIAL_REG_NO_ENC";
	private static final String PROTECT_UNTIL_REGISTRATION = "TRIAL_PROTECT_UNTIL_REGISTRATION";
	private static final String DEVICE_ID = "TRIAL_DEVICE_ID";
	private static final String MMS_ID = "MMS_ID";

	private static Trial instance;

	private final Context context;
	private final SharedPreferences prefs;

	private Trial(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized Trial getI(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new Trial(appContext);
		}
		return instance;
	}

	/**
	 * Starts the trial with the given trial data. Data that cannot be read makes the trial invalid.
	 */
	public void setFirstStart(Context context, String json) {
		try {
			JSONObject data = new JSONObject(json);
			prefs.edit()
					.putInt(STATE, STATE_UNREGISTERED)
					.putLong(START, System.currentTimeMillis())
					.putInt(DAYS, data.getInt("trialDays"))
					.putInt(GENERATION, data.optInt("generation", 1))
					.putString(REG_NO_ENC, data.optString("regNoEnc", ""))
					.putBoolean(PROTECT_UNTIL_REGISTRATION, data.optBoolean("protectFeaturesUntilRegistration", false))
					.apply();
		} catch (JSONException e) {
			MyLog.w("Trial data cannot be read: " + e);
			setTrialState(STATE_INVALID);
		}
	}

	public void setTrialState(int state) {
		prefs.edit().putInt(STATE, state).apply();
	}

	public void newValidLoginEntered() {
		setTrialState(STATE_REGISTERED);
	}

	public boolean isUnregisteredTrial() {
		return prefs.getInt(STATE, STATE_NONE) == STATE_UNREGISTERED;
	}

	public boolean isTrialOutOfTrialPeriod() {
		int state = prefs.getInt(STATE, STATE_NONE);
		if (state == STATE_EXPIRED) {
			return true;
		}
		long end = prefs.getLong(START, 0) + prefs.getInt(DAYS, 0) * 86400000L;
		return state == STATE_UNREGISTERED && System.currentTimeMillis() >= end;
	}

	public boolean isInvalidTrial() {
		return prefs.getInt(STATE, STATE_NONE) == STATE_INVALID;
	}

	/**
	 * True while the trial data asks to keep the protection features locked until registration.
	 */
	public boolean isProtectFeaturesUntilRegistration() {
		return isUnregisteredTrial() && prefs.getBoolean(PROTECT_UNTIL_REGISTRATION, false);
	}

	public Integer getGeneration() {
		return prefs.getInt(GENERATION, 1);
	}

	/**
	 * Registration number of the trial as given by the trial data (encoded).
	 */
	public String getRegNoEnc() {
		return prefs.getString(REG_NO_ENC, "");
	}

	/**
	 * Identifier of the device sent with a trial registration. It is taken from the Android id
	 * once, when create is set, and kept from then on; "" if there is none yet.
	 */
	public String getDeviceId(Context context, boolean create) {
		String id = prefs.getString(DEVICE_ID, "");
		if (id.length() == 0 && create) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString();
			}
			prefs.edit().putString(DEVICE_ID, id).apply();
		}
		return id;
	}

	/**
	 * Identifier of this installation towards the servers, created at the first call.
	 */
	public static synchronized String getMMSId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString(MMS_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(MMS_ID, id).apply();
		}
		return id;
	}
}
