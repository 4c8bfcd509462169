package de.melteza.mobilesecurity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.updateserver.TaskTestAuthData;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity2g.R;

import java.util.Locale;

/**
 * Start-up and licence flow of the Orange build. The licence state
 * (MobileSecurityPreferences.getOrangeLicenseState) is 1 valid, 2 not licensed, 3 expired; Main
 * stores it from the answers 99994, 99993 and 99992 of TaskTestAuthData.
 */
public class OemOrange {

	private static final int LICENSE_VALID = 1;
	private static final int LICENSE_EXPIRED = 3;

	/** server status asking to buy a licence (Main opens GetBuyUrl(..., true)) */
	private static final int STATUS_BUY = 99997;
	/** server status asking to extend the expired licence (Main opens GetBuyUrl(..., false)) */
	private static final int STATUS_EXTEND = 99998;

	private static final String BUY_URL = "http://www.vendor.example/rdk/orange-buy";
	private static final String EXTEND_URL = "http://www.vendor.example/rdk/orange-extend";

	/**
	 * Shop page of Orange: to buy a new licence, or else to extend the licence.
	 */
	public static String GetBuyUrl(Context context, boolean newLicense) {
		return newLicense ? BUY_URL : EXTEND_URL;
	}

	/**
	 * The title with the app name replaced by the OEM display name, if one is set.
	 */
	public static String getTitle(Context context, String title) {
		String oemName = new BasePreferences(context).getOemDisplayName();
		if (oemName.length() == 0) {
			return title;
		}
		return title.replace(context.getString(R.string.app_name), oemName);
	}

	/**
	 * The Orange build runs only with an Orange SIM. Without one a dialog says so and closes the
	 * activity.
	 * 
	 * @return true if the SIM is an Orange SIM
	 */
	public boolean isOrangeSIMCheckDialog(ActionBarActivity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager == null ? null : telephonyManager.getSimOperatorName();
		if (operator != null && operator.toLowerCase(Locale.US).contains("orange")) {
			return true;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.orange_sim_check_failed)
				.setPositiveButton(R.string.dialog_ok, new OemOrangeFinishClickListener(this, activity))
				.setOnCancelListener(new OemOrangeFinishCancelListener(this, activity))
				.show();
		return false;
	}

	/**
	 * Runs after the EULA was accepted and after each licence answer of the server. With
	 * checkLicense the stored login is checked with the update server first; its answer comes to
	 * the listener (99992 expired, 99993 not licensed, 99994 valid), which stores the licence state
	 * and calls this again without checkLicense. Without a valid licence the listener is asked to
	 * offer the shop, unless the trial still runs.
	 */
	public void Startup(ActionBarActivity activity, ServerStatusListener listener, boolean checkLicense) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
		if (!preferences.isOrangeOemVersion() || !preferences.isEulaAccepted()) {
			return;
		}
		if (checkLicense) {
			String username = preferences.getDecryptedUsername();
			String password = preferences.getDecryptedPassword();
			if (username.length() > 0 && password.length() > 0) {
				new TaskTestAuthData(activity, listener).execute(username, password, "0");
				return;
			}
		}
		int state = preferences.getOrangeLicenseState();
		Trial trial = Trial.getI(activity);
		boolean trialRunning = trial.isUnregisteredTrial() && !trial.isTrialOutOfTrialPeriod()
				&& !trial.isProtectFeaturesUntilRegistration();
		if (state == LICENSE_EXPIRED) {
			listener.onServerStatus(STATUS_EXTEND, null);
		} else if (state != LICENSE_VALID && !trialRunning) {
			listener.onServerStatus(STATUS_BUY, null);
		}
	}

	/**
	 * Keeps the licence state in step with the answers of the update server: 4 (login valid) and
	 * the update results 1..3 mean a valid licence, 5712 and 5715 an expired one.
	 */
	public void setLicenseStateFromServerStatus(Activity activity, int status) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
		switch (status) {
			case 1:
			case 2:
			case 3:
			case 4:
				preferences.setOrangeLicenseState(LICENSE_VALID);
				break;
			case 5712:
			case 5715:
				preferences.setOrangeLicenseState(LICENSE_EXPIRED);
				break;
			default:
				break;
		}
	}
}
