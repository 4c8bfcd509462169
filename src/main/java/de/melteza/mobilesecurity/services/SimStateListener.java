/*
 * Decides on each service-state change whether the SIM differs from the IMSI stored in
 * preferences, acting only when locate or lock on SIM change is enabled and the radio is not
 * powered off. An out-of-service or emergency-only state with no SIM and a known IMSI counts as
 * removal. Otherwise it reads the current IMSI: an empty one is handled by SIM state, by waiting,
 * triggering or deferring a fetch; the first IMSI seen is stored; a different one triggers
 * SimChangeService's change action.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.receiver.ImsiDeferredFetchReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

class SimStateListener extends PhoneStateListener
{
	final SimChangeService service;
	private MobileSecurityPreferences preferences;
	private Context context;

	public SimStateListener(SimChangeService service,
			MobileSecurityPreferences preferences, Context context)
	{
		this.service = service;
		this.preferences = preferences;
		this.context = context;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState)
	{
		String storedIMSI = preferences.getStoredIMSI();
		// save the current service state
		preferences.setServiceState(serviceState.getState());
		int simState = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();

		MyLog.d("Service state: " + serviceState.getState());
		MyLog.d("SIM state: " + simState);

		if ((preferences.locateOnSimChange() || preferences.lockOnSimChange())
				&& serviceState.getState() != ServiceState.STATE_POWER_OFF)
		{
			switch (serviceState.getState())
			{
				// These two states always end handling here, even with a SIM present, so the IMSI
				// comparison below runs only for other states.
				case ServiceState.STATE_OUT_OF_SERVICE:
				case ServiceState.STATE_EMERGENCY_ONLY:
				{
					// SIM removed while a SIM was known before
					if (simState == TelephonyManager.SIM_STATE_ABSENT && !"".equals(storedIMSI))
					{
						SimChangeService.triggerSimChangeAction(context, "",
								storedIMSI);
					}
					return;
				}
			}

			String currentIMSI = MyUtil.getNormalizedIMSI(service);
			if ("".equals(currentIMSI))
			{
				// In airplane mode an empty IMSI says nothing about the SIM, so nothing is done.
				if (service.isAirplaneModeOn())
				{
					MyLog.d("current imsi empty & airplane mode");
					return;
				} else
					switch (simState)
					{
						// States in which the IMSI cannot be read yet; a later callback is
						// awaited.
						case TelephonyManager.SIM_STATE_UNKNOWN:
						case TelephonyManager.SIM_STATE_PIN_REQUIRED:
						case TelephonyManager.SIM_STATE_PUK_REQUIRED:
						case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
						{
							return;
						}
						case TelephonyManager.SIM_STATE_ABSENT:
						{
							if (!"".equals(storedIMSI))
							{
								SimChangeService.triggerSimChangeAction(
										context, currentIMSI, storedIMSI);
							}
							return;
						}
						// SIM ready but IMSI still empty, so ImsiDeferredFetchReceiver is enabled
						// to fetch it later.
						case TelephonyManager.SIM_STATE_READY:
						{
							// IMSI not yet available, fetch it later
							ImsiDeferredFetchReceiver.enable(context, 1);
							return;
						}
					}
			} else if ("".equals(storedIMSI))
			{
				MyLog.d("store: stored imsi empty, current IMSI:"
						+ currentIMSI);
				// The first IMSI seen becomes the reference unless a change is waiting for a
				// reboot; either way no comparison follows.
				if (!preferences.getWaitForReboot())
				{
					preferences.storeIMSI(currentIMSI);
					// while we are at it, we enable the notification
					preferences.setNotifyOnSimChange(true);
				}
				return;
			}

			// Also reached with an empty current IMSI for SIM states not listed above; a non-empty
			// stored IMSI then differs and counts as a change.
			if (!storedIMSI.equals(currentIMSI))
			{
				MyLog.d("state: stored imsi != current imsi: "
						+ storedIMSI + " " + currentIMSI);
				// Added here as well as inside triggerSimChangeAction, so the warning shows even
				// when that method's preference checks skip everything else.
				SimChangeService.addSimChangedNotification(context);
				SimChangeService.triggerSimChangeAction(context,
						currentIMSI, storedIMSI);
			} else
			{
				MyLog.d("stored imsi == current imsi: " + storedIMSI
						+ " " + currentIMSI);
			}
		}
	}
}
