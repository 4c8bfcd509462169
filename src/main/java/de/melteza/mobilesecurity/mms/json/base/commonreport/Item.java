package de.melteza.mobilesecurity.mms.json.base.commonreport;

import java.util.Date;

/**
 * A security hub entry for the management server: its message id (Item$MessageIds), detail and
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
}
