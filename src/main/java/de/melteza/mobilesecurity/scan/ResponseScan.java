package de.melteza.mobilesecurity.scan;

import com.lantavia.scanner.IResponseScan;
import com.lantavia.scanner.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the results of a scan of the Scanner library. Only detections are kept (result 1, 2,
 * 4 or 8); clean results and errors (negative codes) are dropped.
 */
public class ResponseScan implements IResponseScan {

	private final Map<String, ResultInfo> infections = new HashMap<String, ResultInfo>();
	private volatile boolean finished = false;

	@Override
	public void ResponseScanInProgress(int progressType, String packageAnalyzed, int progressVal) {
	}

	@Override
	public void ResponseScanFinished(ArrayList<ResultInfo> results) {
		synchronized (infections) {
			if (results != null) {
				for (ResultInfo result : results) {
					if (result != null && result.result > 0 && result.sPackage != null) {
						infections.put(result.sPackage, result);
					}
				}
			}
		}
		finished = true;
	}

	/**
	 * @return true once the Scanner has delivered its results
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @return the detections by package name or path
	 */
	public Map<String, ResultInfo> getInfectionMap() {
		synchronized (infections) {
			return new HashMap<String, ResultInfo>(infections);
		}
	}
}
