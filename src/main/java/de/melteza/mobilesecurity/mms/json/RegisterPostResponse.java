package de.melteza.mobilesecurity.mms.json;

/**
 * The keys of a registered device: the access key names it, the secret access key (encoded by
 * the server) signs its requests.
 */
public class RegisterPostResponse {

    private String AccessKey;
    private String SecretAccessKey;

    public String getAccessKey() {
        return AccessKey;
    }

    public String getSecretAccessKey() {
        return SecretAccessKey;
    }
}
