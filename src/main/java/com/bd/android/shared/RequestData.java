/*
 * Holds a request body's data type and payload, bound to one manager.
 */
package com.bd.android.shared;

class RequestData {
	
	final HTTPManager2 manager;
	
	public HTTPManager2.DATA_TYPE dataType;
	public Object payload;
	
	RequestData(HTTPManager2 manager) {
		this.manager = manager;
	}
}
