/*
 * Runs one HTTPManager2 request off the main thread and hands the result back to that manager.
 * Callers set method and the matching fields before execute: CLOUD needs processor and
 * requestData, GET uses getParameters and headers, and POST needs url and sends requestData. Back
 * on the main thread, the task removes itself from manager.activeTasks while holding that list's
 * lock, then calls manager.responseHandler.
 */
package com.bd.android.shared;

import android.os.AsyncTask;

class HttpRequestTask extends AsyncTask<Void, Void, HTTPManager2.ResponseInfo> {
	final HTTPManager2 manager;
	
	public RequestMethod method = null;
	public String url = null;
	public HTTPManager2.Headers headers = null;
	public HTTPManager2.GETParameters getParameters = null;
	public RequestData requestData = null;
	public HTTPManager2.PROCESSOR processor = null;
	
	HttpRequestTask(HTTPManager2 manager) {
		this.manager = manager;
	}
	
	@Override  
	protected void onPreExecute() { 
		
	}
	
	@Override  
	protected HTTPManager2.ResponseInfo doInBackground(Void... params) {
		HTTPManager2.ResponseInfo response = null;
		
		if(method == RequestMethod.CLOUD) {
			// Missing CLOUD or POST inputs, or a null method, end with a null response, and that
			// null is still delivered to the handler.
			if(processor == null || requestData == null) return response;
			response = manager.sendCloudRequest(processor, requestData);
		}
		
		if(method == RequestMethod.GET) {
			response = manager.doGet(getParameters, headers);
		}
		
		if(method == RequestMethod.POST) {
			if(url == null) return response;
			response = manager.doPost(requestData, headers);
		}
				
		return response;
	}  

	@Override  
	protected void onPostExecute(HTTPManager2.ResponseInfo response) {
		this.deliverResponse(response);
	}
	
	protected void deliverResponse(HTTPManager2.ResponseInfo response) {
		//remove self from tasks list
		synchronized(manager.activeTasks) {
			manager.activeTasks.remove(this);
		}
		
		//deliver final result
		manager.responseHandler.ResponseCallback(response);
	}
}
