package de.melteza.mobilesecurity.scan.cloud.json.registration;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.melteza.mobilesecurity.scan.cloud.json.CloudRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the registration: asks for the certificate of the endpoint, with the token of the
 * accepted challenge. The certificate request itself is IdentRequest.Request.
 */
public class IdentRequest extends CloudRequest {

    @SerializedName("GUID")
    private final String guid;
    @SerializedName("TOKEN")
    private final String token;
    @SerializedName("REQUEST")
    private final Request request = new Request();

    public IdentRequest(ChallengeResponse challengeResponse, Context context) {
        super("IDENT");
        guid = challengeResponse.getGuid();
        token = challengeResponse.getToken();
        // the certificate is issued to the endpoint for this app
        request.getCert().put("CN", guid);
        request.getCert().put("PACKAGE", context.getPackageName());
    }

public static class Request {
        @SerializedName("SUBTYPE")
        private int subtype = 3;
        @SerializedName("FLAVOR")
        private String flavor = "google";
        @SerializedName("CERT")
        private Map<String, Object> cert = new HashMap<String, Object>();

        public Map<String, Object> getCert(){
            return cert;
        }
    }
}
