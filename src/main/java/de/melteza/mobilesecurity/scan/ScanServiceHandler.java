/*
 * Passes each queued intent to the weakly referenced scan service, then stops the service for that
 * start.
 */
package de.melteza.mobilesecurity.scan;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

// Handler that receives messages from the thread
final class ScanServiceHandler extends Handler {

  WeakReference<ScanService> serviceRef;

  public ScanServiceHandler(Looper looper, WeakReference<ScanService> ref) {
    super(looper);
    serviceRef = ref;
  }

  @Override
  public void handleMessage(Message msg) {
    serviceRef.get().onHandleIntent((Intent) msg.obj);
    // arg1 is passed as the start id, so stopSelf ends the service only if no later start request
    // has arrived.
    serviceRef.get().stopSelf(msg.arg1);
  }

}
