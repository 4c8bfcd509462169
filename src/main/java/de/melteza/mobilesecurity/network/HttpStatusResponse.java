package de.melteza.mobilesecurity.network;

import java.util.Map;

/**
 * Result of a RestClient request: the HTTP status (-1 until one was received), the response body
 * and the response headers.
 */
public class HttpStatusResponse {
    private int status = -1;
    private String statusMessage;
    private Map<String, String> headers;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The ETag response header, or null. Header names are matched without regard to case.
     */
    public String getETag() {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("ETag".equalsIgnoreCase(header.getKey())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }
}
