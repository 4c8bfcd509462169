package com.lantavia.scanner;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDLogging;
import com.bd.android.shared.BDUtils;
import com.bd.android.shared.HTTPManager2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This task uploads the locally stored Android Packages to the cloud.
 * This task is a background task to be started after a scan on the mobile or an on demand scan.
 */
class UploadTask extends AsyncTask<Void, Void, Void> {

    final Scanner scanner;
    UploadTask(Scanner scanner) {
        this.scanner = scanner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        int countupd = 0;
        int countexists = 0;
        int countfails = 0;


        if (BDUtils.isDebugBuild()) {
            Log.e("KATASTIF", "<<<< UploadTask doInBackground ENTERED>>>>");
        }

        // get the packages saved into our uploading table if any
        final ArrayList<UploadData> uploadList = scanner.dbHandler.getAllPackages();

        HTTPManager2 httpMgr = new HTTPManager2.Builder().SetURL("https://scan-cloud.example/katastif/manager").build();

        if(BDUtils.isDebugBuild() && uploadList != null) {
            Log.e("KATASTIF", "<<<< UploadTask list size " + uploadList.size() + " >>>>");
        }

        if (uploadList != null && uploadList.size() > 0) {

            String packagePath;
            // make the upload and delete the entry from the DB if the upload is successful
            // also if the file is not accessible we will remove it from the upload queue
            for (UploadData packName : uploadList) {
                if(packName.getIsFile() == 0) {
                    packagePath = scanner.getApkPath(packName.getPkgname());
                }
                else {
                    packagePath = packName.getPkgname();
                }

                JSONObject objectMain = new JSONObject(); // construct here the JSON needed to start upload
                try {
                    File fileToUpload = new File(packagePath);

                    if (fileToUpload.exists() && fileToUpload.canRead()) {

                        if(BDUtils.isDebugBuild()) {
                            Log.e("KATASTIF", "++++UploadTask file upload : size delta: " + (26214400L - fileToUpload.length()) + " ISFILE =  "
                                    + packName.getIsFile() + " PKG NAME: " + packName.getPkgname());
                        }
                        if (DeviceStateChecks.isWifiConnected(scanner.context) && DeviceStateChecks.isBatteryAboveHalf(scanner.context)) {
                            objectMain.put("id", "1234");
                            JSONObject objectParams = new JSONObject();
                            objectParams.put("md5", BDHashing.file_md5(packagePath));
                            objectParams.put("file_size", fileToUpload.length());
                            objectParams.put("service", "apk-reaper");
                            objectMain.put("params", objectParams);             // {"params":{"md5":"someMdSumHash","file_size":1234,"service":"apk-reaper"}}
                            objectMain.put("method", "add");
                            if(BDUtils.isDebugBuild()) {
                                Log.e("KATASTIF", "UploadTask file upload START: ISFILE =  " + packName.getIsFile() + " PKG NAME: " + packName.getPkgname());
                            }
                            HTTPManager2.ResponseInfo uploadhttp = httpMgr.PerformPOST(objectMain.toString()); // here we perform the request for upload
                            if (uploadhttp.ErrorType == 200) {  // if the response is 200, check the content of it, if the call was successful the response will have a 'result' key with object in it, otherwise we will have 'error'
                                JSONObject mainObjectResponse = new JSONObject(uploadhttp.sDataResponse);
                                JSONObject objectResult = mainObjectResponse.optJSONObject("result"); // get the object response
                                if (objectResult != null) {
                                    String fileUri = objectResult.optString("uri");  // the location where the file is to be uploaded
                                    if(fileUri != null && fileUri.length() > 0) {
                                        HTTPManager2 httpMgr2 = new HTTPManager2.Builder().SetURL(fileUri).UseHTTPS(false).build();
                                        HTTPManager2.ResponseInfo uploadResponse = httpMgr2.PerformPOST(fileToUpload);
                                        if (uploadResponse.ErrorType == 200) {
                                            scanner.dbHandler.deletePackage(packName.getPkgname()); // if we have a request URI, upload the file and if it get 200 we just delete the entry from the upload table
                                            countupd++;
                                            if(BDUtils.isDebugBuild()) {
                                                Log.e("KATASTIF", "UploadTask file upload COMPLETED: ISFILE =  " + packName.getIsFile() + " PKG NAME: " + packName.getPkgname());
                                            }
                                        } else {
                                            countfails++;
                                        }
                                    }
                                } else { // the 'error' object carries "file_exists" in its 'data' key if the file is already uploaded
                                    JSONObject objectError = mainObjectResponse.optJSONObject("error");
                                    if (objectError != null) {
                                        String errorData = objectError.optString("data");
                                        if (errorData != null && errorData.equals("file_exists")) {
                                            scanner.dbHandler.deletePackage(packName.getPkgname()); // if the error is file exists, just delete the package from DB
                                            countexists++;
                                            if(BDUtils.isDebugBuild()) {
                                                Log.e("KATASTIF", "UploadTask file already EXISTS: ISFILE =  " + packName.getIsFile() + " PKG NAME: " + packName.getPkgname());
                                            }
                                        }
                                    }
                                }
                            } else {
                                countfails++;
                            }
                        }
                        else { //if either of the conditions are no longer satisfied allow next on demand scan to attempt uploading the packages
                            break;
                        }
                    } else { // Remove from the Uploading table - we cannot access this location anymore
                        scanner.dbHandler.deletePackage(packName.getPkgname());
                        if(BDUtils.isDebugBuild()) {
                            Log.e("KATASTIF", "UploadTask delete from DB - cannot access file: ISFILE =  " + packName.getIsFile() + " PKG NAME: " + packName.getPkgname());
                        }
                    }
                } catch (Exception e) {
                    BDLogging.Log_ERROR("ScanSDK - uploadTask: " + e.toString());
                }
            }
        }
        if(countexists != 0 || countupd !=0 || countfails !=0) { //if we actually did something
            Intent intent = new Intent(ScanIntent.INTENT_ACTION.KATASTIF_RESULT); //send broadcast with details about the finished upload task
            intent.putExtra("TOTAL_UPLOADED", countupd);
            intent.putExtra("TOTAL_EXISTS", countexists);
            intent.putExtra("TOTAL_FAILED", countfails);
            if(scanner.context != null) {
                scanner.context.sendBroadcast(intent);
            }
        }

        if(BDUtils.isDebugBuild()) {
            Log.e("KATASTIF", " <<< UPLOAD TASK FINISHED LOCAL DATABASE REMAINING: " + scanner.dbHandler.countPackages() + " >>>");
        }

        return null;
    }
}
