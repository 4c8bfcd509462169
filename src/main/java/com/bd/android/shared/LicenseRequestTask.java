/*
 * Sends one CHECK or NEW_SERIAL license request for a single serial on behalf of a
 * LicenseActivator. The activator builds the JSON, a new HTTPManager2 posts it to the license URL,
 * and the activator parses the reply. It returns E_DIFF_KEY_LENGTH_REQUIRED without a serial or a
 * LicenseActivator instance, -109 without internet, and the HTTP code for replies other than
 * SC_OK. Afterwards it clears licenseRequested under the activator's lock before calling
 * notifyStatusChanged.
 */
package com.bd.android.shared;

import android.os.AsyncTask;

import com.bd.android.shared.LicenseStatus.LICENSE_STATUS;

import org.json.JSONObject;

class LicenseRequestTask extends AsyncTask<LicenseTaskType, Void, Integer> {
	final LicenseActivator activator;
	private String serial = null;

	public LicenseRequestTask(LicenseActivator activator, String serial) {
		this.activator = activator;
		this.serial = serial;
	}

	@Override
	protected Integer doInBackground(LicenseTaskType... params) {
		return this.performRequest(params);  
	}


	protected Integer performRequest(LicenseTaskType... params) {
		if (this.serial == null || LicenseActivator.instance == null)
			return LICENSE_STATUS.E_DIFF_KEY_LENGTH_REQUIRED;
		
		//no internet access
		if(!BDUtils.isInternetOn(this.activator.context))
			return -109;

		// Only the first argument is used, so execute must be given at least one task type.
		LicenseTaskType requestType = params[0];

		//submit request
		HTTPManager2 httpManager = new HTTPManager2.Builder()
									.SetURL(BDUtils.getLicenseURL())
									.build();

		JSONObject joRequest = this.activator.buildRequest(requestType, serial);

		if (joRequest == null)
			return LICENSE_STATUS.E_CREATE_REQUEST_LICENSE_STATUS;
		HTTPManager2.ResponseInfo r = httpManager.PerformPOST(joRequest.toString());
		if(r.ErrorType != HttpStatus.SC_OK )
			return r.ErrorType;

		return this.activator.parseResponse(r.sDataResponse, serial);
	}

	@Override  
	protected void onPostExecute(Integer result) {
		this.deliverResult(result);
	}

	protected void deliverResult(Integer result) {
		//mark the request as finished
		synchronized(this.activator.lock) {
			if(this.activator.licenseRequested)  {
				this.activator.licenseRequested = false;
			}
		}

		this.activator.notifyStatusChanged(result);
	}
}
