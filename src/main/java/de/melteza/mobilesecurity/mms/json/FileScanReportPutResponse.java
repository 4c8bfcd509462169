package de.melteza.mobilesecurity.mms.json;

/**
 * The management server's answer to the scan results sent: whether it took them.
 */
public class FileScanReportPutResponse {

    private Boolean Result;

    public Boolean getResult() {
        return Result;
    }
}
