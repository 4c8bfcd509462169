/*
 * Keeps a static listener list guarded by one lock. Each package broadcast is handed to a new
 * PackageAddedTask thread, along with the receiver, the action, the bare package name, the
 * application context and the intent.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MyLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Receives package broadcasts and handles them on a background thread. Listeners interested in
 * package modifications can register here.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	
	/**
	 * add and remove both synchronize on this single lock, so changes to the shared list never
	 * overlap.
	 */
	static final Object lock = new Object();
	static final List<IPackageModifiedListener> listeners = new LinkedList<IPackageModifiedListener>();
	
	public static void addPackageModifiedListener(IPackageModifiedListener listener) {
		synchronized(lock) {
			listeners.add(listener);
		}
	}
	
	public static void removePackageModifiedListener(IPackageModifiedListener listener) {
		synchronized(lock) {
			listeners.remove(listener);
		}
	}
	
	
	
	@Override
	public void onReceive(final Context receiverContext, Intent intent) {
        // The application context outlives this onReceive call, which is why it, and not the
        // receiver's context, is passed to the background thread.
        final Context context = receiverContext.getApplicationContext();

		final String action = intent==null?null:intent.getAction();
		final String pkgWithPrefix = intent==null?null:intent.getDataString();
        String pkg = pkgWithPrefix;
        // substring(8) removes the eight-character "package:" prefix, so "package:com.x" becomes
        // "com.x". Shorter data is logged and kept as it was.
        try {
            // strip the "package:" prefix
            pkg = pkgWithPrefix.substring(8);
        } catch(IndexOutOfBoundsException e) {
            MyLog.d("PackageAddedReceiver: insufficiant package information: " + pkg);
        }
        final String packageName = pkg;

        // The work runs on its own thread, so onReceive returns at once; the task also receives
        // this receiver instance.
        Thread t = new Thread(new PackageAddedTask(this, action, packageName, context, intent));

        t.start();
	}
}
