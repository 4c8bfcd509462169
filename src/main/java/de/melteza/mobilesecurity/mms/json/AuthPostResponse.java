package de.melteza.mobilesecurity.mms.json;

/**
 * The token the management server gives a logged-in device (sent as X-App-Token).
 */
public class AuthPostResponse {

    private String Token;

    public String getToken() {
        return Token;
    }
}
