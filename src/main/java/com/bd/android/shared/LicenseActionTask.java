/*
 * Runs one license request off the UI thread and reports its final status code on the UI thread.
 * The activator's initLock and taskRunning flag make tasks of this class run one at a time:
 * performLicenseAction waits for the flag to clear and then sets it, and handleResult clears it
 * and wakes a waiter. In between, the first request's code (203, 204 or 205), or no time being
 * left, decides which follow-up CHECK or LINK requests are sent.
 */
package com.bd.android.shared;

import android.os.AsyncTask;

import com.bd.android.shared.LicenseProdActivator.EVENT_TYPE;
import com.bd.android.shared.LicenseProdActivator.IOnProductLicenseChanged;

class LicenseActionTask extends AsyncTask<EVENT_TYPE, Integer, Integer>
{
    private final LicenseProdActivator activator;
    private String[]                   licenseKeys   = null;
    private IOnProductLicenseChanged   listener      = null;
    
    public LicenseActionTask(LicenseProdActivator activator,
            String[] licenseKeys, IOnProductLicenseChanged listener)
    {
        this.activator = activator;
        this.licenseKeys = licenseKeys;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(EVENT_TYPE... params)
    {
        return performLicenseAction( params );
    }
    
    @Override
    protected void onPostExecute( Integer result )
    {
        handleResult( result );
    }
    
    protected Integer performLicenseAction( EVENT_TYPE... params )
    {
        synchronized (activator.initLock)
        {
            while (activator.taskRunning == true)
            {
                try
                {
                    // An interrupt is ignored and the flag is re-checked, so waiting lasts until
                    // handleResult clears it.
                    activator.initLock.wait();
                } catch (InterruptedException e)
                {
                }
            }

            activator.taskRunning = true;
        }
        
        EVENT_TYPE   type = params[0];
        int          currentBmsPresent =  0;
        boolean      invokeUpdate      = true;
        
        final HTTPManager2 httpManager = new HTTPManager2.Builder().SetURL(BDUtils.getLicenseURL()).build();
        // For UNLINK, currentBmsPresent becomes 1 when getProductLicense(true) and
        // getProductLicense(false) report the same status and that status is not among the keys; a
        // later 203 reply then saves the first key and checks without invoking an update.
        if (EVENT_TYPE.UNLINK == type)
        {
            String oldStatus = activator.settings.getProductLicense(true).status;
            LicenseEntry newEntry = activator.settings.getProductLicense(false);
            String oldSerialNew = newEntry.status;
            if (oldStatus.equals(oldSerialNew) && (!activator.containsSerial(licenseKeys, oldSerialNew)))
            {
                currentBmsPresent = 1;
            }
        }
        
        int retCode = 200;
        
        retCode = activator.performRequest(httpManager, type, licenseKeys, false);
        
        // Error codes skip all follow-ups and go straight to handleResult.
        if(BDUtils.isHTTPError(retCode))
        {
            return retCode;
        }
        
        if (203 == retCode)
        {
            if (type != EVENT_TYPE.LOGOUT)
            {
                if (1 == currentBmsPresent)
                {
                    activator.saveSerial(licenseKeys[0]);
                }

                LicenseEntry newEntry = activator.settings.getProductLicense(false);
                String oldSerialNew = newEntry.status;
                //check serial
                if (1 == currentBmsPresent) 
                {
                    invokeUpdate = false;
                }
                retCode = activator.performRequest(httpManager, EVENT_TYPE.CHECK, new String[]
                { oldSerialNew }, invokeUpdate);
            }
            else
            {
                // A 203 after LOGOUT counts as success, so activator listeners are notified.
                retCode = 200;
            }
        }
        else
        if (204 == retCode)
        {
            // A 204 reply resends the same keys as a LINK request.
            retCode = activator.performRequest(httpManager, EVENT_TYPE.LINK, licenseKeys, false);
        }
         
        if (BDUtils.isHTTPError(retCode))
        {   
            return retCode;
        }
        
        // check again when no time is left or on a 205 response
        if ((-202 != retCode)
                && ((EVENT_TYPE.UNLINK == type) || (EVENT_TYPE.CHECK == type)) 
                && ((activator.GetTimeLeft() <= 0) || (205 == retCode)))
        {
            // Example: a CHECK answered with 205 saves licenseKeys[0] and sends one more CHECK,
            // whose code becomes the result; a -202 code and other event types skip this step.
            if (205 == retCode)
            {
                activator.saveSerial(licenseKeys[0]);
            }
            
            retCode = activator.performRequest(httpManager, EVENT_TYPE.CHECK, licenseKeys, false);
        }
        
        return retCode;
    }
    
    /**
     * The per-call listener sees every code, including errors, while activator listeners hear only
     * 200 and 201.
     */
    protected void handleResult( Integer result )
    {
        if( listener != null )
        {
            listener.onProductLicenseChanged( result );
        }
        
        if( result == 201 || result ==200)
            activator.notifyListeners(result);
        
        synchronized (activator.initLock)
        {
            if (activator.taskRunning)
            {
                activator.taskRunning = false;
                // notify wakes one waiting task, which then claims the flag for itself.
                activator.initLock.notify();
            }
        }
    }

}
