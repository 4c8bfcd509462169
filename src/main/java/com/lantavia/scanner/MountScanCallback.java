/*
 * Forwards scan progress and results to BDScanOnMountService, and stops that service once the
 * final result list has been broadcast.
 */
package com.lantavia.scanner;

import java.util.ArrayList;

class MountScanCallback implements IResponseScan {

	final BDScanOnMountService service;

	MountScanCallback(BDScanOnMountService service){
		this.service = service;

	}

	@Override
	public void ResponseScanInProgress(int progressType, String packageAnalyzed,
			int progressVal) {
		service.broadcastProgress(progressType, packageAnalyzed, progressVal);		
		
	}

	@Override
	public void ResponseScanFinished(ArrayList<ResultInfo> r) {
		service.broadcastResults(r);
		service.stopSelf();
	}


}
