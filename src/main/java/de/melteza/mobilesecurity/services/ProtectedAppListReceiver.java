/*
 * Broadcast receiver that reloads the protected app list through
 * WatcherService.loadProtectedAppList for every intent it receives; onReceive does not use the
 * stored service.
 */
package de.melteza.mobilesecurity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProtectedAppListReceiver extends BroadcastReceiver
{

	final WatcherService service;
	
	ProtectedAppListReceiver(WatcherService service)
	{
		this.service = service;
	}
		
	@Override
	public void onReceive(Context context, Intent intent)
	{
		WatcherService.loadProtectedAppList(context, false);
	}
}
