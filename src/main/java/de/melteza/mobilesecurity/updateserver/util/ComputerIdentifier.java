package de.melteza.mobilesecurity.updateserver.util;

import android.content.Context;

import de.melteza.mobilesecurity.util.Trial;

/**
 * Identifies this device towards the update server. It is the device id that a trial
 * registration sends ("C=..."), so the server sees one id for both; a changed id gives the
 * server code 5724 (computer id changed).
 */
public class ComputerIdentifier {

	public static String get(Context context) {
		return Trial.getI(context).getDeviceId(context, true);
	}
}
