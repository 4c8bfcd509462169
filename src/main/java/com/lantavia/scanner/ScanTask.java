/*
 * Holds one package's scan state for a Scanner: name, status, threat name, server JSON response
 * and sent flag.
 */
package com.lantavia.scanner;

import org.json.JSONObject;

class ScanTask {
	boolean sent;
	String threatName;
	int status;
	String packageName;
	JSONObject response;
	final Scanner scanner;
	

	public ScanTask(Scanner scan){
		this.scanner = scan;
		this.packageName = null;
		this.status = 0;
		this.response = null;
		this.threatName = null;
	}
}
