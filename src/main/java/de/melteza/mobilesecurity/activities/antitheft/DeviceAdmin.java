/*
 * Static helpers around the platform device-administration API for the app's DevAdminReceiver
 * component. They check whether the component is an active admin, start the system screen that
 * asks the user to grant admin rights from an Activity or a Fragment, and remove the admin. The
 * isActive and removeActiveAdmin checks do nothing below API 8.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class DeviceAdmin {
	/**
	 * True from API level 8 on, the level that introduced DevicePolicyManager.
	 */
	public static final boolean EXISTS = Build.VERSION.SDK_INT > 7;
	public static final int DEVICE_ADMIN_REQUEST_CODE = 0;

	/**
	 * The same string as Context.DEVICE_POLICY_SERVICE, used to fetch the DevicePolicyManager.
	 */
	public static final String CONTEXT_DEVICE_POLICY_SERVICE = "device_policy";

	/**
	 * Indicates if the app is full device admin or not.
	 * 
	 * @return true - if the app is full device admin. <br>
	 *         false - if the app is NOT full device admin.
	 */
	public static boolean isActive(Context context) {

		// Below API 8 this returns false without asking the system.
		boolean active = false;
		ComponentName me = new ComponentName(context, DevAdminReceiver.class);
		if (EXISTS) {
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(CONTEXT_DEVICE_POLICY_SERVICE);
			active = dpm.isAdminActive(me);
		}
		return active;
	}

	/**
	 * The shorter overloads fill in the default explanation string and request code 0.
	 */
	public static void requestToAdd(Activity activity) {
		requestToAdd(activity, R.string.dev_admin_receiver_explanation, DEVICE_ADMIN_REQUEST_CODE);
	}

	public static void requestToAdd(Activity activity, int explanationStringId) {
		requestToAdd(activity, explanationStringId, DEVICE_ADMIN_REQUEST_CODE);
	}

	/**
	 * The explanation resource is passed through MyUtil.getStringAppNameReplaced before it is
	 * shown. The user's answer comes back to the activity's onActivityResult under requestCode.
	 */
	public static void requestToAdd(Activity activity, int explanationStringId, int requestCode) {
		Context context = activity.getApplicationContext();
		ComponentName me = new ComponentName(context, DevAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, me);

		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				MyUtil.getStringAppNameReplaced(context, explanationStringId));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void requestToAdd(Fragment fragment) {
		requestToAdd(fragment, R.string.dev_admin_receiver_explanation, DEVICE_ADMIN_REQUEST_CODE);
	}

	public static void requestToAdd(Fragment fragment, int explanationStringId) {
		requestToAdd(fragment, explanationStringId, DEVICE_ADMIN_REQUEST_CODE);
	}

	/**
	 * The fragment must be attached, because getActivity() supplies the context. The result is
	 * delivered to the fragment's onActivityResult.
	 */
	public static void requestToAdd(Fragment fragment, int explanationStringId, int requestCode) {
		Context context = fragment.getActivity().getApplicationContext();
		ComponentName me = new ComponentName(context, DevAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, me);

		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				MyUtil.getStringAppNameReplaced(context, explanationStringId));
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Below API 8 this does nothing.
	 */
	public static void removeActiveAdmin(Context context) {
		ComponentName me = new ComponentName(context, DevAdminReceiver.class);
		if (EXISTS) {
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(CONTEXT_DEVICE_POLICY_SERVICE);
			dpm.removeActiveAdmin(me);
		}
	}
}
