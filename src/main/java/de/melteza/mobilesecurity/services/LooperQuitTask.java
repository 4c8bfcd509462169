/*
 * A timer task that, when it fires, ends GPS tracking by calling stopTracking on the shared
 * GpsSender.
 */
package de.melteza.mobilesecurity.services;

import de.melteza.mobilesecurity.util.MyLog;

import java.util.TimerTask;

class LooperQuitTask extends TimerTask
{
	final GpsSender sender;
	
	LooperQuitTask(GpsSender sender)
	{
		this.sender = sender;
	}
	
	@Override
	public void run()
	{
		MyLog.d("Quitting looper ...");
		sender.stopTracking();
	}
}
