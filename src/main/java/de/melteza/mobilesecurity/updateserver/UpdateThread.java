/*
 * Performs the interactive update for a TaskUpdateService on a separate thread, reading
 * credentials, option and context from that service and writing its extensionData. Each run ends
 * with exactly one report to the service: broadcastStatus when an app update returned 1, otherwise
 * finishUpdate with a result code. It polls TaskUpdateService.initialized before the program
 * update, before the signature update and after it, and finishes with 0 once the flag is set. A
 * result of 5715 triggers a renew info fetch before finishing.
 */
package de.melteza.mobilesecurity.updateserver;

import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

class UpdateThread extends Thread {
	final TaskUpdateService service;

	UpdateThread(TaskUpdateService service) {
		// The regex removes everything up to the last dot, so the thread is named UpdateThread
		// rather than the full class path.
		super(UpdateThread.class.getName().replaceAll(".*\\.", ""));
		this.service = service;
	}

	@Override
	public void run() {
		MyLog.d("UpdateThread.run()");
		
		service.extensionData = null; // reset renew info before this run

		int retval = 0;

		// An option containing RED skips the credential check and every server step and goes
		// straight to the renew info fetch with 5715.
		if (service.option.contains("RED")) {
			retval = 5715;
		} else {
			// Missing credentials end the run with -1 before any server contact.
			if (MyUtil.oneIsNullOrEmpty(service.username, service.password))
			{
				service.finishUpdate(-1);
				return;
			}

			if (TaskUpdateService.initialized) {
				service.finishUpdate(retval);
				return;
			}

			Update updateHandler = new Update(service.username, service.password, service.appContext);
			BasePreferences pref = new BasePreferences(service.appContext);

			if (updateHandler.checkForProgramUpdate() == 1) {
				if(!pref.isInstalledFromMarket() && 
					!new MobileSecurityPreferences(service.appContext).isGoogleFreemium()) // only if not Google Freemium version
				{
					// A result of 1 from updateApp is reported through broadcastStatus instead of
					// finishUpdate and ends the run without a signature update.
					retval = updateHandler.updateApp(true);
					if (retval == 1) {
						service.broadcastStatus(1, updateHandler);
						return;
					}
				}
			}

			if (TaskUpdateService.initialized) {
				service.finishUpdate(0);
				return;
			}

			// Signatures are updated only when retval is 0 (no app update ran, or it returned 0)
			// or 5713; any other updateApp code goes to finishUpdate unchanged.
			if (retval == 0 || retval == 5713)
			{
				retval = updateHandler.updateSignatures();
				updateHandler.updateUpdateActions();

				// Result 5703 on a market install triggers a registration with the stored account
				// data, followed by one more signature attempt.
				if ((retval == 5703) &&
						pref.isInstalledFromMarket())
				{
					String language = "#GOOG|KMBKS|RALXI|WNPWL|LG" + LanguageCode.get(service.appContext);
					String phoneNumber = MyUtil.getNormalizedPhoneNumber(service.appContext);
					String googleAccount = pref.getLicensedGoogleAccount();
					String wasDeactivatedOn = "false";
					String googleAdditionalInfo = pref.getGoogleAdditionalInfo();
					String augUsername = service.username;
					String augPassword = service.password;
					String promotionCode = "";

					RegisterBag rb = TaskRegister.doRegister(service.appContext, language, "", "",
							phoneNumber, googleAccount, wasDeactivatedOn,
							googleAdditionalInfo, augUsername, augPassword,
							promotionCode);

					// If the registration fails, the result stays 5703.
					if (rb.getCombinedCode() == 0) {
						// registered successfully, retry the signature update
						retval = updateHandler.updateSignatures();
					}
				}
			}

			if (TaskUpdateService.initialized) {
				service.finishUpdate(0);
				return;
			}
		}

		if (retval == 5715) {
			service.extensionData = service.fetchRenewInfo(service.username, service.password);
		}

		service.finishUpdate(retval);
	}
}
