/*
 * Runs the periodic background update as an IntentService, so onHandleIntent runs on the service's
 * worker thread, one intent at a time. Nothing happens until the EULA is accepted, and with
 * periodic updates off the alarm is disabled and the run stops. Otherwise a missing connection
 * moves the alarm a day ahead, while a working connection leads to updateRunner, a fresh alarm and
 * a news fetch. updateRunner checks for a program update, notifies the user, updates signatures
 * and update actions, and records selected results in the report log.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.activities.news.CheckNewsTask;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.scan.AsyncAction;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class UpdateService extends IntentService implements AsyncAction
{ 
	public UpdateService() 
	{ 
		super("UpdateService"); 
	} 
	
	@Override
	public boolean hasCancelled()
	{
		// Always false, so any caller that checks AsyncAction cancellation sees this service as
		// never cancelled.
		return(false);
	}
	
	@Override 
	protected void onHandleIntent(Intent intent) 
	{ 
		BasePreferences pref = new BasePreferences(this);
		MobileSecurityPreferences msPref = new MobileSecurityPreferences(this);
		MyLog.d("UpdateServer.HandleIntent() start");
		
		// Without an accepted EULA the intent is dropped without touching the alarm or any
		// notification.
		if(pref.isEulaAccepted()) 
		{ 		
			UpdateAlarmReceiver receiver = new UpdateAlarmReceiver(this);
			
			if(pref.isPeriodicUpdate() == false)
			{
				receiver.disable();
				// Returning here also skips the refresh of the outdated-scan and
				// outdated-signature notifications at the end.
				return; // nothing to do
			}
			
			// with "WiFi only" a connection via WiFi is required
			boolean connected = pref.isPeriodicUpdateWifiOnly() ? MyUtil.isConnectedViaWiFi(this) : MyUtil.isOnline(this);
			
			if(connected == false)
			{
				MyLog.d("UpdateService offline: one day delayed");
				// Passing an explicit time retries one day from now, instead of calling enable()
				// without a time as the online path does.
				receiver.enable(System.currentTimeMillis() + MyUtil.daysToMs(1)); 
			}
			else
			{
				updateRunner(pref, msPref);
				
				// Recorded after updateRunner even when it skipped the update for missing
				// credentials, because updateRunner reports nothing back.
				pref.setTimeOfLastPeriodicUpdate(System.currentTimeMillis());
				receiver.enable();
							
				// check for news
				CheckNewsTask newsTask = new CheckNewsTask(
						getApplicationContext());
				newsTask.fetchAndParseData();
				newsTask.pushNewsToUI();					
			}
			
			// Reached on both the offline and the online path, so these notifications are
			// refreshed after every run that found periodic updates on.
			ScanService.updateLastScanOutdatedNotification(this);
			Update.updateSigsOutdatedNotification(this);
		}
	} 

	private void updateRunner(BasePreferences pref, MobileSecurityPreferences msPref)
	{
		String username = pref.getDecryptedUsername();
		String password = pref.getDecryptedPassword();
		
		// Both credentials must be non-empty; otherwise only a log line is written and no server
		// call is made.
		if(MyUtil.noneIsNullOrEmpty(username, password))
		{
			Update uh = new Update(username, password, getApplicationContext());

			int success = uh.checkForProgramUpdate();			
			
			// A program update result of 1 notifies the user only outside market installs and the
			// freemium build; signatures are updated below in every case.
			if((success == 1) &&
				!pref.isInstalledFromMarket() &&
				!msPref.isGoogleFreemium()) // only if not Google Freemium version
			{
				// notification for user
				TaskIcon ti = new TaskIcon(this);
				// Custom notification 3 is added and shown only if it is not already present, and
				// only when adding it succeeds.
				if(!ti.hasCustomNotification(3))
					if(ti.addCustomNotification(3, R.string.notification_new_apk_available, R.drawable.ic_notification, R.drawable.ic_stat_status_normal, R.string.notification_new_apk_available))
						ti.show(getString(R.string.notification_new_apk_available));
				
				// With the tray icon hidden, a separate system notification is posted; tapping it
				// launches the app with AUTO_START_UPDATE set.
				if(!pref.isShowTrayIcon())
				{
					// The BACKGROUND_UPDATE_FINISHED id, so a later notify with that id
					// replaces this one.
					int id = BACKGROUND_UPDATE_FINISHED;
					
					NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			        String tickerText = MyUtil.getStringAppNameReplaced(this, R.string.dialog_apkfile_updated);
			        String contentTitle = MyUtil.getStringAppNameReplaced(this, R.string.notification_persistent_title);
			        String contentMessage = MyUtil.getStringAppNameReplaced(this, R.string.dialog_apkfile_updated);
			        
			        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getApplicationInfo().packageName);			     
			        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		
					notificationIntent.putExtra("AUTO_START_UPDATE", true);
					// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0
					// take the new extras.
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);				
					
					Notification notification = new Notification(R.drawable.icon, tickerText, 0);
				    notification.setLatestEventInfo(this, contentTitle, contentMessage, contentIntent);
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
					
					manager.notify(id, notification);				
				}
			}

			int uhResult = uh.updateSignatures(); // normal update
			uh.updateUpdateActions();

			// map the update result to a log message id
			int logEvent = 0;
			// Example: a signature result of 5724 gives message id 8; any result not listed keeps
			// 0, and then no log entry is written.
			if(uhResult == -6)
				logEvent = 14;
			else if(uhResult == 5703)
				logEvent = 10;
			else if(uhResult == 5724)
				logEvent = 8;
			else if(uhResult == 5725)
				logEvent = 9;
			else if(uhResult == 5715)
				logEvent = 7;

			// update the last log entry with the same message id, otherwise insert a new one
			try
			{
				// The lookup runs only for a mapped id; if it finds no entry to refresh, a new
				// warning entry with empty extra text is inserted.
				if ((logEvent != 0) && !Reports.updateDateInLogEntryByMsgId(this, logEvent))
				{
					LogEntry logEntry = new LogEntry(this);
					logEntry.setMessageID(logEvent);
					logEntry.setMessageExtra("");
					logEntry.setWarning();

					Reports.insert(this, logEntry);
				}
			}
			catch (Exception e)
			{
				// A failed log write is only reported to the debug log, so the update run still
				// completes.
				MyLog.d("Inserting log entry for " + logEvent + " failed: " + e);
			}
      
			MyLog.d("UpdateServer.HandleIntent() done");					
		}		
		else
		{
			MyLog.d("Update was not executed: no access data");
		}			
	}
	
	public static final int BACKGROUND_UPDATE_FINISHED = 416895; 
}
