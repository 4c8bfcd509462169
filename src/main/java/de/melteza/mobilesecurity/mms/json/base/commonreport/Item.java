package de.melteza.mobilesecurity.mms.json.base.commonreport;

import java.util.Date;

/**
 * A security hub entry for the management server: its message id (Item.MessageIds), detail and
 * date.
 */
public class Item {

    private Integer MessageId;
    private String MessageData;
    private Date Date;

    public Item withMessageId(int MessageId) {
        this.MessageId = MessageId;
        return this;
    }

    public Item withMessageData(String MessageData) {
        this.MessageData = MessageData;
        return this;
    }

    public Item withDate(Date Date) {
        this.Date = Date;
        return this;
    }

/**
 * Report message ids. The numbers themselves identify each message, so an existing value must
 * never be renumbered. Values run 0 to 22 without gaps, then jump to 49.
 */
public static class MessageIds {
    public static final Integer OUTGOING_CALL_BLOCKED     = 0;
    public static final Integer INCOMMING_CALL_BLOCKED    = 1;
    public static final Integer APP_LOCKED                = 2;
    public static final Integer APP_BLOCKED               = 3;
    public static final Integer SIM_CHANGED               = 4;
    public static final Integer LOCATE                    = 5;
    public static final Integer SMS_HIDDEN                = 6;
    public static final Integer CALL_HIDDEN               = 7;
    public static final Integer HASHCODE_MISMATCH         = 8;
    public static final Integer HASHCODE_BLOCK_APP        = 9;
    public static final Integer SIGS_OUTDATED             = 10;
    public static final Integer SCAN_OUTDATED             = 11;
    public static final Integer STORAGE_ENCRYPTION_FAIL   = 12;
    public static final Integer STORAGE_ENCRYPTION_SUCCESS= 13;
    public static final Integer ROOTED_DEVICE             = 14;
    public static final Integer PHISHING_SITE_DETECTED    = 15;
    public static final Integer LOCK_SUCCESS              = 16;
    public static final Integer LOCK_PASSWORD_RESET       = 17;
    public static final Integer LOCK_NO_PASSWORD          = 18;
    public static final Integer LOCK_FAIL                 = 19;
    public static final Integer SET_PASSWORD_SUCCESS      = 20;
    public static final Integer SET_PASSWORD_FAIL         = 21;
    public static final Integer SET_CAMERA_STATE_FAIL     = 22;
    /**
     * Stands apart from the 0 to 22 run. A new id must not reuse any value already taken.
     */
    public static final Integer APP_PROTECTION_DISABLED   = 49;
}
}
