package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

/**
 * The management server's answer to requests to unblock apps: once it took them, they count as
 * sent.
 */
public class UnblockAppResponse {

    private Boolean Result;
    private transient String eTag;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void process(Context context) {
        if (Boolean.TRUE.equals(Result)) {
            UnblockAppRequest.flagSuccess(context);
        }
    }
}
