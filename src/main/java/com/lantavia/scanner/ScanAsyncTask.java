package com.lantavia.scanner;

import android.os.AsyncTask;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.LicenseProdActivator;

import java.util.ArrayList;

/**
 *<p>Asynchronous scan task.</p>
 *<p>This task runs in the background and performs the scans. It also notifies the {@link IResponseScan}
 * on verdicts reported by the scan and it also starts the upload if there are packages saved locally</p>
 */
class ScanAsyncTask extends AsyncTask<Void, Object, ArrayList<ResultInfo>> {

	private IResponseScan listener;
    private int scanType;
    private String packageName = null;
    private String filePath = null;
    private ArrayList<String> packageList = null;
    long startTime = 0;
	int batchSize;
	
	final Scanner scanner;
	
	public ScanAsyncTask(Scanner scanner, int type, IResponseScan listener) {
		this.scanner = scanner;
		batchSize = scanner.GetNumberOnProgress();
		this.listener = listener;
        scanType = type;
	}
    /**
     * Set package name to be scanned
     *
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    /**
     * Set filePath to be scanned
     *
     */
    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    /**
     * Set the list of packages to be scanned
     *
     */
    public void setPackageList(ArrayList<String> apkList){
    	 packageList = new ArrayList<String>();
    	 packageList.addAll(apkList);
    }
	
	@Override
	protected void onProgressUpdate(Object... values) {
		if (values != null) {
			if (listener != null) {
				listener.ResponseScanInProgress((Integer) values[0], (String) values[1], (Integer) values[2]);
			}
		}
	}
	
	@Override
	protected ArrayList<ResultInfo> doInBackground(Void... params) {
		ArrayList<ResultInfo> scanresult = new ArrayList<ResultInfo>();

        int error =  scanner.checkStartStatus();

        if (error != 200) { // the cloud scan is not available, report the error code
            ResultInfo rez = new ResultInfo();
            rez.result = error;
            rez.sPackage = packageName;
            scanresult.add(rez);
        }
        else if (!BDUtils.isInternetOn(scanner.context)){
            ResultInfo rez = new ResultInfo();
            rez.result = -109;
            rez.sPackage = packageName;
            scanresult.add(rez);
        }
		else {

            scanner.prodLicenseActivator = LicenseProdActivator.getInstance();
            scanner.partnerId = (scanner.prodLicenseActivator != null) ? scanner.prodLicenseActivator.getPartnerID() : scanner.licenseActivator.getPartnerID();
            final CloudBatch cloudBatch = new CloudBatch();

            switch (scanType) {
                case 1:
                    scanresult = scanner.scanInstalledPackageTask(packageName, this);
                    break;

                case 2:
                    scanresult = scanner.scanExternalPackage(filePath, this);
                    break;

                case 3:
                    scanresult = scanner.scanInstalledApps(this, cloudBatch);
                    break;

                case 4:
                    scanresult = scanner.scanStorageTask(this, cloudBatch);
                    break;

                case 5:
                    scanresult = scanner.scanAllTask(this, cloudBatch);
                    break;

                case 6:
                    scanresult = scanner.scanPackageList(packageList, this, cloudBatch);
                    break;

                default:
                    break;
            }
            cloudBatch.deleteFiles(); // delete any batch file left behind
		}
		return scanresult;
	}
	
	@Override
	protected void onPostExecute(ArrayList<ResultInfo> result) {
		finishScan(result);		
	}
	
	protected void finishScan(ArrayList<ResultInfo> result) {
		if (! isCancelled() && listener != null) { // results are reported only if the scan was not cancelled
			listener.ResponseScanFinished(result);
		}
		if(scanner.getUploadStatus()) { // check preconditions for uploading
			if (DeviceStateChecks.isWifiConnected(scanner.context) && DeviceStateChecks.isBatteryAboveHalf(scanner.context)) {
				if (scanner.uploadTask == null) { // If the asynctask has never been initialised
					scanner.uploadTask =  new UploadTask(scanner).execute();
				}
				else {
					if (scanner.uploadTask.getStatus() == AsyncTask.Status.FINISHED) { // if the previous asynctask has finished, start another one
						scanner.uploadTask =  new UploadTask(scanner).execute();
					}
				}
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		if (listener != null) {
			ArrayList<ResultInfo> result = new ArrayList<ResultInfo>();
			ResultInfo rez = new ResultInfo();
			rez.result = ScanStatus.SCAN_ERROR.E_SCAN_STOPPED;
			result.add(rez);
			listener.ResponseScanFinished(result);
		}
		if(scanner.getUploadStatus()) { // check preconditions for uploading
			if(DeviceStateChecks.isWifiConnected(scanner.context) && DeviceStateChecks.isBatteryAboveHalf(scanner.context)) {
				if (scanner.uploadTask == null) { // If the asynctask has never been initialised
					scanner.uploadTask =  new UploadTask(scanner).execute();
				}
				else {
					if (scanner.uploadTask.getStatus() == AsyncTask.Status.FINISHED) { // if the previous asynctask has finished, start another one
						scanner.uploadTask =  new UploadTask(scanner).execute();
					}
				}
			}
		}
	}

}
