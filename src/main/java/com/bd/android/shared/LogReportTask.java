/*
 * Checks the size of log file 0 in the background. A file above 80 KB (81,920 bytes) is erased
 * unsent. One of 8 KB to 80 KB is uploaded over plain HTTP to the error processor when online and
 * erased once the reply's status_message is OK. A smaller or missing file is left alone.
 */
package com.bd.android.shared;

import android.os.AsyncTask;

import java.io.File;

import org.json.JSONObject;

class LogReportTask extends AsyncTask<Void , Void , Void>
{
    private final BDLogging logging;
    
    LogReportTask(BDLogging logging)
    {
        this.logging = logging;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            File reportFile = new File(logging.GetFilePath(0));
            boolean canSend = false;
            if(reportFile.isFile())
            {
                long file_size = reportFile.length();
                if(file_size > 1024*80) //if file is bigger than 80KB erase the file
                {
                    logging.clearLogFile("bdlog.txt", 0, true );
                }
                else if(file_size >= 1024*8) //if file is at least 8KB send report
                {
                    canSend = true;
                    if(!BDUtils.isInternetOn(logging.context))
                        canSend = false;
                    if (canSend)
                    {
                        HTTPManager2 http = new HTTPManager2.Builder().UseHTTPS(false).build();
                        HTTPManager2.ResponseInfo res = http.SendToCloud(HTTPManager2.PROCESSORS.PROCESSOR_ERRORS,
                                reportFile);
                        // The reply body is parsed only for ErrorType 200; an unparsable body
                        // jumps to the catch and the file is kept.
                        if(200 == res.ErrorType)
                        {
                            JSONObject oRes = new JSONObject(res.sDataResponse);
                            if(oRes.has("status_message") && oRes.getString("status_message").equals("OK"))
                                logging.clearLogFile("bdlog.txt", 0, true );
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Any exception is logged and the task still returns null.
            BDLogging.Log_ERROR("Can not send log event report in BDMain - ThreadReadReportFile! : " + ex.toString());
        }
        
        return null;
    }
}
