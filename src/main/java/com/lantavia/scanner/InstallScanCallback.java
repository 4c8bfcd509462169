/*
 * Adapts IResponseScan callbacks to BDScanOnInstallService, forwarding progress and the final
 * result list together with the replacing flag.
 */
package com.lantavia.scanner;

import java.util.ArrayList;

class InstallScanCallback implements IResponseScan {


	final BDScanOnInstallService service;
    private boolean replacing;

	public InstallScanCallback(BDScanOnInstallService service, boolean replace){
		this.service = service;
        replacing = false;
        replacing = replace;
	}

	@Override
	public void ResponseScanInProgress(int progressType, String packageAnalyzed,
			int progressVal) {
		service.broadcastProgress(progressType, packageAnalyzed, progressVal);		
	}

	@Override
	public void ResponseScanFinished(ArrayList<ResultInfo> r) {
		service.broadcastResults(r, replacing);
		// Stopping here ends the service once each scan finishes.
		service.stopSelf();
	}


}
