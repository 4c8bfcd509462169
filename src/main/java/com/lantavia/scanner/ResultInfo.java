package com.lantavia.scanner;

import java.io.Serializable;

/**
 * ResultInfo is the class that stores information about a scan of a package
 * 
 * @attribute sPackage is the package name
 * @attribute result represents the result of the scan: clean, various type of infections
 * @attribute sThreatName contains the virus name, if the scan result was an infection; otherwise its value is null
 */
public class ResultInfo implements Serializable {

	/**
	 * Result lists travel as Serializable intent extras, so sender and receiver need the same
	 * class and this same number.
	 */
	private static final long serialVersionUID = 51492586140455990L;
	
	public String sPackage;
	public int result;
	public String sThreatName;
	public boolean snd;

	public ResultInfo() {
		sPackage = null;
		sThreatName = null;
		snd = false; // default
	}

}
