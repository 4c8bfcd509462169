package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to an IdentRequest: the certificate of the endpoint with its private key.
 */
public class IdentResponse {

    @SerializedName("CERT")
    private Cert cert;

    public static class Cert {
        @SerializedName("PRIV")
        private String priv;

        /**
         * @return the private key, the ident the native engine presents to the cloud
         */
        public String getPriv() {
            return priv;
        }
    }

    /**
     * @return the answer, or null if the text is no such answer
     */
    public static IdentResponse fromJson(String json) {
        try {
            return new Gson().fromJson(json, IdentResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public Cert getCert() {
        return cert;
    }
}
