package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

/**
 * Receives the broadcasts of removed, changed and replaced packages and handles them on a
 * background thread (PackageModifiedTask). Listeners interested in package modifications can
 * register here.
 */
public class PackageModifiedReceiver extends BroadcastReceiver {

	/** every access to listeners holds this lock, because a plain LinkedList is not thread-safe */
	static final Object lock = new Object();
	static final List<IPackageModifiedListener> listeners = new LinkedList<IPackageModifiedListener>();

	public static void addPackageModifiedListener(IPackageModifiedListener listener) {
		synchronized (lock) {
			listeners.add(listener);
		}
	}

	public static void removePackageModifiedListener(IPackageModifiedListener listener) {
		synchronized (lock) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the thread can outlive this call, so it gets the application context
		String action = intent == null ? null : intent.getAction();
		new Thread(new PackageModifiedTask(this, action, context.getApplicationContext(), intent)).start();
	}
}
