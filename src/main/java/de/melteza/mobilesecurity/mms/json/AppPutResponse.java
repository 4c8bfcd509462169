package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * The management server's answer to the device's app list: whether it took it.
 */
public class AppPutResponse {

    private Boolean Result;
    private transient String eTag;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /** the list needs nothing more on the device; the answer is logged */
    public void process(Context context) {
        MyLog.d("App list sent, taken: " + Result + ", ETag " + eTag);
    }
}
