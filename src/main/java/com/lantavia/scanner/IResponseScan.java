package com.lantavia.scanner;

import java.util.ArrayList;

/**
 * Receives the progress and the results of a scan started on Scanner.
 */
public interface IResponseScan {
	/**
	 * progressType 1 while collecting, 2 while hashing an item, 3 while the cloud is asked;
	 * progressVal runs from 0 to 90, or -1 when unknown.
	 */
	void ResponseScanInProgress(int progressType, String packageAnalyzed, int progressVal);

	/**
	 * One ResultInfo per scanned package or file; only a failed or cancelled scan gives a single
	 * entry with the error code.
	 */
	void ResponseScanFinished(ArrayList<ResultInfo> results);
}
