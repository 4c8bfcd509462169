/*
 * Runs a background thread that clears the logcat buffer, then streams ActivityManager info lines
 * and hands each one to the WatcherService for checks. These checks cover uninstaller launches
 * when app protection is on, uninstall intents and visits to HTTP URLs. A URL that is not among
 * the phishing exceptions is queued in pendingPackages with a "System::" prefix, and the usage
 * watcher thread is interrupted. Reading stops once watcherService.running is false or the stream
 * ends.
 */
package de.melteza.mobilesecurity.services;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Simple and rugged reader of logcat started by watcher service.
 */
class LogcatReader extends Thread {

	final WatcherService watcherService;

	/**
	 * Create logcat reader and store reference to creator.
	 */
	LogcatReader(WatcherService parent) {
		super(LogcatReader.class.getName().replaceAll(".*\\.", ""));
		this.watcherService = parent;
	}

	/**
	 * Parse logcat output for specific signal activities.
	 */
	public void run() {
		try {
			MobileSecurityPreferences msPrefs = new MobileSecurityPreferences(this.watcherService);

			String line = "";
			java.lang.Process process = null;

            // Clearing the buffer first keeps lines logged before this thread started from being
            // reported again.
            Runtime.getRuntime().exec("logcat -c");
			
			// Read only from Activity Manager
			process = Runtime.getRuntime().exec("logcat ActivityManager:I *:S");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 2048);

			try {
			// The first pass handles the empty starting line, and each later pass reads one line;
			// a null from readLine ends the loop.
			for (; watcherService.running && line != null; line = bufferedReader.readLine()) {

				if (!watcherService.running) {
					continue;
				}

				if (watcherService.isLaunchEvent(line) && msPrefs.isAppProtectionActivated() &&
						watcherService.isUninstallerLaunch(line))
				{
					watcherService.protectActivity(watcherService.extractComponentName(line));
				}

				if (watcherService.checkUninstallIntent(line)) {
					watcherService.startUninstallProtection();
				}

				if (watcherService.isVisitingHttpUrl(line)) {
					String url = watcherService.extractIntentData(line);

					if (url != null && !url.equals("")) {
						// All phishing exceptions share one expiry time, so once it has passed the
						// whole set is dropped.
						if (WatcherService.phishingExceptionExpiry < System.currentTimeMillis()) {
							WatcherService.phishingExceptions.clear();
						}

						if (!WatcherService.phishingExceptions.contains(url)) {
							watcherService.pendingPackages.add("System::" + url);
							watcherService.usageWatcher.interrupt();
						}
					}
				}
			}
			} finally {
				// The finally block ends the logcat process and closes the reader whether the loop
				// finishes or an IOException escapes it.
				process.destroy();
				bufferedReader.close();
			}
		}
		catch (IOException exception) {
			exception.printStackTrace();
		}
	}
}
