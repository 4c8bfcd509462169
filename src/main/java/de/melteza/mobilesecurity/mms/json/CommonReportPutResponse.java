package de.melteza.mobilesecurity.mms.json;

/**
 * The management server's answer to the security hub entries sent: whether it took them.
 */
public class CommonReportPutResponse {

    private Boolean Result;

    public Boolean getResult() {
        return Result;
    }
}
