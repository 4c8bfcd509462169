package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bd.android.shared.BDNotInitializedException;

import java.util.ArrayList;

public class BDScanOnMountService extends Service {

	private Scanner scanner;
	private ScanSettings mountState;
	private MountScanCallback responder;

	public BDScanOnMountService() {
		super();
		scanner = null;
		responder = null;
		mountState = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set here, because onStartCommand reads the boot timestamp from it.
		mountState = ScanSettings.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		if (intent == null) {
			stopSelf();
		} else {
			String action = intent.getAction();

			if (action == null) {
				stopSelf();
			} else {
				if (action.equals("scanning")) {
					try {
						scanner = Scanner.getInstance();

						long lastBootTimestamp = mountState.getLastBootTimestamp();

						// When scan-at-boot status is false, a mount within 180000 ms (3 minutes)
						// of the recorded boot is skipped. Boot at T and mount at T+120000 stops
						// the service; a mount at T+200000 gets a full scan. A timestamp of 0
						// means no boot was recorded, so the storage is scanned.
						if (scanner.GetOnMountScanStatus()) {// check OnMount
																// setting
							if ((mountState.getScanAtBootStatus() == false)
									&& lastBootTimestamp > 0
									&& System.currentTimeMillis()
											- lastBootTimestamp <= 180000L) {// already scanned
														// at boot time

								stopSelf();
							} else {
								responder = new MountScanCallback(this);

								scanner.ScanStorage(responder); // Full storage scan on
												// mounting
							}
						} else {
							stopSelf();
						}
					} catch (BDNotInitializedException e) {// scanner was not initialized
						reportError(ScanStatus.SCAN_ERROR.E_SCAN_NOT_INITIALIZED_CORRECTLY);
					}
				}
			}
		}

		// We don't want the service to be recreated by the system if it
		// is killed by the system
		return START_NOT_STICKY;
	} 

	@Override
	public void onDestroy() {
		// Stops a scan that is still running when the service is destroyed, so the callback does
		// not outlive it.
		super.onDestroy();
		if (scanner != null & responder != null) {
			scanner.StopScan(responder);
			responder = null;
		}
	}

	/*
	 * To be used when the application was not properly initialized at the start.
	 */
	private void reportError(int errorStatus) {
		// The result has no package name; sPackage stays null.
		ArrayList<ResultInfo> r = new ArrayList<ResultInfo>();
		ResultInfo resultItem = new ResultInfo();

		resultItem.result = errorStatus;

		r.add(resultItem);

		broadcastResults(r);

		stopSelf();
	}

	/*
	 * Broadcasts the progress of the on mount scan.
	 */
	final synchronized void broadcastProgress(int prgressType, String packageAnalyzed,
			int progressVal) {
		Intent intent = new Intent(ScanIntent.INTENT_ACTION.ON_MOUNT_SCAN_PROGRESS);
		intent.putExtra(ScanIntent.INTENT_XTRAS.PROGRESS_TYPE, prgressType);
		intent.putExtra(ScanIntent.INTENT_XTRAS.PACKAGE_ANALYZED, packageAnalyzed);
		intent.putExtra(ScanIntent.INTENT_XTRAS.PROGRESS, progressVal);

		sendBroadcast(intent);
	}

	/*
	 * Broadcasts the results of the on mount scan.
	 */
	synchronized void broadcastResults(ArrayList<ResultInfo> results) {
		Intent intent = new Intent(ScanIntent.INTENT_ACTION.ON_MOUNT_SCAN_RESULT);
		intent.putExtra(ScanIntent.INTENT_XTRAS.RESULT_LIST, results);

		sendBroadcast(intent);
	}
}
