/*
 * Mutable record of one license's status text, serial, timestamps, codes and products;
 * LicenseStatusMap reads its productsJson and fills productIds, nextCheckTime and errorCode.
 */
package com.bd.android.shared;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class LicenseEntry
{
    public String  status;
    public String  serial;
    public String  description;
    public long    lastResponseTime;
    public long    nextCheckTime;
    public long    lastUpdateTime;
    public int     statusCode;
    public String  message;
    public int     flags;
    public long    lastCheckTime;               
    public JSONArray productsJson;
    public List<Integer> productIds;
    public int     retryCount;
    public int     errorCode;
    
    /**
     * productsJson is left null and statusCode starts at -1.
     */
    LicenseEntry()
    {
        status = "";
        serial = "";
        description = "";
        
        lastResponseTime = 0;
        nextCheckTime = 0;
        lastUpdateTime = 0;

        statusCode = -1;
        message = null;
        flags = 0;

        productIds = new ArrayList<Integer>();
        retryCount = 0;
        errorCode = 0;
    }
    
    /**
     * An empty status string counts as no status.
     */
    boolean hasStatus() { return status.length() > 0; }
}
