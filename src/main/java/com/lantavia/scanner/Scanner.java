package com.lantavia.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDLogging;
import com.bd.android.shared.BDNotInitializedException;
import com.bd.android.shared.BDUtils;
import com.bd.android.shared.HTTPManager2;
import com.bd.android.shared.LicenseActivator;
import com.bd.android.shared.LicenseProdActivator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scanner {
	private static Scanner instance = null;
	Context context = null;
	private PackageManager packageManager = null;
	LicenseActivator licenseActivator = null;
	LicenseProdActivator prodLicenseActivator = null;
	ScanSettings scanSettings = null;
	int requestMode = -1;
	int partnerId = -1;

	DBHandler dbHandler = null;
	AsyncTask<Void, Void, Void> uploadTask = null;

	private final int packageInfoFlags = 21343;

	private ConcurrentHashMap<IResponseScan, ScanAsyncTask> scanTasks = new ConcurrentHashMap<>();

	// Private constructor
	private Scanner(Context context) {
		this.context = context;

		licenseActivator = LicenseActivator.getInstance(this.context);
		packageManager = this.context.getPackageManager();
		scanSettings = ScanSettings.getInstance(this.context);

		CloudBatch.initCache(this.context);

		DBHandler.create(this.context);
		dbHandler = DBHandler.getInstance();
	}

	/**
	 * Only the first call creates the instance. Later contexts are ignored.
	 */
	public static synchronized void initialize(Context context) {
		if (null == instance) {
			instance = new Scanner(context);
		}
	}

	public static synchronized Scanner getInstance() throws BDNotInitializedException {
		if (null == instance) {
			throw new BDNotInitializedException("TODO: explain this exception");
		}
		return instance;
	}

	/**
	 * Check if Scanner can be started
	 * 
	 * @return -1000 if not initialized, otherwise the license check status
	 */
	final int checkStartStatus() {
		// -1000 means initialize has not run.
		if (null == context)
			return -1000;
		else {
			return licenseActivator.CanStartSDK(101);
		}
	}

	/**
	 * Enable or disable on installation scan of APK packages.
	 * 
	 * @param status
	 *            boolean, true for enable, false for disable
	 */
	public void SetOnInstallScanStatus(boolean status) {
		if (null != context) {
			scanSettings.setOnInstallStatus(status);
		}
	}

	/**
	 * Get the status of on installation scan of apk packages
	 * 
	 * @return boolean: true for enabled, false for disabled
	 */
	public boolean GetOnInstallScanStatus() {
		boolean result = false;
		// Reports false without a valid license module, even if the stored setting is true.
		if ((null != context) && licenseActivator.moduleOK(101, 8)) {
			result = scanSettings.getOnInstallStatus();
		}
		return result;
	}

	/**
	 * Enable or disable on install scanning on start up of device
	 * 
	 * @param status
	 *            of scanning at start up: true, on start up is scanning, false
	 *            no scanning
	 */
	public void SetScanAtBootStatus(boolean status) {
		if (null != context) {
			scanSettings.setScanAtBootStatus(status);
		}
	}

	/**
	 * Get the status of scanning at start up
	 * 
	 * @return boolean true for enabled, false disabled
	 */
	public boolean GetScanAtBootStatus() {
		boolean result = false;
		if (null != context) {
			result = scanSettings.getScanAtBootStatus();
		}
		return result;
	}

	/**
	 * Enable or disable on mount scan from external resources
	 * 
	 * @param status
	 *            boolean, true for enabled, false
	 */
	public void SetOnMountScanStatus(boolean status) {
		if (null != context) {
			scanSettings.setOnMountStatus(status);
		}
	}

	/**
	 * Get the status of on mount scan
	 * 
	 * @return boolean: true for enabled, false for disabled
	 */
	public boolean GetOnMountScanStatus() {
		boolean result = false;
		// Reports false without a valid license module, even if the stored setting is true.
		if ((null != context) && licenseActivator.moduleOK(101, 4)) {
			result = scanSettings.getOnMountStatus();
		}
		return result;
	}

	/**
	 * Set the number of scanned applications displayed on progress report of on
	 * demand scan, default 5
	 * 
	 * @param count
	 *            number of applications displayed on progress
	 */
	public void SetNumberOnProgress(int count) {
		if (null != context) {
			// Negative counts fall back to the default 5. Zero is stored as given.
			if (count < 0) {
				scanSettings.setProgressDisplayCount(Constants.PROGRESS_VALUE.DEFAULT_COUNT_ON_PROGRESS);
			} else {
				scanSettings.setProgressDisplayCount(count);
			}
		}
	}

	/**
	 * Get the number of scanned applications displayed on progress report
	 * 
	 * @return int: the number of scanned applications which will be displayed
	 *         on progress
	 */
	public int GetNumberOnProgress() {
		int retValue = Constants.PROGRESS_VALUE.DEFAULT_COUNT_ON_PROGRESS;
		if (null != context) {
			retValue = scanSettings.getProgressDisplayCount();
		}
		return retValue;
	}

	/**
	 * Scan a group of apk packages with the given path or name. In case of APK
	 * name, the scanner will try to search for it
	 * 
	 * @param aPackages
	 *            a group of apk packages with the given path or name
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanPackages(ArrayList<String> aPackages, IResponseScan responseInterface) {
		ScanAsyncTask scanTask = new ScanAsyncTask(this, 6, responseInterface);
		scanTask.setPackageList(aPackages);
		scanTask.execute();
		// Tasks are keyed by callback, so a second scan with the same callback replaces the entry.
		// StopScan then reaches only the latest task.
		scanTasks.put(responseInterface, scanTask);
	}

	/**
	 * Scan a group of apk packages with the given path or name. In case of APK
	 * name, the scanner will try to search for it
	 * 
	 * @param aPackages
	 *            a group of apk packages with the given path or name
	 * @return the scan results, or null if the scan failed or was cancelled
	 */
	ArrayList<ResultInfo> scanPackageList(ArrayList<String> aPackages, ScanAsyncTask scanTask,
			CloudBatch resultCacheWriter) {
		ArrayList<ResultInfo> responses = new ArrayList<ResultInfo>();
		int httpStatus;
		HTTPManager2 httpManager2;
		File requestFile;
		HTTPManager2.ResponseInfo responseInfo;

		// packages to be checked
		ArrayList<ScanTask> actualPackages;

		actualPackages = collectScanTasks(aPackages, scanTask);

		if (actualPackages == null) {
			return null;
		}

		// An empty input, or one with no APKs found, yields a single clean result with no package
		// name, not an empty list.
		if (actualPackages.isEmpty()) {
			ResultInfo resultInfo = new ResultInfo();

			resultInfo.result = 0;
			resultInfo.sPackage = null;
			resultInfo.sThreatName = null;
			responses.add(resultInfo);
			return responses;
		}

		// Tasks already failed during collection (missing file, package not installed) go straight
		// to the results and are not sent.
		Iterator<ScanTask> it = actualPackages.iterator();
		while (it.hasNext()) {
			ScanTask task = it.next();
			if (task.status != 0) {
				it.remove();

				ResultInfo resultInfo = new ResultInfo();
				resultInfo.sPackage = task.packageName;
				resultInfo.result = task.status;
				responses.add(resultInfo);
			}
		}

		httpStatus = buildFirstRequests(responses, actualPackages, scanTask, resultCacheWriter);

		// -312 means the request file could not be written, so every remaining package gets that
		// error. Any other negative value means the scan was cancelled.
		if (httpStatus == ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR) {
			addErrorResults(responses, actualPackages, httpStatus);
			return responses;
		} else if (httpStatus < 0) {
			return null;
		} else if (httpStatus == 0) {
			return responses;
		}

		requestFile = resultCacheWriter.getFirstRequestFile();
		if (requestFile == null) {
			return null;
		}

		if (scanTask.isCancelled()) {
			return null;
		}

		httpManager2 = new HTTPManager2.Builder().UseBatchMode(true).build();

		if (scanTask.isCancelled()) {
			return null;
		}

		reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ASKING_CLOUD, null, Constants.PROGRESS_VALUE.ASKING_CLOUD);
		responseInfo = httpManager2.SendToCloud(HTTPManager2.PROCESSORS.PROCESSOR_SCANNER, requestFile);
		if (scanTask.isCancelled()) {
			return null;
		}

		if (HttpURLConnection.HTTP_OK != responseInfo.ErrorType) {
			addErrorResults(responses, actualPackages, responseInfo.ErrorType);
		} else {
			if (!parseFirstResponse(responseInfo.sDataResponse, responses, actualPackages)) {
				addErrorResults(responses, actualPackages, ScanStatus.SCAN_ERROR.E_INVALID_SERVER_ANSWER_FORMAT);
			} else {
				// Packages still in actualPackages got status 100 or 255 and need a second,
				// detailed request.
				if (actualPackages != null && !actualPackages.isEmpty()) {
					httpStatus = processSecondResponse(responseInfo.sDataResponse, responses, actualPackages, scanTask,
							resultCacheWriter);

					if (httpStatus == ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR) {
						addErrorResults(responses, actualPackages, httpStatus);
						return responses;
					} else if (httpStatus < 0) {
						return null;
					}

					requestFile = resultCacheWriter.getSecondRequestFile();
					if (requestFile == null) {
						return null;
					}

					responseInfo = httpManager2.SendToCloud(HTTPManager2.PROCESSORS.PROCESSOR_SCANNER, requestFile);
					if (scanTask.isCancelled()) {
						return null;
					}

					if (HttpURLConnection.HTTP_OK != responseInfo.ErrorType) {
						addErrorResults(responses, actualPackages, responseInfo.ErrorType);
					} else {
						if (!parseFirstResponse(responseInfo.sDataResponse, responses, actualPackages)) {
							addErrorResults(responses, actualPackages, ScanStatus.SCAN_ERROR.E_INVALID_SERVER_ANSWER_FORMAT);
						}
					}
				}
			}
		}
		if (scanTask.isCancelled()) {
			return null;
		}

		return responses;
	}

	private void addErrorResults(ArrayList<ResultInfo> responses, ArrayList<ScanTask> actualPackages,
			int errorCode) {
		for (ScanTask task : actualPackages) {
			if (task != null) {
				ResultInfo resultInfo = new ResultInfo();
				resultInfo.sPackage = task.packageName;
				resultInfo.result = errorCode;
				responses.add(resultInfo);
			}
		}

		actualPackages.clear();
	}

	private boolean parseFirstResponse(String sResponse, ArrayList<ResultInfo> responses,
			ArrayList<ScanTask> actualPackages) {
		boolean success = true;

		try {
			JSONArray jResultArray = new JSONArray(sResponse);
			for (int i = 0; i < jResultArray.length(); i++) {
				JSONObject jResp = jResultArray.getJSONObject(i);
				int jResultCode = jResp.getInt("status_code");

				// Status 100 and 255 leave the package in actualPackages for the second round. Any
				// other status resolves it here.
				if (100 != jResultCode && 255 != jResultCode) {
					ResultInfo resultInfo = new ResultInfo();
					resultInfo.sPackage = actualPackages.get(i).packageName;

					applyResult(jResp, resultInfo);
					addToLocalDb(resultInfo);
					responses.add(resultInfo);
					actualPackages.set(i, null);
				}
			}

			// Remove from actualPackages all processed packages
			for (int i = 0; i < actualPackages.size(); i++) {
				if (null == actualPackages.get(i)) {
					actualPackages.remove(i);
					i--;
				}
			}
		} catch (Exception e) {
			success = false;
			BDLogging.Log_ERROR("ScanSDK - Scanner - ParseRequestAnswer: " + e.toString());
		}

		return success;
	}

	/**
	 * Get custom code for statuses received from server in its' own answers
	 * 
	 * @param jResp
	 *            JSON Object received from server
	 * @return an int code
	 */
	private int getResultCode(JSONObject jResp) {
		int result = 0;

		try {
			int jResultCode = jResp.getInt("status_code");

			// Server codes 1..4 map to single bits 1, 2, 4 and 8. 255, a missing field or a
			// non-integer field gives -307. Any other code counts as clean (0).
			switch (jResultCode) {
			case 1:
				result = 1;
				break;
			case 2:
				result = 2;
				break;
			case 3:
				result = 4;
				break;
			case 4:
				result = 8;
				break;
			case 255:
				result = ScanStatus.SCAN_ERROR.E_INVALID_SERVER_ANSWER_FORMAT;
				break;
			default:
				result = 0;
			}
		} catch (Exception e) {
			result = ScanStatus.SCAN_ERROR.E_INVALID_SERVER_ANSWER_FORMAT;
		}

		return result;
	}

	/**
	 * Returns the number of second-round entries written, -1 if cancelled, or -312 if writing or
	 * closing the request file fails. A JSON error is logged and the count reached so far is
	 * returned.
	 */
	private int processSecondResponse(String sResponse, ArrayList<ResultInfo> responses,
			ArrayList<ScanTask> actualPackages, ScanAsyncTask scanTask, CloudBatch resultCacheWriter) {
		JSONObject jResp;
		int jResultCode, result;
		ScanTask task;

		result = 0;

		try {
			JSONArray jResultsArray = new JSONArray(sResponse);
			// i walks the whole first-round response, while i2 walks actualPackages. i2 advances
			// only on status 100 and 255, because parseFirstResponse already removed the packages the
			// server resolved.
			for (int i = 0, i2 = 0; i < jResultsArray.length(); i++) {
				if (scanTask.isCancelled()) {
					return -1;
				}

				jResp = jResultsArray.getJSONObject(i);
				jResultCode = jResp.getInt("status_code");

				if (100 == jResultCode || 255 == jResultCode) {
					boolean added = false;
					ResultInfo resultInfo = null;

					task = actualPackages.get(i2++);
					if (prepareFirstRequest(task)) {
						JSONObject secondRequest = buildCloudRequest(task.response);

						if (secondRequest == null) {
							resultInfo = new ResultInfo();
							resultInfo.sPackage = task.packageName;
							resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
						} else {
							if (resultCacheWriter.writeEntry(2, secondRequest)) {
								added = true;
								result++;
							} else {
								return ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR;
							}
						}
					} else {
						resultInfo = new ResultInfo();
						resultInfo.sPackage = task.packageName;
						resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
					}
					if (!added) {
						responses.add(resultInfo);
						actualPackages.remove(--i2);
					}
				}
			}
		} catch (Exception e) {
			BDLogging.Log_ERROR("ScanSDK - Scanner - GetSecondRequestArray" + e.toString());
		}

		// The stream is closed even when no entry was written. A close failure overrides the count
		// with -312.
		if (!resultCacheWriter.closeStream(2)) {
			result = ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR;
		}

		return result;
	}

	/**
	 * Returns the number of first-round entries written, -1 if cancelled, or -312 if writing or
	 * closing the request file fails. A return of 0 means nothing has to be sent.
	 */
	private int buildFirstRequests(ArrayList<ResultInfo> responses, ArrayList<ScanTask> actualPackages,
			ScanAsyncTask scanTask, CloudBatch resultCacheWriter) {
		int nrActualPackages = actualPackages.size();
		int i = 1;
		int requests = 0;
		int result = 0;

		Iterator<ScanTask> it = actualPackages.iterator();
		while (it.hasNext()) {
			if (scanTask.isCancelled()) {
				return -1;
			}

			ScanTask task = it.next();
			ResultInfo resultInfo = null;
			JSONObject packageJson = new JSONObject();
			boolean savedToDisk = false;
			// Progress is scaled to 0..90 with integer division, leaving the rest for the upload
			// step. For example, with 4 packages, i=1 gives 25*90/100 = 22 and i=4 gives 90.
			reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ANALYZING, task.packageName, ((i * 100) / nrActualPackages * 90) / 100);
			i++;
			resultInfo = new ResultInfo();
			resultInfo.sPackage = task.packageName;
			// A sent task is an installed package, so its APK at sourceDir is hashed. Otherwise
			// packageName is a file path and the file itself is hashed.
			if (task.sent) {
				PackageInfo pi;

				try {
					pi = packageManager.getPackageInfo(task.packageName, packageInfoFlags);
					task.threatName = BDHashing.file_md5(pi.applicationInfo.sourceDir);
				} catch (PackageManager.NameNotFoundException e) {
					packageJson = null;
				}

			} else {
				task.threatName = BDHashing.file_md5(task.packageName);
			}

			if (packageJson != null) {
				try {
					packageJson.put("m", task.threatName);
					if (task.sent) {
						// "l" is 0 for an installed package and 1 for a file path.
						packageJson.put("l", 0);
					} else {
						packageJson.put("l", 1);
					}
				} catch (Exception e) {
				}
			}

			if (packageJson == null)
				savedToDisk = false;
			else {
				// check if we can calculate digest for apk
				if (!task.sent && task.threatName.equals("digesterror")) {
					savedToDisk = false;
					packageJson = null;
				} else {
					// build first level of package json
					JSONObject requestObj;

					JSONObject firstJson = buildFirstJson(packageJson);
					if (firstJson == null) {
						savedToDisk = false;
					} else {
						requestObj = buildCloudRequest(firstJson);
						if (requestObj == null) {
							savedToDisk = false;
						} else {
							if (resultCacheWriter.writeEntry(1, requestObj)) {
								savedToDisk = true;
								requests++;
							} else {
								return ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR;
							}
						}
					}
				}
			}
			// Result codes: -301 means the package is no longer installed; -310 means the file
			// could not be digested while storage status is 3; -303 covers every other failure to
			// build or write the request.
			if (!savedToDisk) {
				if (packageJson == null) {
					if (task.sent) {
						resultInfo.result = ScanStatus.SCAN_ERROR.E_NO_SUCH_PACKAGE_INSTALLED;
					} else if (DeviceStateChecks.getStorageStatus() == 3) {
						resultInfo.result = ScanStatus.SCAN_ERROR.E_MEDIA_STORAGE_UNAVAILABLE;
					} else {
						resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
					}
				} else {
					resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
				}
				responses.add(resultInfo);
				// Packages that could not be written are removed, so actualPackages keeps the same
				// order as the entries in the request file. The server's answer is later matched
				// to it by index.
				it.remove();
			}

		}

		if (!resultCacheWriter.closeStream(1)) {
			result = ScanStatus.SCAN_ERROR.E_CACHE_WRITE_ERROR;
		} else {
			result = requests;
		}

		return result;
	}

	private ArrayList<ScanTask> collectScanTasks(ArrayList<String> packageNames, ScanAsyncTask scanTask) {
		ArrayList<ScanTask> actualScanTasks = new ArrayList<ScanTask>();
		ArrayList<File> filesFromDir = new ArrayList<>();

		for (int i = 0; i < packageNames.size(); i++) {
			// Returns null only when there is no task to report to. With a task, a null scanTask
			// never occurs inside the loop.
			if (scanTask == null) {
				return null;
			}
			String packageName = packageNames.get(i);
			ScanTask task = new ScanTask(this);

			// The case when it is a file to be scanned (full pathname)
			if (-1 != packageName.indexOf('/')) {
				task.sent = false;
				File fileIn = new File(packageName);
				if (!fileIn.exists()) {
					task.status = ScanStatus.SCAN_ERROR.E_INVALID_PATH;
					task.packageName = packageName;
					actualScanTasks.add(task);
				} else {
					// Only files ending in ".apk", in any letter case, are scanned. Other files
					// are dropped without a result.
					if (fileIn.isFile()) {
						String apkExtension = ".apk";
						if (fileIn.getName().toLowerCase().endsWith(apkExtension)) {
							actualScanTasks.add(task);
							task.packageName = packageName;
						}
					} else {
						// Directories are walked after all entries are read, and each APK found
						// becomes a file task.
						filesFromDir.add(fileIn);
					}
				}
				// It is a package for which only the name is given
			} else {
				reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.BUILDING_PKG_LIST, packageName, Constants.PROGRESS_VALUE.UNKNOWN_PROGRESS);
				task.sent = true;
				task.packageName = packageName;
				if (!DeviceStateChecks.isPackageInstalled(context, packageName)) {
					task.status = ScanStatus.SCAN_ERROR.E_NO_SUCH_PACKAGE_INSTALLED;
				}
				actualScanTasks.add(task);
			}
		}

		// Get list of apk files according to the list of user-specified paths
		Collection<String> foundFiles = findApkFiles(filesFromDir.toArray(new File[filesFromDir.size()]),
				scanTask);

		if (foundFiles != null) {
			for (String filePath : foundFiles) {
				ScanTask task = new ScanTask(this);
				task.sent = false;
				task.packageName = filePath;
				actualScanTasks.add(task);
			}
		}

		return actualScanTasks;
	}

	/**
	 * Depth-first walk using canonical paths. A directory reached through a symbolic link resolves
	 * to the same path, so the visited and stack checks keep each directory to one pass. Returns
	 * null if cancelled; the set drops duplicate APKs.
	 */
	private Collection<String> findApkFiles(final File[] dirs, final ScanAsyncTask scanTask) {
		if (dirs == null) {
			return null;
		}
		Set<String> apkFilesFromDir = new HashSet<>();
		Set<String> visitedDirs = new HashSet<>();
		Stack<String> dirsStack = new Stack<>();

		// One failing root ends the loop, so the roots after it are not walked.
		try {
			for (File dir : dirs) {
				dirsStack.add(dir.getCanonicalPath());
			}
		} catch (IOException e) {
			BDLogging.Log_ERROR("ScanSDK - Scanner - GetAPKsFromDir: " + e.toString());
		}

		while (!dirsStack.empty()) {
			if (scanTask.isCancelled()) {
				return null;
			}
			String currentPath = dirsStack.pop();
			visitedDirs.add(currentPath);

			File dir = new File(currentPath);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						String filePath = null;
						try {
							filePath = file.getCanonicalPath();

							// /storage/emulated/legacy is ignored
							if (!filePath.equals("/storage/emulated/legacy")) {
								reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.BUILDING_PKG_LIST, filePath, Constants.PROGRESS_VALUE.UNKNOWN_PROGRESS);

								File fileOut = new File(filePath);
								if (scanTask.isCancelled()) {
									return null;
								}
								if (fileOut.exists()) {
									if (fileOut.isDirectory()) {
										// Add to
										// stack
										// if
										// not
										// already
										// traversed
										if (!visitedDirs.contains(filePath)
												&& !dirsStack.contains(filePath)) {
											dirsStack.push(filePath);
										}
									} else {
										// Add to
										// list
										// if
										// apk
										String apkExtension = ".apk";
										if (fileOut.getName().toLowerCase().endsWith(apkExtension)
												&& fileOut.exists()) {
											apkFilesFromDir.add(filePath);
										}
									}
								}
							}
						} catch (IOException e) {
							BDLogging.Log_ERROR("ScanSDK - Scanner - GetAPKsFromDir: " + e.toString());
						}
					}
				}

			}

		}
		return apkFilesFromDir;
	}

	private void reportProgress(ScanAsyncTask scanTask, int op, String item, int progress) {
		if (scanTask.batchSize == 0) {
			scanTask.onProgressUpdate(op, item, progress);
		} else {
			switch (op) {
			// Op 3 marks the upload step and is never throttled.
			case ScanIntent.PROGRESS_TYPE.ASKING_CLOUD:
				scanTask.onProgressUpdate(op, item, progress);
				break;
			default:
				long currentTime = System.currentTimeMillis();
				// Updates other than op 3 are throttled to one per 1000/batchSize ms. For example,
				// batchSize 4 allows one every 250 ms. A batchSize over 1000 gives an interval of
				// 0, so every update passes.
				if (currentTime - scanTask.startTime >= 1000 / scanTask.batchSize) {
					scanTask.onProgressUpdate(op, item, progress);
					scanTask.startTime = currentTime;
				}
				break;
			}
		}
	}

	/**
	 * Wraps a payload in the scanner service envelope. The payload sits under "data", and service
	 * is "type/verb". Returns null on a JSON error.
	 */
	private JSONObject buildCloudRequest(JSONObject packageJson) {
		JSONObject resultJson = null;
		String serviceType;

		try {
			serviceType = HTTPManager2.PROCESSORS.PROCESSOR_SCANNER.sType + "/"
					+ HTTPManager2.PROCESSORS.PROCESSOR_SCANNER.sVerb;

			resultJson = new JSONObject();
			resultJson.put("service", serviceType);
			resultJson.put("type", "application/json");
			resultJson.put("transfer-encoding", "utf-8");
			resultJson.put("data", packageJson);
		} catch (Exception e) {
			resultJson = null;
		}

		return resultJson;
	}

	/**
	 * Scan a package file from the given path
	 * 
	 * @param aPackage
	 *            the path of the package file
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanExternalStoragePackage(String aPackage, IResponseScan responseInterface) {
		ScanAsyncTask scanTask = new ScanAsyncTask(this, 2, responseInterface);
		scanTask.setFilePath(aPackage);
		scanTask.execute();
		scanTasks.put(responseInterface, scanTask);
	}

	/**
	 * Result codes: -300 for a null path, -305 when the file does not exist, -304 when the path is
	 * not a regular file, and -1000 on any exception.
	 */
	ArrayList<ResultInfo> scanExternalPackage(String aPackage, ScanAsyncTask scanTask) {
		HTTPManager2.ResponseInfo responseInfo;
		ArrayList<ResultInfo> responses = new ArrayList<ResultInfo>();
		ResultInfo resultInfo = new ResultInfo();
		String threatName;
		File fileIn;
		JSONObject packageJson;

		resultInfo.sPackage = aPackage;

		if (aPackage == null) {
			resultInfo.result = ScanStatus.SCAN_ERROR.E_INVALID_INPUT_PARAMETER;
		} else {
			try {
				// Check that the path is a valid file
				packageJson = new JSONObject();
				fileIn = new File(aPackage);
				if (!fileIn.exists()) {
					resultInfo.result = ScanStatus.SCAN_ERROR.E_INVALID_PATH;
				} else {
					if (!fileIn.isFile()) {
						resultInfo.result = ScanStatus.SCAN_ERROR.E_NOT_A_FILE;
					} else {
						reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ANALYZING, aPackage, 90);
						threatName = BDHashing.file_md5(aPackage);
						try {
							packageJson.put("m", threatName);
							packageJson.put("l", 1);
						} catch (Exception e) {
							packageJson = null;
						}

						if (packageJson == null) {
							resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
						} else {
							reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ASKING_CLOUD, null, Constants.PROGRESS_VALUE.ASKING_CLOUD);
							// scanWithCloud returns a new ResultInfo, so the path has to be set
							// again.
							resultInfo = scanWithCloud(packageJson, aPackage);
							resultInfo.sPackage = aPackage;
							addToLocalDb(resultInfo);
						}
					}
				}
			} catch (Exception e) {
				resultInfo.result = ScanStatus.E_UNKNOWN;
			}
		}

		responses.add(resultInfo);
		return responses;
	}

	/**
	 * Scan an installed package with the given name
	 * 
	 * @param aPackage
	 *            the name of the installed package
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanInstalledPackage(String aPackage, IResponseScan responseInterface) {
		ScanAsyncTask scanTask = new ScanAsyncTask(this, 1, responseInterface);
		scanTask.setPackageName(aPackage);
		scanTask.execute();
		scanTasks.put(responseInterface, scanTask);
	}

	ArrayList<ResultInfo> scanInstalledPackageTask(String aPackage, ScanAsyncTask scanTask) {
		ArrayList<ResultInfo> responses = new ArrayList<ResultInfo>();
		ResultInfo resultInfo = new ResultInfo();
		JSONObject packageJson;
		String threatName;
		String apkPath;
		resultInfo.sPackage = aPackage;

		if (aPackage == null) {
			resultInfo.result = ScanStatus.SCAN_ERROR.E_INVALID_INPUT_PARAMETER;
		} else {
			reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ANALYZING, aPackage, 90);

			packageJson = new JSONObject();
			apkPath = getApkPath(aPackage);
			// -301 means the package is not installed or its APK path is unknown.
			if (apkPath == null) {
				resultInfo.result = ScanStatus.SCAN_ERROR.E_NO_SUCH_PACKAGE_INSTALLED;
				responses.add(resultInfo);
				return responses;
			}

			threatName = BDHashing.file_md5(apkPath);
			try {
				packageJson.put("m", threatName);
				packageJson.put("l", 0);
			} catch (Exception e) {
				packageJson = null;
			}

			if (packageJson == null) {
				resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
			} else {
				reportProgress(scanTask, ScanIntent.PROGRESS_TYPE.ASKING_CLOUD, null, Constants.PROGRESS_VALUE.ASKING_CLOUD);
				resultInfo = scanWithCloud(packageJson, aPackage);
				resultInfo.sPackage = aPackage;
				addToLocalDb(resultInfo);
			}
		}

		responses.add(resultInfo);
		return responses;
	}

	/**
	 * Signal Scanner to stop a scanner tasks already in progress
	 */
	public void StopScan(IResponseScan responseInterface) {
		// Cancelling only sets the flag. The scan loops poll isCancelled and return null, so
		// partial results are dropped.
		ScanAsyncTask scanTask = scanTasks.get(responseInterface);
		if (scanTask != null) {
			scanTask.cancel(true);
		}
	}

	/**
	 * Scan all the packages installed on the device.
	 * 
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanAllPackages(IResponseScan responseInterface) {
		ScanAsyncTask scanTask = (ScanAsyncTask) new ScanAsyncTask(this, 3, responseInterface)
				.execute();
		scanTasks.put(responseInterface, scanTask);
	}

	ArrayList<ResultInfo> scanInstalledApps(ScanAsyncTask scanTask, CloudBatch resultCacheWriter) {
		ArrayList<String> installedPackages = getInstalledPackageNames();
		return scanPackageList(installedPackages, scanTask, resultCacheWriter);
	}

	/**
	 * Scan all mounted storage paths.
	 * 
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanStorage(IResponseScan responseInterface) {
		ScanAsyncTask scanTask = (ScanAsyncTask) new ScanAsyncTask(this, 4, responseInterface).execute();
		scanTasks.put(responseInterface, scanTask);
	}

	ArrayList<ResultInfo> scanStorageTask(ScanAsyncTask scanTask, CloudBatch resultCacheWriter) {
		ArrayList<ResultInfo> result;
		// Storage status 3 skips the walk and yields a single -310 result with no package name.
		if (DeviceStateChecks.getStorageStatus() == 3) {
			result = new ArrayList<ResultInfo>();
			ResultInfo resultInfo = new ResultInfo();
			resultInfo.result = ScanStatus.SCAN_ERROR.E_MEDIA_STORAGE_UNAVAILABLE;
			result.add(resultInfo);
		} else {
			ArrayList<String> rootPaths = getAllMountedPaths();
			result = scanPackageList(rootPaths, scanTask, resultCacheWriter);
		}

		return result;
	}

	/**
	 * Scan all packages installed on the device and all mounted storage paths.
	 * 
	 * @param responseInterface
	 *            receives the scan results
	 */
	public void ScanAll(IResponseScan responseInterface) {
		ScanAsyncTask scanTask = (ScanAsyncTask) new ScanAsyncTask(this, 5, responseInterface).execute();
		scanTasks.put(responseInterface, scanTask);
	}

	final ArrayList<ResultInfo> scanAllTask(ScanAsyncTask scanTask, CloudBatch resultCacheWriter) {
		ArrayList<String> paths;

		// Installed package names come first, then mounted roots. Names without '/' are scanned as
		// packages and the roots as directories.
		paths = getInstalledPackageNames();
		paths.addAll(getAllMountedPaths());

		return scanPackageList(paths, scanTask, resultCacheWriter);

	}

	/**
	 * Auxiliary function to the response interface of the cloud scanner
	 * 
	 * @param jResp
	 *            JSON Object received from server
	 * @param resultInfo
	 *            the result to be filled in
	 */
	private void applyResult(JSONObject jResp, ResultInfo resultInfo) {
		if (resultInfo == null || jResp == null) {
			return;
		}

		int result = getResultCode(jResp);

		switch (result) {
		case 0:
			resultInfo.result = result;
			break;
		case 1:
		case 2:
		case 4:
		case 8:
			// The threat name is taken only for a detection code. A clean or error result keeps it
			// null.
			resultInfo.sThreatName = jResp.optString("status_message", null);
			resultInfo.result = result;
			break;
		default:
			resultInfo.result = result;
		}

		// snd is true only when the server sends exactly 1. addToLocalDb needs it to record the
		// package.
		resultInfo.snd = jResp.optInt("snd", 0) == 1;
	}

	/**
	 * Scan a single package with the cloud scanner
	 * 
	 * @param packageJson
	 *            the packageJson to be scanned with cloud scanner
	 * @param aPackage
	 *            to be scanned
	 * @return results of scanning from server
	 */
	private ResultInfo scanWithCloud(JSONObject packageJson, String aPackage) {
		HTTPManager2.ResponseInfo responseInfo;
		ResultInfo resultInfo = new ResultInfo();
		ScanTask task;
		JSONObject jResp;
		String secondRequest;

		try {
			String json = buildFirstJsonString(packageJson);
			if (json == null) {
				resultInfo.sPackage = aPackage;
				resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
			} else {
				HTTPManager2 httpManager2 = new HTTPManager2.Builder().build();
				responseInfo = httpManager2.SendToCloud(HTTPManager2.PROCESSORS.PROCESSOR_SCANNER, json);
				if (HttpURLConnection.HTTP_OK != responseInfo.ErrorType) {
					resultInfo.result = responseInfo.ErrorType;
				} else {
					jResp = new JSONObject(responseInfo.sDataResponse);

					// Status 100 asks for a second request carrying full package details. Any
					// other status is final.
					if (100 != jResp.getInt("status_code")) {
						applyResult(jResp, resultInfo);
						addToLocalDb(resultInfo);
					} else {
						task = new ScanTask(this);
						task.sent = packageJson.optInt("l") == 0;
						task.response = packageJson;
						task.packageName = aPackage;
						task.threatName = packageJson.optString("m");

						secondRequest = buildSecondRequest(task);
						if (secondRequest == null) {
							resultInfo.result = ScanStatus.SCAN_ERROR.E_INTERNAL_PARSING_ERROR;
						} else {
							responseInfo = httpManager2.SendToCloud(
									HTTPManager2.PROCESSORS.PROCESSOR_SCANNER, secondRequest);

							if (HttpURLConnection.HTTP_OK != responseInfo.ErrorType) {
								resultInfo.result = responseInfo.ErrorType;
							} else {
								jResp = new JSONObject(responseInfo.sDataResponse);
								applyResult(jResp, resultInfo);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			resultInfo.result = ScanStatus.E_UNKNOWN;
		}

		return resultInfo;
	}

	/**
	 * Generate the json to be sent to the Cloud in the second request
	 * 
	 * @param task
	 *            the task for which the json is generated
	 * @return the json string generated or null - if an error occurred
	 */
	private String buildSecondRequest(ScanTask task) {
		// Returns the detailed JSON text, or null when prepareFirstRequest fails.
		boolean success = prepareFirstRequest(task);

		return success ? task.response.toString() : null;
	}

	/**
	 * Auxiliary function to retrieve the information necessary and write it to
	 * task
	 * 
	 * @param task
	 *            the task for which the json is generated
	 * @return true, if first request prepared successfully
	 */
	private boolean prepareFirstRequest(ScanTask task) {
		boolean success = true;
		boolean hasDuplicateJarEntries = false;

		if (task != null) {
			try {
				if (task.sent) {
					PackageInfo pi = packageManager.getPackageInfo(task.packageName, packageInfoFlags);
					task.response = ScanRequestBuilder.buildPackageJson(pi, task.threatName);
				} else {
					task.response = ScanRequestBuilder.buildManifestJson(task.packageName, task.threatName);
				}
				if (task.response == null) {
					success = false;
				} else {
					if (task.sent) { // package already installed
						String apkPath = getApkPath(task.packageName);
						if (apkPath != null) {
							// The duplicate-entry check runs only when isFeatureDisabled returns
							// true. Otherwise "x" is left out.
							if (scanSettings.isFeatureDisabled() == true) {
								hasDuplicateJarEntries = DeviceStateChecks.hasDuplicateJarEntries(apkPath);
							}
						} else {
							return false;
						}
					} else { // package is being scanned from external application package
						if (scanSettings.isFeatureDisabled() == true) {
							hasDuplicateJarEntries = DeviceStateChecks.hasDuplicateJarEntries(task.packageName);
						}
					}
					// putOpt with a null value adds no key, so "x" is sent only when duplicate
					// entries were found.
					task.response.putOpt("x", hasDuplicateJarEntries ? 1 : null);
					if (BDUtils.isDebugBuild())
						task.response.put("_benchmarking", 1);

					task.response.put("v", 200);
					task.response.put("o", requestMode);
					// get device id
					String deviceId = BDUtils.getDeviceIDMD5(context, false);
					if (deviceId == null) {
						success = false;
					} else {
						task.response.put("d", deviceId);
					}
				}
			} catch (Exception e) {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	};

	/**
	 * Get the path of the apk to be retrieved
	 * 
	 * @return the path of the apk ready to be sent to cloud scanner, null - an
	 *         error occurred;
	 */
	String getApkPath(String packageName) {
		PackageInfo pi;
		try {
			pi = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			pi = null;
		}
		// Null on any lookup failure or when the package has no ApplicationInfo.
		return pi != null && pi.applicationInfo != null ? pi.applicationInfo.sourceDir : null;
	}

	/**
	 * Auxiliary function to generate the firstRequest
	 * 
	 * @param packageJson
	 *            already created
	 * @return the JSONObject to be saved to the disk. if an error appeared,
	 *         null is returned
	 */
	private JSONObject buildFirstJson(JSONObject packageJson) {
		JSONObject resultJson;

		try {
			resultJson = new JSONObject();
			if (BDUtils.isDebugBuild())
				resultJson.put("_benchmarking", 1);
			resultJson.put("v", 200);
			resultJson.put("d", BDUtils.getDeviceIDMD5(context, false));

			resultJson.put("h", packageJson.getString("m"));
			resultJson.put("l", packageJson.getInt("l"));
			resultJson.put("o", requestMode);
		} catch (Exception e) {
			resultJson = null;
		}

		return resultJson;
	}

	/**
	 * Generates the first part of the JSON request to be sent to the Cloud
	 * 
	 * @param packageJson
	 *            json object already built for the specified installation of
	 *            the packageName
	 * @return the string representing the json ready to be sent to the Cloud
	 */
	private String buildFirstJsonString(JSONObject packageJson) {
		String result = null;
		JSONObject resultJson = buildFirstJson(packageJson);
		if (resultJson != null) {
			result = resultJson.toString();
		}
		return result;
	}

	/**
	 * Get the names of all installed non-system packages
	 * 
	 * @return An arrayList<String> with the names of the installed packages
	 */
	private ArrayList<String> getInstalledPackageNames() {
		ArrayList<String> retList = new ArrayList<String>();
		List<ApplicationInfo> packs = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo pi : packs) {
			// System apps are skipped.
			if ((pi.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				retList.add(pi.packageName);
			}
		}
		return retList;
	}

	public ArrayList<String> getAllMountedPaths() {

		ArrayList<String> resList = new ArrayList<>();
		String cmd = "mount", res;
		Process proc = null;
		BufferedReader rdr = null;

		// "/mnt" is always included, even when running mount fails.
		resList.add("/mnt");
		try {
			proc = Runtime.getRuntime().exec(cmd);
			rdr = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			do {
				res = rdr.readLine();
				if (null == res) {
					break;
				}

				// Only tmpfs lines are used, and only the first path component is kept. For
				// example, "tmpfs /storage tmpfs rw 0 0" gives "/storage", and "tmpfs /mnt/secure
				// ..." gives "/mnt", which is already listed.
				if (res.startsWith("tmpfs")) {

					String path = "";
					int index = res.indexOf("/");
					if (index != -1) {
						path += res.charAt(index);
						index++;
						// If a line ends inside the component, charAt throws. The exception ends
						// the whole read, and the paths found so far are returned.
						while (res.charAt(index) != ' ' && res.charAt(index) != '/') {
							path += res.charAt(index);
							index++;
						}
					}

					// A length of 1 would be the bare root "/", which is skipped.
					if (path.length() > 1 && !resList.contains(path)) {
						resList.add(path);
					}
				}
			} while (true);

		} catch (Exception e) {
			BDLogging.Log_ERROR("ScanSDK - Scanner - getAllMountedPaths: " + e.toString());
		} finally {
			if (rdr != null) {
				try {
					rdr.close();
				} catch (IOException e) {
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}

		return resList;
	}

	private void addToLocalDb(ResultInfo resultInfo) {
		if (resultInfo == null)
			return;
		// A package is queued for upload only when the server flagged it, upload is enabled, and
		// the file is readable and at most 25 MiB (26,214,400 bytes).
		if (resultInfo.sPackage != null && resultInfo.snd && getUploadStatus()) {
			String absFilePath = resultInfo.sPackage;
			if (!resultInfo.sPackage.startsWith("/"))
				absFilePath = getApkPath(absFilePath);
			File file = new File(absFilePath);
			if (file.exists() && file.canRead() && file.length() <= 25 * 1024 * 1024) {
				if (BDUtils.isDebugBuild())
					Log.e("KATASTIF", "+++++++addtoLocalDB " + resultInfo.sPackage);
				// Paths are stored with 1 and installed package names with 0.
				if (resultInfo.sPackage.startsWith("/"))
					dbHandler.addPackage(resultInfo.sPackage, 1);
				else
					dbHandler.addPackage(resultInfo.sPackage, 0);
			}
		}
	}

	static void uploadPendingPackages() {
		if (instance == null || !instance.getUploadStatus()) {
			return;
		}
		// At most one UploadTask runs at a time. A new one starts only when none exists or the
		// previous one has finished.
		if (instance.uploadTask == null)
			instance.uploadTask = new UploadTask(Objects.requireNonNull(instance)).execute();
		else if (instance.uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
			instance.uploadTask = new UploadTask(Objects.requireNonNull(instance)).execute();
		}
	}

	public void setUploadStatus(boolean isChecked) {
		if (context != null)
			scanSettings.setUploadStatus(isChecked);
	}

	public boolean getUploadStatus() {
		if (context == null)
			return false;
		if (BDUtils.isDebugBuild())
			Log.e("KATASTIF", "SETTING UPLOAD STATUS: " + scanSettings.getUploadStatus());

		return scanSettings.getUploadStatus();
	}

	public void clearUploadDB() {
		dbHandler.deletePackages();
	}
}
