/*
 * Answers a broadcast by posting an auto-cancelling notification whose tap opens this app's launch
 * activity. The ticker comes from a resource, and the title and text come from resources with the
 * app name substituted.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class InstallReceiver  extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PackageManager packageManager = context.getPackageManager();
        Intent notificationIntent = packageManager.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
        // NEW_TASK is required to start an activity from outside an activity, and CLEAR_TOP clears
        // any activities above an existing instance instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
		String ticker = context.getString(R.string.gdata_install_ticker);
		String contentTitle = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
		String contentText  = MyUtil.getStringAppNameReplaced(context, R.string.gdata_install_text);
		Notification notification = new Notification(R.drawable.icon, ticker, 0);
		// setLatestEventInfo attaches the title, the text and the pending intent that runs when
		// the notification is tapped.
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id means a repeated broadcast replaces the shown notification instead of
		// adding a second one.
		mNotificationManager.notify(123456798, notification);
	
	}

}
