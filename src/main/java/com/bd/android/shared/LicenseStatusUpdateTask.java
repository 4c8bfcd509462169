/*
 * Sends a license status to the cloud in the background and records on the UI thread whether an
 * update is still needed. sendLicenseStatus returns false without sending for a null status, a
 * null or empty login or token, or no internet. Otherwise it sends a mobile_feeder request holding
 * the device id, package name, API version and status, plus token, login and extraSerial as
 * user_token, user_email and partner_id. handleSendResult stores the inverse of the result as the
 * update-needed flag and clears broadcastSent under broadcastLock.
 */
package com.bd.android.shared;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

class LicenseStatusUpdateTask extends AsyncTask<String , Object , Boolean>
{
    private final LicenseProdActivator activator;
    
    LicenseStatusUpdateTask(LicenseProdActivator activator)
    {
        this.activator = activator;
    }
    
    @Override
    protected Boolean doInBackground(String... params)
    {
        return sendLicenseStatus( params );
    }
    
    @Override
    protected void onPostExecute( Boolean result )
    {
        handleSendResult( result );
    }
    
    protected Boolean sendLicenseStatus( String... statusParam )
    {
        String status = statusParam[0];
        if( status == null )
        {
            return false;
        }
        if (null == activator.login  || null == activator.token ||
                0 == activator.login.length() || 0 == activator.token.length())
        {
            return false;
        }
        
        if (!BDUtils.isInternetOn(activator.context))
            return false;
        
        try
        {
            JSONObject data = new JSONObject();
            JSONObject deviceInfo = new JSONObject();
            JSONObject nimbusSource = new JSONObject();
            JSONObject params = new JSONObject();
            deviceInfo.put("device_id",  BDUtils.getDeviceIDMD5(activator.context, false)); 
            deviceInfo.put("package_name", activator.context.getPackageName());
            deviceInfo.put("api_version", 8);
            deviceInfo.putOpt("license_status", status);
            nimbusSource.put("user_token", activator.token);
            nimbusSource.put("user_email", activator.login);
            nimbusSource.put("partner_id", activator.extraSerial);
            params.put("device_info", deviceInfo);
            params.put("nimbus_source", nimbusSource);
            data.put("id", 1);
            data.put("method", "mobile_feeder");
            data.put("params", params);
            if(BDUtils.DEBUG)
                Log.d("CloudMessageManager", "sendC2DM : " + deviceInfo.toString());
            // Only a 200 reply counts as sent; any other code, or any exception while building or
            // sending, gives false.
            int response = BDUtils.sendCloudMessage( data.toString() );
            if( response != 200 )
                return false;
            return true;
        }
        catch (Exception e)
        {
            BDLogging.Log_ERROR ("Error MOBILE_UPDATE_LICENSE_STATUS in LicenseProdActivator");
            return false;
        }
    }
    
    /**
     * Every false result, early exits included, marks the update as still needed.
     */
    protected void handleSendResult( Boolean result )
    {
        // remember whether the status still has to be sent
        activator.settings.setLicenseUpdateNeeded(!result);
        
        synchronized (activator.broadcastLock)
        {
            // broadcastSent is cleared whether or not the send worked.
            if( activator.broadcastSent )
                activator.broadcastSent = false;
        }
    }
}
