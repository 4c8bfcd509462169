/*
 * Stores license entries by key and, on every put, classifies each entry by the product ids in its
 * productsJson. Entries with neither the TSMD nor the BMS id are stored unchanged. For the other
 * two kinds, the matching product object supplies a nextCheckTime and the map's current errorCode
 * is copied in before storing; if that object is missing or errorCode is -202, put stores nothing
 * and returns null. errorCode is shared by all puts and is only ever set to -202 here, so after
 * one malformed entry every later BMS or TSMD entry is rejected. The query methods pick keys by
 * product kind and by the latest nextCheckTime.
 */
package com.bd.android.shared;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LicenseStatusMap extends HashMap<String, LicenseEntry>
{
    private static final long serialVersionUID = 1702776905421224644L;
    
    private int  errorCode = 200;
    final LicenseResponseParser parser;
        
    LicenseStatusMap(LicenseResponseParser parser)
    {
        super();
        this.parser = parser;
    }
    
    @Override
    public LicenseEntry put(String key, LicenseEntry licenseInfo)
    {
        return putLicense(key, licenseInfo);
    }
    
    public LicenseEntry putLicense(String key, LicenseEntry licenseInfo)
    {
        final ProductKind productKind = classifyProduct(licenseInfo);
        final JSONObject  productJson;
        
        if (ProductKind.UNKNOWN == productKind)
        {
            return super.put(key, licenseInfo);
        }
        else
        if (ProductKind.TSMD == productKind)
        {
            productJson = findProductEntry(licenseInfo, parser.tsmdProductId);
        }
        else
        {
            productJson = findProductEntry(licenseInfo, parser.bmsProductId);
        }
        
        // A rejected entry leaves any earlier value under the same key in place.
        if ((productJson != null) && (-202 != errorCode))
        {
            licenseInfo.nextCheckTime = computeNextCheckTime(productJson, licenseInfo.lastUpdateTime, licenseInfo.lastCheckTime);
            licenseInfo.errorCode = errorCode;
            return super.put(key, licenseInfo);
        }
        return null;
    }
    
    /**
     * Picks the BMS-only entry (BMS id present, no TSMD id) with the largest nextCheckTime. On
     * ties the strict comparison keeps the first entry met in HashMap order, and null is returned
     * when none match.
     */
    public String findLatestBmsKey()
    {
        long nextCheckTime = Long.MIN_VALUE;
        String latest = null;
        
        for(final String key : this.keySet())
        {
            final LicenseEntry info = get(key); 
            if (info.productIds.contains(parser.bmsProductId) && !info.productIds.contains(parser.tsmdProductId))
            {  
                if(nextCheckTime < info.nextCheckTime)
                {   
                    nextCheckTime = info.nextCheckTime;
                    latest = key;
                }
            }
        }
    
        return latest;
    }
    
    /**
     * Same selection over entries holding the TSMD id, whether or not they also hold the BMS id.
     */
    public String findLatestTsmdKey()
    {
        long nextCheckTime = Long.MIN_VALUE;
        String latest = null;
        
        for(final String key : this.keySet())
        {
            final LicenseEntry info = get(key);    
            if (info.productIds.contains(parser.tsmdProductId))
            { 
                if(nextCheckTime < info.nextCheckTime)
                {   
                    nextCheckTime = info.nextCheckTime;
                    latest = key;
                }
            }
        }
        return latest;
    }
    
    public boolean hasBmsOnly()
    {
        for(final LicenseEntry info : this.values())
        {
            if (info.productIds.contains(parser.bmsProductId) && !info.productIds.contains(parser.tsmdProductId))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean hasTsmd()
    {
        for(final LicenseEntry info : this.values())
        {
            if (info.productIds.contains(parser.tsmdProductId))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Ids are parsed only while productIds is empty, so a pre-filled list is used as is; when both
     * ids are present TSMD wins.
     */
    private ProductKind classifyProduct(LicenseEntry licenseInfo)
    {
        final JSONArray array = licenseInfo.productsJson;
        if (0 == array.length())
        {
            return ProductKind.UNKNOWN;
        }
        
        if( 0  == licenseInfo.productIds.size() )
        {
            final int len = array.length();
            try
            {
                for(int i=0; i<len; i++)
                {
                    JSONObject product = array.getJSONObject(i);
                    // A product without an id sets -202 and yields UNKNOWN, leaving any ids added
                    // so far in the list; other JSON failures yield UNKNOWN without touching
                    // errorCode.
                    if (!product.has("id"))
                    {
                        errorCode = -202;
                        return ProductKind.UNKNOWN;
                    }
                    int prodId = product.getInt("id");
                    licenseInfo.productIds.add(prodId);
                }
            }
            catch(Exception e)
            {
                return ProductKind.UNKNOWN;
            }
        }
        
        if (licenseInfo.productIds.contains(parser.tsmdProductId))
        {
            return ProductKind.TSMD;
        }
        else
        if (licenseInfo.productIds.contains(parser.bmsProductId))
        {
            return ProductKind.BMS;
        }
        return ProductKind.UNKNOWN;
    }
    
    private long computeNextCheckTime(JSONObject productJson, long lastUpdateTime, long lastCheckTime)
    {
        long nextCheckTime = 0;
        try
        {
            if (!productJson.has("interval"))
            {
                errorCode = -202;
            }
            else
            {
                int interval = productJson.getInt("interval");
                // interval counts days. Example: interval 7, lastUpdateTime 1,000,000 and
                // lastCheckTime 0 give 1,000,000 + 604,800,000 = 605,800,000. The long cast avoids
                // int overflow from 25 days up, and errors return 0.
                nextCheckTime = lastUpdateTime + ((long)interval * 24 * 60 * 60 * 1000) - lastCheckTime;
            }
        }
        catch(JSONException e)
        {
            errorCode = -202;
        }
        
        return nextCheckTime;
    }
        
    /**
     * Returns the first product whose id equals productId. Each object lacking status, id,
     * interval or first_time sets -202 and is skipped, so a later match is still returned but
     * putLicense then rejects it. Exceptions give null.
     */
    private JSONObject findProductEntry(LicenseEntry licenseInfo, int productId)
    {
        try
        {
            for(int i=0; i < licenseInfo.productsJson.length(); i++)
            {      
                JSONObject product = licenseInfo.productsJson.getJSONObject(i);
                if (product != null)
                {
                    if (!product.has("status"))
                    {
                        errorCode = -202;
                    }
                    else
                    if (!product.has("id"))
                    {
                        errorCode = -202;
                    }
                    else
                    if (!product.has("interval"))
                    {
                        errorCode = -202;
                    }
                    else
                    if (!product.has("first_time"))
                    {
                        errorCode = -202;
                    }
                    else
                    {
                        if (product.getInt("id") == productId)
                        {
                            return product;
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            ;
        }
        return null;
    }
}
